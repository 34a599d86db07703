package com.platform.usercenter.domain.repository;

import com.platform.usercenter.support.db.model.DBAccountEntity;

/**
 * Where the signed-in account is read from.
 */
public interface DataSource {
    boolean checkHasAccount();

    String getToken();

    DBAccountEntity getAccountEntity();
}
