/*
 * Configures a bus card handler by registering a command list and a result parser for each of the
 * types 1, 2, 4, 8 and 16. It also installs a TagConsumeParser as the consume provider.
 */
package com.nearme.wallet.bus.apdu;

/**
 * 公交卡Apdu处理器
 *
 */
public final class BusCardApdu extends BaseApduHandler {

    public BusCardApdu() {
        // Types 2 and 4 share this list object. Type 2 keeps the substring parse, while type 4
        // wraps it in TrafficCardParser for sequence 1300.
        ApduCommandList cacheCommands = ApduCommandList.of("00B0950000", 1300, ".*(9000)$");
        setCommands(2, cacheCommands);
        setCommands(4, cacheCommands);

        setHandler(2, SubstringParser.getDefault());
        TrafficCardParser consumeParser = new TrafficCardParser(aid, 1300, SubstringParser.getDefault());
        setHandler(4, consumeParser);

        setCommands(1, ApduCommandList.of("805C000204", 1200, ".*(9000)$"));
        setHandler(1, BalanceResultParser.getInstance());

        // The checker also accepts a 6A83 status, so record reads that end with that status still
        // pass.
        ApduCommandList records10 = new ApduCommandList().addAll(ApduConfig.commandsC400, 1400, ".*(9000|6A83)$");
        setCommands(8, records10);
        setHandler(8, new ConsumeRecordParser(1400));
        setCommands(16, ApduCommandList.of("00B201D400", 1500, ".*(9000)$"));
        setHandler(16, new SiteStatusParser(28, 30, "01,", "02,"));
        enableSuccessFlag();

        // The consume provider reads the listed tags and treats the "03," code as a recharge.
        TagConsumeParser consumeQueryable = new TagConsumeParser();
        consumeQueryable.setRechargeCodes("03,");
        consumeQueryable.putTags("9F79", "9F02", "9A", "9F21", "9C", "9F1C");
        this.consumeProvider = consumeQueryable;
    }

}
