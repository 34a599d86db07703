/*
 * Maps SearchCity entities to and from the SEARCH_CITY table of seven TEXT columns for greenDAO.
 * createTable and dropTable manage the schema. The two bindValues overloads copy an entity into a
 * statement's parameters, and the two readEntity methods copy a cursor row back into an entity.
 * The table has no primary key, so the key type is Void and every key hook returns null or false.
 * Column order is shared by the Properties ordinals, the CREATE TABLE list, the bind positions and
 * the cursor offsets, so all four must change together.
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
 * DAO for table "SEARCH_CITY".
*/
public class SearchCityDao extends AbstractDao<SearchCity, Void> {

    /**
     * Holds the bare table name; the SQL in this class writes the quoted name out literally
     * instead of using this constant.
     */
    public static final String TABLENAME = "SEARCH_CITY";

    /**
     * Properties of entity SearchCity, used for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position in the CREATE TABLE list and in cursor rows read
         * by readEntity. For example, CityCode is ordinal 1, bind position 2 and cursor offset+1.
         */
        public final static Property CityName = new Property(0, String.class, "cityName", false, "CITY_NAME");
        public final static Property CityCode = new Property(1, String.class, "cityCode", false, "CITY_CODE");
        public final static Property RecommendAppCode = new Property(2, String.class, "recommendAppCode", false, "RECOMMEND_APP_CODE");
        public final static Property PinyinFirst = new Property(3, String.class, "pinyinFirst", false, "PINYIN_FIRST");
        public final static Property MatchPin = new Property(4, String.class, "matchPin", false, "MATCH_PIN");
        public final static Property FullPin = new Property(5, String.class, "fullPin", false, "FULL_PIN");
        public final static Property NamePinyinList = new Property(6, String.class, "namePinyinList", false, "NAME_PINYIN_LIST");
    }


    public SearchCityDao(DaoConfig config) {
        super(config);
    }
    
    public SearchCityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix guards both the table and the index, so ifNotExists=true makes the whole
        // method re-runnable.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The unique index on CITY_CODE makes an insert fail when its non-null city code already
        // exists. Because SQLite treats NULLs as distinct in unique indexes, several rows may
        // still have a null code.
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_CITY\" (" +
                "\"CITY_NAME\" TEXT," + // 0: cityName
                "\"CITY_CODE\" TEXT," + // 1: cityCode
                "\"RECOMMEND_APP_CODE\" TEXT," + // 2: recommendAppCode
                "\"PINYIN_FIRST\" TEXT," + // 3: pinyinFirst
                "\"MATCH_PIN\" TEXT," + // 4: matchPin
                "\"FULL_PIN\" TEXT," + // 5: fullPin
                "\"NAME_PINYIN_LIST\" TEXT);"); // 6: namePinyinList
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_SEARCH_CITY_CITY_CODE ON \"SEARCH_CITY\"" +
                " (\"CITY_CODE\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists=false, dropping a table that is absent makes execSQL fail instead of doing
        // nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_CITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SearchCity entity) {
        // A statement may be reused between entities, so clearing first means a null field is
        // written as SQL NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        String cityName = entity.getCityName();
        if (cityName != null) {
            // Bind positions are 1-based, so each is the column ordinal plus one: cityName,
            // ordinal 0, binds at 1.
            stmt.bindString(1, cityName);
        }
 
        String cityCode = entity.getCityCode();
        if (cityCode != null) {
            stmt.bindString(2, cityCode);
        }
 
        String recommendAppCode = entity.getRecommendAppCode();
        if (recommendAppCode != null) {
            stmt.bindString(3, recommendAppCode);
        }
 
        String pinyinFirst = entity.getPinyinFirst();
        if (pinyinFirst != null) {
            stmt.bindString(4, pinyinFirst);
        }
 
        String matchPin = entity.getMatchPin();
        if (matchPin != null) {
            stmt.bindString(5, matchPin);
        }
 
        String fullPin = entity.getFullPin();
        if (fullPin != null) {
            stmt.bindString(6, fullPin);
        }
 
        String namePinyinList = entity.getNamePinyinList();
        if (namePinyinList != null) {
            stmt.bindString(7, namePinyinList);
        }
    }

    /**
     * Repeats the DatabaseStatement overload for raw Android statements. The two overloads must
     * bind identical positions, or rows would differ depending on which statement type greenDAO
     * uses.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SearchCity entity) {
        stmt.clearBindings();
 
        String cityName = entity.getCityName();
        if (cityName != null) {
            stmt.bindString(1, cityName);
        }
 
        String cityCode = entity.getCityCode();
        if (cityCode != null) {
            stmt.bindString(2, cityCode);
        }
 
        String recommendAppCode = entity.getRecommendAppCode();
        if (recommendAppCode != null) {
            stmt.bindString(3, recommendAppCode);
        }
 
        String pinyinFirst = entity.getPinyinFirst();
        if (pinyinFirst != null) {
            stmt.bindString(4, pinyinFirst);
        }
 
        String matchPin = entity.getMatchPin();
        if (matchPin != null) {
            stmt.bindString(5, matchPin);
        }
 
        String fullPin = entity.getFullPin();
        if (fullPin != null) {
            stmt.bindString(6, fullPin);
        }
 
        String namePinyinList = entity.getNamePinyinList();
        if (namePinyinList != null) {
            stmt.bindString(7, namePinyinList);
        }
    }

    /**
     * Returns null because entities of this table carry no key.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    @Override
    public SearchCity readEntity(Cursor cursor, int offset) {
        // Offset is where this entity's columns start in the row. With offset 0, cityName is
        // column 0 and namePinyinList column 6; if other columns come first in the row, every
        // index shifts by the same amount.
        SearchCity entity = new SearchCity(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // cityName
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // cityCode
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // recommendAppCode
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // pinyinFirst
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // matchPin
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // fullPin
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // namePinyinList
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SearchCity entity, int offset) {
        // Overwrites every field of an existing entity in place, turning NULL columns into null
        // fields, using the same offsets as the constructor form.
        entity.setCityName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCityCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRecommendAppCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPinyinFirst(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMatchPin(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFullPin(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setNamePinyinList(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /**
     * Discards the SQLite rowId, because the entity has no field that could receive it.
     */
    @Override
    protected final Void updateKeyAfterInsert(SearchCity entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(SearchCity entity) {
        return null;
    }

    /**
     * Always false, so greenDAO sees every SearchCity as keyless.
     */
    @Override
    public boolean hasKey(SearchCity entity) {
        return false;
    }

    /**
     * Declares that loaded entities may be refreshed in place, the path readEntity(cursor, entity,
     * offset) serves.
     */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
