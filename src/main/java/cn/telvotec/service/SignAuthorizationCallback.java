/*
 * Runs the second step of a sign request that answered with code 501. On success it stores the
 * session id and opens the eid authorization screen by router link. On error it stores a 502
 * result and releases the thread waiting on the engine's sign latch.
 */
package cn.telvotec.service;

import android.content.Intent;
import android.net.Uri;

import com.nearme.common.lib.BaseApplication;
import com.nearme.eid.core.EidCallbackBase;
import com.nearme.router.Router;

final class SignAuthorizationCallback extends EidCallbackBase {

    final SignRetryCallback owner;

    SignAuthorizationCallback(SignRetryCallback retryCallback) {
        this.owner = retryCallback;
    }

    @Override
    public void onResult(Object value) {
        Long l = (Long) value;
        // A null session id becomes 0, so the value is never unboxed from null.
        owner.outer.signSession = l == null ? 0 : l;
        Intent intent = new Intent("android.intent.action.VIEW",
                Uri.parse(Router.BASE_URI + "/eid/authorization?showAuthDialog=true&from=7005&intntFlg=1216872448"));
        intent.addFlags(1485307904);
        BaseApplication.mContext.startActivity(intent);
    }

    @Override
    public void onError(String rt, String detail) {
        SignEngineImpl signEngineImpl = owner.outer;
        signEngineImpl.signResult = new RespParams(502L, "签名初始化异常");
        owner.outer.signLatch.countDown();
    }
}
