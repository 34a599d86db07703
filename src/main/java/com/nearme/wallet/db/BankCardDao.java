/*
 * greenDAO access for BankCard rows in table BANK_CARD, mapping eight properties to columns by
 * fixed position. createTable and dropTable manage the schema. bindValues writes an entity into a
 * statement by 1-based parameter, and readEntity builds or refills an entity from a cursor
 * starting at a column offset. No property is a primary key, so the key methods report none, and a
 * unique index keeps VIRTUAL_CARD_NO values distinct among non-null rows. Property ordinals, the
 * CREATE TABLE column order, bind positions (ordinal plus one) and cursor offsets must all stay
 * aligned.
 */
package com.nearme.wallet.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class BankCardDao extends AbstractDao<BankCard, Void> {

    public static final String TABLENAME = "BANK_CARD";

    /**
     * Properties of entity BankCard.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the cursor offset read in readEntity, and ordinal plus one is the bind
         * index; the false flag marks none of them as a primary key.
         */
        public final static Property VirtualCardNo = new Property(0, String.class, "virtualCardNo", false, "VIRTUAL_CARD_NO");
        public final static Property CardType = new Property(1, String.class, "cardType", false, "CARD_TYPE");
        public final static Property CardLastDigits = new Property(2, String.class, "cardLastDigits", false, "CARD_LAST_DIGITS");
        public final static Property BankName = new Property(3, String.class, "bankName", false, "BANK_NAME");
        public final static Property BankLogo = new Property(4, String.class, "bankLogo", false, "BANK_LOGO");
        public final static Property NFCPay = new Property(5, Boolean.class, "nFCPay", false, "N_FCPAY");
        public final static Property BankCode = new Property(6, String.class, "bankCode", false, "BANK_CODE");
        /**
         * A primitive long, so the column is NOT NULL and the value is always bound.
         */
        public final static Property SetTime = new Property(7, long.class, "setTime", false, "SET_TIME");
    }


    public BankCardDao(DaoConfig config) {
        super(config);
    }

    public BankCardDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is applied to both the table and its index.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"BANK_CARD\" (" +
                "\"VIRTUAL_CARD_NO\" TEXT," + // 0: virtualCardNo
                "\"CARD_TYPE\" TEXT," + // 1: cardType
                "\"CARD_LAST_DIGITS\" TEXT," + // 2: cardLastDigits
                "\"BANK_NAME\" TEXT," + // 3: bankName
                "\"BANK_LOGO\" TEXT," + // 4: bankLogo
                "\"N_FCPAY\" INTEGER," + // 5: nFCPay
                "\"BANK_CODE\" TEXT," + // 6: bankCode
                "\"SET_TIME\" INTEGER NOT NULL );"); // 7: setTime
        // A second row with the same non-null card number fails to insert; SQLite allows several
        // NULLs in a unique index.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_BANK_CARD_VIRTUAL_CARD_NO" +
                " ON \"BANK_CARD\"" +
                " (\"VIRTUAL_CARD_NO\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // In SQLite, dropping the table also removes its index.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BANK_CARD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BankCard entity) {
        // Clearing first resets every parameter to NULL, so a null field skipped below is stored
        // as NULL instead of keeping a value bound for an earlier entity.
        stmt.clearBindings();

        String virtualCardNo = entity.getVirtualCardNo();
        if (virtualCardNo != null) {
            stmt.bindString(1, virtualCardNo);
        }

        String cardType = entity.getCardType();
        if (cardType != null) {
            stmt.bindString(2, cardType);
        }

        String cardLastDigits = entity.getCardLastDigits();
        if (cardLastDigits != null) {
            stmt.bindString(3, cardLastDigits);
        }

        String bankName = entity.getBankName();
        if (bankName != null) {
            stmt.bindString(4, bankName);
        }

        String bankLogo = entity.getBankLogo();
        if (bankLogo != null) {
            stmt.bindString(5, bankLogo);
        }

        Boolean nFCPay = entity.getNFCPay();
        if (nFCPay != null) {
            // true is stored as 1, false as 0, and null leaves the column NULL.
            stmt.bindLong(6, nFCPay ? 1L : 0L);
        }

        String bankCode = entity.getBankCode();
        if (bankCode != null) {
            stmt.bindString(7, bankCode);
        }
        // Always bound because setTime cannot be null, which satisfies the NOT NULL column.
        stmt.bindLong(8, entity.getSetTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BankCard entity) {
        // Same mapping as the DatabaseStatement overload; the two must be kept identical.
        stmt.clearBindings();

        String virtualCardNo = entity.getVirtualCardNo();
        if (virtualCardNo != null) {
            stmt.bindString(1, virtualCardNo);
        }

        String cardType = entity.getCardType();
        if (cardType != null) {
            stmt.bindString(2, cardType);
        }

        String cardLastDigits = entity.getCardLastDigits();
        if (cardLastDigits != null) {
            stmt.bindString(3, cardLastDigits);
        }

        String bankName = entity.getBankName();
        if (bankName != null) {
            stmt.bindString(4, bankName);
        }

        String bankLogo = entity.getBankLogo();
        if (bankLogo != null) {
            stmt.bindString(5, bankLogo);
        }

        Boolean nFCPay = entity.getNFCPay();
        if (nFCPay != null) {
            stmt.bindLong(6, nFCPay ? 1L : 0L);
        }

        String bankCode = entity.getBankCode();
        if (bankCode != null) {
            stmt.bindString(7, bankCode);
        }
        stmt.bindLong(8, entity.getSetTime());
    }

    @Override
    protected final Void updateKeyAfterInsert(BankCard entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    @Override
    public Void getKey(BankCard entity) {
        // No entity ever reports a key, so rows cannot be addressed by key.
        return null;
    }

    @Override
    public boolean hasKey(BankCard entity) {
        return false;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public BankCard readEntity(Cursor cursor, int offset) {
        // Columns are read from offset to offset plus 7, so offset 0 reads a plain row. nFCPay is
        // null for a NULL column and true for any non-zero value, and setTime is read without a
        // null check because its column is NOT NULL.
        BankCard entity = new BankCard( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // virtualCardNo
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // cardType
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // cardLastDigits
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // bankName
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // bankLogo
                cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // nFCPay
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // bankCode
                cursor.getLong(offset + 7) // setTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BankCard entity, int offset) {
        // Refills an existing instance with the same column mapping as the constructor variant
        // above.
        entity.setVirtualCardNo(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCardType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCardLastDigits(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBankName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBankLogo(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNFCPay(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setBankCode(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSetTime(cursor.getLong(offset + 7));
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column to read.
        return null;
    }

}
