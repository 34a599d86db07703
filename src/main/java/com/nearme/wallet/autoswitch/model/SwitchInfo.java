/*
 * Holds key and value string pairs in a plain nested entry type.
 */
package com.nearme.wallet.autoswitch.model;

public final class SwitchInfo {

    public static final class SwitchInfoEntry {
        public String key;
        public String value;
    }
}
