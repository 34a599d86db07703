package com.nearme.wallet.bus.apdu;

import com.nearme.nfc.bean.Command;

import java.util.List;

/**
 * Builds the balance, transaction-record and card-number queries of a bus card that has no
 * configuration of its own: the standard bus card commands of BusCardApdu, each led by the
 * SELECT of the card's AID.
 */
final class BusCommandFactory {

    private BusCommandFactory() {
    }

    static List<Command> buildBalanceCommands(String aid) {
        return build(aid, 1);
    }

    static List<Command> buildTransactionCommands(String aid) {
        return build(aid, 8);
    }

    static List<Command> buildCardIdCommands(String aid) {
        return build(aid, 2);
    }

    private static List<Command> build(String aid, int type) {
        BusCardApdu card = new BusCardApdu();
        card.setAid(aid);
        return card.getCommand(type).getCommands();
    }
}
