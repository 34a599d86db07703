/*
 * Gates the card-tool initialization chain on the device's network-control state. When
 * NetworkControlUtil reports the permission and the context is still alive, TsmNetworkDialogHelper
 * checks the network state and the chain waits for its callback; otherwise the chain proceeds at
 * once. Only onStateChanged can advance or fail the chain: a status of 3 proceeds, and any other
 * status reports a network-permission error. onSettings, onForbid and onDismiss neither advance
 * nor fail it.
 */
package com.nearme.wallet.bank.openaccount.interceptor;

import android.content.Context;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.utils.NetworkControlUtil;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.openaccount.CupToolsManager;
import com.nearme.wallet.network.TsmNetworkDialogHelper;
import com.platform.usercenter.common.lib.utils.BackgroundExecutor;

import java.lang.ref.WeakReference;

/**
 * @description 首先需要判断网络权限
 */
public final class TsmNetworkCheckInterceptor implements
    Interceptor<WeakReference<Context>, WeakReference<CupToolsManager.CupInitListener>> {

  private TsmNetworkDialogHelper netControlChecker = new TsmNetworkDialogHelper();

  @Override
  public final void intercept(
      final Interceptor.Chain<WeakReference<Context>, WeakReference<CupToolsManager.CupInitListener>> chain) {

    LogUtil.w("TsmNetWorkAvailableCheckInterceptor", "intercept in");
    // The check needs both the permission and a live context; if either is missing, the check is
    // skipped rather than failed.
    if (NetworkControlUtil.hasPermission() && (chain.getContext().get() != null)) {
      LogUtil.w("TsmNetWorkAvailableCheckInterceptor", "has safe permission.");
      netControlChecker.checkNetworkState(chain.getContext().get(),
          new TsmNetworkDialogHelper.NetworkDialogCallback() {

            @Override
            public void onSettings() {
              // do nothing
            }

            @Override
            public void onForbid() {
              // do nothing
            }

            @Override
            public void onDismiss() {
              LogUtil.w("TsmNetWorkAvailableCheckInterceptor", "checkUPTSMNetControlAsync cancel.");
            }

            @Override
            public void onStateChanged(final int status) {
              LogUtil.w("TsmNetWorkAvailableCheckInterceptor",
                  "checkUPTSMNetControlAsync onCheck,and status is " + status);

              // Proceed and onInitError run on the UI thread. The context and listener are weak
              // references, so they are checked again there, since either may have been cleared
              // while the check ran.
              BackgroundExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  if (chain.getContext().get() != null && chain.getView() != null
                      && chain.getView().get() != null) {
                    // 状态3时继续，其余提示网络权限错误
                    if (status == 3) {
                      chain.proceed();
                    }
                    else {
                      if (chain.getView() != null && chain.getView().get() != null) {
                        chain.getView().get().onInitError(
                            AppUtil.getAppContext().getString(R.string.cup_net_permission_error));
                      }
                    }
                  }
                  else {
                    // With a cleared context or listener the result is only logged, and the chain
                    // goes no further.
                    LogUtil.w("TsmNetWorkAvailableCheckInterceptor", "onError#runOnUiThread#null");
                  }
                }
              });
            }
          });
    }
    else {
      LogUtil.w("TsmNetWorkAvailableCheckInterceptor", "has not safe permission.");
      chain.proceed();
    }
  }
}
