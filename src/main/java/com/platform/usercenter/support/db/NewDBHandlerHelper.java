/*
 * Static facade over an injected IDatabaseDispatcher that stores account rows, per-app login rows,
 * province/city rows and an account status row. init() must run before any other method, since
 * every call goes through mDispatcher and a null dispatcher throws NullPointerException. Account
 * lookups return null when the name is empty or no row matches. Login rows are tied to an account
 * by their accountName column, so renaming and deleting an account also rewrite or remove those
 * rows.
 */
package com.platform.usercenter.support.db;

import android.content.Context;
import android.text.TextUtils;

import com.platform.usercenter.common.lib.BaseApp;
import com.platform.usercenter.common.lib.utils.Lists;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.common.lib.utils.Utilities;
import com.heytap.usercenter.accountsdk.AccountResult;
import com.platform.usercenter.support.db.model.DBAccountEntity;
import com.platform.usercenter.support.db.model.DBAccountStatusEntity;
import com.platform.usercenter.support.db.model.DBLoginEntity;
import com.platform.usercenter.support.db.model.DBProvider;
import com.platform.usercenter.support.db.model.DBProvinceCityEntity;
import com.platform.usercenter.support.dbwrapper.core.NearmeEntity;
import com.platform.usercenter.support.webview.PackageNameProvider;
import com.platform.usercenter.ultro.PublicContext;

import java.util.LinkedList;
import java.util.List;

/**
 * 新数据访问类
 */
public class NewDBHandlerHelper {
    private static final String TAG = NewDBHandlerHelper.class.getSimpleName();

    /**
     * Set by init and shared by every static method.
     */
    private static IDatabaseDispatcher mDispatcher;

    /**
     * 注入代理实现类
     *
     * @param dispatcher
     */
    public static void init(IDatabaseDispatcher dispatcher) {
        // Rejects null up front, so a bad injection fails here rather than at the first query.
        if (dispatcher == null) {
            throw new IllegalArgumentException("database dispatcher is null");
        }
        mDispatcher = dispatcher;
    }

    public static int getAccountSize() {
        List<DBAccountEntity> entities = NewDBHandlerHelper.queryAllAccount();
        // A null result and an empty result both count as 0.
        return Utilities.isNullOrEmpty(entities) ? 0 : entities.size();
    }

    public static List<DBAccountEntity> queryAllAccount(boolean distinct) {
        // The dispatcher returns an untyped list; the cast assumes it holds rows of the class
        // passed in.
        return (List<DBAccountEntity>) mDispatcher.queryDistinct(DBAccountEntity.class, distinct);
    }

    public static List<DBAccountEntity> queryAllAccount() {
        return queryAllAccount(true);
    }

    public static List<DBLoginEntity> queryAllLoginApp() {
        return (List<DBLoginEntity>) mDispatcher.queryDistinct(DBLoginEntity.class, true);
    }

    public static void addAccountWithAppCode(DBAccountEntity accountEntity, DBLoginEntity appEntity) {
        insertOrUpdate(accountEntity, appEntity);
    }

    public static void insertOrUpdate(DBAccountEntity accountEntity, DBLoginEntity appEntity) {
        // The account is saved via keepOnlyOne first, then the login row. The login step reads
        // accountEntity.accountName, so a non-null appEntity needs a non-null accountEntity.
        if (accountEntity != null) {
            mDispatcher.keepOnlyOne(accountEntity);
        }
        if (appEntity != null) {
            updateLoginStatus(accountEntity.accountName, appEntity.loginPackageName, appEntity.loginAppCode);
        }
    }

    public static void updateLoginStatus(String userName, final String appPkgName, String appcode) {
        // An empty user name writes nothing. If appPkgName matches any entry in CLOUT_PKG_NAMES,
        // ignoring case, one row per entry in that list is written for the user, all with code
        // "2011" and the passed appcode ignored; for example, three entries give three rows. Any
        // other package gets a single row with the given appcode, updated or inserted and keyed by
        // its package name.
        if (TextUtils.isEmpty(userName)) {
            return;
        }
        //当前是否是UC
        boolean isUcLogin = false;

        for (String nameStr : PackageNameProvider.CLOUT_PKG_NAMES) {
            if (nameStr != null && nameStr.equalsIgnoreCase(appPkgName)) {
                isUcLogin = true;
                break;
            }
        }

        if (isUcLogin) {
            List<DBLoginEntity> list = Lists.newArrayList();
            for (String nameStr : PackageNameProvider.CLOUT_PKG_NAMES) {
                DBLoginEntity loginEntity = new DBLoginEntity();
                loginEntity.accountName = userName;
                loginEntity.loginAppCode = "2011";
                loginEntity.loginPackageName = nameStr;
                list.add(loginEntity);
            }
            mDispatcher.insertOrReplace(list);
        } else {
            DBLoginEntity loginEntity = new DBLoginEntity();
            loginEntity.accountName = userName;
            loginEntity.loginAppCode = appcode;
            loginEntity.loginPackageName = appPkgName;
            mDispatcher.updateOrinsert(loginEntity, loginEntity.loginPackageName);
        }
    }

    public static void updateAccount(String ssoid, String token) {
        // Argument order is swapped on the way in: the dispatcher takes the token first and the
        // ssoid second.
        mDispatcher.updateToken(token, ssoid);
    }

    public static boolean isUserLogin(String ssoid) {
        // True when findByUnique finds any row for the key; the token is not checked.
        return NewDBHandlerHelper.findByName(ssoid) != null;
    }

    public static String getTokenByName(String ssoid) {
        DBAccountEntity entity = queryAccountByName(ssoid);
        if (entity == null) {
            return null;
        }
        return entity.authToken;
    }

    public static String getSSOIDByName(String accountName) {
        DBAccountEntity entity = queryAccountByName(accountName);
        if (entity == null) {
            return null;
        }
        return entity.ssoid;
    }

    private static DBAccountEntity queryAccountByName(String account) {
        // Uses the same findByUnique lookup as findByName, but returns null for an empty key
        // without querying.
        if (TextUtils.isEmpty(account)) {
            return null;
        }
        return (DBAccountEntity) mDispatcher.findByUnique(DBAccountEntity.class, account);
    }

    public static List<? extends NearmeEntity> queryAccount() {
        return mDispatcher.query(DBAccountEntity.class);
    }

    public static void addAccount(DBAccountEntity entity) {
        mDispatcher.keepOnlyOne(entity);
    }

    public static DBAccountEntity findByName(String ssoid) {
        return (DBAccountEntity) mDispatcher.findByUnique(DBAccountEntity.class, ssoid);
    }

    public static List<DBLoginEntity> queryLoginInfoByName(String name) {
        // Same query as getAllAppCodeByName(String): all login rows whose accountName equals the
        // name, or null for an empty name.
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        String[] whereArgs = new String[]{name};
        return (List<DBLoginEntity>) mDispatcher.queryByWhereArgs(DBLoginEntity.class,
                "accountName = ?", whereArgs);
    }

    /**
     * 查询第一条可用的账号信息
     */
    public static DBAccountEntity getDefaultAccount() {
        // Picks the first row with a non-empty name, a non-empty token and isDefault equal to 0.
        // If none qualifies, the first row is returned anyway, so a non-null result does not mean
        // a token is present; null comes only when there are no rows.
        List<DBAccountEntity> accountInfos = queryAllAccount();
        if (Utilities.isNullOrEmpty(accountInfos)) {
            return null;
        }

        for (DBAccountEntity info : accountInfos) {
            if (info != null  && !TextUtils.isEmpty(info.accountName)
                  && !TextUtils.isEmpty(info.authToken) && info.isDefault == 0 ) {
                UCLogUtil.d(TAG, "has default account");
                return info;
            }
        }
        UCLogUtil.d(TAG, "has none default account");
        return accountInfos.get(0);
    }


    /**
     * 获取所有的已登录的应用appcode
     */
    public static LinkedList<String> getAllAppCodeByName(Context context, String accountName) {
        // Returns an empty list, never null, when nothing matches; codes are added in query order,
        // and a null loginAppCode is kept as a null element.
        LinkedList<String> appCodes = new LinkedList<String>();
        List<DBLoginEntity> loginInfos = getAllAppCodeByName(accountName);
        if (!Utilities.isNullOrEmpty(loginInfos)) {
            for (DBLoginEntity loginInfo : loginInfos) {
                String appCode = loginInfo.loginAppCode;
                appCodes.add(appCode);
            }
        }
        return appCodes;
    }

    public static List<DBLoginEntity> getAllAppCodeByName(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        String[] whereArgs = new String[]{name};
        return (List<DBLoginEntity>) mDispatcher.queryByWhereArgs(DBLoginEntity.class,
                "accountName = ?", whereArgs);
    }

    public static void delAccountByName(String name, boolean clearLogoutInfo) {
        // Both branches delete the account row; true also removes its login rows through
        // delLoginInfoByName.
        if (clearLogoutInfo) {
            mDispatcher.delete(DBAccountEntity.class, name);
            delLoginInfoByName(name);
        } else {
            mDispatcher.delete(DBAccountEntity.class, name);
        }
    }

    /**
     * 移除账号，并清除登录应用的信息
     * @param name
     */
    public static void delAccountByName(String name) {
        delAccountByName(name, true);
    }

    public static void clearTable(String tableName){
        mDispatcher.clearTable(tableName);
    }


    public static void delLoginInfoByName(String name) {
        // Deletes each matching login row by its loginPackageName, the key passed to the
        // dispatcher's delete; null entries are skipped.
        List<DBLoginEntity> loginInfos = getAllAppCodeByName(name);

        if (Utilities.isNullOrEmpty(loginInfos)) {
            return;
        }

        for (DBLoginEntity loginInfo : loginInfos) {
            if (loginInfo != null) {
                mDispatcher.delete(DBLoginEntity.class, loginInfo.loginPackageName);
            }
        }
    }

    public static List<DBLoginEntity> updateUserName(String orignal, String newName, String nickName) {
        // Renames the account row first, then moves the login rows found under the old name to the
        // new one and returns them, or null or empty when there were none.
        mDispatcher.updateName(orignal, newName, nickName);
        return updateLoginInfoName(orignal, newName);
    }

    public static void updateFullName(String name, String realName) {
        mDispatcher.updateRealName(name, realName);
    }

    public static void updateUserBasicInfo(String accountName, String name, String email, String mobile) {
        mDispatcher.updateUserBasicInfo(accountName, name, email, mobile);
    }

    public static void updateAccountEntity(DBAccountEntity accountEntity){
        mDispatcher.update(DBAccountEntity.class, accountEntity);
    }

    public static AccountResult getBindInfo(){
        // With no default account, or one without a name, returns an AccountResult with no fields
        // set. isNeed2Bind and isNameModified equal to 1 map to true; showUserName goes to
        // accountName and the stored accountName goes to oldUserName.
        AccountResult result=new AccountResult();
        DBAccountEntity entity=getDefaultAccount();
        if(entity != null && !TextUtils.isEmpty(entity.accountName)){
            result.setNeedBind(entity.isNeed2Bind == 1);
            result.setAccountName(entity.showUserName);
            result.setOldUserName(entity.accountName);
            result.setNameModified(entity.isNameModified == 1);
        }
        return result;
    }

    private static List<DBLoginEntity> updateLoginInfoName(String orignal, String newName) {
        List<DBLoginEntity> allList = queryLoginInfoByName(orignal);
        if (Utilities.isNullOrEmpty(allList)) {
            return allList;
        }
        for (DBLoginEntity logininfo : allList) {
            if (allList != null) {
                logininfo.accountName = newName;
                UCLogUtil.e(TAG, "update appcode = " + logininfo.loginAppCode + ",accountName = " + newName);

                mDispatcher.update(DBLoginEntity.class, logininfo);
            }
        }
        return allList;
    }


    public static List<DBProvinceCityEntity> queryAllCity(int dbType) {
        // dbType is matched by its string form in the dbtype column; for example, 2 becomes "2".
        String[] whereArgs = new String[]{String.valueOf(dbType)};
        return (List<DBProvinceCityEntity>) mDispatcher.queryByWhereArgs(DBProvinceCityEntity.class,
                "dbtype = ?", whereArgs);
    }

    public static void insertProvinceCityList(List<DBProvinceCityEntity> list, int dbtype) {
        // Stamps every non-null entry with dbtype in place, so the caller's objects are changed,
        // then writes the whole list with insertOrReplace. A null or empty list writes nothing.
        if (!Utilities.isNullOrEmpty(list)) {
            for (DBProvinceCityEntity entity : list) {
                if (entity != null) {
                    entity.dbtype = dbtype;
                }
            }
        } else {
            return;
        }
        mDispatcher.insertOrReplace(list);
    }

    /**
     * 更新账号状态
     */
    public static void updateAccountStatus(boolean isExpired) {
        DBAccountStatusEntity entity = new DBAccountStatusEntity();
        entity.accountStatus = Utilities.value(isExpired);
        // The primary key is the same on every call, so each call replaces the single status row;
        // notifyChange then tells observers of the account status URI to re-read it.
        entity.primaryKey = PublicContext.USERCENTRT_PKG_NAGE;
        mDispatcher.insertOrReplace(entity);
        BaseApp.mContext.getContentResolver().notifyChange(DBProvider.AccountStatusTable.CONTENT_URI, null);
    }

    /**
     * 判断是否有账号
     */
    public static boolean checkHasAccount() {
        DBAccountEntity entity = getDefaultAccount();
        // getDefaultAccount can fall back to a row without a token, so the token is checked again
        // here.
        return (entity != null && !TextUtils.isEmpty(entity.authToken));
    }
}
