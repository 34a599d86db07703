/*
 * Fetches the virtual-card download command once card enrollment has produced a virtualCardRefId.
 * intercept reads the CPLC, then runs a FetchCommandTask with event DOWNLOAD on the main thread.
 * Its listener writes the returned ssid and sign into the bundle and proceeds, or reports
 * CARD_ENROLL_ERROR when the fetch fails.
 */
package com.nearme.wallet.bank.openaccount.interceptor2;

import android.content.Context;
import android.os.Bundle;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.nfc.callback.GetCplcTask;
import com.nearme.wallet.bank.attachnfcpay.FetchCommandTask;
import com.nearme.wallet.bank.openaccount.CupOperationHelper;
import com.nearme.wallet.utils.ThreadUtils;

import java.lang.ref.WeakReference;

/**
 * @description 从服务器拿到虚拟卡download指令
 */
public final class FetchDownloadCardInterceptor implements
    Interceptor<Bundle, WeakReference<CupOperationHelper.AddCardCallback>> {

  FetchCommandTask.FetchCommandListener commandCallback;
  FetchCommandTask fetchTask;

  @Override
  public final void intercept(
      final Chain<Bundle, WeakReference<CupOperationHelper.AddCardCallback>> chain) {
    LogUtil.w("FetchDownloadCardCmdInterceptor", "intercept in");

    // The listener is built on the first call only and then reused. It captures that first chain,
    // so the results of later calls on the same instance go to the first chain.
    if (commandCallback == null) {
      commandCallback = new FetchCommandTask.FetchCommandListener() {

        @Override
        public void onCommandReady(
            FetchCommandTask.TsmLibData commandEventData, String errerMsg, WeakReference<Context> dialogActivity,
            String loadingMsg, boolean isNetControl) {
          LogUtil.w("FetchDownloadCardCmdInterceptor","fetch "+commandEventData.event+" command，start execute");
          // The chain proceeds only when a bundle is present; without one the command result is
          // dropped without any report.
          if (chain != null && null != chain.getData()) {
            chain.getData().putString("ssid", commandEventData.ssid);
            chain.getData().putString("sign", commandEventData.sign);

            chain.proceed(chain.getData());
          }
        }

        @Override
        public void onCommandFail() {
          LogUtil.w("FetchDownloadCardCmdInterceptor","fetch download command fail.");
          if (chain != null && chain.getView() != null && chain.getView().get() != null) {
            chain.getView().get()
                .onError(CupOperationHelper.AddCardCallback.CARD_ENROLL_ERROR);
          }
        }
      };
    }

    //获取CPLC
    new GetCplcTask() {

      @Override
      public void onCplcResult(String cplcStr) {

        fetchTask = new FetchCommandTask(AppUtil.getAppContext(),
            commandCallback);
        // The bundle must already hold virtualCardRefId, written by CardEnrollInterceptor;
        // getData() is used here without a null check.
        fetchTask.virtualCardRefId = chain.getData().getString("virtualCardRefId");
        fetchTask.cplc = cplcStr;
        fetchTask.event = "DOWNLOAD";

        LogUtil.w("FetchDownloadCardCmdInterceptor","start loop to fetch download command.");
        ThreadUtils.runOnMain(fetchTask);

      }
    }.start();
  }
}
