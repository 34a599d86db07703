/*
 * Holds the string constants for stats reports. categoryId is the category that StatsCollector's
 * shorter report overloads use. Each nested class groups the event names and field names of one
 * stage: upgrade, download, patch and install. The fields are public, static and not final, so any
 * code can reassign them, which changes every later report. Each group has its own remarkKey, and
 * all of them hold the same "remark" text.
 */
package com.heytap.upgrade.stats;

public final class StatsKeys {

    public static String categoryId = "2052";

    public static final class UpgradeKeys {
        public static String upgradeCheckKey = "201";
        public static String upgradeResultKey = "202";
        public static String upgradeVersionKey = "203";
        public static String ugTypeKey = "ug_type";
        public static String remarkKey = "remark";
        public static String needUgKey = "need_ug";
    }

    public static final class DownloadKeys {
        public static String downloadUrlKey = "210";
        public static String downloadPathKey = "211";
        public static String downloadProgressKey = "212";
        public static String downloadResultKey = "213";
        public static String downloadErrorKey = "214";
        public static String remarkKey = "remark";
        public static String statusKey = "status";
        public static String dlSizeKey = "dl_size";
    }

    public static final class PatchKeys {
        public static String patchStatusKey = "220";
        public static String patchSizeKey = "221";
        public static String patchMd5Key = "222";
        public static String remarkKey = "remark";
    }

    public static final class InstallKeys {
        public static String installStatusKey = "230";
        public static String installLegacyKey = "231";
        public static String installMessageKey = "232";
        public static String installExtraKey = "233";
        public static String remarkKey = "remark";
    }

}
