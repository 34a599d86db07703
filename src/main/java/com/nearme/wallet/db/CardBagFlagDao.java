/*
 * Maps CardBagFlag objects to the three text columns of CARD_BAG_FLAG through greenDAO. The
 * Properties ordinals fix the column order that createTable, bindValues and readEntity all rely
 * on. Writes bind the non-null fields, and reads build or refill an entity from a cursor position.
 * The primary key is the text uniqueTag rather than a SQLite row id.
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
 * DAO for table "CARD_BAG_FLAG", keyed by the flag row's unique tag.
 */
public class CardBagFlagDao extends AbstractDao<CardBagFlag, String> {

    public static final String TABLENAME = "CARD_BAG_FLAG";

    public static class Properties {
        /**
         * Ordinals 0 to 2 give the column order: bind positions are 1 to 3, and cursor reads use
         * offset+0 to offset+2; only UniqueTag is marked as the key.
         */
        public final static Property UniqueTag = new Property(0, String.class, "uniqueTag", true, "UNIQUE_TAG");
        public final static Property SupportQuickStart = new Property(1, String.class, "supportQuickStart", false, "SUPPORT_QUICK_START");
        public final static Property HasActiveCard = new Property(2, String.class, "hasActiveCard", false, "HAS_ACTIVE_CARD");
    }

    public CardBagFlagDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true the statement does nothing on an existing table; with false SQLite
     * raises an error if the table is already there. UNIQUE_TAG is NOT NULL, so inserting a flag
     * with a null tag fails.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CARD_BAG_FLAG\" (" +
                "\"UNIQUE_TAG\" TEXT PRIMARY KEY NOT NULL ," +
                "\"SUPPORT_QUICK_START\" TEXT," +
                "\"HAS_ACTIVE_CARD\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CARD_BAG_FLAG\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CardBagFlag entity) {
        // Clearing first matters because the statement is reused: a null field is skipped rather
        // than bound, so without the clear it would keep the previous entity's value instead of
        // becoming NULL.
        stmt.clearBindings();
        if (entity.uniqueTag != null) {
            stmt.bindString(1, entity.uniqueTag);
        }
        if (entity.supportQuickStart != null) {
            stmt.bindString(2, entity.supportQuickStart);
        }
        if (entity.hasActiveCard != null) {
            stmt.bindString(3, entity.hasActiveCard);
        }
    }

    /**
     * Same binding as above for the platform SQLiteStatement, with the same reason for clearing
     * first.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CardBagFlag entity) {
        stmt.clearBindings();
        if (entity.uniqueTag != null) {
            stmt.bindString(1, entity.uniqueTag);
        }
        if (entity.supportQuickStart != null) {
            stmt.bindString(2, entity.supportQuickStart);
        }
        if (entity.hasActiveCard != null) {
            stmt.bindString(3, entity.hasActiveCard);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    public CardBagFlag readEntity(Cursor cursor, int offset) {
        // offset is where this entity's first column sits in the cursor; with offset 0 it reads
        // columns 0, 1 and 2, and a NULL column becomes a null field.
        return new CardBagFlag(
                cursor.isNull(offset) ? null : cursor.getString(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    public void readEntity(Cursor cursor, CardBagFlag entity, int offset) {
        // Refills an existing instance in place instead of building a new one, using the same
        // column positions as above.
        entity.uniqueTag = cursor.isNull(offset) ? null : cursor.getString(offset);
        entity.supportQuickStart = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.hasActiveCard = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
    }

    @Override
    protected final String updateKeyAfterInsert(CardBagFlag entity, long rowId) {
        // The key is the text tag, so the SQLite row id is ignored and the tag comes back
        // unchanged.
        return entity.uniqueTag;
    }

    @Override
    public String getKey(CardBagFlag entity) {
        // A null entity gives a null key instead of throwing.
        return entity == null ? null : entity.uniqueTag;
    }

    @Override
    public boolean hasKey(CardBagFlag entity) {
        // Unlike getKey, this dereferences the entity, so it needs a non-null argument.
        return entity.uniqueTag != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
}
