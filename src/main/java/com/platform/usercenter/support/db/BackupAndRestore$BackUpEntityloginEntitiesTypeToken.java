/*
 * Gson type token that records the generic List<DBLoginEntity> type, so login entity lists
 * deserialize with their element type.
 */
package com.platform.usercenter.support.db;

import com.google.gson.reflect.TypeToken;
import com.platform.usercenter.support.db.model.DBLoginEntity;

import java.util.List;

public class BackupAndRestore$BackUpEntityloginEntitiesTypeToken extends TypeToken<List<DBLoginEntity>> {
    public BackupAndRestore$BackUpEntityloginEntitiesTypeToken() {
    }
}
