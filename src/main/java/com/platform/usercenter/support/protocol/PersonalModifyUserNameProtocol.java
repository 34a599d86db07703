/*
 * Sends a request to change the account user name and, on success, applies the change locally.
 * PersonalModifyUserNameParam signs the new name, user token and timestamp, and carries the old
 * name only for local use. parseData reads the reply into
 * CommonResponse<PersonalModifyUserNameResult> and then calls writeToDatabase. writeToDatabase
 * renames the matching login entries, triggers a database backup and broadcasts the rename. The
 * param must be the one set as mParam before parseData runs, because writeToDatabase reads both
 * names from it.
 */
package com.platform.usercenter.support.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.platform.usercenter.common.lib.BaseApp;
import com.platform.usercenter.common.lib.utils.Utilities;
import com.platform.usercenter.common.lib.utils.WriteToDatabase;
import com.platform.usercenter.common.util.UCSignHelper;
import com.platform.usercenter.support.db.DBBackUpAndRestorHelper;
import com.platform.usercenter.support.db.NewDBHandlerHelper;
import com.platform.usercenter.support.db.model.DBLoginEntity;
import com.platform.usercenter.support.net.CommonResponse;
import com.platform.usercenter.support.network.UCURLProvider;
import com.platform.usercenter.support.network.proto.INetParam;
import com.platform.usercenter.support.network.proto.SecurityProtocol;
import com.platform.usercenter.tools.MD5Util;
import com.platform.usercenter.utils.SendBroadCastHelper;

import java.util.ArrayList;
import java.util.List;

public class PersonalModifyUserNameProtocol extends SecurityProtocol<CommonResponse<PersonalModifyUserNameProtocol.PersonalModifyUserNameResult>> implements WriteToDatabase<PersonalModifyUserNameProtocol.PersonalModifyUserNameResult> {

    private CommonResponse<PersonalModifyUserNameResult> mResponse;

    private PersonalModifyUserNameParam mModifyParam;

    @Override
    protected CommonResponse<PersonalModifyUserNameResult> getParserResult() {
        return mResponse;
    }

    @Override
    public void parseData(String data) {
        // The cast assumes the protocol was run with a PersonalModifyUserNameParam; any other
        // param type fails here.
        mModifyParam = (PersonalModifyUserNameParam) mParam;
        // Empty response data skips parsing and leaves mResponse at whatever value it held before.
        if (!TextUtils.isEmpty(data)) {
            mResponse = CommonResponse.fromJson(data, new TypeToken<CommonResponse<PersonalModifyUserNameProtocol.PersonalModifyUserNameResult>>() {
            }.getType());
            if (null != mResponse && mResponse.isSuccess()) {
                writeToDatabase(BaseApp.mContext, mResponse.data);
            }
        }
    }

    @Override
    public void writeToDatabase(Context ctx, PersonalModifyUserNameResult data) {
        if (null != data && null != mModifyParam) {
            // The old name, the new name and the account name returned by the server drive the
            // update. The backup runs even when no entity matched.
            List<DBLoginEntity> list = NewDBHandlerHelper.updateUserName(mModifyParam.oldUserName, mModifyParam.userName, data.accountName);
            DBBackUpAndRestorHelper.getInstance().backup();

            if (Utilities.isNullOrEmpty(list)) {
                return;
            }

            // One pair of broadcasts goes out per non-null updated entity, so two matching entries
            // produce two identical pairs.
            for (DBLoginEntity l : list) {
                if (null != l) {
                    SendBroadCastHelper.sendModifyUserNameBroadcast(BaseApp.mContext, mModifyParam.oldUserName, mModifyParam.userName);
                    SendBroadCastHelper.sendComponentSafeBroadcast(BaseApp.mContext, SendBroadCastHelper.buildComponentSafeModifyNameAction(mModifyParam.oldUserName, mModifyParam.userName));
                }
            }
        }
    }

    public static class PersonalModifyUserNameParam extends INetParam {
        // 新用户名
        public String userName;
        /**
         * Left out of the signature through the skip list; it is used only to find the stored
         * entry and to fill in the broadcasts.
         */
        private transient String oldUserName;
        // userToken
        private String userToken;
        private long timestamp;
        private String sign;

        public PersonalModifyUserNameParam(String oldUserName, String newUserName, String userToken) {
            this.userName = newUserName;
            this.oldUserName = oldUserName;
            this.userToken = userToken;
            this.timestamp = System.currentTimeMillis();
            List<String> skipList = new ArrayList<>(2);
            skipList.add("sign");
            skipList.add("oldUserName");
            // Signs every field except sign and oldUserName, in the helper's string order. The
            // timestamp is set first, so it is included.
            this.sign = MD5Util.md5Hex(UCSignHelper.signStrOrderByString(this, skipList));
        }

        @Override
        public String getUrl() {
            return UCURLProvider.getMobileHttpsUrl(getOpID());
        }

        @Override
        public int getOpID() {
            return 3000031;
        }
    }

    public static class PersonalModifyUserNameResult {
        /**
         * Read only by writeToDatabase. Gson fills it from the response JSON even though it is
         * private.
         */
        private String accountName;
    }
}
