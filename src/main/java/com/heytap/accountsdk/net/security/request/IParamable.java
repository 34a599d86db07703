package com.heytap.accountsdk.net.security.request;

import java.util.Map;

/**
 * 可参数化接口
 */
public interface IParamable {
    /**
     * Params abstract okh http builder.
     *
     * @param params the params
     * @return the abstract okh http builder
     */
    public abstract AbstractOKHttpBuilder params(Map<String, String> params);

    /**
     * Add params abstract okh http builder.
     *
     * @param key the key
     * @param val the val
     * @return the abstract okh http builder
     */
    public abstract AbstractOKHttpBuilder addParams(String key, String val);
}
