/*
 * Opens the user database on top of greenDAO's DevOpenHelper and replaces its schema-change
 * handling. A downgrade wipes and recreates every table. An upgrade hands the NfcCard and
 * TransRecord DAOs to MigrationHelper, passing DaoMaster's create and drop methods as callbacks.
 * If that throws, it falls back to the parent's upgrade.
 */
package com.nearme.wallet;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.wallet.db.DaoMaster;
import com.nearme.wallet.db.MigrationHelper;
import com.nearme.wallet.db.NfcCardDao;
import com.nearme.wallet.db.TransRecordDao;

import org.greenrobot.greendao.database.Database;

public final class UserDbOpenHelper extends DaoMaster.DevOpenHelper {

    public UserDbOpenHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Downgrade keeps no data: every table is dropped and recreated empty in the current
        // schema, and both version numbers are ignored.
        DaoMaster.dropAllTables(wrap(db), true);
        DaoMaster.createAllTables(wrap(db), true);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        LogUtil.w("UserDBOpenHelper",
                "onUpgrade() called with: db = [" + db + "], oldVersion = [" + oldVersion + "], newVersion = ["
                        + newVersion + "]");
        try {
            MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
                @Override
                public void onCreateAllTables(Database db, boolean ifNotExists) {
                    DaoMaster.createAllTables(db, ifNotExists);
                }

                @Override
                public void onDropAllTables(Database db, boolean ifExists) {
                    DaoMaster.dropAllTables(db, ifExists);
                }
            }, NfcCardDao.class, TransRecordDao.class);
        } catch (Throwable e) {
            LogUtil.e("UserDBOpenHelper", "migration error!! use default policy " + e.getMessage());
            // Catching Throwable means even errors from migration fall through to DevOpenHelper's
            // default upgrade policy, so onUpgrade itself does not throw from the migration step.
            super.onUpgrade(db, oldVersion, newVersion);
        }
    }

}
