package com.nearme.wallet.bank.proxy;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.nearme.common.util.AppUtil;
import com.nearme.utils.ActivityUtil;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.event.TitleHolder;
import com.nearme.wallet.bank.base.BankBaseActivity;
import com.nearme.wallet.bank.helper.DownloadTsmHelper;
import com.nearme.wallet.bank.helper.SePayHelper;
import com.nearme.wallet.bank.helper.SePayInfoCallback;
import com.unionpay.UPPayAssistEx;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 在线支付
 *
 */
public final class StartOnlinePayProxy implements ProxyHandler {


    private WeakReference<ProxyHost> hostRef;

    public StartOnlinePayProxy(WeakReference<ProxyHost> hostRef) {
        this.hostRef = hostRef;
        //若未注册
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public final void handleUri(Uri uri) {
        if (uri != null && hostRef!=null && hostRef.get()!=null) {
            String orderNo = uri.getQueryParameter("orderNo");
            String url = uri.getQueryParameter("frontUrl");
            if (!TextUtils.isEmpty(url)) {
                try {
                    url = URLDecoder.decode(url, "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (orderNo != null) {
                SePayHelper sePayHelper = SePayHelper.getInstance();
                BankBaseActivity activity = (BankBaseActivity) hostRef.get().getHostContext();
                sePayHelper.frontUrl = url;
                AppUtil.getAppContext();
                if (DownloadTsmHelper.isCupToolInstalled()) {
                    AppUtil.getAppContext();
                    if (DownloadTsmHelper.isCupToolUpgradeNeeded()) {
                        // cup工具需要升级，提示升级
                        SePayHelper.postRefresh();
                        DownloadTsmHelper.getInstance().showCupToolDialog(activity.onInitData(sePayHelper.callback),
                                activity.getResources().getString(R.string.common_upgrade_cup_tips),
                                activity.getResources().getString(com.nearme.wallet.R.string.cancel),
                                activity.getResources().getString(R.string.install));
                        return;
                    }
                    sePayHelper.frontUrl = url;
                    if (ActivityUtil.isContextAlive(activity)) {
                        UPPayAssistEx.getSEPayInfo(activity, new SePayInfoCallback(sePayHelper, activity, orderNo));
                    }
                    return;
                }
                // 未安装cup工具，提示安装
                SePayHelper.postRefresh();
                DownloadTsmHelper.getInstance().showCupToolDialog(activity.onInitData(sePayHelper.callback),
                        activity.getResources().getString(R.string.common_install_cup_tips),
                        activity.getResources().getString(com.nearme.wallet.R.string.cancel),
                        activity.getResources().getString(R.string.install));
            }
        }
    }

    @Override
    public final void release() {
        hostRef = null;
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void receiveUnionPayEvent(TitleHolder titleHolder) {
        if (hostRef!=null && hostRef.get()!=null) {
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
