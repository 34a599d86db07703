package com.nearme.wallet.service.api;

import com.jalrovik.wallet.key.IOneParamCallBack;

import java.util.Map;

/**
 * The car-key service that other apps call: each request takes its parameters as a map and answers
 * a JSON result string ({"resultCode":..., "resultMsg":..., "data":...}).
 */
public interface ServiceApi {
    String processTypeRequest(Map<String, String> params);

    String processAidRequest(Map<String, String> params);

    String processCommandRequest(Map<String, String> params);

    String processTransactionRequest(Map<String, String> params);

    String processSignRequest(Map<String, String> params);

    String processQueryRequest(Map<String, String> params);

    void processAsync(Map<String, String> params, IOneParamCallBack callBack);
}
