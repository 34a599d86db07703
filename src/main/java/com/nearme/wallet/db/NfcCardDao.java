/*
 * Maps NfcCard objects to rows of the NFC_CARD SQLite table through the greenDAO base class. It
 * creates and drops the table and its unique BIZ_ID index, and copies each entity field into
 * statement parameters 1 to 17. It reads cursor columns back from a given offset and keeps the
 * auto-increment _id key in step with the entity. The Properties ordinals, the column order in
 * CREATE TABLE, the bind indices (ordinal plus one) and the cursor offsets (offset plus ordinal)
 * must all agree, so a column added or moved must change all four together.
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
 * The Long key type is the _id column, which is the only property flagged as primary key.
 */
public class NfcCardDao extends AbstractDao<NfcCard, Long> {

    /**
     * createTable and dropTable spell out the quoted table name themselves, so renaming the table
     * means editing those strings as well as this constant.
     */
    public static final String TABLENAME = "NFC_CARD";

    /**
     * Each Property holds its ordinal, Java type, field name, primary-key flag and SQL column
     * name; the ordinal is the column's position in the table and in every cursor read.
     */
    public static class Properties {
        public static final Property DisplayName = new Property(0, String.class, "displayName", false, "DISPLAY_NAME");
        public static final Property BankLogo = new Property(1, String.class, "bankLogo", false, "BANK_LOGO");
        public static final Property LastDigest = new Property(2, String.class, "lastDigest", false, "LAST_DIGEST");
        public static final Property CardStatus = new Property(3, String.class, "cardStatus", false, "CARD_STATUS");
        /**
         * The boxed Long lets the amount be absent: a null is stored as SQL NULL and read back as
         * null.
         */
        public static final Property AcctAmount = new Property(4, Long.class, "acctAmount", false, "ACCT_AMOUNT");
        public static final Property Aid = new Property(5, String.class, "aid", false, "AID");
        public static final Property CardType = new Property(6, String.class, "cardType", false, "CARD_TYPE");
        /**
         * BIZ_ID carries a unique index, so inserting a second card with the same non-null bizId
         * fails, while rows with a null bizId do not clash under SQLite's unique rules.
         */
        public static final Property BizId = new Property(7, String.class, "bizId", false, "BIZ_ID");
        public static final Property CardImg = new Property(8, String.class, "cardImg", false, "CARD_IMG");
        public static final Property AppCode = new Property(9, String.class, "appCode", false, "APP_CODE");
        public static final Property QrTokenId = new Property(10, String.class, "qrTokenId", false, "QR_TOKEN_ID");
        public static final Property BindPay = new Property(11, String.class, "bindPay", false, "BIND_PAY");
        public static final Property Tips = new Property(12, String.class, "tips", false, "TIPS");
        public static final Property VirtualCardRefId = new Property(13, String.class, "virtualCardRefId", false, "VIRTUAL_CARD_REF_ID");
        public static final Property NfcCardModel = new Property(14, String.class, "nfcCardModel", false, "NFC_CARD_MODEL");
        /**
         * The primitive long matches the NOT NULL SET_TIME column, so this value is always written
         * and read with no null check.
         */
        public static final Property SetTime = new Property(15, long.class, "setTime", false, "SET_TIME");
        /**
         * Ordinal 16 makes _id the last column, which is why readKey and the key binding use
         * position 16 or 17.
         */
        public static final Property Id = new Property(16, Long.class, "id", true, "_id");
    }

    public NfcCardDao(DaoConfig daoConfig) {
        super(daoConfig);
    }

    /**
     * The session variant lets the base class reach the owning DaoSession; the other constructor
     * omits it.
     */
    public NfcCardDao(DaoConfig daoConfig, DaoSession daoSession) {
        super(daoConfig, daoSession);
    }

    /**
     * With ifNotExists true, both the table and the index statements skip objects that already
     * exist; with false, either throws if its object is present.
     */
    public static void createTable(Database database, boolean ifNotExists) {
        String str;
        StringBuilder append = new StringBuilder().append("CREATE TABLE ");
        if (ifNotExists) {
            str = "IF NOT EXISTS ";
        } else {
            str = "";
        }
        // The table is created before the index because the index refers to it. AUTOINCREMENT
        // makes SQLite hand out increasing row ids and never reuse those of deleted rows.
        database.execSQL(append.append(str).append("\"NFC_CARD\" (\"DISPLAY_NAME\" TEXT,\"BANK_LOGO\" TEXT,\"LAST_DIGEST\" TEXT,\"CARD_STATUS\" TEXT,\"ACCT_AMOUNT\" INTEGER,\"AID\" TEXT,\"CARD_TYPE\" TEXT,\"BIZ_ID\" TEXT,\"CARD_IMG\" TEXT,\"APP_CODE\" TEXT,\"QR_TOKEN_ID\" TEXT,\"BIND_PAY\" TEXT,\"TIPS\" TEXT,\"VIRTUAL_CARD_REF_ID\" TEXT,\"NFC_CARD_MODEL\" TEXT,\"SET_TIME\" INTEGER NOT NULL ,\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT );").toString());
        // The index enforces one row per non-null BIZ_ID, so an insert that repeats a bizId fails.
        database.execSQL("CREATE UNIQUE INDEX " + (ifNotExists ? "IF NOT EXISTS " : "") + "IDX_NFC_CARD_BIZ_ID ON \"NFC_CARD\" (\"BIZ_ID\" ASC);");
    }

    /**
     * Dropping the table also removes its index in SQLite, so no separate index drop is issued.
     */
    public static void dropTable(Database database, boolean ifExists) {
        StringBuilder append = new StringBuilder().append("DROP TABLE ");
        String str = ifExists ? "IF EXISTS " : "";
        // With ifExists false, dropping a table that is not there throws an SQL error.
        database.execSQL(append.append(str + "\"NFC_CARD\"").toString());
    }

    @Override
    protected final void bindValues(DatabaseStatement statement, NfcCard entity) {
        // Statements can be reused, and a null field below is skipped rather than bound, so
        // without clearing, a parameter could keep the previous entity's value.
        statement.clearBindings();
        String displayName = entity.getDisplayName();
        if (displayName != null) {
            statement.bindString(1, displayName);
        }
        String bankLogo = entity.getBankLogo();
        if (bankLogo != null) {
            statement.bindString(2, bankLogo);
        }
        String lastDigest = entity.getLastDigest();
        if (lastDigest != null) {
            statement.bindString(3, lastDigest);
        }
        String cardStatus = entity.getCardStatus();
        if (cardStatus != null) {
            statement.bindString(4, cardStatus);
        }
        Long acctAmount = entity.getAcctAmount();
        if (acctAmount != null) {
            // A null acctAmount leaves parameter 5 unbound, which SQLite treats as NULL.
            statement.bindLong(5, acctAmount.longValue());
        }
        String aid = entity.getAid();
        if (aid != null) {
            statement.bindString(6, aid);
        }
        String cardType = entity.getCardType();
        if (cardType != null) {
            statement.bindString(7, cardType);
        }
        String bizId = entity.getBizId();
        if (bizId != null) {
            statement.bindString(8, bizId);
        }
        String cardImg = entity.getCardImg();
        if (cardImg != null) {
            statement.bindString(9, cardImg);
        }
        String appCode = entity.getAppCode();
        if (appCode != null) {
            statement.bindString(10, appCode);
        }
        String qrTokenId = entity.getQrTokenId();
        if (qrTokenId != null) {
            statement.bindString(11, qrTokenId);
        }
        String bindPay = entity.getBindPay();
        if (bindPay != null) {
            statement.bindString(12, bindPay);
        }
        String tips = entity.getTips();
        if (tips != null) {
            statement.bindString(13, tips);
        }
        String virtualCardRefId = entity.getVirtualCardRefId();
        if (virtualCardRefId != null) {
            statement.bindString(14, virtualCardRefId);
        }
        String nfcCardModel = entity.getNfcCardModel();
        if (nfcCardModel != null) {
            statement.bindString(15, nfcCardModel);
        }
        // setTime is a primitive and is bound every time, matching the NOT NULL column.
        statement.bindLong(16, entity.getSetTime());
        // When the entity has no id yet, parameter 17 stays NULL; SQLite then assigns a new row id
        // to the INTEGER PRIMARY KEY column, and updateKeyAfterInsert copies it back.
        Long id = entity.getId();
        if (id != null) {
            statement.bindLong(17, id.longValue());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NfcCard entity) {
        stmt.clearBindings();
        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(1, displayName);
        }
        String bankLogo = entity.getBankLogo();
        if (bankLogo != null) {
            stmt.bindString(2, bankLogo);
        }
        String lastDigest = entity.getLastDigest();
        if (lastDigest != null) {
            stmt.bindString(3, lastDigest);
        }
        String cardStatus = entity.getCardStatus();
        if (cardStatus != null) {
            stmt.bindString(4, cardStatus);
        }
        Long acctAmount = entity.getAcctAmount();
        if (acctAmount != null) {
            stmt.bindLong(5, acctAmount.longValue());
        }
        String aid = entity.getAid();
        if (aid != null) {
            stmt.bindString(6, aid);
        }
        String cardType = entity.getCardType();
        if (cardType != null) {
            stmt.bindString(7, cardType);
        }
        String bizId = entity.getBizId();
        if (bizId != null) {
            stmt.bindString(8, bizId);
        }
        String cardImg = entity.getCardImg();
        if (cardImg != null) {
            stmt.bindString(9, cardImg);
        }
        String appCode = entity.getAppCode();
        if (appCode != null) {
            stmt.bindString(10, appCode);
        }
        String qrTokenId = entity.getQrTokenId();
        if (qrTokenId != null) {
            stmt.bindString(11, qrTokenId);
        }
        String bindPay = entity.getBindPay();
        if (bindPay != null) {
            stmt.bindString(12, bindPay);
        }
        String tips = entity.getTips();
        if (tips != null) {
            stmt.bindString(13, tips);
        }
        String virtualCardRefId = entity.getVirtualCardRefId();
        if (virtualCardRefId != null) {
            stmt.bindString(14, virtualCardRefId);
        }
        String nfcCardModel = entity.getNfcCardModel();
        if (nfcCardModel != null) {
            stmt.bindString(15, nfcCardModel);
        }
        stmt.bindLong(16, entity.getSetTime());
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(17, id.longValue());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns start, so the key sits at offset
        // + 16; with offset 0 that is column 16.
        if (cursor.isNull(offset + 16)) {
            return null;
        }
        return Long.valueOf(cursor.getLong(offset + 16));
    }

    @Override
    public NfcCard readEntity(Cursor cursor, int offset) {
        // Arguments follow column order 0 to 16. Each nullable column is checked with isNull
        // first, since getLong on a NULL column returns 0 rather than null, while SET_TIME at
        // offset + 15 is read directly because it is NOT NULL.
        return new NfcCard(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), cursor.isNull(offset + 4) ? null : Long.valueOf(cursor.getLong(offset + 4)), cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), cursor.getLong(offset + 15), cursor.isNull(offset + 16) ? null : Long.valueOf(cursor.getLong(offset + 16)));
    }

    @Override
    public void readEntity(Cursor cursor, NfcCard entity, int offset) {
        Long valueOf;
        entity.setDisplayName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setBankLogo(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLastDigest(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCardStatus(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAcctAmount(cursor.isNull(offset + 4) ? null : Long.valueOf(cursor.getLong(offset + 4)));
        entity.setAid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCardType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBizId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCardImg(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAppCode(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setQrTokenId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setBindPay(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setTips(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setVirtualCardRefId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setNfcCardModel(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        // No isNull check is needed here because SET_TIME is declared NOT NULL.
        entity.setSetTime(cursor.getLong(offset + 15));
        // A NULL _id gives a null key rather than 0, so hasKey stays false for such an entity.
        if (cursor.isNull(offset + 16)) {
            valueOf = null;
        } else {
            valueOf = Long.valueOf(cursor.getLong(offset + 16));
        }
        entity.setId(valueOf);
    }

    @Override
    protected final Long updateKeyAfterInsert(NfcCard entity, long rowId) {
        entity.setId(Long.valueOf(rowId));
        return Long.valueOf(rowId);
    }

    @Override
    public Long getKey(NfcCard entity) {
        if (entity != null) {
            return entity.getId();
        }
        return null;
    }

    @Override
    public boolean hasKey(NfcCard entity) {
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
}
