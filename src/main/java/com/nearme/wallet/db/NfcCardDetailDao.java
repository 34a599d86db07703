/*
 * Maps NfcCardDetail objects to rows of the NFC_CARD_DETAIL table and back. createTable builds the
 * schema of 24 columns plus a unique index on AID. The two bindValues methods copy an entity's
 * fields into statement parameters 1 to 24 for inserts and updates. The two readEntity methods
 * rebuild or refill an entity from cursor columns offset+0 to offset+23. Properties, createTable,
 * bindValues and readEntity must all keep the same column order. The entity has no primary key, so
 * the key methods return null or false, and the AID index is what keeps rows distinct.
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
 * DAO for table "NFC_CARD_DETAIL".
 */
public class NfcCardDetailDao extends AbstractDao<NfcCardDetail, Void> {

    /**
     * Table name used by the queries that the base DAO builds; createTable and dropTable write the
     * same name out in their SQL.
     */
    public static final String TABLENAME = "NFC_CARD_DETAIL";

    /**
     * Properties of entity NfcCardDetail.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property CardName = new Property(0, String.class, "cardName", false, "CARD_NAME");
        public final static Property AppCode = new Property(1, String.class, "appCode", false, "APP_CODE");
        public final static Property Aid = new Property(2, String.class, "aid", false, "AID");
        public final static Property CardLabel = new Property(3, String.class, "cardLabel", false, "CARD_LABEL");
        public final static Property LogoUrl = new Property(4, String.class, "logoUrl", false, "LOGO_URL");
        public final static Property CardImgUrl = new Property(5, String.class, "cardImgUrl", false, "CARD_IMG_URL");
        public final static Property UnionUrl = new Property(6, String.class, "unionUrl", false, "UNION_URL");
        public final static Property CardThumbUrl = new Property(7, String.class, "cardThumbUrl", false, "CARD_THUMB_URL");
        public final static Property OfficalUrl = new Property(8, String.class, "officalUrl", false, "OFFICAL_URL");
        public final static Property CardNoteUrl = new Property(9, String.class, "cardNoteUrl", false, "CARD_NOTE_URL");
        public final static Property UserAgreementUrl = new Property(10, String.class, "userAgreementUrl", false, "USER_AGREEMENT_URL");
        public final static Property Status = new Property(11, String.class, "status", false, "STATUS");
        public final static Property OrderNo = new Property(12, String.class, "orderNo", false, "ORDER_NO");
        public final static Property Message = new Property(13, String.class, "message", false, "MESSAGE");
        /**
         * A boolean on the entity, stored in an INTEGER NOT NULL column as 1 or 0.
         */
        public final static Property IsDefault = new Property(14, boolean.class, "isDefault", false, "IS_DEFAULT");
        /**
         * An int on the entity, stored in an INTEGER NOT NULL column; a primitive has no null to
         * write.
         */
        public final static Property Balance = new Property(15, int.class, "balance", false, "BALANCE");
        public final static Property CardNo = new Property(16, String.class, "cardNo", false, "CARD_NO");
        public final static Property CardImg = new Property(17, String.class, "cardImg", false, "CARD_IMG");
        public final static Property FrameColor = new Property(18, String.class, "frameColor", false, "FRAME_COLOR");
        public final static Property CommendText = new Property(19, String.class, "commendText", false, "COMMEND_TEXT");
        public final static Property TextColor = new Property(20, String.class, "textColor", false, "TEXT_COLOR");
        public final static Property Abf = new Property(21, String.class, "abf", false, "ABF");
        public final static Property CardTag = new Property(22, String.class, "cardTag", false, "CARD_TAG");
        public final static Property DiscountLink = new Property(23, String.class, "discountLink", false, "DISCOUNT_LINK");
    }


    /**
     * Builds the DAO without a session; the config supplies the table metadata and database.
     */
    public NfcCardDetailDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Builds the DAO attached to a session, which is how the session's getNfcCardDetailDao() hands
     * it out.
     */
    public NfcCardDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, both the table and the index statement get "IF NOT EXISTS ", so
        // calling this on an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every text column is nullable; only IS_DEFAULT and BALANCE are NOT NULL, because they
        // come from primitives. The unique index on AID makes a second row with the same AID a
        // constraint conflict. With insertOrReplace, that conflict replaces the old row. SQLite
        // still allows several rows whose AID is NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"NFC_CARD_DETAIL\" (" + //
                "\"CARD_NAME\" TEXT," + // 0: cardName
                "\"APP_CODE\" TEXT," + // 1: appCode
                "\"AID\" TEXT," + // 2: aid
                "\"CARD_LABEL\" TEXT," + // 3: cardLabel
                "\"LOGO_URL\" TEXT," + // 4: logoUrl
                "\"CARD_IMG_URL\" TEXT," + // 5: cardImgUrl
                "\"UNION_URL\" TEXT," + // 6: unionUrl
                "\"CARD_THUMB_URL\" TEXT," + // 7: cardThumbUrl
                "\"OFFICAL_URL\" TEXT," + // 8: officalUrl
                "\"CARD_NOTE_URL\" TEXT," + // 9: cardNoteUrl
                "\"USER_AGREEMENT_URL\" TEXT," + // 10: userAgreementUrl
                "\"STATUS\" TEXT," + // 11: status
                "\"ORDER_NO\" TEXT," + // 12: orderNo
                "\"MESSAGE\" TEXT," + // 13: message
                "\"IS_DEFAULT\" INTEGER NOT NULL ," + // 14: isDefault
                "\"BALANCE\" INTEGER NOT NULL ," + // 15: balance
                "\"CARD_NO\" TEXT," + // 16: cardNo
                "\"CARD_IMG\" TEXT," + // 17: cardImg
                "\"FRAME_COLOR\" TEXT," + // 18: frameColor
                "\"COMMEND_TEXT\" TEXT," + // 19: commendText
                "\"TEXT_COLOR\" TEXT," + // 20: textColor
                "\"ABF\" TEXT," + // 21: abf
                "\"CARD_TAG\" TEXT," + // 22: cardTag
                "\"DISCOUNT_LINK\" TEXT);"); // 23: discountLink
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_NFC_CARD_DETAIL_AID ON \"NFC_CARD_DETAIL\"" +
                " (\"AID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table in SQLite also removes its AID index. With ifExists false, a missing
        // table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NFC_CARD_DETAIL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NfcCardDetail entity) {
        // The statement is reused across entities, and null fields below are skipped rather than
        // bound. Clearing first makes each skipped parameter NULL instead of keeping the previous
        // entity's value.
        stmt.clearBindings();
 
        String cardName = entity.getCardName();
        if (cardName != null) {
            // Parameters are 1-based, so each field binds at its ordinal + 1: cardName, ordinal 0,
            // goes to parameter 1.
            stmt.bindString(1, cardName);
        }
 
        String appCode = entity.getAppCode();
        if (appCode != null) {
            stmt.bindString(2, appCode);
        }
 
        String aid = entity.getAid();
        if (aid != null) {
            // AID goes to parameter 3; a null aid leaves it NULL, which the unique index does not
            // treat as a duplicate.
            stmt.bindString(3, aid);
        }
 
        String cardLabel = entity.getCardLabel();
        if (cardLabel != null) {
            stmt.bindString(4, cardLabel);
        }
 
        String logoUrl = entity.getLogoUrl();
        if (logoUrl != null) {
            stmt.bindString(5, logoUrl);
        }
 
        String cardImgUrl = entity.getCardImgUrl();
        if (cardImgUrl != null) {
            stmt.bindString(6, cardImgUrl);
        }
 
        String unionUrl = entity.getUnionUrl();
        if (unionUrl != null) {
            stmt.bindString(7, unionUrl);
        }
 
        String cardThumbUrl = entity.getCardThumbUrl();
        if (cardThumbUrl != null) {
            stmt.bindString(8, cardThumbUrl);
        }
 
        String officalUrl = entity.getOfficalUrl();
        if (officalUrl != null) {
            stmt.bindString(9, officalUrl);
        }
 
        String cardNoteUrl = entity.getCardNoteUrl();
        if (cardNoteUrl != null) {
            stmt.bindString(10, cardNoteUrl);
        }
 
        String userAgreementUrl = entity.getUserAgreementUrl();
        if (userAgreementUrl != null) {
            stmt.bindString(11, userAgreementUrl);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(12, status);
        }
 
        String orderNo = entity.getOrderNo();
        if (orderNo != null) {
            stmt.bindString(13, orderNo);
        }
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(14, message);
        }
        // The boolean becomes 1 or 0, the form readEntity turns back into a boolean with != 0.
        stmt.bindLong(15, entity.getIsDefault() ? 1L: 0L);
        // The int balance widens to long for binding, with no loss.
        stmt.bindLong(16, entity.getBalance());
 
        String cardNo = entity.getCardNo();
        if (cardNo != null) {
            stmt.bindString(17, cardNo);
        }
 
        String cardImg = entity.getCardImg();
        if (cardImg != null) {
            stmt.bindString(18, cardImg);
        }
 
        String frameColor = entity.getFrameColor();
        if (frameColor != null) {
            stmt.bindString(19, frameColor);
        }
 
        String commendText = entity.getCommendText();
        if (commendText != null) {
            stmt.bindString(20, commendText);
        }
 
        String textColor = entity.getTextColor();
        if (textColor != null) {
            stmt.bindString(21, textColor);
        }
 
        String abf = entity.getAbf();
        if (abf != null) {
            stmt.bindString(22, abf);
        }
 
        String cardTag = entity.getCardTag();
        if (cardTag != null) {
            stmt.bindString(23, cardTag);
        }
 
        String discountLink = entity.getDiscountLink();
        if (discountLink != null) {
            // Parameter 24 is the last column, discountLink, ordinal 23; adding a column means
            // extending this method, its SQLiteStatement twin, createTable and both readEntity
            // methods together.
            stmt.bindString(24, discountLink);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NfcCardDetail entity) {
        // Same mapping as the DatabaseStatement version, for the Android SQLiteStatement type; the
        // two must bind identical indices.
        stmt.clearBindings();
 
        String cardName = entity.getCardName();
        if (cardName != null) {
            stmt.bindString(1, cardName);
        }
 
        String appCode = entity.getAppCode();
        if (appCode != null) {
            stmt.bindString(2, appCode);
        }
 
        String aid = entity.getAid();
        if (aid != null) {
            stmt.bindString(3, aid);
        }
 
        String cardLabel = entity.getCardLabel();
        if (cardLabel != null) {
            stmt.bindString(4, cardLabel);
        }
 
        String logoUrl = entity.getLogoUrl();
        if (logoUrl != null) {
            stmt.bindString(5, logoUrl);
        }
 
        String cardImgUrl = entity.getCardImgUrl();
        if (cardImgUrl != null) {
            stmt.bindString(6, cardImgUrl);
        }
 
        String unionUrl = entity.getUnionUrl();
        if (unionUrl != null) {
            stmt.bindString(7, unionUrl);
        }
 
        String cardThumbUrl = entity.getCardThumbUrl();
        if (cardThumbUrl != null) {
            stmt.bindString(8, cardThumbUrl);
        }
 
        String officalUrl = entity.getOfficalUrl();
        if (officalUrl != null) {
            stmt.bindString(9, officalUrl);
        }
 
        String cardNoteUrl = entity.getCardNoteUrl();
        if (cardNoteUrl != null) {
            stmt.bindString(10, cardNoteUrl);
        }
 
        String userAgreementUrl = entity.getUserAgreementUrl();
        if (userAgreementUrl != null) {
            stmt.bindString(11, userAgreementUrl);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(12, status);
        }
 
        String orderNo = entity.getOrderNo();
        if (orderNo != null) {
            stmt.bindString(13, orderNo);
        }
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(14, message);
        }
        // Same 1/0 encoding of isDefault as in the other bindValues.
        stmt.bindLong(15, entity.getIsDefault() ? 1L: 0L);
        stmt.bindLong(16, entity.getBalance());
 
        String cardNo = entity.getCardNo();
        if (cardNo != null) {
            stmt.bindString(17, cardNo);
        }
 
        String cardImg = entity.getCardImg();
        if (cardImg != null) {
            stmt.bindString(18, cardImg);
        }
 
        String frameColor = entity.getFrameColor();
        if (frameColor != null) {
            stmt.bindString(19, frameColor);
        }
 
        String commendText = entity.getCommendText();
        if (commendText != null) {
            stmt.bindString(20, commendText);
        }
 
        String textColor = entity.getTextColor();
        if (textColor != null) {
            stmt.bindString(21, textColor);
        }
 
        String abf = entity.getAbf();
        if (abf != null) {
            stmt.bindString(22, abf);
        }
 
        String cardTag = entity.getCardTag();
        if (cardTag != null) {
            stmt.bindString(23, cardTag);
        }
 
        String discountLink = entity.getDiscountLink();
        if (discountLink != null) {
            stmt.bindString(24, discountLink);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column to read, so the key is always null.
        return null;
    }    

    @Override
    public NfcCardDetail readEntity(Cursor cursor, int offset) {
        // offset is the cursor position of this entity's first column, so each field reads at
        // offset + ordinal. With offset 0, aid comes from column 2 and balance from column 15.
        // Text columns that are NULL become null fields. isDefault is true for any nonzero value.
        NfcCardDetail entity = new NfcCardDetail( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // cardName
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // appCode
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // aid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // cardLabel
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // logoUrl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // cardImgUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // unionUrl
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // cardThumbUrl
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // officalUrl
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // cardNoteUrl
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // userAgreementUrl
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // status
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // orderNo
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // message
            cursor.getShort(offset + 14) != 0, // isDefault
            cursor.getInt(offset + 15), // balance
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // cardNo
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // cardImg
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // frameColor
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // commendText
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // textColor
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // abf
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // cardTag
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23) // discountLink
        );
        // The entity is returned to the caller with no caching step in this method.
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, NfcCardDetail entity, int offset) {
        // Refills an existing entity in place with the same column mapping as the
        // constructor-based readEntity; each setter overwrites the field, including setting text
        // fields back to null.
        entity.setCardName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setAppCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCardLabel(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLogoUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCardImgUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUnionUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCardThumbUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setOfficalUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCardNoteUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUserAgreementUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setStatus(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setOrderNo(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setMessage(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        // Any nonzero stored value reads as true, matching the 1/0 that bindValues writes.
        entity.setIsDefault(cursor.getShort(offset + 14) != 0);
        entity.setBalance(cursor.getInt(offset + 15));
        entity.setCardNo(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setCardImg(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setFrameColor(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setCommendText(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setTextColor(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setAbf(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setCardTag(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setDiscountLink(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
     }
    
    /**
     * rowId is ignored because no entity field stores a row key.
     */
    @Override
    protected final Void updateKeyAfterInsert(NfcCardDetail entity, long rowId) {
        // The entity has no primary key
        return null;
    }
    
    /**
     * Without a key property there is nothing to return, so the key is always null.
     */
    @Override
    public Void getKey(NfcCardDetail entity) {
        return null;
    }

    /**
     * Always false, so the entity never counts as having a key.
     */
    @Override
    public boolean hasKey(NfcCardDetail entity) {
        return false;
    }

    /**
     * Returning true tells the base DAO that NfcCardDetail rows may be updated as well as
     * inserted.
     */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
