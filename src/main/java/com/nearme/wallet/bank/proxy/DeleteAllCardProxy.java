/*
 * Handles deleting all cards: after a one-second delay on the main thread it reads the CPLC and
 * passes it to BankCardOperator.lockCards, then reacts to CardStatusEvent over EventBus. An error
 * posts a failure, no cards posts success, and cards present start a cup tool check whose
 * WipeOutCallback shows a loading view and resets the card. The host is reached only through the
 * weak hostRef, which the callbacks read directly and release nulls; it must be a
 * BankBaseActivity, since it is cast to one.
 */
package com.nearme.wallet.bank.proxy;

import android.content.Intent;
import android.net.Uri;

import com.nearme.callback.StateListener;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.event.TextPair;
import com.nearme.nfc.callback.GetCplcTask;
import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.bank.base.BankBaseActivity;
import com.nearme.wallet.bank.helper.DownloadTsmHelper;
import com.nearme.wallet.bank.utils.BankCardOperator;
import com.nearme.wallet.utils.ThreadUtils;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 删除所有的卡
 *
 */
public final class DeleteAllCardProxy implements ProxyHandler {


    /**
     * Package-private so WipeOutCallback and WipeOutNfcCallback can reach the host; null after
     * release.
     */
    WeakReference<ProxyHost> hostRef;

    /**
     * Registers at once, so CardStatusEvent and TextPair events are received from construction
     * until release.
     */
    public DeleteAllCardProxy(WeakReference<ProxyHost> hostRef) {
        this.hostRef = hostRef;
        //若未注册
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public final void handleUri(Uri uri) {
        // A null Uri does nothing; the host is checked again inside the CPLC callback because it
        // may be gone once the delay and the read finish.
        if (uri != null && hostRef!=null && hostRef.get()!=null) {
            // 延迟连接nfc
            ThreadUtils.postToMainDelayed(new Runnable() {
                @Override
                public final void run() {
                    // 查询cplc
                    new GetCplcTask() {
                        @Override
                        public final void onCplcResult(final String cplc) {
                            // 查询是否需要清理卡
                            if (hostRef != null && hostRef.get() != null) {
                                BankCardOperator.getInstance().lockCards(new WeakReference<>((BankBaseActivity) hostRef.get().getHostContext()), cplc);
                            }
                        }
                    }.start();
                }
            }, 1000L);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onNeedWipeOutEventCome(BankCardOperator.CardStatusEvent needWipeOutEvent) {
        if(hostRef!=null && hostRef.get()!=null){
            if (needWipeOutEvent != null) {
                // The error branch and the missing-host branch both post a failure with three
                // empty strings, while a null event counts as "no cards" and posts success.
                if (needWipeOutEvent.errorState) {
                    //查询出错
                    LogUtil.w("DeleteAllCardProxy", "query whether need wipe out exception");
                    BankCardOperator.getInstance().postFailEvent("", "", "");
                } else {
                    if (needWipeOutEvent.enabled) {
                        //有卡
                        LogUtil.w("DeleteAllCardProxy", "need wipe out");
                        // Kept in a field so the proxy holds a strong reference to the listener
                        // handed to checkCupToolStatus.
                        callback = new WipeOutCallback(this);
                        DownloadTsmHelper.getInstance().checkCupToolStatus(((BankBaseActivity) hostRef.get()).onInitData(callback));
                    } else {
                        //无卡
                        LogUtil.w("DeleteAllCardProxy", "do not need wipe out");
                        BankCardOperator.getInstance().postSuccessEvent();
                    }
                }
            } else {
                LogUtil.w("DeleteAllCardProxy", "needWipeOutEvent == null");
                //事件为空时按无需清理处理
                BankCardOperator.getInstance().postSuccessEvent();
            }
        }else{
            //宿主已释放
            BankCardOperator.getInstance().postFailEvent("", "", "");
        }
    }

    /**
     * 下载监听
     */
    private StateListener callback;

    /**
     * Any TextPair event hides the loading view, makes it cancelable again and closes the host.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void receiveDeviceStatusChange(TextPair textPair) {
        if(hostRef!=null && hostRef.get()!=null){
            ((BaseActivityEx) hostRef.get()).hideLoading();
            ((BankBaseActivity) hostRef.get()).setLoadingCancelable(true);
            hostRef.get().close();
        }
    }

    @Override
    public final void release() {
        hostRef = null;
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    @Override
    public final void onResult(int resultCode, Intent intent) {
        if(hostRef!=null && hostRef.get()!=null) {
            hostRef.get().deliverResult(resultCode, intent);
        }
    }
}
