package com.nearme.wallet.bus.apdu;

/**
 * Card number and card information of the Wuhan card (0027), whose public record is read after
 * selecting its file 1001, so the replies are read at sequence 1301.
 */
final class SpecialCardHandler extends BaseApduHandler {
    private static final String AID = "A0000053425748544B";

    SpecialCardHandler() {
        setAid(AID);
        ApduCommandList publicRecord = ApduCommandList.of("00A40000021001", 1300, ".*(9000)$");
        publicRecord.add("00B095001E", 1301, ".*(9000)$");
        setCommands(2, publicRecord);
        setCommands(4, publicRecord);
        SubstringParser cardNumberParser = new SubstringParser(1301, 24, 40);
        setHandler(2, cardNumberParser);
        setHandler(4, new TrafficCardParser(AID, 1301, cardNumberParser));
    }
}
