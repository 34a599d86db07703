/*
 * Holds the dialogs and caller callback for one download flow, and subscribes itself to the
 * default EventBus when constructed, skipping registration if it is already registered.
 * DownloadTsmHelper creates, checks and shows the dialogs through these public fields.
 * onReceivceDownloadTsmEvent applies each posted PayResultInfo to the download dialog on the main
 * thread.
 */
package com.nearme.wallet.bank.helper;

import android.content.Context;
import android.content.DialogInterface;

import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.nearme.callback.StateListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class DownloadTsmState {
    public DownloadTsmHelper.TsmDownDialog downloadDialog = null;
    public StateListener downloadCallback;
    public AlertDialog popupDialog = null;
    public AlertDialog unableDownloadDialog = null;
    /**
     * DownloadTsmHelper casts this to BaseActivity for statistics, so it must be such an activity.
     */
    Context context = null;
    public DownloadTsmState(Context mContext) {
        context = mContext;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    // 17 下载中, 19 安装中, 20 安装失败, 18 安装成功
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivceDownloadTsmEvent(PayResultInfo resultInfo) {
        // Events are ignored unless this state's download dialog is visible, so states without an
        // open dialog drop the shared broadcasts.
        if (downloadDialog != null && downloadDialog.isShowing()) {
            // Only code 17 appends errorCode as a percentage to the title. For 17, 19 and 20,
            // errorMessage becomes the positive button text.
            if (resultInfo.resultCode == 17) {
                downloadDialog.setTitle(resultInfo.resultMessage + "(" + resultInfo.errorCode + "%)");
                downloadDialog.setProgress(resultInfo.errorCode);
                downloadDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(resultInfo.errorMessage);

            } else if (resultInfo.resultCode == 19) {
                downloadDialog.setTitle(resultInfo.resultMessage);
                downloadDialog.setProgress(resultInfo.errorCode);
                downloadDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(resultInfo.errorMessage);
            } else if (resultInfo.resultCode == 20) {
                downloadDialog.setTitle(resultInfo.resultMessage);
                downloadDialog.setProgress(resultInfo.errorCode);
                downloadDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(resultInfo.errorMessage);
            } else if (resultInfo.resultCode == 18) {
                //安装成功，通知回调
                if(null != downloadCallback){
                    // onStart runs before dismiss(), and the dismiss is skipped if suppressDismiss
                    // is still set.
                    downloadCallback.onStart();
                }

                downloadDialog.dismiss();
            }
        }
    }
}
