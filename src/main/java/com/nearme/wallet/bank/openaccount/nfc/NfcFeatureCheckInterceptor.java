/*
 * Checks NFC support and state on the main thread before the card-tool initialization chain
 * continues. Devices without NFC proceed, as do devices where NFC is enabled or can be opened
 * automatically. Otherwise the chain stops with an error and progress 1 on the listener; when
 * dialogs are allowed, it first shows the activity's account-helper dialog and records its
 * exposure. The dialog is fetched once per instance and cached in a volatile field.
 */
package com.nearme.wallet.bank.openaccount.nfc;

import android.content.Context;

import com.heytap.nearx.uikit.internal.widget.dialog.SecurityAlertDialog;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.base.BankBaseActivity;
import com.nearme.wallet.bank.openaccount.CupToolsManager;
import com.nearme.wallet.bank.openaccount.interceptor.Interceptor;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.nearme.wallet.utils.ThreadUtils;

import java.lang.ref.WeakReference;

/**
 * @description 检测当前机型是否支持NFC能力
 */
public class NfcFeatureCheckInterceptor implements
    Interceptor<WeakReference<Context>, WeakReference<CupToolsManager.CupInitListener>> {

  /**
   * Set lazily under a class-wide lock with a double check, so concurrent calls fetch it only
   * once. It then stays bound to the activity that supplied it.
   */
  private volatile SecurityAlertDialog dialog;

  @Override
  public final void intercept(
      final Interceptor.Chain<WeakReference<Context>, WeakReference<CupToolsManager.CupInitListener>> chain) {
    LogUtil.w("NfcFeatureCheckInterceptor", "intercept in");

    ThreadUtils.runOnMain(new Runnable() {
      @Override
      public void run() {
        if (chain.getContext().get() != null && chain.getView() != null
            && chain.getView().get() != null) {
          //检查当前设备是否有NFC
          if (NfcSettingHelper.isNfcSupported(AppUtil.getAppContext())) {
            LogUtil.w("NfcFeatureCheckInterceptor", "current device has nfc.");

            if ((chain.getContext().get() == null) || NfcSettingHelper
                .isNfcEnabledOrAutoOpenable(
                    chain.getContext().get(), true)) {
              LogUtil.w("NfcFeatureCheckInterceptor", "nfc is open.");
              chain.proceed();
            }
            else {
              LogUtil.w("NfcFeatureCheckInterceptor", "nfc is close.");
              if (chain.shouldShowDialog()) {
                LogUtil.w("NfcFeatureCheckInterceptor", "can show dialog.");

                if ((dialog == null) && (chain.getContext().get() != null)) {
                  synchronized (NfcFeatureCheckInterceptor.class) {
                    if ((dialog == null) && (chain.getContext().get() != null)) {
                      dialog = ((BankBaseActivity) chain.getContext()
                          .get()).getAccountHelper()
                          .getDialog();
                    }
                  }
                }

                // If the dialog is already showing or the activity is finishing, no dialog is
                // shown and no error is reported, though progress 1 is still set below.
                if (!dialog.isShowing() && (chain.getContext().get() != null)
                    && !((BankBaseActivity) chain.getContext()
                    .get())
                    .isFinishing() && (chain.getView() != null)) {
                  if (chain.getView().get() != null) {
                    dialog.dismiss();
                    dialog.show();
                    // The exposure event is keyed by the page id of the activity's simple class
                    // name, together with pop1000 and the dialog title string.
                    final String pageId = AppStatisticManager.getInstance()
                        .getPageId(((BankBaseActivity) chain.getContext()
                            .get())
                            .getClass()
                            .getSimpleName());
                    AppStatisticManager.getInstance().onPopViewExposure(pageId,
                        "pop1000",
                        chain.getContext().get()
                            .getString(R.string.nfc_card_support_ennfc_enapp_title));
                    chain.getView().get().onInitError(AppUtil.getAppContext().getString(
                        R.string.no_open_nfc_or_wallet_not_the_default_app));
                  }
                }
              }
              else {
                LogUtil.w("NfcFeatureCheckInterceptor", "can not show dialog.");
                chain.getView().get().onInitError(AppUtil.getAppContext().getString(
                    R.string.no_open_nfc_or_wallet_not_the_default_app));
              }
              // Every path with NFC closed ends here without proceeding, whether or not a dialog
              // was shown.
              if (chain.getView() != null && chain.getView().get() != null) {
                chain.getView().get()
                    .onProgressChanged(1);
              }
            }
          }
          else {
            LogUtil.w("NfcFeatureCheckInterceptor", "current device has no nfc.");
            // A device without NFC hardware is not rejected here; the chain proceeds.
            chain.proceed();
          }
        }
        else {
          // A cleared context or listener is only logged; the chain neither proceeds nor reports
          // an error.
          LogUtil.w("NfcFeatureCheckInterceptor", "onError#runOnUiThread#null");
        }
      }
    });
  }
}
