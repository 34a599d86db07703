/*
 * Implements the database dispatcher contract over AccountSPHelper, always passing
 * BaseApp.mContext where the helper needs a context. Only queryDistinct, findByUnique, delete,
 * updateToken, keepOnlyOne and clearTable reach the helper. Every other query returns null and
 * every other write or init does nothing, so callers of those methods must tolerate null results
 * and lost writes.
 */
package com.platform.usercenter.account.data.impl;

import android.database.Cursor;

import com.platform.usercenter.account.data.cache.AccountSPHelper;
import com.platform.usercenter.common.lib.BaseApp;
import com.platform.usercenter.support.db.IDatabaseDispatcher;
import com.platform.usercenter.support.db.model.DBAccountEntity;
import com.platform.usercenter.support.db.model.DBLoginEntity;
import com.platform.usercenter.support.dbwrapper.core.NearmeEntity;

import java.util.List;

/**
 * 使用SP而非数据库存储账号信息，其余数据库操作为空实现
 */

public class SPAccountDispatcher implements IDatabaseDispatcher {

    @Override
    public void init() {

    }

    @Override
    public List<? extends NearmeEntity> query(Class<? extends NearmeEntity> clazz, boolean distinct, String table,
                                              String[] columns, String where, String[] whereArgs,
                                              String groupBy, String having, String orderBy, String limit) {
        return null;
    }

    @Override
    public Cursor query(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy, String limit) {
        return null;
    }

    @Override
    public List<? extends NearmeEntity> query(Class<? extends NearmeEntity> clazz) {
        return null;
    }

    @Override
    public List<? extends NearmeEntity> query(Class<? extends NearmeEntity> clazz, boolean distinct,
                                              String table, String[] columns,
                                              String selection, String groupBy, String having,
                                              String orderBy) {
        return null;
    }

    @Override
    public List<? extends NearmeEntity> queryByWhereArgs(Class<? extends NearmeEntity> clazz, String where,
                                                         String[] strings) {
        return null;
    }

    @Override
    public List<? extends NearmeEntity> queryDistinct(Class<? extends NearmeEntity> clazz, boolean distinct) {
        // The class and distinct flag are ignored, so the stored account list comes back whatever
        // entity type was asked for.
        return AccountSPHelper.getAccount(BaseApp.mContext);
    }

    @Override
    public void insert(NearmeEntity entity) {

    }

    @Override
    public void insert(NearmeEntity entity, NearmeEntity token) {

    }

    @Override
    public void delete(Class<? extends NearmeEntity> clazz, String... args) {
        // The class is ignored, and all varargs go to the helper as the unique keys to remove.
        AccountSPHelper.deleteByUnique(BaseApp.mContext, args);
    }

    @Override
    public void updateToken(String s, String... args) {
        // Only the first vararg is used, as the account key, with s as the new token; an empty
        // args array throws ArrayIndexOutOfBoundsException.
        AccountSPHelper.updateToken(args[0], s);
    }

    @Override
    public void updateRealName(String s, String... args) {

    }

    @Override
    public void updateAppLoginState(String s, String s1, String s2) {

    }

    @Override
    public void updateUserBasicInfo(String s, String s1, String s2, String s3) {

    }

    @Override
    public void updateOrinsert(DBLoginEntity entity, String... args) {

    }

    @Override
    public void insert(List<? extends NearmeEntity> entities) {

    }

    @Override
    public void insertOrReplace(NearmeEntity entity) {

    }

    @Override
    public void insertOrReplace(List<? extends NearmeEntity> entities) {

    }

    @Override
    public NearmeEntity findByUnique(Class<? extends NearmeEntity> clazz, String unique) {
        // The class is ignored, so the lookup by unique value happens whatever entity type is
        // named.
        return AccountSPHelper.findByUnique(BaseApp.mContext, unique);
    }

    @Override
    public void updateName(String s, String s1, String s2) {

    }

    @Override
    public void update(Class<? extends NearmeEntity> clazz, NearmeEntity entity) {

    }

    @Override
    public void keepOnlyOne(NearmeEntity entity) {
        // The entity is cast to DBAccountEntity, so any other NearmeEntity subtype throws
        // ClassCastException here.
        AccountSPHelper.saveAccount(BaseApp.mContext, (DBAccountEntity) entity);
    }

    @Override
    public void clearTable(String s) {
        // The table name is ignored; the helper's stored data is cleared whichever table is named.
        AccountSPHelper.clearData(BaseApp.mContext);
    }



}
