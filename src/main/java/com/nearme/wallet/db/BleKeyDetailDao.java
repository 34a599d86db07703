/*
 * Maps BleKeyDetail objects to rows of the BLE_KEY_DETAIL SQLite table for greenDAO. createTable
 * and dropTable manage the schema. The two bindValues overloads copy an entity's fields into an
 * insert or update statement, and the two readEntity methods copy a cursor row back. All of them
 * rely on one column order: a field's Property ordinal is its column position in createTable, its
 * bind index minus one, and its distance from the cursor offset. The key type is Void, so no
 * primary key is mapped and rows are found by querying on Properties; CAR_ID carries a unique
 * index instead.
 */
package com.nearme.wallet.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class BleKeyDetailDao extends AbstractDao<BleKeyDetail, Void> {

    public static final String TABLENAME = "BLE_KEY_DETAIL";

    /**
     * Properties of entity BleKeyDetail.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 14 must stay in step with createTable, both bindValues overloads and both
         * readEntity methods, so adding or moving a column means changing all of them. For
         * example, BleMac is ordinal 6, is bound at index 7 and is read at offset + 6.
         */
        public final static Property CarId = new Property(0, String.class, "carId", false, "CAR_ID");
        public final static Property CarName = new Property(1, String.class, "carName", false, "CAR_NAME");
        public final static Property CreateTime = new Property(2, long.class, "createTime", false, "CREATE_TIME");
        public final static Property PlateNum = new Property(3, String.class, "plateNum", false, "PLATE_NUM");
        public final static Property CarImg = new Property(4, String.class, "carImg", false, "CAR_IMG");
        public final static Property CarModel = new Property(5, String.class, "carModel", false, "CAR_MODEL");
        public final static Property BleMac = new Property(6, String.class, "bleMac", false, "BLE_MAC");
        public final static Property CarUUID = new Property(7, String.class, "carUUID", false, "CAR_UUID");
        public final static Property PkgName = new Property(8, String.class, "pkgName", false, "PKG_NAME");
        public final static Property CarColor = new Property(9, String.class, "carColor", false, "CAR_COLOR");
        public final static Property AppId = new Property(10, String.class, "appId", false, "APP_ID");
        /**
         * SQLite has no boolean type, so this flag is kept in an INTEGER column holding 1 or 0.
         */
        public final static Property BleUnlockAble = new Property(11, boolean.class, "bleUnlockAble", false, "BLE_UNLOCK_ABLE");
        public final static Property UnlockType = new Property(12, int.class, "unlockType", false, "UNLOCK_TYPE");
        public final static Property UnlockDistance = new Property(13, String.class, "unlockDistance", false, "UNLOCK_DISTANCE");
        public final static Property IsUpload = new Property(14, boolean.class, "isUpload", false, "IS_UPLOAD");
    }


    public BleKeyDetailDao(DaoConfig config) {
        super(config);
    }

    public BleKeyDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix guards both the table and its index. Called with true on an existing
        // schema, neither statement does anything; called with false, SQLite raises an error if
        // either one already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only the columns backed by Java primitives (createTime, bleUnlockAble, unlockType,
        // isUpload) are NOT NULL, because those fields can never be null; every String column
        // accepts NULL. The unique index created afterwards makes a second row with the same
        // non-null carId fail, while SQLite still lets several NULL carIds coexist.
        db.execSQL("CREATE TABLE " + constraint + "\"BLE_KEY_DETAIL\" (" +
                "\"CAR_ID\" TEXT," + // 0: carId
                "\"CAR_NAME\" TEXT," + // 1: carName
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 2: createTime
                "\"PLATE_NUM\" TEXT," + // 3: plateNum
                "\"CAR_IMG\" TEXT," + // 4: carImg
                "\"CAR_MODEL\" TEXT," + // 5: carModel
                "\"BLE_MAC\" TEXT," + // 6: bleMac
                "\"CAR_UUID\" TEXT," + // 7: carUUID
                "\"PKG_NAME\" TEXT," + // 8: pkgName
                "\"CAR_COLOR\" TEXT," + // 9: carColor
                "\"APP_ID\" TEXT," + // 10: appId
                "\"BLE_UNLOCK_ABLE\" INTEGER NOT NULL ," + // 11: bleUnlockAble
                "\"UNLOCK_TYPE\" INTEGER NOT NULL ," + // 12: unlockType
                "\"UNLOCK_DISTANCE\" TEXT," + // 13: unlockDistance
                "\"IS_UPLOAD\" INTEGER NOT NULL );"); // 14: isUpload
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_BLE_KEY_DETAIL_CAR_ID" + " ON \"BLE_KEY_DETAIL\"" +
                " (\"CAR_ID\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BLE_KEY_DETAIL\"";
        db.execSQL(sql);
    }

    /**
     * Fills all 15 parameters through greenDAO's Database statement wrapper. The SQLiteStatement
     * overload below must bind the same field to the same index.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, BleKeyDetail entity) {
        // Statements are reused from one entity to the next, so old bindings are cleared first.
        // The null checks below can then skip a slot and leave it NULL instead of holding an
        // earlier entity's value.
        stmt.clearBindings();
 
        String carId = entity.getCarId();
        if (carId != null) {
            stmt.bindString(1, carId);
        }
 
        String carName = entity.getCarName();
        if (carName != null) {
            stmt.bindString(2, carName);
        }
        // createTime is a primitive long in a NOT NULL column, so it is bound without a null
        // check.
        stmt.bindLong(3, entity.getCreateTime());
 
        String plateNum = entity.getPlateNum();
        if (plateNum != null) {
            stmt.bindString(4, plateNum);
        }
 
        String carImg = entity.getCarImg();
        if (carImg != null) {
            stmt.bindString(5, carImg);
        }
 
        String carModel = entity.getCarModel();
        if (carModel != null) {
            stmt.bindString(6, carModel);
        }
 
        String bleMac = entity.getBleMac();
        if (bleMac != null) {
            stmt.bindString(7, bleMac);
        }
 
        String carUUID = entity.getCarUUID();
        if (carUUID != null) {
            stmt.bindString(8, carUUID);
        }
 
        String pkgName = entity.getPkgName();
        if (pkgName != null) {
            stmt.bindString(9, pkgName);
        }
 
        String carColor = entity.getCarColor();
        if (carColor != null) {
            stmt.bindString(10, carColor);
        }
 
        String appId = entity.getAppId();
        if (appId != null) {
            stmt.bindString(11, appId);
        }
        // true is written as 1 and false as 0; readEntity turns any non-zero value back into true.
        stmt.bindLong(12, entity.getBleUnlockAble() ? 1L: 0L);
        stmt.bindLong(13, entity.getUnlockType());
 
        String unlockDistance = entity.getUnlockDistance();
        if (unlockDistance != null) {
            stmt.bindString(14, unlockDistance);
        }
        stmt.bindLong(15, entity.getIsUpload() ? 1L: 0L);
    }

    /**
     * Same bindings as the DatabaseStatement overload, but for a native Android SQLiteStatement;
     * change both together when columns change.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BleKeyDetail entity) {
        stmt.clearBindings();
 
        String carId = entity.getCarId();
        if (carId != null) {
            stmt.bindString(1, carId);
        }
 
        String carName = entity.getCarName();
        if (carName != null) {
            stmt.bindString(2, carName);
        }
        stmt.bindLong(3, entity.getCreateTime());
 
        String plateNum = entity.getPlateNum();
        if (plateNum != null) {
            stmt.bindString(4, plateNum);
        }
 
        String carImg = entity.getCarImg();
        if (carImg != null) {
            stmt.bindString(5, carImg);
        }
 
        String carModel = entity.getCarModel();
        if (carModel != null) {
            stmt.bindString(6, carModel);
        }
 
        String bleMac = entity.getBleMac();
        if (bleMac != null) {
            stmt.bindString(7, bleMac);
        }
 
        String carUUID = entity.getCarUUID();
        if (carUUID != null) {
            stmt.bindString(8, carUUID);
        }
 
        String pkgName = entity.getPkgName();
        if (pkgName != null) {
            stmt.bindString(9, pkgName);
        }
 
        String carColor = entity.getCarColor();
        if (carColor != null) {
            stmt.bindString(10, carColor);
        }
 
        String appId = entity.getAppId();
        if (appId != null) {
            stmt.bindString(11, appId);
        }
        stmt.bindLong(12, entity.getBleUnlockAble() ? 1L: 0L);
        stmt.bindLong(13, entity.getUnlockType());
 
        String unlockDistance = entity.getUnlockDistance();
        if (unlockDistance != null) {
            stmt.bindString(14, unlockDistance);
        }
        stmt.bindLong(15, entity.getIsUpload() ? 1L: 0L);
    }

    /**
     * With no key column there is nothing to read, so null is returned for every row.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /**
     * Builds a new entity from the row starting at offset, so the same code works when these
     * columns follow others in a wider cursor. With offset 3, carId comes from column 3 and
     * isUpload from column 17. Each nullable text column is tested with isNull so that SQL NULL
     * becomes Java null.
     */
    @Override
    public BleKeyDetail readEntity(Cursor cursor, int offset) {
        BleKeyDetail entity = new BleKeyDetail( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // carId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // carName
            cursor.getLong(offset + 2), // createTime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // plateNum
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // carImg
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // carModel
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // bleMac
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // carUUID
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // pkgName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // carColor
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // appId
            cursor.getShort(offset + 11) != 0, // bleUnlockAble
            cursor.getInt(offset + 12), // unlockType
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // unlockDistance
            cursor.getShort(offset + 14) != 0 // isUpload
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity instead of allocating a new one, using the same
     * ordinals as the constructor call above.
     */
    @Override
    public void readEntity(Cursor cursor, BleKeyDetail entity, int offset) {
        entity.setCarId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCarName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCreateTime(cursor.getLong(offset + 2));
        entity.setPlateNum(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCarImg(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCarModel(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBleMac(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCarUUID(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPkgName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCarColor(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAppId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setBleUnlockAble(cursor.getShort(offset + 11) != 0);
        entity.setUnlockType(cursor.getInt(offset + 12));
        entity.setUnlockDistance(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setIsUpload(cursor.getShort(offset + 14) != 0);
     }
    
    /**
     * The rowId produced by the insert is dropped because there is no key field to store it in.
     */
    @Override
    protected final Void updateKeyAfterInsert(BleKeyDetail entity, long rowId) {
        return null;
    }
    
    @Override
    public Void getKey(BleKeyDetail entity) {
        return null;
    }

    /**
     * Always false, reporting that no BleKeyDetail holds a key, which matches getKey returning
     * null.
     */
    @Override
    public boolean hasKey(BleKeyDetail entity) {
        return false;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
