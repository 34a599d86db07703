/*
 * Reads a card balance as an int from the response of one command in a CommandSet. The shared
 * instance looks up index 1200, while the byte constructor ignores its argument and switches to
 * 1201.
 */
package com.nearme.wallet.bus.apdu;

import android.text.TextUtils;

import com.nearme.wallet.utils.WalletStringUtils;

/**
 * 只是返回余额信息
 *
 */
public final class BalanceResultParser implements ResultParser {

    private static final BalanceResultParser INSTANCE = new BalanceResultParser();
    private int index = 1200;
    private BalanceResultParser() {
    }


    public BalanceResultParser(byte t) {
        index = 1201;
    }

    public static BalanceResultParser getInstance() {
        return INSTANCE;
    }

    @Override
    public final Object parse(CommandSet commandSet) {
        ApduCommand command = commandSet.getCommand(index);
        if (command == null || TextUtils.isEmpty(command.getResult())) {
            return null;
        }
        String result = command.getResult();
        // Drops the first two and last four hex characters before converting, so a response
        // shorter than six characters throws StringIndexOutOfBoundsException.
        int balance = WalletStringUtils.bytesToInt(
                WalletStringUtils.hexStringToBytes(result.substring(2, result.length() - 4)));
        return balance;
    }

    @Override
    public final int getType() {
        return 1;
    }

}
