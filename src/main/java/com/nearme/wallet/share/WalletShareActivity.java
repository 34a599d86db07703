/*
 * Shows the share board as a dialog over a translucent activity and reports one result back to
 * ShareCallback through a local broadcast. onCreate reads the channel list from the intent, wires
 * shareListener into the board's adapter, sizes the grid and shows the dialog; each result path
 * then broadcasts and finishes. onActivityResult passes SDK results to the singleton callbacks of
 * QQShare and WeiboShare. onDestroy clears the WeiboShare state tied to this activity.
 */
package com.nearme.wallet.share;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;

import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.heytap.nearx.uikit.widget.dialog.NearAlertDialog;
import com.nearme.common.lib.BaseActivity;
import com.nearme.common.util.AppUtil;
import com.nearme.customcompenents.R;
import com.nearme.utils.TranslucentThemeUtil;
import com.nearme.wallet.rsp.WalletShareEntity;
import com.nearme.wallet.statistic.StatisticManager;
import com.nearme.wallet.widget.ShareBoardView;
import com.nearme.common.lib.utils.LogUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WalletShareActivity extends BaseActivity {
    /**
     * Replaced by the intent's list whenever the extra exists, and that list may be null.
     */
    private List<WalletShareEntity> shareEntities = new ArrayList<>();
    /**
     * Dismissing it, whether by the user or by code, calls shareListener.onClose through the
     * dismiss listener.
     */
    AlertDialog shareDialog;

    /**
     * Each callback broadcasts exactly one result key and then finishes. ShareCallback's receiver
     * unregisters after the first broadcast it gets, so any later ones go unheard.
     */
    ShareCallback.ShareListener shareListener = new ShareCallback.ShareListener() {
        @Override
        public void onSuccess() {
            if (null != shareDialog && shareDialog.isShowing()) {
                shareDialog.dismiss();
            }
            // Uses the application context, matching the LocalBroadcastManager instance that
            // ShareCallback registered its receiver on.
            Context context = AppUtil.getAppContext();
            Intent intent = new Intent();
            intent.setAction(ShareCallback.ACTION_SHARE_RESULT);
            intent.putExtra(ShareCallback.SHARE_RESULT_KEY_SUCCESS, getString(R.string.wallet_share_success_msg));
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            finish();
        }

        @Override
        public void onError(String errorMsg) {
            // Unlike onSuccess, this leaves the dialog up; onDestroy dismisses it after finish().
            Context context = AppUtil.getAppContext();
            Intent intent = new Intent();
            intent.setAction(ShareCallback.ACTION_SHARE_RESULT);
            intent.putExtra(ShareCallback.SHARE_RESULT_KEY_ERROR, errorMsg);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            finish();
        }

        @Override
        public void onCancel() {
            Context context = AppUtil.getAppContext();
            Intent intent = new Intent();
            intent.setAction(ShareCallback.ACTION_SHARE_RESULT);
            intent.putExtra(ShareCallback.SHARE_RESULT_KEY_CANCEL, getString(R.string.wallet_share_cancle_msg));
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            finish();
        }

        @Override
        public void onClose() {
            Context context = AppUtil.getAppContext();
            Intent intent = new Intent();
            intent.setAction(ShareCallback.ACTION_SHARE_RESULT);
            // The close key carries an empty string, since ShareCallback only checks whether the
            // success, error or cancel keys are absent.
            intent.putExtra(ShareCallback.SHARE_RESULT_KEY_CLOSE, "");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate, because Android needs the theme set before the window is
        // created.
        TranslucentThemeUtil.applyTranslucentTheme(this);
        super.onCreate(savedInstanceState);

        if (getIntent().hasExtra(ShareCallback.KEY_SHARE_CHANNELS)) {
            // Unchecked cast, so an extra under this key that is not a List throws
            // ClassCastException here.
            shareEntities = (List<WalletShareEntity>) getIntent().getSerializableExtra(ShareCallback.KEY_SHARE_CHANNELS);
        }

        ShareBoardView shareBoardView = new ShareBoardView(this);
        shareDialog = new NearAlertDialog.NearAlertDialogBuilder(this)
                .setView(shareBoardView)
                .setDeleteDialogOption(3)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // shareListener is null only after onDestroy; in that case the activity
                        // just finishes.
                        if (shareListener != null) {
                            shareListener.onClose();
                        } else {
                            finish();
                        }
                    }
                })
                .create();
        ShareCallback.ShareListener listener = shareListener;
        // When adapter is null, the board gets neither the listener nor the entities.
        if (shareBoardView.adapter != null) {
            shareBoardView.adapter.setWalletShareListener(listener);
        }
        shareBoardView.cancelListener = new ShareBoardView.CancelListener() {
            @Override
            public void onCancel() {
                shareDialog.dismiss();
            }
        };
        List<WalletShareEntity> entities = shareEntities;
        shareBoardView.shareEntities.clear();
        if (entities != null && !entities.isEmpty() && shareBoardView.adapter != null) {
            // at most four channels per row
            int spanCount = entities.size();
            if (spanCount > 4) {
                spanCount = 4;
            }
            GridLayoutManager layoutManager = (GridLayoutManager) shareBoardView.recyclerView.getLayoutManager();
            // Creates a grid manager when the RecyclerView has none; otherwise it only changes the
            // span count. The cast assumes any existing manager is a GridLayoutManager.
            if (layoutManager == null) {
                GridLayoutManager manager = new GridLayoutManager(shareBoardView.context, spanCount);
                shareBoardView.recyclerView.setLayoutManager(manager);
            } else {
                layoutManager.setSpanCount(spanCount);
            }
            shareBoardView.shareEntities.addAll(entities);
            shareBoardView.adapter.notifyDataSetChanged();
        }
        // Shown even with no channels, which leaves an empty board.
        shareDialog.show();

        // Recorded on every onCreate, including when the activity is recreated.
        Map<String, String> payload = new HashMap<>();
        payload.put(StatisticManager.K_DIALOG_ID, "SharePanel");
        payload.put(StatisticManager.K_DIALOG_TITLE, "SharePanel");
        StatisticManager.newInstance().onStat("901000", "7001", payload);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        QQShare qqShareManager = QQShare.InstanceHolder.INSTANCE;
        // Only these two request codes are routed to the SDK. A cancel on 10104 goes straight to
        // qqListener.onCancel and skips Tencent.onActivityResultData.
        if (requestCode == 10103 || requestCode == 10104) {
            if (requestCode == 10104 && resultCode == Activity.RESULT_CANCELED) {
                qqShareManager.qqListener.onCancel();
            } else {
                IUiListener qqListener = qqShareManager.qqListener;
                LogUtil.d("openSDK_LOG.Tencent", "onActivityResultData() reqcode = " + requestCode + ", resultcode = "
                        + resultCode + ", data = null ? " + (data == null) + ", listener = null ? "
                        + (qqListener == null));
                Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
            }
        }
        // WeiboShare's handler is checked on every result, whatever the request code, and it
        // receives data even when data is null.
        WeiboShare weiboShareManager = WeiboShare.InstanceHolder.getInstance();
        if (weiboShareManager.shareHandler != null) {
            weiboShareManager.shareHandler.doResultIntent(data, weiboShareManager.shareCallback);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // A zero transition makes the close match the zero-animation open in ShareCallback.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onDestroy() {
        // shareEntities can be null here when the intent carried a null list.
        if (shareEntities != null) {
            shareEntities.clear();
        }
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
        QQShare qqShareManager = QQShare.InstanceHolder.INSTANCE;
        WeiboShare weiboShareManager = WeiboShare.InstanceHolder.getInstance();
        // Clears WeiboShare state only when it points at this activity, so a share tied to a newer
        // activity is left alone.
        if (weiboShareManager.activityRef != null && weiboShareManager.activityRef.get() == this) {
            if (weiboShareManager.shareHandler != null) {
                weiboShareManager.shareHandler = null;
            }
            weiboShareManager.shareMessage = null;
            weiboShareManager.activityRef.clear();
            weiboShareManager.activityRef = null;
        }
        // Once this is null, a later onDismiss only calls finish() and broadcasts nothing.
        shareListener = null;
        super.onDestroy();
    }
}
