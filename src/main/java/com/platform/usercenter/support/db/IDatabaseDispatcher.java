/*
 * Declares the storage operations for NearmeEntity subclasses and raw tables: list and Cursor
 * queries, single and batch inserts, insert-or-replace, updates of stored account fields, deletes
 * and clearing a table. Only the contract is here; threading and conflict handling depend on the
 * implementation.
 */
package com.platform.usercenter.support.db;

import android.database.Cursor;
import com.platform.usercenter.support.db.model.DBLoginEntity;
import com.platform.usercenter.support.dbwrapper.core.NearmeEntity;
import java.util.List;

/**
 * Where the account data is kept: queries, inserts, updates and deletes of the entities.
 */
public interface IDatabaseDispatcher {
    void init();

    /**
     * Takes the parts of a SQL SELECT separately (distinct, table, columns, where with its
     * arguments, group by, having, order by, limit) and maps the rows to instances of clazz.
     */
    List<? extends NearmeEntity> query(Class<? extends NearmeEntity> clazz, boolean distinct, String table, String[] columns, String where, String[] whereArgs, String groupBy, String having, String orderBy, String limit);

    /**
     * Same query parts, but hands back the raw Cursor, which the caller has to close.
     */
    Cursor query(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit);

    List<? extends NearmeEntity> query(Class<? extends NearmeEntity> clazz);

    /**
     * This overload takes no selection arguments, so any values must already be written into
     * selection.
     */
    List<? extends NearmeEntity> query(Class<? extends NearmeEntity> clazz, boolean distinct, String table, String[] columns, String selection, String groupBy, String having, String orderBy);

    List<? extends NearmeEntity> queryByWhereArgs(Class<? extends NearmeEntity> clazz, String where, String[] strings);

    List<? extends NearmeEntity> queryDistinct(Class<? extends NearmeEntity> clazz, boolean distinct);

    void insert(NearmeEntity entity);

    void insert(NearmeEntity entity, NearmeEntity token);

    void delete(Class<? extends NearmeEntity> clazz, String... args);

    void updateToken(String s, String... args);

    void updateRealName(String s, String... args);

    void updateAppLoginState(String s, String s1, String s2);

    void updateUserBasicInfo(String s, String s1, String s2, String s3);

    void updateOrinsert(DBLoginEntity entity, String... args);

    void insert(List<? extends NearmeEntity> entities);

    void insertOrReplace(NearmeEntity entity);

    void insertOrReplace(List<? extends NearmeEntity> entities);

    NearmeEntity findByUnique(Class<? extends NearmeEntity> clazz, String unique);

    void updateName(String s, String s1, String s2);

    void update(Class<? extends NearmeEntity> clazz, NearmeEntity entity);

    void keepOnlyOne(NearmeEntity entity);

    void clearTable(String s);
}
