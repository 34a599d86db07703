package com.nearme.wallet.bus.apdu;

/**
 * Card number and card information of the Chongqing card (kw_chongqing), read from its public
 * record (file 15) as for the standard bus card.
 */
final class PbocCardHandler extends BaseApduHandler {
    private static final String AID = "4351515041592E5359533331";

    PbocCardHandler() {
        setAid(AID);
        ApduCommandList publicRecord = ApduCommandList.of("00B0950000", 1300, ".*(9000)$");
        setCommands(2, publicRecord);
        setCommands(4, publicRecord);
        setHandler(2, SubstringParser.getDefault());
        setHandler(4, new TrafficCardParser(AID, 1300, SubstringParser.getDefault()));
    }
}
