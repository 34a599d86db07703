/*
 * Serves a read-only content provider whose query returns every row of the card bag flag table
 * through a DAO cursor. On creation the provider builds one UriMatchItem. That item adds a table
 * pattern and a row pattern to a shared static UriMatcher, under an authority derived from the
 * package name, and maps both match codes back to itself. Each query first resolves its Uri
 * through that matcher and fails the Preconditions state check if nothing matched; only then does
 * it ask the session's DAO for a cursor. Insert, update, delete and getType neither change nor
 * describe data.
 */
package com.nearme.wallet.open.cp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Process;
import android.text.TextUtils;

import com.nearme.common.ThirdBrandContant;
import com.nearme.common.lib.BaseApplication;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Preconditions;
import com.nearme.common.lib.utils.Version;
import com.nearme.common.util.AppUtil;
import com.nearme.utils.ActivityUtil;
import com.nearme.wallet.TempService;
import com.nearme.wallet.utils.SessionManager;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 提供快速启动标志数据的ContentProvider。
 */
public class WalletQuickStartFlagContentProvider extends ContentProvider {

    /**
     * Pairs one table with two match codes, one for the whole table and one for a single numeric
     * row id, and records which of the two the last match call hit. The static map, counter and
     * matcher are shared by every instance in the process.
     */
    static class UriMatchItem {
        public static final int MATCH_TYPE_NONE = 0;  //无法匹配
        public static final int MATCH_TYPE_DIRS = 1;  //匹配类型为全部
        public static final int MATCH_TYPE_ITEM = 2;  //匹配类型为单个Item
        private final String mTable; //表名称
        private final String mDirsType; //全部的mimetype
        private final String mItemType; //Item的mimetype
        private final int mDirsTarget; //全部target
        private final int mItemTarget; //Item的target
        private int mMatchType = MATCH_TYPE_NONE; //匹配类型

        /**
         * Maps each issued match code to its item; every item is stored twice, once under its
         * directory code and once under its item code.
         */
        private static final HashMap<Integer, UriMatchItem> sMap = new HashMap<Integer, UriMatchItem>();
        /**
         * Hands out match codes starting at 1, two per item, so the first item gets 1 for the
         * table and 2 for a row; no code ever equals UriMatcher.NO_MATCH, which is -1.
         */
        private static final AtomicInteger sAtomicInteger = new AtomicInteger(1);
        private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

        /**
         * Constructing an item registers it at once; both codes are drawn before add runs because
         * add keys the map and the matcher by them.
         */
        private UriMatchItem(String table, String dirsType, String itemType, Context context) {
            this.mTable = table;
            this.mDirsType = dirsType;
            mDirsTarget = sAtomicInteger.getAndIncrement();

            this.mItemType = itemType;
            mItemTarget = sAtomicInteger.getAndIncrement();

            UriMatchItem.add(this, context);
            LogUtil.w("WalletQuickStartFlagContentProvider",
                    "WalletQuickStartFlagContentProvider#UriMatchItem，process id:" + Process.myPid() + "..." + mDirsTarget + ":" + mItemTarget);
        }

        /**
         * Returns the mime type chosen by the last match call: the directory type after a table
         * match, the item type after a row match, and null before any match.
         */
        public String getType() {
            String type = null;
            switch (mMatchType) {
                case MATCH_TYPE_DIRS:
                    type = mDirsType;
                    break;
                case MATCH_TYPE_ITEM:
                    type = mItemType;
                    break;
                default:
                    break;
            }
            return type;
        }

        public int getMatchType() {
            return mMatchType;
        }

        /**
         * Looks up the match code for the Uri and sets the shared item's match type from which of
         * its two codes came back. An unmatched Uri gives -1, which has no map entry, so null is
         * returned and nothing changes. Because the match type lives on the shared item, each
         * later call overwrites it.
         */
        public static UriMatchItem match(Uri uri) {
            int target = URI_MATCHER.match(uri);
            LogUtil.w("WalletQuickStartFlagContentProvider","target is :"+target);
            UriMatchItem item = sMap.get(target);
            LogUtil.w("WalletQuickStartFlagContentProvider","item is :"+item);
            if (item != null) {
                if (target == item.mDirsTarget) {
                    // 全量匹配
                    item.mMatchType = MATCH_TYPE_DIRS;
                } else if (target == item.mItemTarget) {
                    // 单个匹配
                    item.mMatchType = MATCH_TYPE_ITEM;
                } else {
                    item.mMatchType = MATCH_TYPE_NONE;
                }
            }
            return item;
        }

        /**
         * Registers under the authority built from the given context, so the patterns only match
         * Uris whose authority equals what getAuthority returned when the item was constructed.
         */
        private static void add(UriMatchItem item, Context context) {
            sMap.put(item.mDirsTarget, item);
            sMap.put(item.mItemTarget, item);
            String authority = getAuthority(context);
            UriMatchItem.addURIMatcher(URI_MATCHER, authority, item.mTable, item.mDirsTarget, item.mItemTarget);
        }

        /**
         * 添加Uri到UriMatcher
         */
        private static void addURIMatcher(UriMatcher matcher, String authority, String table, int dirsTarget, int itemTarget) {
            // A Uri holding just the table name gets the directory code; the table followed by one
            // numeric segment, as in CARD_BAG_FLAG/5, gets the item code.
            matcher.addURI(authority, table, dirsTarget);
            matcher.addURI(authority, table + "/#", itemTarget);
        }
    }

    /**
     * Used both as the table path segment and as the suffix of both mime types.
     */
    public static String cardBagFlag = "CARD_BAG_FLAG";

    @Override
    public boolean onCreate() {
        LogUtil.w("WalletQuickStartFlagContentProvider",
                "WalletQuickStartFlagContentProvider#onCreate，process id:" + Process.myPid());
        // Registers the card bag flag table; the two values returned by getDecodeConstant are
        // prefixed to the table name to form the directory and item mime types.
        new UriMatchItem(
                cardBagFlag,
                ThirdBrandContant.getDecodeConstant("dm5kLm9wcG8uY3Vyc29yLmRpci8=") + cardBagFlag,
                ThirdBrandContant.getDecodeConstant("dm5kLm9wcG8uY3Vyc29yLml0ZW0v") + cardBagFlag,
                getContext());

        // Enqueues work on TempService with an empty Intent each time the provider is created.
        TempService.enqueue(getContext(), new Intent());
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        LogUtil.w("WalletQuickStartFlagContentProvider",
                "WalletQuickStartFlagContentProvider#query，process id:" + Process.myPid() + "..." + uri);

            // Only logs the calling package, on versions where hasL holds; the result does not
            // affect what is returned.
            if(Version.hasL()) {
                String callingPkg = getCallingPackage();
                LogUtil.e("callingPkg = " + callingPkg);
            }

        Cursor cursor;
        // The match result only gates the query: which table or row the Uri named does not select
        // the data returned, and a row id is ignored.
        UriMatchItem item = UriMatchItem.match(uri);
        Preconditions.checkState(item != null);
        Preconditions.checkState(!TextUtils.isEmpty(item.mTable));

        try {
            LogUtil.w("WalletQuickStartFlagContentProvider",
                    "WalletQuickStartFlagContentProvider#query result ，process id:" + Process.myPid() + "..." + SessionManager.Holder.INSTANCE.getDaoSession().getCardBagFlagDao().queryBuilder().buildCursor().query());
            // Returns a cursor over all rows of the card bag flag table; projection, selection,
            // arguments and sort order are unused. Any exception while building the cursor makes
            // the query return null.
            cursor = SessionManager.Holder.INSTANCE.getDaoSession().getCardBagFlagDao().queryBuilder().buildCursor().query();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return cursor;
    }

    /**
     * Passes a null context, so the authority comes from the application context fallback or is
     * empty.
     */
    public static Uri createContentUri(String tableName) {
        LogUtil.w("WalletQuickStartFlagContentProvider",
                "createContentUri，process id:" + Process.myPid());
        return Uri.parse("content://" + getAuthority(null) + "/" + tableName);
    }

    /**
     * 优先使用传入的context生成authority，无效时使用BaseApplication.mContext，都无效时返回空串。
     */
    private static String getAuthority(Context sContext) {
        LogUtil.w("WalletQuickStartFlagContentProvider",
                "WalletQuickStartFlagContentProvider#getAuthority，process id:" + Process.myPid());
        // The authority is the package name plus .quickstart.flag.provider.open, with the first
        // regex match of com. removed (the dot matches any character). For example, package
        // com.example.app gives example.app.quickstart.flag.provider.open.
        if(ActivityUtil.isContextAlive(sContext)) {
            LogUtil.w("WalletQuickStartFlagContentProvider",
                    "WalletQuickStartFlagContentProvider#context is valid，process id:" + Process.myPid());
            return (sContext.getPackageName() + ".quickstart.flag.provider.open").replaceFirst("com.", "");
        } else if(ActivityUtil.isContextAlive(BaseApplication.mContext)) {
            LogUtil.w("WalletQuickStartFlagContentProvider",
                    "WalletQuickStartFlagContentProvider#AppUtil.getAppContext is valid，process id:" + Process.myPid());
            return (AppUtil.getAppContext().getPackageName() + ".quickstart.flag.provider.open").replaceFirst("com.", "");
        }
        LogUtil.w("WalletQuickStartFlagContentProvider",
                "WalletQuickStartFlagContentProvider#both contexts are invalid，process id:" + Process.myPid());
        return "";
    }

    /**
     * Writes are not supported: delete and update report zero rows, and insert returns null.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Always null here, even for matched Uris; the mime types kept by UriMatchItem are reachable
     * only through its own getType.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
