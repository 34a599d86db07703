/*
 * Provides a single shared greenDAO DaoSession over the "wallet" database. The session is opened
 * lazily on first request and cached in the one SessionManager instance. Both holder classes
 * expose that same instance.
 */
package com.nearme.wallet.utils;

import com.nearme.common.lib.BaseApplication;
import com.nearme.wallet.db.DaoMaster;
import com.nearme.wallet.db.DaoSession;
import com.nearme.wallet.UserDbOpenHelper;

public final class SessionManager {

    private static final String DATABASE_NAME = "wallet";
    private DaoSession session;

    /**
     * The first call opens a writable database and builds the session. Later calls return the
     * cached one.
     */
    public final DaoSession getSession() {
        if (session == null) {
            UserDbOpenHelper helper = new UserDbOpenHelper(BaseApplication.mContext, DATABASE_NAME);
            org.greenrobot.greendao.database.Database db = helper.getWritableDb();
            DaoMaster daoMaster = new DaoMaster(db);
            session = daoMaster.newSession();
        }
        return session;
    }

    public final DaoSession getDaoSession() {
        return getSession();
    }

    /** The same instance under the name most callers use. */
    public static final class Holder {
        public static final SessionManager INSTANCE = SingletonHolder.instance;
    }

    public static final class SingletonHolder {

        public static final SessionManager instance = new SessionManager();
        public static final SessionManager INSTANCE = instance;
    }
}
