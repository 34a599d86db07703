/*
 * Static helpers for the bank-card screens. They mask phone and card strings for display, pick a
 * card background drawable from a string array keyed by bank name, and read the device line number
 * from TelephonyManager. They also derive a SIM type code and a score from that number.
 * getUnionPayPhoneScore expects a code of the kind getDoubleSimType produces and calls
 * getPhoneNumber itself. Two static maps pair error codes with message text and are filled once
 * when the class loads.
 */
package com.nearme.wallet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.telephonemanager.sim.DoubleSimHelper;

import java.util.HashMap;
import java.util.Map;

public final class BankUtils {

    private static final Map<String, String> systemErrorMessages = new HashMap<>();
    private static final Map<String, String> appErrorMessages = new HashMap<>();

    static {
        //系统错误
        systemErrorMessages.put("1000111505", "银联TSM:安全域个人化失败");
        systemErrorMessages.put("1000111102", "银联TSM:系统错误");
        //SE内错误

        appErrorMessages.put("1001311502", "银联TSM:应用安装失败");
        appErrorMessages.put("1001311323", "银联TSM:个人化失败");
    }

    /**
     * Strings of 11 or more chars have the six chars before the last two replaced with asterisks,
     * e.g. "12345678901" becomes "123******01". Shorter, empty or null input comes back unchanged.
     */
    public static String maskMobileNumber(String number) {
        if (!TextUtils.isEmpty(number) && number.length() >= 11) {
            number = new StringBuilder(number)
                    .replace(number.length() - 8, number.length() - 2, "******").toString();
        }
        return number;
    }

    /**
     * Each array entry is split on '#' into a name and a resource name, and the first entry whose
     * name occurs inside bankName wins, so entry order matters. getIdentifier gets no type, so the
     * resource name must be fully qualified, and it yields 0 when nothing matches. With no match,
     * or with an empty bankName, the orange background is returned.
     */
    public static int getBankIconRes(Context context, String bankName) {
        int defaultRes = com.nearme.wallet.bank.R.drawable.bank_bg_orange;
        for (String str : context.getResources().getStringArray(com.nearme.wallet.bank.R.array.bankcard_name_and_bg)) {
            String[] parts = str.split("#");
            if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(bankName)) {
                if (bankName.contains(parts[0])) {
                    return context.getResources().getIdentifier(parts[1], null, context.getPackageName());
                }
            }
        }
        return defaultRes;
    }

    /**
     * Returns the last four chars of the line number. It returns "" when the number is missing,
     * shorter than four chars, or reading it throws (for example a SecurityException without phone
     * permission).
     */
    public static String getPhoneLast4(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String phone = "";
        try {
            phone = telephonyManager.getLine1Number();
            if (!TextUtils.isEmpty(phone) && phone.length() >= 4) {
                phone = phone.substring(phone.length() - 4);
            } else {
                phone = "";
            }
        } catch (Throwable e) {
            //ignore
        }
        return phone;
    }

    /**
     * Never returns null: an empty or null line number gives "", and so does any thrown error,
     * which is also logged as a warning.
     */
    public static String getPhoneNumber(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            String phone = "";
            phone = tm.getLine1Number();
            if (TextUtils.isEmpty(phone)) {
                return "";
            }
            return phone;
        } catch (Throwable e) {
            LogUtil.w("BankTools", e.getLocalizedMessage());
        }
        return "";
    }

    /**
     * Maps the device's SIM mode to a type code.
     */
    public static String getDoubleSimType() {
        String telephoneType = "0";
        int tele = DoubleSimHelper.initIsDoubleTelephone(AppUtil.getAppContext());
        // A helper result of 1 maps to "2"; 2, 3 and 5 map to "1"; every other value maps to "0".
        if (1 == tele) {
            telephoneType = "2";
        } else if (2 == tele
                || 3 == tele
                || 5 == tele) {
            telephoneType = "1";
        } else {
            telephoneType = "0";
        }
        return telephoneType;
    }

    /**
     * E.g. "abcd" becomes "***d". Null and strings of length 0 or 1 are returned as given.
     */
    public static String maskAllButLast(String str) {
        if (TextUtils.isEmpty(str) || str.length() <= 1) {
            return str;
        }
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            if (i == chars.length - 1) {
                continue;
            }
            chars[i] = '*';
        }
        return new String(chars);
    }

    /**
     * Strings longer than eight chars keep their first four and last four chars and star the rest,
     * e.g. "1234567890" becomes "1234**7890". The check i > length - 5 keeps exactly the last four
     * indices.
     */
    public static String maskMiddle(String str) {
        if (TextUtils.isEmpty(str) || str.length() <= 8) {
            return str;
        }
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            if (i <= 3 || i > chars.length - 5) {
                continue;
            }
            chars[i] = '*';
        }
        return new String(chars);
    }

    /**
     * Base64.decode throws IllegalArgumentException on malformed input, and BitmapFactory returns
     * null when the bytes are not a decodable image.
     */
    public static Bitmap decodeBase64Bitmap(String image) {
        byte[] bytes = Base64.decode(image, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Type "0" scores "5". Types "1" and "2" score "3" when a line number can be read and "1" when
     * not. Any other type, including null, gives "". Each path logs the chosen score before
     * returning.
     */
    public static String getUnionPayPhoneScore(String telephoneType) {
        String phoneScore = "";
        if ("0".equals(telephoneType)) {
            phoneScore = "5";
            LogUtil.w("BankTools", "getUnionPayPhoneScore:" + phoneScore);
            return phoneScore;
        }
        if ("1".equals(telephoneType) || "2".equals(telephoneType)) {
            if (TextUtils.isEmpty(getPhoneNumber(AppUtil.getAppContext()))) {
                phoneScore = "1";
            } else {
                phoneScore = "3";
            }
            LogUtil.w("BankTools", "getUnionPayPhoneScore:" + phoneScore);
            return phoneScore;
        }
        LogUtil.w("BankTools", "getUnionPayPhoneScore:" + phoneScore);
        return phoneScore;
    }

}
