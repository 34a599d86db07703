/*
 * Handles downloading the cup tool: ignores the Uri and runs a cup tool status check whose
 * listener posts a TagHolder on EventBus, tagged success from onStart and cancel from onStop,
 * closing the host either way. It does not register on EventBus, so release only clears the weak
 * host reference.
 */
package com.nearme.wallet.bank.proxy;

import android.content.Intent;
import android.net.Uri;

import com.nearme.callback.StateListener;
import com.nearme.event.TagHolder;
import com.nearme.wallet.bank.base.BankBaseActivity;
import com.nearme.wallet.bank.helper.DownloadTsmHelper;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

/**
 * 下载安装cup工具
 *
 */
public final class DownloadCupToolProxy implements ProxyHandler {


    private WeakReference<ProxyHost> hostRef;

    public DownloadCupToolProxy(WeakReference<ProxyHost> hostRef) {
        this.hostRef = hostRef;
    }

    @Override
    public final void handleUri(Uri uri) {
        if (hostRef!=null && hostRef.get()!=null) {
            // One holder serves both callbacks; its tag is overwritten right before each post.
            final TagHolder tagHolder = new TagHolder();
            callback = new StateListener() {
                @Override
                public final void onStart() {
                    tagHolder.tag = "event_success_download";
                    EventBus.getDefault().post(tagHolder);
                    if (hostRef != null && hostRef.get() != null) {
                        hostRef.get().close();
                    }
                }

                @Override
                public final void onStop() {
                    tagHolder.tag = "event_cancel_download";
                    EventBus.getDefault().post(tagHolder);
                    if (hostRef != null && hostRef.get() != null) {
                        hostRef.get().close();
                    }
                }
            };
            // The host's context must be a BankBaseActivity because of this cast.
            DownloadTsmHelper.getInstance().checkCupToolStatus(((BankBaseActivity) hostRef.get().getHostContext()).onInitData(callback));
        }
    }

    @Override
    public final void release() {
        hostRef = null;
    }

    private StateListener callback;


    @Override
    public final void onResult(int resultCode, Intent intent) {
        // Results are forwarded only while the host is alive and not released.
        if(hostRef!=null && hostRef.get()!=null){
            hostRef.get().deliverResult(resultCode,intent);
        }
    }
}
