/*
 * Keeps the list of login records as one JSON array string under a single preferences key, with
 * read, upsert, delete and lookup by accountName built on top. Each writer first reads the whole
 * list through getAccount, changes it in memory and writes the whole list back. Records are
 * therefore matched by accountName, and each write replaces the stored array.
 */
package com.platform.usercenter.account.data.cache;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.heytap.usercenter.accountsdk.helper.AccountPrefUtils;
import com.nearme.aidl.UserEntity;
import com.platform.usercenter.common.lib.BaseApp;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.support.db.model.DBAccountEntity;
import com.platform.usercenter.support.sp.UCSPHelper;
import com.platform.usercenter.utils.JsonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AccountSPHelper extends UCSPHelper {
    private static final String KEY_UC_LOGIN_RECORD = "UC_LOGIN_RECORD";

    /**
     * An empty stored string yields a new empty list. If reading throws ClassCastException, a
     * one-record list is built from the user entity held by AccountPrefUtils, or an empty list if
     * there is none.
     */
    public static List<DBAccountEntity> getAccount(Context mContext) {
        try {
            String str = getString(mContext, KEY_UC_LOGIN_RECORD, "");
            if (TextUtils.isEmpty(str)) {
                return new ArrayList<>();
            }
            return JsonUtils.stringToArray(str, DBAccountEntity[].class);
        } catch (ClassCastException exception) {
            List<DBAccountEntity> temps = new ArrayList<>();
            UserEntity userEntity = AccountPrefUtils.getUserEntity(mContext, null);
            if (userEntity != null) {
                DBAccountEntity dbAccount = new DBAccountEntity();
                dbAccount.authToken = userEntity.getAuthToken();
                dbAccount.accountName = userEntity.getUsername();
                temps.add(dbAccount);
            }
            return temps;
        }
    }

    public static void saveAccount(Context mContext, DBAccountEntity dbEntity) {
        if (dbEntity == null) {
            return;
        }
        // Removes any record with the same accountName first, then reloads, because deleteAccount
        // rewrote storage. The saved record replaces the old one and moves to the end: with
        // records [a, b], saving a gives [b, a].
        List<DBAccountEntity> accounts = getAccount(mContext);
        if (accounts != null && accounts.size() != 0) {
            deleteAccount(mContext, dbEntity);
        }
        accounts = getAccount(mContext);
        accounts.add(dbEntity);
        String str = new Gson().toJson(accounts);
        setString(mContext, KEY_UC_LOGIN_RECORD, str);
    }

    /**
     * 删除一个用户
     */
    public static void deleteAccount(Context mContext, DBAccountEntity dbEntity) {
        List<DBAccountEntity> entities = getAccount(mContext);
        if (entities != null && entities.size() != 0) {
            UCLogUtil.e("delete=111==" + entities.size());
            Iterator<DBAccountEntity> iterator = entities.iterator();
            while (iterator.hasNext()) {
                DBAccountEntity entity = iterator.next();
                // dbEntity.accountName must be non-null. Every record with that name is removed,
                // not just the first.
                if (dbEntity.accountName.equals(entity.accountName)) {
                    iterator.remove();
                }
            }
            UCLogUtil.e("delete=2222==" + entities.size());
            setString(mContext, KEY_UC_LOGIN_RECORD, JsonUtils.arrayToString(entities));
        }
    }

    public static void deleteByUnique(Context mContext, String[] uniqueName) {
        List<DBAccountEntity> entities = getAccount(mContext);
        if (entities == null || entities.size() == 0) {
            return;
        }
        // Each given name removes all matching records. The list is written back even when nothing
        // matched, but not when storage was already empty.
        for (int i = 0; i < uniqueName.length; i++) {
            Iterator<DBAccountEntity> iterator = entities.iterator();
            while (iterator.hasNext()) {
                DBAccountEntity entity = iterator.next();
                if (uniqueName[i].equals(entity.accountName)) {
                    iterator.remove();
                }
            }
        }
        setString(mContext, KEY_UC_LOGIN_RECORD, JsonUtils.arrayToString(entities));
    }

    public static DBAccountEntity findByUnique(Context mContext, String uniqueName) {
        List<DBAccountEntity> entities = getAccount(mContext);
        if (entities == null || entities.size() == 0) {
            return null;
        }
        int position = -1;
        for (int i = 0; i < entities.size(); i++) {
            // Stored records must have non-null names for this comparison, and the first match
            // wins.
            if (entities.get(i).accountName.equals(uniqueName)) {
                position = i;
                break;
            }
        }
        if (position == -1) {
            return null;
        } else {
            return entities.get(position);
        }
    }

    public static void updateToken(String username, String authToken) {
        // Uses the application context held in BaseApp. A username with no record is ignored.
        DBAccountEntity entity = findByUnique(BaseApp.mContext, username);
        if (entity != null) {
            entity.authToken = authToken;
            // The updated record goes through saveAccount, so it ends up last in the list.
            saveAccount(BaseApp.mContext, entity);
        }
    }

    public static void clearData(Context context) {
        // An empty string is what getAccount reads as no records.
        setString(context, KEY_UC_LOGIN_RECORD, "");
    }

}
