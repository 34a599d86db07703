/*
 * Request parameters for the domain whitelist configuration path, whose sign is built from this
 * object when it is constructed, so it must stay declared after appKey and timestamp, which field
 * initializers set first.
 */
package com.heytap.uccreditlib.security;

import com.heytap.usercenter.accountsdk.http.UCAccountHostParam;
import com.platform.usercenter.annotation.NoSign;
import com.platform.usercenter.annotation.Path;
import com.platform.usercenter.common.util.UCSignHelper;
import com.platform.usercenter.tools.MD5Util;

@Path(path = "config/domain-whitelist-configurations")
public class JsDomainsWhitelistConfigProtocol$JSDomainsParam extends UCAccountHostParam {
    public String appKey = "usercenter";
    public long timestamp = System.currentTimeMillis();
    @NoSign
    public String sign = MD5Util.md5Hex(UCSignHelper.signWithAnnotation(this));
}
