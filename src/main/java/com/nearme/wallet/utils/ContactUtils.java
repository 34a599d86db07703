/*
 * Resolves a phone number to a contact display name for display. getContactName reads the device's
 * own number and passes it to queryContactName. That method returns a localized "self" label when
 * the number matches, and otherwise asks the phone-book lookup provider. If that gives no name, it
 * falls back to scanning SIM card contacts. getContactNameByNumber is a separate path: an
 * exact-match query on the phone data table that returns the first non-empty name. Every query
 * swallows or tolerates failure and yields null rather than throwing to the caller.
 */
package com.nearme.wallet.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.nearme.wallet.R;

/**
 * 联系人获取支持
 */
public final class ContactUtils {
    private static final String[] CONTACT_PROJECTION = new String[] {
            ContactsContract.CommonDataKinds.Phone._ID,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME };

    /**
     * 获取通讯录名称
     */
    public static String getContactName(Context context, String number) {
        String phoneNumber = com.nearme.wallet.common.util.PhoneNumberUtil.getSelfPhoneNumber(context);
        // 本机号码不完整时不参与比较
        if (phoneNumber != null && phoneNumber.length() < 11) {
            phoneNumber = null;
        }
        return queryContactName(context, number, phoneNumber);
    }

    /**
     * 根据号码从通讯录取对应的用户名称
     */
    public static String getContactNameByNumber(Context context, String spenderNumber) {
        String name = null;
        String[] projection = new String[] {
                ContactsContract.Data.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER
        };

        // Exact text equality on the stored number column, so a stored number formatted
        // differently from spenderNumber is not matched.
        String selection = ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?";
        String[] selectionArgs = new String[] { String.valueOf(spenderNumber) };

        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection, selection, selectionArgs, null);
        if (cursor == null) {
            return null;
        } else {
            try {
                int cursorCount = cursor.getCount();
                // Rows are checked in order and the first non-empty name is returned; the finally
                // block still closes the cursor on that early return.
                for (int i = 0; i < cursorCount; i++) {
                    cursor.moveToPosition(i);
                    int index = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                    name = cursor.getString(index);
                    if (!TextUtils.isEmpty(name)) {
                        return name;
                    }
                }
            } finally {
                cursor.close();
            }
        }
        // Reached when no row has a name; the cursor has been closed by then.
        return null;
    }

    /**
     * 从通讯录取对应的用户名称
     */
    private static String queryContactName(Context context, String phoneNumber, String selfPhone) {
        Cursor phoneCursor = null;
        String contactName = null;
        if (context != null) {
            Context appContext = context.getApplicationContext();
            if (appContext != null && phoneNumber != null && !"".equals(phoneNumber)) {
                // The own number short-circuits to a string resource before any provider is
                // queried.
                if (selfPhone != null && phoneNumber.equals(selfPhone)) {
                    return appContext.getResources().getString(R.string.self_phone);
                }
                try {
                    // The number is URI-encoded so characters such as '+' or '#' stay inside the
                    // single path segment appended to the filter URI.
                    Uri PHONE_CONTACTS_URI = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
                    phoneCursor = appContext.getContentResolver().query(PHONE_CONTACTS_URI, new String[] {
                            ContactsContract.Data.DISPLAY_NAME }, null, null, null);
                    phoneCursor.moveToFirst();
                    if (phoneCursor != null) {
                        int count = phoneCursor.getCount();
                        // Each row overwrites contactName, so when several contacts match, the
                        // last row's name is kept.
                        for (int i = 0; i < count; i++) {
                            phoneCursor.moveToPosition(i);
                            int index = phoneCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                            contactName = phoneCursor.getString(index);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (phoneCursor != null) {
                        phoneCursor.close();
                    }
                }
                // The SIM card contacts are consulted only when the phone-book lookup yields no
                // name.
                if (contactName == null || contactName.length() <= 0) {
                    contactName = queryIccContactName(appContext, phoneNumber);
                }
            }
        }
        return contactName;
    }

    /**
     * 从SIM卡联系人中取对应的用户名称
     */
    private static String queryIccContactName(Context context, String phoneNumber) {
        Cursor phoneCursor = null;
        String contactName = null;
        try {
            // No selection is passed, so every SIM entry is read and compared in Java.
            Uri uri = Uri.parse("content://icc/adn");
            phoneCursor = context.getContentResolver().query(uri, new String[] {
                    ContactsContract.CommonDataKinds.Photo.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);

            if (phoneCursor != null) {
                while (phoneCursor.moveToNext()) {
                    // Columns are read by position in projection order: index 1 is the number and
                    // index 0 the name.
                    String number = phoneCursor.getString(1);
                    String name = phoneCursor.getString(0);
                    // The comparison is exact text equality and the last matching entry wins.
                    // phoneNumber is known to be non-null and non-empty here, so a null number
                    // column simply fails the match.
                    if (phoneNumber.equals(number)) {
                        contactName = name;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (phoneCursor != null) {
                phoneCursor.close();
            }
        }
        return contactName;
    }
}
