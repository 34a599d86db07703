/*
 * Handles deleting one card: handleUri reads the card identifiers from the Uri, then runs a cup
 * tool status check with a listener whose onStart shows a non-cancelable loading view and asks
 * BankCardOperator to delete that card. onStop, or any TextPair event received over EventBus,
 * closes the host. The proxy registers on EventBus when built and unregisters in release, which
 * also drops the weak host reference.
 */
package com.nearme.wallet.bank.proxy;

import android.content.Intent;
import android.net.Uri;

import com.nearme.callback.StateListener;
import com.nearme.event.TagHolder;
import com.nearme.event.TextPair;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.base.BankBaseActivity;
import com.nearme.wallet.bank.helper.DownloadTsmHelper;
import com.nearme.wallet.bank.utils.BankCardOperator;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 删除指定卡
 *
 */
public final class DeleteSpecifiedCardProxy implements ProxyHandler {

    /**
     * Cast to BankBaseActivity at every use, so the host must be one.
     */
    private WeakReference<ProxyHost> hostRef;

    public DeleteSpecifiedCardProxy(WeakReference<ProxyHost> hostRef) {
        this.hostRef = hostRef;
        //若未注册
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public final void handleUri(Uri uri) {
        if (uri != null && hostRef!=null && hostRef.get()!=null) {
            final String cardId = uri.getQueryParameter("");
            final String virtualCardRefId = uri.getQueryParameter("virtualCardRefId");
            // Both query values must be present; if either is missing, no check or deletion runs.
            if(cardId!=null && virtualCardRefId!=null){
                callback = new StateListener() {
                    @Override
                    public final void onStart() {
                        if (hostRef != null && hostRef.get() != null) {
                            ((BankBaseActivity) hostRef.get()).setLoadingCancelable(false);
                            ((BankBaseActivity) hostRef.get()).showLoading(R.string.log_off_ing, null);
                            BankCardOperator.getInstance().deleteCard(new WeakReference<>((BankBaseActivity) hostRef.get()), cardId, virtualCardRefId);
                        }
                    }

                    @Override
                    public final void onStop() {
                        // Posts a TagHolder tagged "event_cancel_download" on EventBus even when
                        // the host is already gone, then closes the host if it is still there.
                        TagHolder tagEvent = new TagHolder();
                        tagEvent.tag = "event_cancel_download";
                        EventBus.getDefault().post(tagEvent);
                        if (hostRef != null && hostRef.get() != null) {
                            hostRef.get().close();
                        }
                    }
                };
                DownloadTsmHelper.getInstance().checkCupToolStatus(((BankBaseActivity) hostRef.get()).onInitData(callback));
            }
        }
    }

    @Override
    public final void release() {
        hostRef = null;
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    /**
     * Kept in a field so the listener passed through onInitData stays strongly reachable while the
     * proxy lives.
     */
    private StateListener callback;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void receiveDeviceStatusChange(TextPair textPair) {
        // Hides the loading view shown in onStart and restores cancelability before closing.
        if(hostRef!=null && hostRef.get() != null){
            ((BankBaseActivity) hostRef.get()).hideLoading();
            ((BankBaseActivity) hostRef.get()).setLoadingCancelable(true);
            hostRef.get().close();
        }
    }

    @Override
    public final void onResult(int resultCode, Intent intent) {
        if(hostRef!=null && hostRef.get()!=null){
            hostRef.get().deliverResult(resultCode,intent);
        }
    }
}
