/*
 * Maps TransRecord objects to rows of the TRANS_RECORD SQLite table through greenDAO's
 * AbstractDao, with the Long id as the key. The schema, the Properties ordinals, the bind
 * positions and the cursor offsets all share one column order from 0 to 13, with bind positions
 * one higher. Adding or moving a column means changing createTable, Properties, both bindValues
 * methods and both readEntity methods together. Writes go through bindValues, reads go through
 * readKey and readEntity, and after an insert updateKeyAfterInsert copies the generated row id
 * back into the entity.
 */
package com.nearme.wallet.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

public class TransRecordDao extends AbstractDao<TransRecord, Long> {

    /**
     * The same name is written literally inside the SQL in createTable and dropTable, so a rename
     * must change those strings too.
     */
    public static final String TABLENAME = "TRANS_RECORD";

    /**
     * Properties of entity TransRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal, which is used as the cursor offset in
         * readEntity. The last argument is the SQL column name. Changing an ordinal without
         * changing the reads and binds would shift every value after it.
         */
        public final static Property TransAmount = new Property(0, double.class, "transAmount", false, "TRANS_AMOUNT");
        public final static Property Date = new Property(1, Date.class, "date", false, "DATE");
        public final static Property Goods = new Property(2, String.class, "goods", false, "GOODS");
        public final static Property TransType = new Property(3, String.class, "transType", false, "TRANS_TYPE");
        public final static Property From = new Property(4, int.class, "from", false, "FROM");
        public final static Property CurrencyCode = new Property(5, String.class, "currencyCode", false, "CURRENCY_CODE");
        public final static Property TransId = new Property(6, String.class, "transId", false, "TRANS_ID");
        /**
         * This is the only property marked as primary key. Its column is named _id, not ID, unlike
         * the other names derived from fields.
         */
        public final static Property Id = new Property(7, Long.class, "id", true, "_id");
        public final static Property LastUpdateTag = new Property(8, String.class, "lastUpdateTag", false, "LAST_UPDATE_TAG");
        public final static Property MerchantName = new Property(9, String.class, "merchantName", false, "MERCHANT_NAME");
        public final static Property TokenId = new Property(10, String.class,"tokenId",false,"TOKEN_ID");
        public final static Property UserIdDigest = new Property(11, String.class,"userIdDigest",false,"USER_ID_DIGEST");
        public final static Property Disaccount = new Property(12, String.class,"disaccount",false,"DISACCOUNT");
        public final static Property OrderNo = new Property(13, String.class,"orderNo",false,"ORDER_NO");
    }


    /**
     * Creates a DAO without a session.
     */
    public TransRecordDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    /**
     * Also passes a DaoSession to greenDAO's base class.
     */
    public TransRecordDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true, the same prefix guards both the table and the index, so calling
        // createTable again on an existing schema does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TRANS_RECORD\" (" + //
                "\"TRANS_AMOUNT\" REAL NOT NULL ," + // 0: transAmount
                "\"DATE\" INTEGER," + // 1: date
                "\"GOODS\" TEXT," + // 2: goods
                "\"TRANS_TYPE\" TEXT," + // 3: transType
                "\"FROM\" INTEGER NOT NULL ," + // 4: from
                "\"CURRENCY_CODE\" TEXT," + // 5: currencyCode
                "\"TRANS_ID\" TEXT," + // 6: transId
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 7: id
                "\"LAST_UPDATE_TAG\" TEXT," + // 8: lastUpdateTag
                "\"MERCHANT_NAME\" TEXT," + // 9: merchantName
                "\"TOKEN_ID\" TEXT," + // 10: tokenId
                "\"USER_ID_DIGEST\" TEXT," + // 11: userIdDigest
                "\"DISACCOUNT\" TEXT," + // 12: disaccount
                "\"ORDER_NO\" TEXT);"); // 13: orderNo
        // Inserting a second row with an existing non-null TRANS_ID makes the insert fail. SQLite
        // treats NULLs as distinct in a unique index, so many rows may have no TRANS_ID.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_TRANS_RECORD_TRANS_ID" +
                " ON \"TRANS_RECORD\" (\"TRANS_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error. The index goes with
        // the table, so it needs no separate drop.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRANS_RECORD\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TransRecord entity) {
        // The statement is reused across entities. Null fields below are skipped rather than
        // bound, so they become NULL only because the bindings are cleared first. Without this
        // step, a skipped field would keep the previous entity's value.
        stmt.clearBindings();
        // binds the amount to the first column
        stmt.bindDouble(1, entity.getTransAmount());
 
        // The date is stored as epoch milliseconds. For example, new Date(1500) binds 1500, and a
        // null date leaves parameter 2 as NULL.
        Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(2, date.getTime());
        }
 
        String goods = entity.getGoods();
        if (goods != null) {
            stmt.bindString(3, goods);
        }
 
        String transType = entity.getTransType();
        if (transType != null) {
            stmt.bindString(4, transType);
        }
        // This is always bound because the FROM column is NOT NULL and the getter returns a
        // primitive int.
        stmt.bindLong(5, entity.getFrom());
 
        String currencyCode = entity.getCurrencyCode();
        if (currencyCode != null) {
            stmt.bindString(6, currencyCode);
        }
 
        String transId = entity.getTransId();
        if (transId != null) {
            stmt.bindString(7, transId);
        }
 
        // A null id leaves parameter 8 as NULL. SQLite then assigns the next AUTOINCREMENT value,
        // and updateKeyAfterInsert copies it back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(8, id);
        }
 
        String lastUpdateTag = entity.getLastUpdateTag();
        if (lastUpdateTag != null) {
            stmt.bindString(9, lastUpdateTag);
        }
 
        String merchantName = entity.getMerchantName();
        if (merchantName != null) {
            stmt.bindString(10, merchantName);
        }
 
        String tokenId = entity.getTokenId();
        if (tokenId != null) {
            stmt.bindString(11, tokenId);
        }
 
        String userIdDigest = entity.getUserIdDigest();
        if (userIdDigest != null) {
            stmt.bindString(12, userIdDigest);
        }
 
        String disaccount = entity.getDisaccount();
        if (disaccount != null) {
            stmt.bindString(13, disaccount);
        }
 
        String orderNo = entity.getOrderNo();
        if (orderNo != null) {
            stmt.bindString(14, orderNo);
        }
    }

    /**
     * This is the same binding logic for Android's own SQLiteStatement, which greenDAO uses on the
     * platform database path. Keep it identical to the DatabaseStatement version above, or the two
     * paths will store different rows.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TransRecord entity) {
        stmt.clearBindings();
        stmt.bindDouble(1, entity.getTransAmount());
 
        Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(2, date.getTime());
        }
 
        String goods = entity.getGoods();
        if (goods != null) {
            stmt.bindString(3, goods);
        }
 
        String transType = entity.getTransType();
        if (transType != null) {
            stmt.bindString(4, transType);
        }
        stmt.bindLong(5, entity.getFrom());
 
        String currencyCode = entity.getCurrencyCode();
        if (currencyCode != null) {
            stmt.bindString(6, currencyCode);
        }
 
        String transId = entity.getTransId();
        if (transId != null) {
            stmt.bindString(7, transId);
        }
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(8, id);
        }
 
        String lastUpdateTag = entity.getLastUpdateTag();
        if (lastUpdateTag != null) {
            stmt.bindString(9, lastUpdateTag);
        }
 
        String merchantName = entity.getMerchantName();
        if (merchantName != null) {
            stmt.bindString(10, merchantName);
        }
 
        String tokenId = entity.getTokenId();
        if (tokenId != null) {
            stmt.bindString(11, tokenId);
        }
 
        String userIdDigest = entity.getUserIdDigest();
        if (userIdDigest != null) {
            stmt.bindString(12, userIdDigest);
        }
 
        String disaccount = entity.getDisaccount();
        if (disaccount != null) {
            stmt.bindString(13, disaccount);
        }
 
        String orderNo = entity.getOrderNo();
        if (orderNo != null) {
            stmt.bindString(14, orderNo);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at ordinal 7. It returns null for a NULL _id rather than the 0 that getLong
        // would give.
        return cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7);
    }    

    /** @inheritdoc */
    @Override
    public TransRecord readEntity(Cursor cursor, int offset) {
        // Each value is read at offset plus its ordinal, so a cursor whose columns start at offset
        // 0 reads _id at index 7. Amount and from are read without a null check because their
        // columns are NOT NULL. Every nullable column is checked first, because getLong or getInt
        // on NULL would return 0 instead of null.
        TransRecord entity = new TransRecord( //
            cursor.getDouble(offset + 0), // transAmount
            cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)), // date
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // goods
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // transType
            cursor.getInt(offset + 4), // from
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // currencyCode
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // transId
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // id
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // lastUpdateTag
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // merchantName
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // tokenId
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // userIdDigest
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // disaccount
            cursor.isNull(offset +13) ? null : cursor.getString(offset + 13) // orderNo
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TransRecord entity, int offset) {
        // This overwrites every field of an existing instance in place, with the same column
        // mapping as the constructing readEntity above. Fields whose column is NULL are reset to
        // null and not left unchanged.
        entity.setTransAmount(cursor.getDouble(offset + 0));
        entity.setDate(cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)));
        entity.setGoods(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTransType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFrom(cursor.getInt(offset + 4));
        entity.setCurrencyCode(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTransId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setLastUpdateTag(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMerchantName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTokenId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUserIdDigest(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDisaccount(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setOrderNo(cursor.isNull(offset +13) ? null : cursor.getString(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TransRecord entity, long rowId) {
        // Sets the generated row id on the entity, so later calls to getKey and hasKey treat it as
        // stored.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TransRecord entity) {
        // Returns null both for a null entity and for an entity that has not been inserted yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }
    
    /** @inheritdoc */
    @Override    
    public boolean hasKey(TransRecord entity) {
        // An entity with a null id counts as having no key, so greenDAO treats it as not yet
        // stored.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run update statements against this table.
        return true;
    }
    
}
