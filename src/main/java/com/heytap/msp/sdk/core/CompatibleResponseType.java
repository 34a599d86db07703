/*
 * Fastjson type token for parsing a single Compatible response in CompatibleConfigManager.
 */
package com.heytap.msp.sdk.core;

import com.alibaba.fastjson.TypeReference;
import com.heytap.msp.bean.ServerResponseObject;
import com.heytap.msp.sdk.bean.Compatible;

final class CompatibleResponseType extends TypeReference<ServerResponseObject<Compatible>> {}
