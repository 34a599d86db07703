/*
 * Masks phone numbers and email addresses for display; input that is too short or has no usable @
 * is returned unchanged.
 */
package com.platform.usercenter.utils;

import android.text.TextUtils;

public class MaskUtil
{
    public static String maskMobile(String mobileNo)
    {
        if (!TextUtils.isEmpty(mobileNo)) {
            final int length = mobileNo.length();
            // Keeps the first three and last two characters: "12345678901" becomes "123******01".
            if (length > 5) {
                mobileNo = mobileNo.substring(0, 3) + "******" + mobileNo.substring(length - 2);
            }
        }
        return mobileNo;
    }

    public static String maskEmail(String accountName)
    {
        if (!TextUtils.isEmpty(accountName)) {
            final int indexOf = accountName.indexOf("@");
            if (indexOf > 0) {
                accountName = (indexOf > 2 ? accountName.substring(0, 2) : accountName.substring(0, indexOf)) + "***" + accountName.substring(indexOf, accountName.length());
            }
        }
        return accountName;
    }
}
