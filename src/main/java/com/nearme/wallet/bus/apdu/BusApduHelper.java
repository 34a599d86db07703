/*
 * Acts as a static front for the bus-card APDU helpers. Command lists come from BusCommandFactory
 * and StationCardRegistry, processors come from ApduHandlerRegistry, and value resolving and
 * consume parsing go to their own singletons. It also decodes raw hex responses into consume
 * records, balances and overdraft amounts, choosing the layout by the card AID. The parsing
 * methods and both interface methods catch every exception, print it and return null or 0 instead.
 */
package com.nearme.wallet.bus.apdu;

import android.text.TextUtils;

import com.nearme.bean.BusConsume;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.nfc.bean.Command;
import com.nearme.wallet.nfc.bean.NfcConsumeRecord;
import com.nearme.wallet.utils.WalletStringUtils;

import java.util.List;

public class BusApduHelper implements ConsumeQueryable, ValueResolver {

    private static BusApduHelper sharedInstance = null;

    /**
     * Creates the one instance lazily. The second null check inside the class lock stops two
     * racing threads from each constructing one.
     */
    public static BusApduHelper getInstance() {
        if (sharedInstance == null) {
            synchronized (BusApduHelper.class) {
                if (sharedInstance == null) {
                    sharedInstance = new BusApduHelper();
                }
            }
        }
        return sharedInstance;
    }

    /**
     * Backward compatibility — delegates to BusCommandFactory.
     */
    @Deprecated
    public static List<Command> buildBalanceCommands(String aid) {
        return BusCommandFactory.buildBalanceCommands(aid);
    }

    @Deprecated
    public static List<Command> buildTransactionCommands(String aid) {
        return BusCommandFactory.buildTransactionCommands(aid);
    }

    @Deprecated
    public static List<Command> buildCardIdCommands(String aid) {
        return BusCommandFactory.buildCardIdCommands(aid);
    }

    public static ApduProcessor parseCardProfile(String aid) {
        return ApduHandlerRegistry.getInstance().getHandler(aid);
    }

    // ──── Station state ────

    @Deprecated
    public static List<Command> buildStationCommands(String aid) {
        // Uses StationCardRegistry's per-AID command table and a pattern that matches responses
        // ending in 9000. LegacyBusConfig only reaches this for AIDs outside CardConfigRegistry
        // and its two dedicated AIDs.
        return StationCardRegistry.buildCommands(aid,
                StationCardRegistry.commandsByAid,
                ".*(9000)$");
    }

    // ──── ValueResolver ────

    @Override
    @Deprecated
    public final String resolveValue(String originString, String instructionSet) {
        // Any exception from the resolver singleton is printed and becomes null, so null means
        // either no value or a failure.
        try {
            return ValueResolverSingleton.getInstance().resolveValue(originString, instructionSet);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // ──── ConsumeQueryable ────

    @Override
    @Deprecated
    public final BusConsume queryConsume(String aid, String transactionData) {
        try {
            return CityBusConsumeParser.getInstance().queryConsume(aid, transactionData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Deprecated
    public static NfcConsumeRecord parseConsumeRecord(String aid, String value) {
        NfcConsumeRecord consumeRecord = null;
        try {
            RecordParser parser = RecordParser.getInstance();
            if (TextUtils.isEmpty(value)) {
                LogUtil.d("RecordParser", "cmdRlt is null");
                return null;
            }

            // The AID picks the record layout, compared case-insensitively: one AID uses
            // parseRecordA, two share parseRecordC, and every other AID falls through to
            // parseRecordB.
            if ("5943542E555345525800022058100000".equalsIgnoreCase(aid)) {
                consumeRecord = parser.parseRecordA(value);
            } else if ("A00000004644574F50504F53484149".equalsIgnoreCase(aid)
                    || "A0000006320101060200290046445774".equalsIgnoreCase(aid)) {
                consumeRecord = parser.parseRecordC(value);
            } else {
                consumeRecord = parser.parseRecordB(value);
            }
            LogUtil.d("RecordParser", "NfcConsumeRecord = " + consumeRecord);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return consumeRecord;
    }

    @Deprecated
    public static int parseBalance(String aid, String value) {
        int balance = 0;
        try {
            ApduSingleton.getInstance();
            String cmdRlt;
            // For these two AIDs, hex characters 0-8 hold a total and characters 12-18 a deposit,
            // and the balance is their difference. For example, "000003E8" (1000) minus "0000C8"
            // (200) gives 800. A value shorter than 18 characters throws, is caught and yields 0.
            if ("A00000004644574F50504F53484149".equals(aid) || "A0000006320101060200290046445774".equals(aid)) {
                String totalStr = value.substring(0, 8);
                String depositStr = value.substring(12, 18);
                long balanceUnit = Long.parseLong(totalStr, 16) - Long.parseLong(depositStr, 16);
                balance = (int) balanceUnit;
                LogUtil.d("parseShangHai", "balance:" + balance);
            } else {
                // Other AIDs drop the first two and last four hex characters and convert the rest
                // with bytesToInt. A value shorter than six characters makes substring throw, so
                // the balance stays 0.
                cmdRlt = value.substring(2, value.length() - 4);
                byte[] cmdRsp = WalletStringUtils.hexStringToBytes(cmdRlt);
                balance = WalletStringUtils.bytesToInt(cmdRsp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return balance;
    }

    @Deprecated
    public static int parseOverdrawAmount(String aid, String value) {
        int overdrawBalance = 0;
        try {
            // Only this AID is read: hex characters 38-44 become an int, so "0001F4" there gives
            // 500. Any other AID, or a value too short, returns 0.
            if ("A0000006320101055359534A54".equals(aid)) {
                value = value.substring(38, 44);
                overdrawBalance = Integer.parseInt(value, 16);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return overdrawBalance;
    }
}
