/*
 * Holds a static flag that TagcardActivity sets true in onCreate and false in finish and
 * onDestroy, and that TagcardProxyActivity checks before launching; fragment tags are the decimal
 * hashCode, or null for no fragment.
 */
package com.nearme.wallet.tagcard;

import androidx.fragment.app.Fragment;

public final class FragmentTagHelper {
    private static boolean active;

    public static String getFragmentTag(Fragment fragment) {
        if (fragment != null) {
            return String.valueOf(fragment.hashCode());
        }
        return null;
    }

    public static boolean isActive() {
        return active;
    }

    public static void setActive(boolean active) {
        FragmentTagHelper.active = active;
    }
}
