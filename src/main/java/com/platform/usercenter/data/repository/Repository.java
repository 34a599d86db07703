/*
 * Single shared DataSource that answers account queries by delegating to the local data source
 * given when it was first created. getInstance builds the instance once, with a double check under
 * a class lock; later calls return that instance and ignore their arguments. checkHasAccount,
 * getToken and getAccountEntity each return the local source's answer.
 */
package com.platform.usercenter.data.repository;

import com.platform.usercenter.domain.repository.DataSource;
import com.platform.usercenter.support.db.model.DBAccountEntity;

public class Repository implements DataSource {

    private static Repository INSTANCE = null;

    private final DataSource mRemoteDataSource;
    private final DataSource mLocalDataSource;

    private Repository(DataSource localDataSource, DataSource remoteDataSource) {
        mLocalDataSource = localDataSource;
        mRemoteDataSource = remoteDataSource;
    }

    public static Repository getInstance(DataSource accountLocalDataSource,
                                         DataSource accountRemoteDataSource) {
        if (INSTANCE == null) {
            synchronized (Repository.class) {
                if (INSTANCE == null) {
                    INSTANCE = new Repository(accountLocalDataSource, accountRemoteDataSource);
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public boolean checkHasAccount() {
        return mLocalDataSource.checkHasAccount();
    }

    @Override
    public String getToken() {
        return mLocalDataSource.getToken();
    }

    @Override
    public DBAccountEntity getAccountEntity() {
        return mLocalDataSource.getAccountEntity();
    }
}
