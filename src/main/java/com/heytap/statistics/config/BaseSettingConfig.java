package com.heytap.statistics.config;

/**
 * Global switches of the statistics SDK: statistics on, and the user's consent (CTA) given.
 */
public class BaseSettingConfig {
    public static volatile boolean sIsSwitchOn = true;
    public static volatile boolean sIsCtaCheckPass = false;
}
