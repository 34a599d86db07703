/*
 * Collects independent static helpers for parsing numbers with zero fallbacks, masking phone
 * numbers and emails for display, hex MD5, thread checks, soft-keyboard control and an input
 * filter. None of them keep state; the email pattern is the only shared field and is compiled
 * once.
 */
package com.platform.usercenter.common.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.regex.Pattern;

/**
 * Small helpers shared by the usercenter screens and protocols.
 */
public class Utilities {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    private Utilities() {
    }

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** 1 for true, 0 for false or null, as the database columns keep flags. */
    public static int value(Boolean value) {
        // A null Boolean gives 0 instead of throwing on unboxing.
        return value != null && value ? 1 : 0;
    }

    /** Numbers are stored as they are. */
    public static long value(long value) {
        return value;
    }

    public static float value(float value) {
        return value;
    }

    /** The SQL literal for an empty value: NULL for null, '' for "". */
    public static String value(String value) {
        return value == null ? "NULL" : "''";
    }

    public static int getInt(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            // Surrounding whitespace is trimmed, so " 42 " gives 42; non-numeric text, or a value
            // beyond int range such as "3000000000", gives 0.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static long getLong(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0L;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static boolean isEmail(String value) {
        return !TextUtils.isEmpty(value) && EMAIL.matcher(value).matches();
    }

    /** Keeps the first 3 and last 4 digits of a phone number: 138****8000. */
    public static String hideMobile(String mobile) {
        // Numbers shorter than 7 characters are returned unmasked; at exactly 7 the loop adds no
        // stars, so "1234567" also comes back unchanged.
        if (TextUtils.isEmpty(mobile) || mobile.length() < 7) {
            return mobile;
        }
        StringBuilder sb = new StringBuilder(mobile.substring(0, 3));
        // For "13800138000" (11 characters), indices 3 to 6 become stars, giving 138****8000.
        for (int i = 3; i < mobile.length() - 4; i++) {
            sb.append('*');
        }
        return sb.append(mobile.substring(mobile.length() - 4)).toString();
    }

    /** Keeps the first and last character of the name part: a***b@mail.com. */
    public static String hideEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return email;
        }
        int at = email.indexOf('@');
        // When the '@' is missing or sits at index 0 or 1, the local part has at most one
        // character, and the address is returned unmasked.
        if (at <= 1) {
            return email;
        }
        String name = email.substring(0, at);
        StringBuilder sb = new StringBuilder().append(name.charAt(0));
        for (int i = 1; i < name.length() - 1; i++) {
            sb.append('*');
        }
        if (name.length() > 1) {
            sb.append(name.charAt(name.length() - 1));
        }
        return sb.append(email.substring(at)).toString();
    }

    /** Lower-case hex MD5 of the bytes. */
    public static String getMD5(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff prints each byte as two unsigned hex digits, so the byte -1
                // becomes ff rather than a negative number.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // An empty string is returned both for null input and when no MD5 provider is
            // available.
            return "";
        }
    }

    /**
     * Guards blocking work: calling this on the main looper's thread throws IllegalStateException.
     */
    public static void checkNotOnMainThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("must not be called on the main thread");
        }
    }

    public static void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            // When nothing has focus, the decor view supplies a window token, so the keyboard can
            // still be hidden.
            focus = activity.getWindow() != null ? activity.getWindow().getDecorView() : null;
        }
        hideSoftKeyboard(focus);
    }

    public static void hideSoftKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        // Showing the keyboard needs a focused view to receive input, so nothing happens when the
        // activity has no focus.
        if (imm != null && focus != null) {
            imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** An input filter that drops whitespace. */
    public static InputFilter getNoWhitespacefilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // sb stays null until the first whitespace is found; returning null tells the
                // framework to accept the source unchanged.
                StringBuilder sb = null;
                for (int i = start; i < end; i++) {
                    if (Character.isWhitespace(source.charAt(i))) {
                        if (sb == null) {
                            // At the first whitespace, the characters before it are copied, and
                            // later non-whitespace characters are appended, so typing "a b"
                            // inserts "ab".
                            sb = new StringBuilder(source.subSequence(start, i));
                        }
                    } else if (sb != null) {
                        sb.append(source.charAt(i));
                    }
                }
                return sb == null ? null : sb.toString();
            }
        };
    }
}
