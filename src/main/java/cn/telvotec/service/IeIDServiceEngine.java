/*
 * Hosts the signing binder and relays event-bus results into it. onCreate registers with the
 * default EventBus and builds the SignEngineImpl that onBind hands to every client, and onDestroy
 * unregisters. The two subscribers run on the main thread and write into fields of that engine.
 * They either release calls blocked on its latches or carry a signing session on through its
 * client.
 */
package cn.telvotec.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.event.CodeHolder;
import com.nearme.event.ValueHolder;
import com.nearme.eid.util.EidConstants;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IeIDServiceEngine extends Service {

    SignEngineImpl signStub;

    public IeIDServiceEngine() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The subscribers below dereference signStub, so they rely on it being set here before any
        // event arrives.
        this.signStub = new SignEngineImpl(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.signStub;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openEidResult(ValueHolder holder) {
        LogUtil.d("IeIDServiceEngine", "openEidResult:" + holder.getValue());
        // The value is stored before countDown, so the latch makes this write visible to the
        // createeID thread once its await returns; 1 is the value createeID maps to success.
        this.signStub.openResult = holder.getValue();
        this.signStub.createLatch.countDown();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void verifyPswResult(CodeHolder codeHolder) {
        LogUtil.d("IeIDServiceEngine", "verifyPswResult:" + codeHolder.getCode());
        SignEngineImpl engineImpl = this.signStub;
        engineImpl.verifyResult = codeHolder.getCode();
        LogUtil.w("IeIDSignEngineStub", "verifyPswResult---verifyPswResult:" + engineImpl.verifyResult + "---singSession:" + engineImpl.signSession);
        // handled is set only by the code-300 branch. In every other case, including a zero
        // session whose 503 result has just released sign(), the post and sendRespById below run.
        boolean handled = false;
        if (engineImpl.signSession == 0) {
            engineImpl.signResult = new RespParams(503, "放弃签名");
            engineImpl.signDone();
        } else if (engineImpl.verifyResult == 300) {
            handled = true;
            engineImpl.client.queryRespById(engineImpl.signSession, new SignQueryCallback(engineImpl));
        }
        if (!handled) {
            EventBus.getDefault().post(new EidConstants());
            engineImpl.client.sendRespById(engineImpl.signSession, new SignSendCallback(engineImpl));
        }
    }
}
