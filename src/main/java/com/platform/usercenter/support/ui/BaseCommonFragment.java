/*
 * Base fragment that reports a page visit on each resume and shows network failure toasts through
 * BaseApp.mContext. Its handler forwards messages to handlerServerMessage only while the fragment
 * is added. onDestroy cancels requests registered under the fragment's hashCode or the handler's
 * hash code, then clears pending messages. Each toast and statistics helper returns early when the
 * fragment is not added.
 */
package com.platform.usercenter.support.ui;

import android.os.Message;

import androidx.fragment.app.Fragment;

import com.platform.usercenter.common.helper.NetInfoHelper;
import com.platform.usercenter.common.helper.WeakHandlerHelper;
import com.platform.usercenter.common.lib.BaseApp;
import com.platform.usercenter.common.lib.utils.CustomToast;
import com.platform.usercenter.common.lib.utils.WeakHandler;
import com.platform.usercenter.data.R;
import com.platform.usercenter.support.net.toolbox.RequestManager;
import com.platform.usercenter.support.webview.StatisticsHelper;
import com.platform.usercenter.utils.NoNetworkUtil;

public abstract class BaseCommonFragment extends Fragment {

    protected final WeakHandler<BaseCommonFragment> mHandler = WeakHandlerHelper.getWeakHandler(this, new WeakHandlerHelper.IHandler<BaseCommonFragment>() {
        @Override
        public void handleMessage(Message msg, BaseCommonFragment host) {
            // Messages that arrive while the fragment is not added are dropped.
            if (host!=null && host.isAdded()) {
                handlerServerMessage(msg);
            }
        }

    });

    public boolean showNetWorkErrorToast() {
        // Not being added counts as a failure, so callers stop just as they would when offline.
        if (!isAdded()) {
            return true;
        }

        if (!NetInfoHelper.isConnectNet(BaseApp.mContext)) {
            CustomToast.showToast(BaseApp.mContext, R.string.network_status_tips_no_connect);
            return true;
        }
        return false;
    }

    /***
     * 开始进入统计 显示
     */
    protected void statisticsStartPage() {
        // The title comes from getActivity, so the fragment must be added here.
        if (!isAdded()) {
            return ;
        }
        StatisticsHelper.onStatisticsPageVisit(currentPageId(), getClass().getName(),
                String.valueOf(getActivity().getTitle()), null);
    }


    @Override
    public void onResume() {
        super.onResume();
        statisticsStartPage();
    }


    /**
     * 不带网络超时提示语
     *
     */
    public void clientFailStatus() {
        if (!isAdded()) {
            return ;
        }
        // A generic error toast appears when connected, and the no-connection toast otherwise.
        if (NetInfoHelper.isConnectNet(BaseApp.mContext)) {
            CustomToast.showToast(BaseApp.mContext, R.string.dialog_net_error_title);
        } else {
            CustomToast.showToast(BaseApp.mContext, R.string.network_status_tips_no_connect);
        }

    }

    /**
     * 带网络超时提示语
     *
     * @param status 被拦截的网络错误状态
     */
    public void clientFailStatus(int status) {
        if (!isAdded()) {
            return ;
        }
        // Status 2 gets the login-needed toast; other statuses are turned into text by
        // NoNetworkUtil.
        if (status == 2) {
            CustomToast.showToast(BaseApp.mContext, R.string.network_status_tips_need_login_no_op);
        } else {
            CustomToast.showToast(BaseApp.mContext, NoNetworkUtil.getNetStatusMessage(BaseApp.mContext, status));
        }
    }

    /**
     * 之前注册的当前页面的id
     *
     * @return 用于页面统计用
     */
    protected abstract String currentPageId();


    protected void handlerServerMessage(final Message message) {

    }


    @Override
    public void onDestroy() {
        // Requests are cancelled by id, so any registered under this fragment's hashCode or the
        // handler's hash code stop here.
        RequestManager.getRequestProtocol().cancle(hashCode());
        if (mHandler != null) {
            RequestManager.getRequestProtocol().cancle(mHandler.hashCode());
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
