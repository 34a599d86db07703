/*
 * Maps BusConsumeRecords objects to the BUS_CONSUME_RECORDS SQLite table in the same pattern.
 * createTable builds eleven columns plus a unique index on RECORD_ID, bindValues writes an entity
 * into a statement, and readEntity rebuilds one from a cursor row. The column order fixed by the
 * Property ordinals ties all of these together. Because the key type is Void there is no primary
 * key, so records are found by querying on Properties.
 */
package com.nearme.wallet.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class BusConsumeRecordsDao extends AbstractDao<BusConsumeRecords, Void> {

    public static final String TABLENAME = "BUS_CONSUME_RECORDS";

    /**
     * Properties of entity BusConsumeRecords.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property RecordId = new Property(0, String.class, "recordId", false, "RECORD_ID");
        public final static Property CardNo = new Property(1, String.class, "cardNo", false, "CARD_NO");
        public final static Property Aid = new Property(2, String.class, "aid", false, "AID");
        public final static Property SerialNumber = new Property(3, String.class, "serialNumber", false, "SERIAL_NUMBER");
        /**
         * creditLine and balance use the boxed Integer type, so a missing value is stored as SQL
         * NULL and read back as null rather than 0. amount and type are primitive ints and always
         * carry a number.
         */
        public final static Property CreditLine = new Property(4, Integer.class, "creditLine", false, "CREDIT_LINE");
        public final static Property Amount = new Property(5, int.class, "amount", false, "AMOUNT");
        public final static Property Balance = new Property(6, Integer.class, "balance", false, "BALANCE");
        public final static Property Type = new Property(7, int.class, "type", false, "TYPE");
        /**
         * Stored in a 64-bit INTEGER column, so the full long value survives the round trip.
         */
        public final static Property Time = new Property(8, long.class, "time", false, "TIME");
        public final static Property TerminalCode = new Property(9, String.class, "terminalCode", false, "TERMINAL_CODE");
        public final static Property IsUpload = new Property(10, boolean.class, "isUpload", false, "IS_UPLOAD");
    }


    public BusConsumeRecordsDao(DaoConfig config) {
        super(config);
    }

    public BusConsumeRecordsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CREDIT_LINE and BALANCE differ from the NOT NULL integer columns only by leaving out the
        // constraint. The unique index built after the table rejects a second record with the same
        // non-null recordId.
        db.execSQL("CREATE TABLE " + constraint + "\"BUS_CONSUME_RECORDS\" (" +
                "\"RECORD_ID\" TEXT," + // 0: recordId
                "\"CARD_NO\" TEXT," + // 1: cardNo
                "\"AID\" TEXT," + // 2: aid
                "\"SERIAL_NUMBER\" TEXT," + // 3: serialNumber
                "\"CREDIT_LINE\" INTEGER," + // 4: creditLine
                "\"AMOUNT\" INTEGER NOT NULL ," + // 5: amount
                "\"BALANCE\" INTEGER," + // 6: balance
                "\"TYPE\" INTEGER NOT NULL ," + // 7: type
                "\"TIME\" INTEGER NOT NULL ," + // 8: time
                "\"TERMINAL_CODE\" TEXT," + // 9: terminalCode
                "\"IS_UPLOAD\" INTEGER NOT NULL );"); // 10: isUpload
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_BUS_CONSUME_RECORDS_RECORD_ID" + " ON \"BUS_CONSUME_RECORDS\"" +
                " (\"RECORD_ID\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BUS_CONSUME_RECORDS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BusConsumeRecords entity) {
        // Clearing matters here because recordId, cardNo, aid, serialNumber, creditLine, balance
        // and terminalCode can all be skipped. Without it, a skipped slot would keep the value
        // bound for the previous record.
        stmt.clearBindings();
 
        String recordId = entity.getRecordId();
        if (recordId != null) {
            stmt.bindString(1, recordId);
        }
 
        String cardNo = entity.getCardNo();
        if (cardNo != null) {
            stmt.bindString(2, cardNo);
        }
 
        String aid = entity.getAid();
        if (aid != null) {
            stmt.bindString(3, aid);
        }
 
        String serialNumber = entity.getSerialNumber();
        if (serialNumber != null) {
            stmt.bindString(4, serialNumber);
        }
 
        // A null creditLine leaves parameter 5 as NULL; a value such as 500 is widened from int to
        // long, because bindLong takes a long.
        Integer creditLine = entity.getCreditLine();
        if (creditLine != null) {
            stmt.bindLong(5, creditLine.intValue());
        }
        stmt.bindLong(6, entity.getAmount());
 
        Integer balance = entity.getBalance();
        if (balance != null) {
            stmt.bindLong(7, balance.intValue());
        }
        stmt.bindLong(8, entity.getType());
        stmt.bindLong(9, entity.getTime());
 
        String terminalCode = entity.getTerminalCode();
        if (terminalCode != null) {
            stmt.bindString(10, terminalCode);
        }
        // isUpload goes into a NOT NULL column as 1 or 0.
        stmt.bindLong(11, entity.getIsUpload() ? 1L: 0L);
    }

    /**
     * Mirrors the DatabaseStatement overload for Android's SQLiteStatement, relying on
     * auto-unboxing where the other overload calls intValue(). Both must keep the same index for
     * each field.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BusConsumeRecords entity) {
        stmt.clearBindings();
 
        String recordId = entity.getRecordId();
        if (recordId != null) {
            stmt.bindString(1, recordId);
        }
 
        String cardNo = entity.getCardNo();
        if (cardNo != null) {
            stmt.bindString(2, cardNo);
        }
 
        String aid = entity.getAid();
        if (aid != null) {
            stmt.bindString(3, aid);
        }
 
        String serialNumber = entity.getSerialNumber();
        if (serialNumber != null) {
            stmt.bindString(4, serialNumber);
        }
 
        Integer creditLine = entity.getCreditLine();
        if (creditLine != null) {
            stmt.bindLong(5, creditLine);
        }
        stmt.bindLong(6, entity.getAmount());
 
        Integer balance = entity.getBalance();
        if (balance != null) {
            stmt.bindLong(7, balance);
        }
        stmt.bindLong(8, entity.getType());
        stmt.bindLong(9, entity.getTime());
 
        String terminalCode = entity.getTerminalCode();
        if (terminalCode != null) {
            stmt.bindString(10, terminalCode);
        }
        stmt.bindLong(11, entity.getIsUpload() ? 1L: 0L);
    }

    /**
     * With no key column, null is returned whatever the row holds.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /**
     * Reads the row beginning at offset. With offset 0, a NULL in column 6 yields a null balance,
     * while column 5 is read straight into amount because AMOUNT is NOT NULL.
     */
    @Override
    public BusConsumeRecords readEntity(Cursor cursor, int offset) {
        BusConsumeRecords entity = new BusConsumeRecords( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // recordId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // cardNo
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // aid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // serialNumber
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // creditLine
            cursor.getInt(offset + 5), // amount
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // balance
            cursor.getInt(offset + 7), // type
            cursor.getLong(offset + 8), // time
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // terminalCode
            cursor.getShort(offset + 10) != 0 // isUpload
        );
        return entity;
    }
     
    /**
     * Refreshes an existing record in place, using the same offsets and null checks as the
     * constructor call above.
     */
    @Override
    public void readEntity(Cursor cursor, BusConsumeRecords entity, int offset) {
        entity.setRecordId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCardNo(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSerialNumber(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCreditLine(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setAmount(cursor.getInt(offset + 5));
        entity.setBalance(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setType(cursor.getInt(offset + 7));
        entity.setTime(cursor.getLong(offset + 8));
        entity.setTerminalCode(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIsUpload(cursor.getShort(offset + 10) != 0);
     }
    
    /**
     * The SQLite rowId is discarded because the entity has no key property to receive it.
     */
    @Override
    protected final Void updateKeyAfterInsert(BusConsumeRecords entity, long rowId) {
        return null;
    }
    
    @Override
    public Void getKey(BusConsumeRecords entity) {
        return null;
    }

    /**
     * Always false, reporting that no record holds a key.
     */
    @Override
    public boolean hasKey(BusConsumeRecords entity) {
        return false;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
