package com.nearme.wallet;

import android.text.TextUtils;

import com.nearme.wallet.bus.apdu.BusApduHelper;
import com.nearme.wallet.nfc.bean.NfcConsumeRecord;

/**
 * Maps a transit order's transaction type (1 issue, 2 top-up, 3 issue with top-up, 4/6 move out,
 * 5/7 move in) to the command name the card operation queue uses and back, and reads the card's
 * answers to the legacy balance, overdraft, record and card-number commands.
 */
public final class CommandTypeMapper {
    private static final String[] COMMANDS = {null, "issuecard", "topup", "issueTopup", "shiftout", "shiftin",
            "shiftout", "shiftin"};

    private CommandTypeMapper() {
    }

    /** The command name of a transaction type, or "" for an unknown type. */
    public static String toCommandType(int transType) {
        return transType > 0 && transType < COMMANDS.length ? COMMANDS[transType] : "";
    }

    /** The (first) transaction type of a command name; unknown names count as a top-up. */
    public static int toCommandType(String command) {
        for (int i = 1; i < COMMANDS.length; i++) {
            if (COMMANDS[i].equalsIgnoreCase(command)) {
                return i;
            }
        }
        return 2;
    }

    public static int parseBalance(String aid, String result) {
        return BusApduHelper.parseBalance(aid, result);
    }

    public static int parseOverdraw(String aid, String result) {
        return BusApduHelper.parseOverdrawAmount(aid, result);
    }

    public static NfcConsumeRecord parseRecord(String result, String aid) {
        return BusApduHelper.parseConsumeRecord(aid, result);
    }

    /** The card number: the response data without its 2-byte status word. */
    public static String parseCardNo(String aid, String result) {
        if (TextUtils.isEmpty(result) || result.length() <= 4) {
            return null;
        }
        return result.substring(0, result.length() - 4).toUpperCase();
    }
}
