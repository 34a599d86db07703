/*
 * Turns an account-name response body into user info.
 */
package com.obrazo;

import com.heytap.usercenter.accountsdk.http.UCCommonResponse;
import com.heytap.usercenter.accountsdk.model.BasicUserInfo;
import com.platform.usercenter.common.lib.utils.UCLogUtil;

import org.json.JSONObject;

public final class AccountNameProtocol extends UCCommonResponse {

    @Override
    public final Object parserData(JSONObject json) {
        // The raw JSON is logged at error level before parsing, and BasicUserInfo is built from
        // its string form.
        UCLogUtil.e(StringBuilderHelper.startBuilder("AccountNameProtocol request parseData = ").append(json.toString()).toString());
        return BasicUserInfo.fromJson(json.toString());
    }

}
