/*
 * Stores EntranceCard objects as rows of the ENTRANCE_CARD SQLite table through greenDAO.
 * createTable and dropTable manage the schema, both bindValues overloads copy the thirteen entity
 * fields into statement parameters 1 to 13 in column order, and both readEntity methods read them
 * back from cursor columns offset to offset+12. Properties repeats the same column positions and
 * names for use in queries. The table declares no key column, so every key method returns null or
 * false, and only the unique index on AID keeps rows distinct.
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
 * The key type is Void because the entity has no key property; greenDAO gets null from every key
 * method here.
 */
public class EntranceCardDao extends AbstractDao<EntranceCard, Void> {

    /**
     * Matches the table name written literally in the SQL statements below, so a rename must
     * change both.
     */
    public static final String TABLENAME = "ENTRANCE_CARD";

    public EntranceCardDao(DaoConfig config) {
        super(config);
    }
    
    public EntranceCardDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // An empty prefix unless ifNotExists is set; for true the statement starts "CREATE TABLE
        // IF NOT EXISTS", and the same prefix is reused for the index so a repeated call does not
        // fail on either.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only IS_DEFAULT is NOT NULL; every other column is nullable TEXT, and no PRIMARY KEY is
        // declared, so SQLite's implicit rowid is the only row identity.
        db.execSQL("CREATE TABLE " + constraint + "\"ENTRANCE_CARD\" (" +
                "\"APP_CODE\" TEXT," + // 0: appCode
                "\"AID\" TEXT," + // 1: aid
                "\"CARD_NAME\" TEXT," + // 2: cardName
                "\"CARD_IMG_URL\" TEXT," + // 3: cardImgUrl
                "\"UNION_URL\" TEXT," + // 4: unionUrl
                "\"OFFICAL_URL\" TEXT," + // 5: officalUrl
                "\"CARD_THUMB_URL\" TEXT," + // 6: cardThumbUrl
                "\"CARD_LABEL\" TEXT," + // 7: cardLabel
                "\"LOGO_URL\" TEXT," + // 8: logoUrl
                "\"STATUS\" TEXT," + // 9: status
                "\"IS_DEFAULT\" INTEGER NOT NULL ," + // 10: isDefault
                "\"LOCAL_IMG_PATH\" TEXT," + // 11: localImgPath
                "\"LOCAL_IMG_SEL_PATH\" TEXT);"); // 12: localImgSelPath
        // Inserting a second row with an AID already present fails; SQLite treats NULLs as
        // distinct in a unique index, so several rows with a null AID are still accepted.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_ENTRANCE_CARD_AID ON \"ENTRANCE_CARD\"" +
                " (\"AID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite drops a table's indexes along with it, so IDX_ENTRANCE_CARD_AID needs no separate
        // statement.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ENTRANCE_CARD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EntranceCard entity) {
        // Clearing first matters when greenDAO reuses a statement: a field that is null now is
        // skipped below and would otherwise keep the previous entity's value instead of binding as
        // NULL.
        stmt.clearBindings();
 
        // Parameters are 1-based, so each one is the column position plus one: APP_CODE at column
        // 0 is parameter 1, LOCAL_IMG_SEL_PATH at column 12 is parameter 13.
        String appCode = entity.getAppCode();
        if (appCode != null) {
            stmt.bindString(1, appCode);
        }
 
        String aid = entity.getAid();
        if (aid != null) {
            stmt.bindString(2, aid);
        }
 
        String cardName = entity.getCardName();
        if (cardName != null) {
            stmt.bindString(3, cardName);
        }
 
        String cardImgUrl = entity.getCardImgUrl();
        if (cardImgUrl != null) {
            stmt.bindString(4, cardImgUrl);
        }
 
        String unionUrl = entity.getUnionUrl();
        if (unionUrl != null) {
            stmt.bindString(5, unionUrl);
        }
 
        String officalUrl = entity.getOfficalUrl();
        if (officalUrl != null) {
            stmt.bindString(6, officalUrl);
        }
 
        String cardThumbUrl = entity.getCardThumbUrl();
        if (cardThumbUrl != null) {
            stmt.bindString(7, cardThumbUrl);
        }
 
        String cardLabel = entity.getCardLabel();
        if (cardLabel != null) {
            stmt.bindString(8, cardLabel);
        }
 
        String logoUrl = entity.getLogoUrl();
        if (logoUrl != null) {
            stmt.bindString(9, logoUrl);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(10, status);
        }
        // isDefault is bound on every call, as 1 or 0, which satisfies the NOT NULL constraint on
        // IS_DEFAULT.
        stmt.bindLong(11, entity.getIsDefault() ? 1L: 0L);
 
        String localImgPath = entity.getLocalImgPath();
        if (localImgPath != null) {
            stmt.bindString(12, localImgPath);
        }
 
        String localImgSelPath = entity.getLocalImgSelPath();
        if (localImgSelPath != null) {
            stmt.bindString(13, localImgSelPath);
        }
    }

    /**
     * Same binding for the Android SQLiteStatement; its parameter order must stay identical to the
     * DatabaseStatement overload and to the column order in createTable.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, EntranceCard entity) {
        stmt.clearBindings();
 
        String appCode = entity.getAppCode();
        if (appCode != null) {
            stmt.bindString(1, appCode);
        }
 
        String aid = entity.getAid();
        if (aid != null) {
            stmt.bindString(2, aid);
        }
 
        String cardName = entity.getCardName();
        if (cardName != null) {
            stmt.bindString(3, cardName);
        }
 
        String cardImgUrl = entity.getCardImgUrl();
        if (cardImgUrl != null) {
            stmt.bindString(4, cardImgUrl);
        }
 
        String unionUrl = entity.getUnionUrl();
        if (unionUrl != null) {
            stmt.bindString(5, unionUrl);
        }
 
        String officalUrl = entity.getOfficalUrl();
        if (officalUrl != null) {
            stmt.bindString(6, officalUrl);
        }
 
        String cardThumbUrl = entity.getCardThumbUrl();
        if (cardThumbUrl != null) {
            stmt.bindString(7, cardThumbUrl);
        }
 
        String cardLabel = entity.getCardLabel();
        if (cardLabel != null) {
            stmt.bindString(8, cardLabel);
        }
 
        String logoUrl = entity.getLogoUrl();
        if (logoUrl != null) {
            stmt.bindString(9, logoUrl);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(10, status);
        }
        stmt.bindLong(11, entity.getIsDefault() ? 1L: 0L);
 
        String localImgPath = entity.getLocalImgPath();
        if (localImgPath != null) {
            stmt.bindString(12, localImgPath);
        }
 
        String localImgSelPath = entity.getLocalImgSelPath();
        if (localImgSelPath != null) {
            stmt.bindString(13, localImgSelPath);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // Always null because there is no key column to read.
        return null;
    }    

    @Override
    public EntranceCard readEntity(Cursor cursor, int offset) {
        // Column i of the table is read from cursor column offset+i, so a query that places these
        // columns after others can still be mapped; a text column is null when the cursor holds
        // NULL, and isDefault is true for any nonzero stored value, e.g. 1 gives true and 0 gives
        // false.
        EntranceCard entity = new EntranceCard(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // appCode
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // aid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // cardName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // cardImgUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // unionUrl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // officalUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // cardThumbUrl
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // cardLabel
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // logoUrl
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // status
            cursor.getShort(offset + 10) != 0, // isDefault
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // localImgPath
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // localImgSelPath
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, EntranceCard entity, int offset) {
        // Refills an existing object instead of creating one, using the same offset scheme and
        // field order as the constructor above.
        entity.setAppCode(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setAid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCardName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCardImgUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUnionUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOfficalUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCardThumbUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCardLabel(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLogoUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setStatus(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // The column is NOT NULL, so it is read without an isNull check; any nonzero value becomes
        // true.
        entity.setIsDefault(cursor.getShort(offset + 10) != 0);
        entity.setLocalImgPath(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setLocalImgSelPath(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
     }
    
    @Override
    protected final Void updateKeyAfterInsert(EntranceCard entity, long rowId) {
        // The rowid SQLite assigns on insert is discarded, so an inserted entity gets no key
        // greenDAO can track.
        return null;
    }
    
    @Override
    public Void getKey(EntranceCard entity) {
        // Null for every entity, since no field serves as its key.
        return null;
    }

    @Override
    public boolean hasKey(EntranceCard entity) {
        // Always false, so greenDAO never treats an entity as already having a key.
        return false;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Always true, so greenDAO treats entities of this type as updatable.
        return true;
    }
    
    /** Properties of entity EntranceCard.
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column position used by bindValues and readEntity, the last is
         * the column name in createTable, and false marks a column that is not the primary key;
         * all three must change together.
         */
        public final static Property AppCode = new Property(0, String.class, "appCode", false, "APP_CODE");
        public final static Property Aid = new Property(1, String.class, "aid", false, "AID");
        public final static Property CardName = new Property(2, String.class, "cardName", false, "CARD_NAME");
        public final static Property CardImgUrl = new Property(3, String.class, "cardImgUrl", false, "CARD_IMG_URL");
        public final static Property UnionUrl = new Property(4, String.class, "unionUrl", false, "UNION_URL");
        public final static Property OfficalUrl = new Property(5, String.class, "officalUrl", false, "OFFICAL_URL");
        public final static Property CardThumbUrl = new Property(6, String.class, "cardThumbUrl", false, "CARD_THUMB_URL");
        public final static Property CardLabel = new Property(7, String.class, "cardLabel", false, "CARD_LABEL");
        public final static Property LogoUrl = new Property(8, String.class, "logoUrl", false, "LOGO_URL");
        public final static Property Status = new Property(9, String.class, "status", false, "STATUS");
        /**
         * Declared with the primitive boolean type to match the INTEGER column that is stored as 1
         * or 0.
         */
        public final static Property IsDefault = new Property(10, boolean.class, "isDefault", false, "IS_DEFAULT");
        public final static Property LocalImgPath = new Property(11, String.class, "localImgPath", false, "LOCAL_IMG_PATH");
        public final static Property LocalImgSelPath = new Property(12, String.class, "localImgSelPath", false, "LOCAL_IMG_SEL_PATH");
    }

}
