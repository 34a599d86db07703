/*
 * Builds a BusCardApdu handler for the given aid, labelled KE_WEI, with one command list and a
 * SiteStatusParser both registered under key 16, plus fail flags 1 and 2.
 */
package com.nearme.wallet.bus.apdu;

/**
 * KE_WEI 卡的APDU命令配置
 */
public class KeWeiCommandFactory implements CommandFactory {

    @Override
    public final ApduProcessor createCommand(String aid) {
        BaseApduHandler handler = new BusCardApdu();
        handler.setAid(aid);
        handler.setLabel("KE_WEI");
        handler.setCommands(16,
                ApduCommandList.of("00B201F400", 1500, ".*(9000)$"));
        handler.setHandler(16, new SiteStatusParser(0, 0x02, "01,03", null));
        handler.addFailFlag(1);
        handler.addFailFlag(2);
        return handler;
    }
}
