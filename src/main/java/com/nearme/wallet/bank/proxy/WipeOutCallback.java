/*
 * Listener for the cup tool check during wipe-out: onStart shows a non-cancelable "deleting"
 * loading view and starts a CPLC read that resets the card, while onStop posts a cancel TagHolder
 * and closes the host. It reads the proxy's hostRef at call time, so after release both methods
 * skip the host work.
 */
package com.nearme.wallet.bank.proxy;

import com.nearme.callback.StateListener;
import com.nearme.event.TagHolder;
import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.bank.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 清理过程的安装cup下载进度监听
 *
 */
final class WipeOutCallback implements StateListener {

    final DeleteAllCardProxy proxy;//包装对应的类

    WipeOutCallback(DeleteAllCardProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public final void onStart() {
        if(proxy.hostRef!=null && proxy.hostRef.get()!=null){
            ((BaseActivityEx) proxy.hostRef.get()).setLoadingCancelable(false);
            ((BaseActivityEx) proxy.hostRef.get()).showLoading(R.string.deleteing);
            new WipeOutNfcCallback(this).start();
        }
    }

    @Override
    public final void onStop() {
        TagHolder tagEvent = new TagHolder();
        tagEvent.tag = "event_cancel_download";
        EventBus.getDefault().post(tagEvent);
        if(proxy.hostRef!=null && proxy.hostRef.get()!=null) {
            proxy.hostRef.get().close();
        }
    }
}
