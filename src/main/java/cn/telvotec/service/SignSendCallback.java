/*
 * Finishes a sign send through the engine's signDone on both paths: a result is stored as
 * received, and any error becomes a fixed 503 result that drops its detail.
 */
package cn.telvotec.service;

import com.nearme.eid.core.EidCallback;

final class SignSendCallback implements EidCallback {

    final SignEngineImpl engine;

    SignSendCallback(SignEngineImpl engineImpl) {
        this.engine = engineImpl;
    }

    @Override
    public void onResult(Object value) {
        RespParams result = (RespParams) value;
        engine.signResult = result;
        engine.signDone();
    }

    @Override
    public void onError(String rt, String detail) {
        engine.signResult = new RespParams(503L, "放弃签名");
        engine.signDone();
    }
}
