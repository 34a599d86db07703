/*
 * Handles opening pay: ignores the Uri and asks PayAttachJumpHelper to open payment with the
 * host's context and whether NFC is supported on it. It stays registered on EventBus until release
 * and closes the host when a BankCardResultEvent arrives.
 */
package com.nearme.wallet.bank.proxy;

import android.content.Intent;
import android.net.Uri;

import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.wallet.bank.helper.PayAttachJumpHelper;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 靠近交易
 *
 */
public final class OpenPayForChangeProxy implements ProxyHandler {

    private WeakReference<ProxyHost> hostRef;

    public OpenPayForChangeProxy(WeakReference<ProxyHost> hostRef) {
        this.hostRef = hostRef;
        //若未注册
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public final void handleUri(Uri uri) {
        if(hostRef!=null && hostRef.get()!=null)
            PayAttachJumpHelper.getInstance().openPay(hostRef.get().getHostContext(), NfcSettingHelper.isNfcSupported(hostRef.get().getHostContext()));
    }

    @Override
    public final void release() {
        hostRef = null;
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, as the annotation requests.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onReceivedJumpEvent(PayAttachJumpHelper.BankCardResultEvent event) {
        if(hostRef!=null && hostRef.get()!=null) {
            hostRef.get().close();
        }
    }

    /**
     * This handler never calls deliverResult, so results passed in are dropped.
     */
    @Override
    public final void onResult(int resultCode, Intent intent) {

    }
}
