/*
 * First callback of a sign request. Code 501 resends the same input with a
 * SignAuthorizationCallback, which opens the authorization screen. Any other result, or an error
 * turned into code -1 with its detail, is stored and the sign latch is counted down.
 */
package cn.telvotec.service;

import com.nearme.eid.core.EidCallback;

final class SignRetryCallback implements EidCallback {

    final SignEngineImpl outer;

    final String input;

    SignRetryCallback(SignEngineImpl engineImpl, String str) {
        this.outer = engineImpl;
        this.input = str;
    }

    @Override
    public void onResult(Object value) {
        RespParams res = (RespParams) value;
        if (res.resultCode == 501L) {
            // 签名回调后拉起签名界面
            outer.client.sendRespByPath(input, new SignAuthorizationCallback(this));
        } else {
            // The result is set before countDown, so the thread that awaits the latch reads it.
            outer.signResult = res;
            outer.signLatch.countDown();
        }
    }

    @Override
    public void onError(String rt, String detail) {
        outer.signResult = new RespParams(-1, detail);
        outer.signLatch.countDown();
    }
}
