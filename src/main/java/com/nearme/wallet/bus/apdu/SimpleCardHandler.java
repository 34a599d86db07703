package com.nearme.wallet.bus.apdu;

/**
 * Transaction records of the Lingnan cards: ten records of file C4, each reply ending in 9000, or
 * 6A83 past the last record.
 */
final class SimpleCardHandler extends BaseApduHandler {

    SimpleCardHandler(String aid) {
        setAid(aid);
        setCommands(8, new ApduCommandList().addAll(ApduConfig.commandsC400, 1400, ".*(9000|6A83)$"));
        setHandler(8, new ConsumeRecordParser(1400));
    }
}
