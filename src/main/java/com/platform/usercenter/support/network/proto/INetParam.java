package com.platform.usercenter.support.network.proto;

import com.google.gson.Gson;

/**
 * Parameters of one usercenter request: its operation id, its URL and its JSON body, which is
 * made of the public fields of the subclass.
 */
public abstract class INetParam {
    private static final Gson GSON = new Gson();

    public int getOpID() {
        return 0;
    }

    public abstract String getUrl();

    public String toJSONString() {
        return GSON.toJson(this);
    }
}
