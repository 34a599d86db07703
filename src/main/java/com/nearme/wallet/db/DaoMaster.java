/*
 * Binds the ten table DAOs to schema version 1. The two static helpers run each DAO's own create
 * or drop statement in one fixed order. The constructor registers every DAO class, which builds
 * the config map that each new DaoSession clones. The nested helpers create all tables on first
 * open, and the Dev variant rebuilds them on upgrade.
 */
package com.nearme.wallet.db;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the wallet database: the schema version, creating and dropping all tables, and new sessions.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the master and to OpenHelper; raising it makes Android call onUpgrade on databases
     * created under the lower number.
     */
    public static final int SCHEMA_VERSION = 1;

    /**
     * Tables are created one after another, so with ifNotExists false an existing table raises an
     * error and stops the tables listed after it.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        BankCardDao.createTable(db, ifNotExists);
        BleKeyDetailDao.createTable(db, ifNotExists);
        BusConsumeRecordsDao.createTable(db, ifNotExists);
        CardBagFlagDao.createTable(db, ifNotExists);
        EntranceCardDao.createTable(db, ifNotExists);
        NfcCardDao.createTable(db, ifNotExists);
        NfcCardDetailDao.createTable(db, ifNotExists);
        SearchCityDao.createTable(db, ifNotExists);
        SwingCardRecordDao.createTable(db, ifNotExists);
        TransRecordDao.createTable(db, ifNotExists);
    }

    /**
     * With ifExists true, tables that are absent are skipped instead of raising an error.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        BankCardDao.dropTable(db, ifExists);
        BleKeyDetailDao.dropTable(db, ifExists);
        BusConsumeRecordsDao.dropTable(db, ifExists);
        CardBagFlagDao.dropTable(db, ifExists);
        EntranceCardDao.dropTable(db, ifExists);
        NfcCardDao.dropTable(db, ifExists);
        NfcCardDetailDao.dropTable(db, ifExists);
        SearchCityDao.dropTable(db, ifExists);
        SwingCardRecordDao.dropTable(db, ifExists);
        TransRecordDao.dropTable(db, ifExists);
    }

    /**
     * Each registerDaoClass adds a config to daoConfigMap; a class left out here makes
     * DaoSession's lookup return null and its clone call throw.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(BankCardDao.class);
        registerDaoClass(BleKeyDetailDao.class);
        registerDaoClass(BusConsumeRecordsDao.class);
        registerDaoClass(CardBagFlagDao.class);
        registerDaoClass(EntranceCardDao.class);
        registerDaoClass(NfcCardDao.class);
        registerDaoClass(NfcCardDetailDao.class);
        registerDaoClass(SearchCityDao.class);
        registerDaoClass(SwingCardRecordDao.class);
        registerDaoClass(TransRecordDao.class);
    }

    /**
     * Session scope makes loads by the same key within one session return the same cached object.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Creates all tables when the database is first made. */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // false because on a brand-new database none of the tables exist yet.
            createAllTables(db, false);
        }
    }

    /** Drops and recreates all tables on an upgrade: all data is lost. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // oldVersion and newVersion are ignored: every table is dropped and then created empty
            // by onCreate.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
