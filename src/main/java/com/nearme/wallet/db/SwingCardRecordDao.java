/*
 * Maps SwingCardRecord objects to and from the SWING_CARD_RECORD table for greenDAO. The ten
 * columns follow the Properties ordinals. Seven of them are nullable and are bound only when
 * non-null; holiday, swingType and stationStatus are NOT NULL ints and are always bound. UID has a
 * unique index but is not a primary key, so the DAO's key type is Void and every key hook returns
 * null or false. The two bindValues overloads must stay identical, and the cursor offsets in
 * readEntity must follow the same column order.
 */
package com.nearme.wallet.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "SWING_CARD_RECORD".
*/
public class SwingCardRecordDao extends AbstractDao<SwingCardRecord, Void> {

    /**
     * Holds the table name; createTable and dropTable write the quoted name out literally.
     */
    public static final String TABLENAME = "SWING_CARD_RECORD";

    /**
     * Properties of entity SwingCardRecord, used for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n is column n in CREATE TABLE, bind position n+1 and cursor offset+n; for
         * example, WeekDay is 6, 7 and offset+6.
         */
        public final static Property Uid = new Property(0, Long.class, "uid", false, "UID");
        public final static Property Aid = new Property(1, String.class, "aid", false, "AID");
        public final static Property SwingTime = new Property(2, Long.class, "swingTime", false, "SWING_TIME");
        public final static Property Adr = new Property(3, String.class, "adr", false, "ADR");
        public final static Property Gx = new Property(4, Long.class, "gx", false, "GX");
        public final static Property Ty = new Property(5, Long.class, "ty", false, "TY");
        public final static Property WeekDay = new Property(6, Integer.class, "weekDay", false, "WEEK_DAY");
        /**
         * int.class here, unlike the Long and Integer properties above, matches the NOT NULL
         * constraint on these last three columns.
         */
        public final static Property Holiday = new Property(7, int.class, "holiday", false, "HOLIDAY");
        public final static Property SwingType = new Property(8, int.class, "swingType", false, "SWING_TYPE");
        public final static Property StationStatus = new Property(9, int.class, "stationStatus", false, "STATION_STATUS");
    }


    public SwingCardRecordDao(DaoConfig config) {
        super(config);
    }
    
    public SwingCardRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix guards both the table and the unique UID index, so a repeat call with
        // ifNotExists=true does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The unique index rejects a second row with the same non-null UID, while rows with a null
        // UID are not limited by it.
        db.execSQL("CREATE TABLE " + constraint + "\"SWING_CARD_RECORD\" (" +
                "\"UID\" INTEGER," + // 0: uid
                "\"AID\" TEXT," + // 1: aid
                "\"SWING_TIME\" INTEGER," + // 2: swingTime
                "\"ADR\" TEXT," + // 3: adr
                "\"GX\" INTEGER," + // 4: gx
                "\"TY\" INTEGER," + // 5: ty
                "\"WEEK_DAY\" INTEGER," + // 6: weekDay
                "\"HOLIDAY\" INTEGER NOT NULL ," + // 7: holiday
                "\"SWING_TYPE\" INTEGER NOT NULL ," + // 8: swingType
                "\"STATION_STATUS\" INTEGER NOT NULL );"); // 9: stationStatus
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_SWING_CARD_RECORD_UID ON \"SWING_CARD_RECORD\"" +
                " (\"UID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping an absent table fails unless ifExists is true.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SWING_CARD_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SwingCardRecord entity) {
        // Clearing keeps a skipped null field as SQL NULL instead of a value left from the last
        // entity bound to this reused statement.
        stmt.clearBindings();
 
        Long uid = entity.getUid();
        if (uid != null) {
            stmt.bindLong(1, uid);
        }
 
        String aid = entity.getAid();
        if (aid != null) {
            stmt.bindString(2, aid);
        }
 
        Long swingTime = entity.getSwingTime();
        if (swingTime != null) {
            stmt.bindLong(3, swingTime);
        }
 
        String adr = entity.getAdr();
        if (adr != null) {
            stmt.bindString(4, adr);
        }
 
        Long gx = entity.getGx();
        if (gx != null) {
            stmt.bindLong(5, gx);
        }
 
        Long ty = entity.getTy();
        if (ty != null) {
            stmt.bindLong(6, ty);
        }
 
        Integer weekDay = entity.getWeekDay();
        if (weekDay != null) {
            // The Integer weekDay is widened to long, since binding only takes longs for integers.
            stmt.bindLong(7, weekDay);
        }
        // Bound without null checks because the getters return primitive ints; a record built with
        // the no-argument constructor stores 0 in all three columns.
        stmt.bindLong(8, entity.getHoliday());
        stmt.bindLong(9, entity.getSwingType());
        stmt.bindLong(10, entity.getStationStatus());
    }

    /**
     * Mirrors the DatabaseStatement overload for raw Android statements; a change to one must be
     * repeated in the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SwingCardRecord entity) {
        stmt.clearBindings();
 
        Long uid = entity.getUid();
        if (uid != null) {
            stmt.bindLong(1, uid);
        }
 
        String aid = entity.getAid();
        if (aid != null) {
            stmt.bindString(2, aid);
        }
 
        Long swingTime = entity.getSwingTime();
        if (swingTime != null) {
            stmt.bindLong(3, swingTime);
        }
 
        String adr = entity.getAdr();
        if (adr != null) {
            stmt.bindString(4, adr);
        }
 
        Long gx = entity.getGx();
        if (gx != null) {
            stmt.bindLong(5, gx);
        }
 
        Long ty = entity.getTy();
        if (ty != null) {
            stmt.bindLong(6, ty);
        }
 
        Integer weekDay = entity.getWeekDay();
        if (weekDay != null) {
            stmt.bindLong(7, weekDay);
        }
        stmt.bindLong(8, entity.getHoliday());
        stmt.bindLong(9, entity.getSwingType());
        stmt.bindLong(10, entity.getStationStatus());
    }

    /**
     * Returns null because the table has no key column.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    @Override
    public SwingCardRecord readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull first, because getLong on NULL would give 0
        // instead of null. The last three are read directly, since NOT NULL guarantees a value.
        SwingCardRecord entity = new SwingCardRecord(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // uid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // aid
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // swingTime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // adr
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // gx
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // ty
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // weekDay
            cursor.getInt(offset + 7), // holiday
            cursor.getInt(offset + 8), // swingType
            cursor.getInt(offset + 9) // stationStatus
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SwingCardRecord entity, int offset) {
        // Refreshes an existing object with the same offsets and null handling as the constructor
        // form; swingTimeStr is left unchanged.
        entity.setUid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSwingTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setAdr(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGx(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setTy(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setWeekDay(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        // No isNull check is needed, because HOLIDAY is NOT NULL and goes to the int setter.
        entity.setHoliday(cursor.getInt(offset + 7));
        entity.setSwingType(cursor.getInt(offset + 8));
        entity.setStationStatus(cursor.getInt(offset + 9));
     }
    
    /**
     * Ignores rowId, so inserting never writes anything back into uid.
     */
    @Override
    protected final Void updateKeyAfterInsert(SwingCardRecord entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(SwingCardRecord entity) {
        return null;
    }

    /**
     * Always false, so key-based lookups never treat a record as having a key.
     */
    @Override
    public boolean hasKey(SwingCardRecord entity) {
        return false;
    }

    /**
     * Allows greenDAO to reload a loaded record in place through the second readEntity.
     */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
}
