/*
 * Shared base for screens built on the dialog-tracking activity. It adds status bar and collapsing
 * toolbar setup, a separate loading dialog, network and server error toasts, request cancellation
 * and page statistics. Requests are cancelled by integer ids. One id comes from getCurRequestId,
 * which returns the activity's hashCode unless overridden; the other is the hash code of mHandler.
 * onDestroy cancels both and drops pending handler messages. Messages posted to mHandler reach
 * handlerServerMessage, an empty hook for subclasses. onResume reports a page visit, and
 * onBackPressed drops presses that DoubleClickUtil reports as repeated.
 */
package com.platform.usercenter.support.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.ViewCompat;

import com.heytap.nearx.uikit.widget.NearAppBarLayout;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.platform.usercenter.common.helper.NetInfoHelper;
import com.platform.usercenter.common.helper.WeakHandlerHelper;
import com.platform.usercenter.common.lib.utils.CustomToast;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.common.lib.utils.Utilities;
import com.platform.usercenter.common.lib.utils.Version;
import com.platform.usercenter.common.lib.utils.WeakHandler;
import com.platform.usercenter.data.R;
import com.platform.usercenter.support.dialog.DialogCreator;
import com.platform.usercenter.support.eventbus.NetStatusErrorView;
import com.platform.usercenter.support.net.toolbox.RequestManager;
import com.platform.usercenter.support.network.proto.BaseRequestResult;
import com.platform.usercenter.support.sp.UCSPHelper;
import com.platform.usercenter.support.webview.CommonJumpHelper;
import com.platform.usercenter.support.webview.IProcessStatus;
import com.platform.usercenter.support.webview.ServiceManager;
import com.platform.usercenter.support.webview.StatisticsHelper;
import com.platform.usercenter.tools.DoubleClickUtil;
import com.platform.usercenter.utils.DayNightThemeUtils;
import com.platform.usercenter.utils.NetErrorUtil;
import com.platform.usercenter.utils.NoNetworkUtil;
import com.platform.usercenter.utils.TranslucentBarUtil;

import java.util.HashMap;

public abstract class BaseCommonActivity extends BaseClientActivity implements IProcessStatus {

    /**
     * Loading dialog kept apart from the tracked managed dialog; it is created on demand and set
     * to null after hideLoadingDialog dismisses it.
     */
    private Dialog mLoadingDialog;
    protected boolean mIsFromPush = false;
    protected int mCurRequestId = -1;
    /**
     * Read only in onCreate, so a subclass must set it, like mStatusBarBkgColor, before this
     * onCreate runs.
     */
    public boolean mIsNeedRedrawTranslucentBar = false;

    /**
     * Built by WeakHandlerHelper with this activity; each message goes to handlerServerMessage on
     * the activity passed to the callback. Set to null in onDestroy, so getHandler can return null
     * afterwards.
     */
    public WeakHandler<BaseCommonActivity> mHandler = WeakHandlerHelper.getWeakHandler(this, new WeakHandlerHelper.IHandler<BaseCommonActivity>() {
        @Override
        public void handleMessage(Message message, BaseCommonActivity context) {
            context.handlerServerMessage(message);
        }
    });


    protected NearToolbar mToolbar;
    protected int mStatusBarBkgColor = 0;
    protected NearAppBarLayout mColorAppBarLayout;

    @Override
    public void onCreate(Bundle mBundle) {
        super.onCreate(mBundle);

        // Chooses either a fully translucent status bar or one tinted with mStatusBarBkgColor,
        // which defaults to 0.
        if (mIsNeedRedrawTranslucentBar) {
            TranslucentBarUtil.generateTranslucentBar(this);
        } else {
            TranslucentBarUtil.generateTintBar(this, mStatusBarBkgColor);
        }

        initFromPush();
    }

    protected void setToolBar(boolean addToolbar, ViewGroup mContainer) {
        // The same view serves as the padded container and as the view whose nested scrolling is
        // enabled.
        setToolBar(addToolbar, mContainer, mContainer);
    }

    /**
     * Needs a content view that already holds the toolbar and app bar ids, since both are looked
     * up and then used without null checks. With addToolbar true, the layout draws behind a
     * transparent status bar and the app bar grows to cover it. With addToolbar false, the
     * container is pushed below the app bar once the bar's height has been measured.
     */
    protected void setToolBar(boolean addToolbar, ViewGroup mContainer, View view) {

        mToolbar = findViewById(com.platform.usercenter.data.R.id.tb);
        mColorAppBarLayout = findViewById(com.platform.usercenter.data.R.id.abl);
        setSupportActionBar(mToolbar);
        // A fully transparent color, so the divider background shows nothing.
        mToolbar.setBottomDividerBackground(Color.parseColor("#00000000"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbar.hideBottomDivider();
        Window window = getWindow();
        // Fullscreen layout with a transparent status bar is applied only on Lollipop and later,
        // and only when addToolbar is set.
        if (Version.hasL()) {
            if (addToolbar) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        }
        // Status bar icons follow the current day or night theme.
        TranslucentBarUtil.setStatusBarTextColor(window, DayNightThemeUtils.getDarkLightStatus(mContext));

        ViewCompat.setNestedScrollingEnabled(view, true);
        mColorAppBarLayout.addOnScaleRangeChangedListener(new NearAppBarLayout.OnScaleRangeChangedListener() {
            @Override
            public void onScaleRangeChanged(NearAppBarLayout appBarLayout, float scaleRangeProgress) {

            }
        });

        mColorAppBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs after the app bar is measured. The top padding equals the bar's measured
                // height so the first content starts below it, and clipToPadding false lets
                // content scroll up under the bar. The listener removes itself, so the padding is
                // set only once.
                if (!addToolbar && Version.hasJellyBean()) {
                    mColorAppBarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int mAppBarLayoutHeight = mColorAppBarLayout.getMeasuredHeight();
                    mContainer.setPadding(0, mAppBarLayoutHeight, 0, 0);
                    mContainer.setClipToPadding(false);
                }
            }
        });

        // The app bar is white by default and becomes transparent when addToolbar is set, so it
        // sits over content drawn under the status bar.
        mColorAppBarLayout.setBackgroundColor(getResources().getColor(R.color.white));
        if (addToolbar) {
            mToolbar.hideBottomDivider();
            mColorAppBarLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        }

        if (addToolbar) {
            // Height and top padding both grow by the status bar height, so the toolbar keeps its
            // own size below the status bar. For example, a fixed 168 px bar with a 72 px status
            // bar becomes 240 px with 72 px more top padding.
            ViewGroup.LayoutParams layoutParams = mColorAppBarLayout.getLayoutParams();
            layoutParams.height += TranslucentBarUtil.getStatusBarHeight(this);
            mColorAppBarLayout.setPadding(mColorAppBarLayout.getPaddingLeft(), mColorAppBarLayout.getPaddingTop() + TranslucentBarUtil.getStatusBarHeight(this), mColorAppBarLayout.getPaddingRight(), mColorAppBarLayout.getPaddingBottom());
            mColorAppBarLayout.setLayoutParams(layoutParams);
        }
    }

    public void setToolBarColor(int color) {
        // Needs setToolBar to have run first; until then the app bar field is null.
        mColorAppBarLayout.setBackgroundColor(color);
    }

    public void setStatusBarColor(int colorPrimaryDark) {
        TranslucentBarUtil.generateTintBar(this, colorPrimaryDark);
    }


    private void initFromPush() {
        // True when the intent carries the push flag as a boolean extra, or when it uses the same
        // string as its action.
        mIsFromPush = getIntent().getBooleanExtra("com.usercenter.action.activity.FROM_PUSH", false)
                || "com.usercenter.action.activity.FROM_PUSH".equals(getIntent().getAction());
    }

    @Override
    public void finish() {
        Utilities.hideSoftInput(this);
        super.finish();
    }

    @Override
    public void onDestroy() {
        // getCurRequestId and hashCode give the same id unless a subclass overrides
        // getCurRequestId; both ids are cancelled here.
        cancleRequestById(getCurRequestId());
        cancleRequestById(hashCode());
        if (getHandler() != null) {
            cancleRequestById(getHandler().hashCode());
            // Pending messages are dropped before the handler is released, so none reaches the
            // destroyed activity.
            getHandler().removeCallbacksAndMessages(null);
            mHandler = null;
        }
        hideLoadingDialog();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        statisticsStartPage();
    }

    /***
     * 开始进入统计 显示
     */
    protected void statisticsStartPage() {
        // currentPageId returns null unless overridden. The title goes through String.valueOf, so
        // a null title is sent as the text "null".
        StatisticsHelper.onStatisticsPageVisit(currentPageId(), getClass().getName(), String.valueOf(
                getTitle()),null);
    }

    /** Shows the waiting dialog (not cancelable), as the MVP screens' showLoading does. */
    public void showLoading() {
        showLoadingDialog(false);
    }

    /** Hides the waiting dialog. */
    public void hideLoading() {
        hideLoadingDialog();
    }

    public void showLoadingDialog(boolean cancelable) {
        showLoadingDialog(cancelable, com.platform.usercenter.data.R.string.loading);
    }

    @Override
    public void showLoadingDialog(boolean cancelable, int titleid) {
        // Does nothing while finishing. The dialog is created on the first call. On a later call
        // while the dialog is still held, a cancel listener is set, so a cancel reaches
        // dialogCancelListener only when cancelable is true.
        if (!isFinishing()) {

            if (mLoadingDialog == null) {
                mLoadingDialog = DialogCreator.createProgessingDialog(this, DIALOG_WAIT);
                mLoadingDialog.setCancelable(cancelable);
            } else {
                mLoadingDialog.setCancelable(cancelable);
                mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (cancelable) {
                            dialogCancelListener(DIALOG_WAIT);
                        }
                    }

                });
            }
            // A titleid of 0 or below falls back to the default loading string.
            if (titleid > 0) {
                mLoadingDialog.setTitle(getString(titleid));
            } else {
                mLoadingDialog.setTitle(getString(R.string.loading));
            }

            // Show errors are swallowed so a failing show does not break the caller.
            if (!mLoadingDialog.isShowing() && !isFinishing()) {
                try {
                    mLoadingDialog.show();
                } catch (Exception e) {
                }

            }

        }

    }


    public boolean showNetErrorToast() {
        // The tracked managed dialog is removed whatever the result. The method returns true only
        // when the activity is not finishing and there is no connection, after showing the
        // no-connection toast.
        removeMyCurrentdialog();
        if (!isFinishing() && !NetInfoHelper.isConnectNet(this)) {
            CustomToast.showToast(this, R.string.network_status_tips_no_connect);
            return true;
        }
        return false;
    }


    public boolean isLoading() {
        return mLoadingDialog != null && mLoadingDialog.isShowing();
    }

    @Override
    public void hideLoadingDialog() {
        try {
            // Only a dialog that is showing is dismissed and dropped; one that is not showing is
            // kept and reused by the next showLoadingDialog.
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                // Loading Diag is to be removed, so set current Loading MyDialog null
                mLoadingDialog.dismiss();
                mLoadingDialog = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void dialogCancelListener(int requestType) {
        super.dialogCancelListener(requestType);
        switch (requestType) {
            case DIALOG_WAIT:
                // For the wait dialog, onTaskCancel already hides it and cancels the current
                // request, so the second hide finds nothing to dismiss. Other types are ignored.
                onTaskCancel(requestType);
                hideLoadingDialog();
                break;
            default:
                break;
        }

    }

    public void onTaskCancel(int type) {
        switch (type) {
            case DIALOG_WAIT:
                hideLoadingDialog();
                // Cancels the request registered under getCurRequestId, so a request must use that
                // id to be stopped here.
                this.cancleRequestById(getCurRequestId());
                break;
            default:
                break;
        }

    }

    public int getCurRequestId() {
        return hashCode();
    }


    public void clientFailStatus(Message mMessage, boolean hideLoading) {

        // The loading dialog is hidden first. When a message is given, a generic network error
        // toast appears if connected, or the no-connection toast otherwise.
        hideLoadingDialog();
        if (mMessage != null) {
            if (NetInfoHelper.isConnectNet(this)) {
                CustomToast.showToast(this, R.string.dialog_net_error_title);
            } else {
                CustomToast.showToast(this, R.string.network_status_tips_no_connect);
            }
        }
    }

    @Override
    public void clientFailStatus(int status) {
        hideLoadingDialog();
        // Status 2 gets the login-needed toast; any other status is turned into text by
        // NoNetworkUtil.
        if (status == 2) {
            CustomToast.showToast(this, R.string.network_status_tips_need_login_no_op);
        } else {
            CustomToast.showToast(this, NoNetworkUtil.getNetStatusMessage(this, status));
        }
    }

    /**
     * 更新view中的网络状况
     *
     * @param status
     * @param errorView
     */
    public void clientFailStatus(int status, NetStatusErrorView errorView) {
        hideLoadingDialog();
        // errorView must not be null; it ends its loading state with the given status.
        errorView.endLoading(false, status);
    }

    /**
     * 公共错误处理
     *
     * @param mBaseVO
     */
    protected void clientErrorStutas(BaseRequestResult mBaseVO, String traceId) {

        // A null result shows nothing.
        if (mBaseVO == null) {
            return;
        }

        int result = mBaseVO.getResult();

        // These two result codes send the user to sign in again with the trace id. Any other code
        // is shown as a toast, with the code as text and the server message.
        if (result == 3040 || result == 3031) {
            jumpToReSignin(traceId);
        } else {
            NetErrorUtil.showErrorToast(this, String.valueOf(result), mBaseVO.getResultMsg());
        }

    }

    /**
     * 得到handler
     *
     * @return
     */
    public Handler getHandler() {
        // Returns null after onDestroy.
        return mHandler;
    }

    public BaseCommonActivity getSelfContext() {
        return this;
    }

    /**
     * 处理服务器消息
     *
     * @param message
     */
    public void handlerServerMessage(Message message) {

    }

    protected void jumpToNetworkSetting() {
        CommonJumpHelper.jumpToNetworkSetting(this);
    }

    protected void jumpToReSignin(String traceId) {
        CommonJumpHelper.jumpToReSignin(this, traceId);
    }

    /**
     * 取消请求
     *
     * @param requestId
     */
    protected void cancleRequestById(int requestId) {
        RequestManager.getRequestProtocol().cancle(requestId);
    }

    protected String currentPageId() {
        // Null means statisticsStartPage reports no page id.
        return null;
    }

    protected HashMap<String, String> visitpageMap() {
        return null;
    }

    /**
     * 显示区域改变提醒
     */
    protected void showRegionChangedReminder() {
        // Compares the region saved in preferences with the service's current region.
        final String cachedRegion = UCSPHelper.getCurrentRegion(getSelfContext());
        final String currRegion = ServiceManager.getInstance().getBuzRegion();
        UCLogUtil.d("cachedRegion -> " + cachedRegion + " currRegion -> " + currRegion);
        // An empty cache is filled silently. When the regions differ, a dialog is shown, and the
        // cache is updated only from its positive button. A dialog dismissed any other way leaves
        // the old value, so the reminder appears again on the next call.
        if (TextUtils.isEmpty(cachedRegion)) {
            //尚未缓存区域
            UCSPHelper.setCurrentRegion(getSelfContext(), currRegion);
        } else if (!TextUtils.equals(cachedRegion, currRegion)) {
            //区域有改变
            AlertDialog dialog = new AlertDialog.Builder(getSelfContext())
                    .setTitle(R.string.asset_changed_reminder)
                    .setMessage(R.string.asset_changed_reminder_msg)
                    .setPositiveButton(R.string.get_it, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UCSPHelper.setCurrentRegion(getSelfContext(), currRegion);
                        }
                    }).create();
            if (!isFinishing()) {
                dialog.show();
            }
        }
    }

    /**
     * 忽略重复点击的返回
     */
    @Override
    public void onBackPressed() {
        // A press that DoubleClickUtil reports as a repeat is dropped.
        if (DoubleClickUtil.isDouble()) {
            return;
        }
        super.onBackPressed();
    }

}
