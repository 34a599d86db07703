/*
 * Builds the account DataSource from the account database and hands it to Repository.getInstance,
 * passing the same object as both of its sources. Every method reads
 * NewDBHandlerHelper.getDefaultAccount afresh, so a change in the database shows on the next call.
 */
package com.platform.usercenter.mock;

import android.text.TextUtils;

import com.platform.usercenter.data.repository.Repository;
import com.platform.usercenter.domain.repository.DataSource;
import com.platform.usercenter.support.db.NewDBHandlerHelper;
import com.platform.usercenter.support.db.model.DBAccountEntity;

/**
 * Provides the account repository: the signed-in account is the default account of the account
 * database.
 */
public class Injection {
    private Injection() {
    }

    public static DataSource provideRepository() {
        DataSource database = new DataSource() {
            @Override
            public boolean checkHasAccount() {
                return getAccountEntity() != null;
            }

            @Override
            public String getToken() {
                DBAccountEntity entity = getAccountEntity();
                return entity == null ? null : entity.authToken;
            }

            @Override
            public DBAccountEntity getAccountEntity() {
                DBAccountEntity entity = NewDBHandlerHelper.getDefaultAccount();
                // A default account with an empty accountName counts as no account, which makes
                // checkHasAccount false and getToken null.
                return entity == null || TextUtils.isEmpty(entity.accountName) ? null : entity;
            }
        };
        return Repository.getInstance(database, database);
    }
}
