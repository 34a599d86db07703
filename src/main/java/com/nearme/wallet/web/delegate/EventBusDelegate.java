/*
 * Routes EventBus events back to pending web requests. Callers put ResultCallback lists into
 * handlers under a key, and each subscriber method runs on the main thread. Each subscriber reads
 * its own key (deleteBankCardFromNfc, loginAccount, scanBarCode, handBankCardNumber or
 * idCardAlbumSelectByUrl), answers every non-null callback in it and clears the list once it has
 * answered. Download-cancel and device-status events both drain the deleteBankCardFromNfc list.
 * The delegate registers itself on EventBus in its constructor and also carries the shared
 * DeleteQrHandler.
 */
package com.nearme.wallet.web.delegate;

import android.text.TextUtils;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.event.TagHolder;
import com.nearme.event.TextPair;
import com.nearme.wallet.R;
import com.nearme.wallet.account.AccountLoginEvent;
import com.nearme.wallet.bank.event.MessageHolder;
import com.nearme.wallet.photo.albumselect.event.IdAlbumSelectUrlEvent;
import com.nearme.wallet.scan.zxingscanner.ScanCodeEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class EventBusDelegate {
    com.heytap.nearx.uikit.internal.widget.dialog.BaseSecurityAlertDialog dialog;
    /**
     * Public so callers can add lists; this class only reads and clears them, and a key with no
     * list makes the matching event do nothing.
     */
    public Map<String, List<ResultCallback>> handlers;
    public final DeleteQrHandler deleteQrHandler = new DeleteQrHandler();
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile EventBusDelegate instance;

    /** One delegate for the process; it stays registered on EventBus once created. */
    public static EventBusDelegate getInstance() {
        if (instance == null) {
            synchronized (EventBusDelegate.class) {
                if (instance == null) {
                    instance = new EventBusDelegate();
                }
            }
        }
        return instance;
    }

    /**
     * The constructor is public, so instances besides the singleton can exist; each one registers
     * itself with EventBus and receives the same events as the singleton.
     */
    public EventBusDelegate() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        handlers = new HashMap<>();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void receiveDownloadDialogEvent(TagHolder holder) {
        if (holder != null) {
            List<ResultCallback> list = handlers.get("deleteBankCardFromNfc");
            if (list != null) {
                LogUtil.w("EventBusDelegate#receiveDownloadDialogEvent", "null != list");
                if (TextUtils.equals(holder.tag, "event_cancel_download")) {
                    LogUtil.w("EventBusDelegate#receiveDownloadDialogEvent", "success");
                    for (ResultCallback callback : list) {
                        if (callback == null) {
                            continue;
                        }
                        LogUtil.w("EventBusDelegate#receiveDownloadDialogEvent", "onSu");
                        callback.onError(AppUtil.getAppContext().getString(R.string.cancel_install_cup_tool));
                    }
                    list.clear();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void receiveDeviceStatusChange(TextPair pair) {
        List<ResultCallback> list = handlers.get("deleteBankCardFromNfc");
        if (list != null) {
            LogUtil.w("EventBusDelegate#receiveDeviceStatusChange", "null != list");
            if ("success".equals(pair.first)) {
                LogUtil.w("EventBusDelegate#receiveDeviceStatusChange", "success");
                for (ResultCallback callback : list) {
                    if (callback == null) {
                        continue;
                    }
                    LogUtil.w("EventBusDelegate#receiveDeviceStatusChange", "onSu");
                    callback.onResult(true);
                }
                list.clear();
            } else if ("fail".equals(pair.first)) {
                LogUtil.w("EventBusDelegate#receiveDeviceStatusChange", "fail");
                for (ResultCallback callback : list) {
                    if (callback == null) {
                        continue;
                    }
                    LogUtil.w("EventBusDelegate#receiveDeviceStatusChange", "onFail");
                    callback.onError(AppUtil.getAppContext().getString(
                            R.string.system_error_please_try_again) + (TextUtils.isEmpty(pair.second) ? "" : pair.second));
                }
                list.clear();
            }
        }
    }

    /**
     * 处理eventBus 接口回调
     *
     * @param event 回调事件, 注意是否是fail的返回
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void loginEvent(AccountLoginEvent event) {
        LogUtil.w("EventBusDelegate", "success:" + event.success + ";fail:" + event.fail + "cancel:" + event.cancel);
        // Failed logins return here, so loginAccount callbacks stay queued. Success and cancel
        // events both reach onResult with the whole event, leaving callers to read its flags.
        if (event.fail == true) {
            return;
        }
        List<ResultCallback> list = handlers.get("loginAccount");
        if (list != null) {
            LogUtil.w("EventBusDelegate", "null != list");
            for (ResultCallback callback : list) {
                if (callback == null) {
                    continue;
                }
                LogUtil.w("EventBusDelegate", "onSu");
                callback.onResult(event);
            }
            list.clear();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void scanCodeEvent(ScanCodeEvent event) {
        List<ResultCallback> list = handlers.get("scanBarCode");
        if (list != null) {
            for (ResultCallback callback : list) {
                if (callback == null) {
                    continue;
                }
                if (event == null || TextUtils.isEmpty(event.scanCodeUrl)) {
                    callback.onError("get scan barCode is empty");
                    continue;
                }
                callback.onResult(event);
            }
            list.clear();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void handBankCardNumberEvent(MessageHolder event) {
        List<ResultCallback> list = handlers.get("handBankCardNumber");
        if (list != null) {
            for (ResultCallback callback : list) {
                if (callback == null) {
                    continue;
                }
                if (event == null || TextUtils.isEmpty(event.message)) {
                    callback.onError("get bankCardNumber is empty");
                    continue;
                }
                callback.onResult(event);
            }
            list.clear();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void receiveAlbumSelectEvent(IdAlbumSelectUrlEvent event) {
        List<ResultCallback> list = handlers.get("idCardAlbumSelectByUrl");
        if (list != null) {
            for (ResultCallback callback : list) {
                if (callback == null) {
                    continue;
                }
                if (event == null || event.cancelSelectByUser) {
                    callback.onError("cancel select by user");
                    continue;
                }
                callback.onResult(event);
            }
            list.clear();
        }
    }
}
