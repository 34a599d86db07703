/*
 * Fastjson type token for parsing a GlobalConfig response in GlobalConfigCallback.
 */
package com.heytap.msp.sdk.core;

import com.alibaba.fastjson.TypeReference;
import com.heytap.msp.bean.GlobalConfig;
import com.heytap.msp.bean.ServerResponseObject;

final class GlobalConfigType extends TypeReference<ServerResponseObject<GlobalConfig>> {}
