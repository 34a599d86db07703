/*
 * Takes the answer of a sign query, stores it on the engine, posts an EidConstants event on the
 * default EventBus, and then lets signDone finish the request; an error leaves the engine
 * unchanged.
 */
package cn.telvotec.service;

import com.nearme.eid.core.EidCallback;
import com.nearme.eid.util.EidConstants;

import org.greenrobot.eventbus.EventBus;

final class SignQueryCallback implements EidCallback {

    final SignEngineImpl engine;

    SignQueryCallback(SignEngineImpl engineImpl) {
        this.engine = engineImpl;
    }

    @Override
    public void onResult(Object value) {
        RespParams result = (RespParams) value;
        engine.signResult = result;
        EventBus.getDefault().post(new EidConstants());
        engine.signDone();
    }

    @Override
    public void onError(String rt, String detail) {
    }
}
