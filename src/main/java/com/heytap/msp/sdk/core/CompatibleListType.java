/*
 * Fastjson type token for parsing a list response of Compatible items, used by MultiBizCallback.
 */
package com.heytap.msp.sdk.core;

import com.alibaba.fastjson.TypeReference;
import com.heytap.msp.bean.ServerResponseList;
import com.heytap.msp.sdk.bean.Compatible;

final class CompatibleListType extends TypeReference<ServerResponseList<Compatible>> {}
