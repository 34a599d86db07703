/*
 * Reuses ShangHai's command building and parsing for one more AID, overriding only the query
 * command list and the AID. LegacyBusConfig calls it for that AID's type 8 and type 16 steps.
 */
package com.nearme.wallet.bus.apdu;

import com.nearme.nfc.bean.Command;

import java.util.List;

public final class TransitCardCommands extends ShangHai {
    private static final String AID = "A0000006320101060200290046445774";
    private static final String[] QUERY_CMDS_1 = {"00A4040010A0000006320101060200290046445774", "00A40000023F01", "805003020B01000000000000000000000F"};
    private static final String[] QUERY_CMDS_2 = {"00A4040010A0000006320101060200290046445774", "00A40000023F01", "00A40000020018", "OP_TRANS_0400"};
    private static final String[] QUERY_CMDS_3 = {"00A4040010A0000006320101060200290046445774", "00A40000023F01"};
    private static final String[] QUERY_CMDS_4 = {"00A4040010A0000006320101060200290046445774", "80CA000009", "00B2038C00", "00B2039400", "00B2039C00", "00B206A400"};

    /**
     * Builds the query from QUERY_CMDS_4, with a pattern matching responses that end in 9000.
     */
    @Override public final List<Command> buildQueryCommands() {
        return buildCommands(QUERY_CMDS_4, ".*(9000)$");
    }

    @Override public final String getAid() {
        return AID;
    }
}
