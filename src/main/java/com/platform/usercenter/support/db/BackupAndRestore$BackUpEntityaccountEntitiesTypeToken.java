/*
 * Gson type token that records the generic List<DBAccountEntity> type, so account entity lists
 * deserialize with their element type.
 */
package com.platform.usercenter.support.db;

import com.google.gson.reflect.TypeToken;
import com.platform.usercenter.support.db.model.DBAccountEntity;

import java.util.List;

public class BackupAndRestore$BackUpEntityaccountEntitiesTypeToken extends TypeToken<List<DBAccountEntity>> {
    public BackupAndRestore$BackUpEntityaccountEntitiesTypeToken() {
    }
}
