/*
 * Uploads a new avatar as a Base64 string and, through writeToDatabase, announces the change on
 * success. UpdateAvatarParam signs the token, avatar and timestamp. parseData stores both the
 * parsed CommonResponse and the param that was sent, so a later writeToDatabase call can reach the
 * avatar data. parseData does not call writeToDatabase itself, so the caller decides when that
 * runs.
 */
package com.platform.usercenter.support.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.platform.usercenter.common.lib.utils.WriteToDatabase;
import com.platform.usercenter.common.util.UCSignHelper;
import com.platform.usercenter.support.db.DBBackUpAndRestorHelper;
import com.platform.usercenter.support.net.CommonResponse;
import com.platform.usercenter.support.network.UCURLProvider;
import com.platform.usercenter.support.network.proto.INetParam;
import com.platform.usercenter.support.network.proto.SecurityProtocol;
import com.platform.usercenter.tools.MD5Util;
import com.platform.usercenter.utils.SendBroadCastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改头像
 */
public class UpdateAvatarProtocol extends SecurityProtocol<CommonResponse> implements WriteToDatabase<CommonResponse> {
    protected CommonResponse mResult;
    private UpdateAvatarParam mUpdateParam;

    @Override
    protected CommonResponse getParserResult() {
        return mResult;
    }

    @Override
    public void parseData(String data) {
        // Keeps the sent param so writeToDatabase can reuse its avatar string. The cast requires
        // mParam to be an UpdateAvatarParam.
        mUpdateParam = (UpdateAvatarParam) mParam;
        mResult = CommonResponse.fromJson(data);
    }

    @Override
    public void writeToDatabase(Context ctx, CommonResponse data) {
        // The broadcast and backup run only when a param was captured, it held a non-empty avatar
        // and the response reports success.
        if (null != mUpdateParam && !TextUtils.isEmpty(mUpdateParam.base64Avatar) && data.isSuccess()) {
            SendBroadCastHelper.sendChangeAvatarBroadcast(ctx, 0, "com.android.systemui", mUpdateParam.base64Avatar);
            DBBackUpAndRestorHelper.getInstance().backup();
        }
    }

    public static class UpdateAvatarParam extends INetParam {
        private String userToken;

        private String base64Avatar;

        private long timestamp;

        private String sign;

        public UpdateAvatarParam(String userToken, String base64Avatar) {
            this.userToken = userToken;
            this.base64Avatar = base64Avatar;
            this.timestamp = System.currentTimeMillis();
            List<String> unsignList = new ArrayList<>(1);
            unsignList.add("sign");
            // Every field except sign goes into the signature, so the whole Base64 avatar is part
            // of the signed string.
            this.sign = MD5Util.md5Hex(UCSignHelper.signStrOrderByString(this, unsignList));
        }

        @Override
        public String getUrl() {
            return UCURLProvider.getMobileHttpsUrl(getOpID());
        }

        @Override
        public int getOpID() {
            return 3000037;
        }
    }
}
