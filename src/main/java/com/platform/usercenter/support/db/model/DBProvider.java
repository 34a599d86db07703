/*
 * Builds, for each entity table, a content URI under one provider authority plus directory and
 * item MIME type strings, all derived from the entity's simple class name. For example,
 * AccountTable.CONTENT_URI is the content scheme, then AUTHORITY, then /DBAccountEntity.
 */
package com.platform.usercenter.support.db.model;

import android.net.Uri;

import com.platform.usercenter.heytap.UCHeyTapConstantProvider;

public class DBProvider {
    public static final String AUTHORITY = "com.usercenter.authorities.provider.open";

    public static class AccountTable {
        /**
         * TABLE_NAME must stay declared above the three constants, because static initializers run
         * in text order; if moved below, the constants would be built from null and end in "null".
         * TABLE_NAME is not final, so reassigning it later leaves the derived values unchanged.
         */
        public static String TABLE_NAME = DBAccountEntity.class.getSimpleName();
        public static final Uri CONTENT_URI = DBProvider.createContentUri(TABLE_NAME);
        public static final String TYPE_DIRS = DBProvider.createDirsType(TABLE_NAME);
        public static final String TYPE_ITEM = DBProvider.createItemType(TABLE_NAME);
    }

    public static class AccountStatusTable {
        public static String TABLE_NAME = DBAccountStatusEntity.class.getSimpleName();
        public static final Uri CONTENT_URI = DBProvider.createContentUri(TABLE_NAME);
        public static final String TYPE_DIRS = DBProvider.createDirsType(TABLE_NAME);
        public static final String TYPE_ITEM = DBProvider.createItemType(TABLE_NAME);
    }

    public static class LoginTable {
        public static String TABLE_NAME = DBLoginEntity.class.getSimpleName();
        public static final Uri CONTENT_URI = DBProvider.createContentUri(TABLE_NAME);
        public static final String TYPE_DIRS = DBProvider.createDirsType(TABLE_NAME);
        public static final String TYPE_ITEM = DBProvider.createItemType(TABLE_NAME);
    }

    public static class RemindTable {
        public static String TABLE_NAME = DBRemindEntity.class.getSimpleName();
        public static final Uri CONTENT_URI = DBProvider.createContentUri(TABLE_NAME);
        public static final String TYPE_DIRS = DBProvider.createDirsType(TABLE_NAME);
        public static final String TYPE_ITEM = DBProvider.createItemType(TABLE_NAME);
    }

    private static Uri createContentUri(String str) {
        return Uri.parse("content://" + AUTHORITY + "/" + str);
    }

    private static String createDirsType(String str) {
        // The table name is appended directly to the prefix from UCHeyTapConstantProvider, with no
        // separator added here.
        return UCHeyTapConstantProvider.getStringCursorDir() + str;
    }

    private static String createItemType(String str) {
        return UCHeyTapConstantProvider.getStringCursoItem() + str;
    }
}
