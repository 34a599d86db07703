/*
 * Response operations reported through EidCallback, mostly as RespParams, though sendRespByPath
 * yields a Long. Variants take no key, a numeric id or a path, and getLastResponse returns
 * synchronously.
 */
package com.nearme.eid.core;

import cn.telvotec.service.RespParams;

public interface EidRespApi {
    void ackResp(EidCallback<RespParams> eidCallback);

    void retryResp(EidCallback<RespParams> eidCallback);

    void sendResp(EidCallback<RespParams> eidCallback);

    void sendRespById(long id, EidCallback<RespParams> eidCallback);

    void sendRespByPath(String path, EidCallback<Long> eidCallback);

    void queryResp(EidCallback<RespParams> eidCallback);

    void queryRespById(long id, EidCallback<RespParams> eidCallback);

    void queryRespByPath(String path, EidCallback<RespParams> eidCallback);

    RespParams getLastResponse();
}
