/*
 * Checks whether the card-tool package is installed and up to date before the initialization chain
 * continues. An installed, current tool proceeds. A missing or outdated one either opens an
 * install or upgrade popup, when the chain allows dialogs, or reports a matching error and a
 * progress of 1 to the listener. From the popup, onStart continues the chain, while onStop reports
 * a cancellation and posts a "break" TextPair on the EventBus.
 */
package com.nearme.wallet.bank.openaccount.interceptor;

import android.content.Context;

import com.nearme.callback.StateListener;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.event.TextPair;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.base.BankBaseActivity;
import com.nearme.wallet.bank.helper.DownloadTsmHelper;
import com.nearme.wallet.bank.openaccount.CupToolsManager;
import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;

/**
 * @description 检测银联安全能力包是否未安装或需要升级，未安装，需要升级则给出提示框
 */
public final class TsmUpgradeInterceptor implements
    Interceptor<WeakReference<Context>, WeakReference<CupToolsManager.CupInitListener>> {

  private DownloadTsmHelper helper = DownloadTsmHelper.getInstance();

  @Override
  public final void intercept(
      final Interceptor.Chain<WeakReference<Context>, WeakReference<CupToolsManager.CupInitListener>> chain) {
    LogUtil.w("TsmUpgradeInterceptor", "intercept in");
    if (DownloadTsmHelper.isCupToolInstalled()) {
      LogUtil.w("TsmUpgradeInterceptor", "cup tool has been installed.");
      // If the context has been cleared, this test fails and the else branch proceeds, even when
      // an upgrade would be needed.
      if ((chain.getContext().get() != null) && DownloadTsmHelper
          .isCupToolUpgradeNeeded()) {
        LogUtil.w("TsmUpgradeInterceptor", "cup tool is not newest.");
        if (chain.shouldShowDialog()) {
          LogUtil.w("TsmUpgradeInterceptor", "show upgrade dialog.");
          showDownloadDialog(chain);
        }
        else {
          LogUtil.w("TsmUpgradeInterceptor", "do not show upgrade dialog.");
          // Without dialogs the chain stops here: the listener gets the error and progress 1, and
          // proceed is not called.
          if (chain.getView() != null && chain.getView().get() != null) {
            chain.getView().get().onInitError(
                AppUtil.getAppContext().getString(R.string.need_upgrade_cup));
            chain.getView().get()
                .onProgressChanged(1);
          }
        }
      }
      else {
        LogUtil.w("TsmUpgradeInterceptor", "cup tool is newest.");
        chain.proceed();
      }
    }
    else {
      LogUtil.w("TsmUpgradeInterceptor", "cup tool has not been installed.");
      if (chain.shouldShowDialog()) {
        LogUtil.w("TsmUpgradeInterceptor", "show install dialog.");
        showDownloadDialog(chain);
      }
      else {
        LogUtil.w("TsmUpgradeInterceptor", "do not show install dialog.");

        if (chain.getView() != null && chain.getView().get() != null) {
          chain.getView().get().onInitError(
              AppUtil.getAppContext().getString(R.string.need_install_cup));
          chain.getView().get().onProgressChanged(1);
        }
      }
    }
  }

  private void showDownloadDialog(
      final Interceptor.Chain<WeakReference<Context>, WeakReference<CupToolsManager.CupInitListener>> chain) {
    // The popup reports through this listener. onStart counts as a completed download and
    // continues the chain; onStop is treated as the user cancelling.
    StateListener confirmDialogListener = new StateListener() {
      @Override
      public void onStart() {
        LogUtil.w("TsmUpgradeInterceptor", "download success.");
        chain.proceed();
      }

      @Override
      public void onStop() {
        LogUtil.w("TsmUpgradeInterceptor", "download cancel.");
        if (chain.getView() != null && chain.getView().get() != null) {
          chain.getView().get()
              .onInitError(AppUtil.getAppContext().getString(R.string.cancel_install_cup));
          chain.getView().get().onProgressChanged(1);
          // The cancellation is also broadcast on the default EventBus as a TextPair whose first
          // value is "break", but only when the listener is still alive.
          TextPair textPair = new TextPair();
          textPair.first = "break";
          EventBus.getDefault().post(textPair);
        }
      }
    };

    // The installation state is read again here, and the null test is on the WeakReference itself,
    // not on the context it holds.
    if (chain.getContext() != null && DownloadTsmHelper.isCupToolInstalled()) {
      if (DownloadTsmHelper.isCupToolUpgradeNeeded()) {
        // The context must be a BankBaseActivity, because onInitData is reached through a cast.
        // The popup labels come from the upgrade-tip, cancel and upgrade strings.
        DownloadTsmHelper.showDownloadPopup(((BankBaseActivity) chain.getContext().get()).onInitData(
            confirmDialogListener),
            chain.getContext().get().getString(R.string.common_upgrade_cup_tips),
            chain.getContext().get().getString(com.nearme.wallet.R.string.cancel),
            chain.getContext().get().getString(R.string.upgrade));
      }
      else {
        // 已是最新版本，直接按下载成功处理
        confirmDialogListener.onStart();
      }
    }
    else {
      // For a missing tool the install popup is shown only with a live context; otherwise nothing
      // is shown and the listener is not told.
      if (chain.getContext() != null && chain.getContext().get() != null) {
        DownloadTsmHelper.showDownloadPopup(((BankBaseActivity) chain.getContext().get()).onInitData(
            confirmDialogListener),
            chain.getContext().get().getString(R.string.common_install_cup_tips),
            chain.getContext().get().getString(com.nearme.wallet.R.string.cancel),
            chain.getContext().get().getString(R.string.install));
      }
    }
  }
}
