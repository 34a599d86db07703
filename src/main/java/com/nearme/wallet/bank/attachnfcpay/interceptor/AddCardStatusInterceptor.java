/*
 * Decides whether a card can be added and writes that verdict into the message of the response the
 * rest of the chain returns. It first runs the downstream interceptors and parses their message as
 * a JSON object. It then checks, in a fixed order, the device model and a system property, CTA
 * status, login and NFC, and finally sends a remote status query keyed by the CPLC string from
 * GetCplcTask. The first failing check writes addCardSupport "false" with its own code and
 * message, and passing all of them leaves the verdict to the query. The parsed object, the
 * response, the latch and the query results live in instance fields that intercept and its
 * callbacks share.
 */
package com.nearme.wallet.bank.attachnfcpay.interceptor;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.SystemPropertyUtils;
import com.nearme.common.util.AppUtil;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.callback.GetCplcTask;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.bank.net.QueryThirdPartnerPayStatusReq;
import com.nearme.wallet.bank.openaccount.interceptor.ModelAndOTAVersionInterceptor;
import com.nearme.wallet.qp.domain.rsp.ThirdPartnerCardStatusRspVo;

import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

public final class AddCardStatusInterceptor implements Interceptor<Context, TsmStatusResponse> {
    private static final String TAG = "AddCardStatusInterceptor";

    @Override
    public final TsmStatusResponse intercept(Chain<Context, TsmStatusResponse> chain) {
        LogUtil.w(TAG, "intercept in");
        chain.getContext();
        // Downstream interceptors run first, and this one only rewrites their message afterwards.
        // Their available, errorCode and card-count fields are kept as returned.
        response = chain.proceed();
        // An empty or unparseable message yields a fresh empty object, so the verdict keys can
        // still be written. After a parse failure the rewritten message holds only the verdict
        // keys.
        if (TextUtils.isEmpty(response.msg)) {
            json = new JSONObject();
        } else {
            try {
                json = new JSONObject(response.msg);
            } catch (Exception e) {
                LogUtil.w(TAG, e.toString());
                json = new JSONObject();
            }
        }
        String currentModel = Build.MODEL;
        String currentAdditionalArea = "";
        // Models that the list check rejects skip the property test and keep isNativeValueMatched
        // true.
        boolean shouldBeIntercepted =
                ModelAndOTAVersionInterceptor.isModelListed(currentModel,
                        ModelAndOTAVersionInterceptor.interceptedModels);
        boolean isNativeValueMatched = true;
        if (shouldBeIntercepted) {
            LogUtil.w(TAG, "model is " + currentModel + ",we need intercept.");

            // For a listed model, an empty ro.product.cuptsm value passes. A nonempty value passes
            // only if it contains the substring 80T; otherwise the result is error 10004
            // ROM_NOT_SUPPORT.
            currentAdditionalArea =
                    SystemPropertyUtils.get("ro.product.cuptsm", "");
            if (TextUtils.isEmpty(currentAdditionalArea)) {
                LogUtil.w(TAG,
                        "real additional area is empty,but we will pass");
                isNativeValueMatched = true;
            } else {
                LogUtil.w(TAG, "real additional area is "
                        + currentAdditionalArea);
                if (!currentAdditionalArea.contains("80T")) {
                    LogUtil.w(TAG, "real additional area do not contain 80T,we will not pass");
                    isNativeValueMatched = false;
                } else {
                    LogUtil.w(TAG, "real additional area contains 80T,we will pass");
                }
            }
        }

        // Only the first failure is reported, because the checks are nested. The property test
        // (10004) comes first, then CTA (10003), login (10001) and NFC (10002).
        if (isNativeValueMatched) {
            // Each failing check writes the same three keys, then serializes the object into
            // response.msg. The serialization sits outside the try, so msg is rewritten even if a
            // put throws, holding whichever keys were added.
            if (!AppUtil.isCtaPass()) {
                try {
                    json.put("addCardSupport", "false");
                    json.put("addCardErrorCode",
                            "10003");
                    json.put("addCardErrorMsg",
                            "WALLET_NOT_AUTH");
                } catch (Exception e) {
                    LogUtil.w(TAG, "catch:" + e.toString());
                }
                response.msg = json.toString();
            } else if (AccountUtils.checkLogin(AppUtil.getAppContext())) {
                AccountUtils.restoreLoginState(AppUtil.getAppContext());
                if (NfcSettingHelper.isNfcEnabledOrAutoOpenable(AppUtil.getAppContext(), true)) {
                    // The CPLC callback only sends the status request; intercept waits for its
                    // answer below and writes the verdict into response.msg before it returns.
                    new GetCplcTask() {
                        @Override
                        public final void onCplcResult(String cplc) {
                            try {
                                // The listener is built inside the CPLC callback and stored in a
                                // field. Both of its outcomes count the latch down, which is what
                                // lets intercept continue past the wait.
                                statusCallback = new UiTransactionListener<ThirdPartnerCardStatusRspVo>() {
                                    @Override
                                    public void onTransactionSuccessUI(
                                            int transType, int respCode,
                                            Object extra,
                                            ThirdPartnerCardStatusRspVo cholder) {
                                        super.onTransactionSuccessUI(transType, respCode,
                                                extra, cholder);
                                        // Only whether the status object is non-null matters
                                        // later; its contents are not inspected.
                                        cardStatus = cholder;
                                        latch.countDown();
                                    }

                                    @Override
                                    public void onTransactionFailedUI(int transType,
                                                                      int respCode, Object extra,
                                                                      Object response) {
                                        super.onTransactionFailedUI(transType, respCode, extra,
                                                response);
                                        if (response != null) {
                                            // The failure payload is cast to String, and extra
                                            // becomes the code through String.valueOf. So a null
                                            // extra gives the nonempty text "null" rather than an
                                            // empty code.
                                            String errorMsg = (String) response;
                                            LogUtil.w(TAG, errorMsg);
                                            errorCode = String.valueOf(extra);
                                            AddCardStatusInterceptor.this.errorMsg = errorMsg;
                                        }
                                        latch.countDown();
                                    }
                                };
                                // The query carries only the CPLC string that the task delivers.
                                QueryThirdPartnerPayStatusReq req
                                        = new QueryThirdPartnerPayStatusReq(cplc);
                                RequestDispatcher.getInstance(AppUtil.getAppContext())
                                        .execute(req, statusCallback);
                            } catch (Exception e) {
                                LogUtil.w(TAG, "NfcGetCplcTask#onPostExecute:"
                                        + e.toString());
                            }
                        }
                    }.start();
                    try {
                        // This blocks the calling thread, not the main thread the CPLC may
                        // arrive on, until the status request ends. The latch is created
                        // once per instance and never reset, so a reused instance will not
                        // wait on a second run.
                        latch.await();

                        // The unsupported verdict needs all three conditions: no status object, a
                        // nonempty message and a nonempty code. Any other outcome, including a
                        // failure whose payload was null and left both strings empty, falls to the
                        // supported branch.
                        if (cardStatus == null && !TextUtils.isEmpty(errorMsg)
                                && !TextUtils.isEmpty(errorCode)) {
                            try {
                                AddCardStatusInterceptor.this.json.put(
                                        "addCardSupport", "false");
                                AddCardStatusInterceptor.this.json.put(
                                        "addCardErrorCode",
                                        errorCode);
                                AddCardStatusInterceptor.this.json.put("addCardErrorMsg",
                                        errorMsg);
                                response.msg = AddCardStatusInterceptor.this.json.toString();
                            } catch (JSONException e) {
                                LogUtil.w(TAG,
                                        "query pay status fail："
                                                + errorCode
                                                + ":"
                                                + errorMsg
                                                + ":"
                                                + e.toString());
                            }
                        } else {
                            // These puts sit inside the outer try, so a JSONException here leaves
                            // response.msg as the downstream message.
                            AddCardStatusInterceptor.this.json.put(
                                    "addCardSupport", "true");
                            AddCardStatusInterceptor.this.json.put(
                                    "addCardErrorCode", "");
                            AddCardStatusInterceptor.this.json.put(
                                    "addCardErrorMsg", "");
                            response.msg = AddCardStatusInterceptor.this.json.toString();
                        }
                    } catch (Exception e) {
                        LogUtil.w(TAG, "catch:" + e.toString());
                    }
                } else {
                    try {
                        json.put("addCardSupport", "false");
                        json.put("addCardErrorCode",
                                "10002");
                        json.put("addCardErrorMsg",
                                "NFC_NOT_AVAILABLE");
                    } catch (Exception e) {
                        LogUtil.w(TAG, "catch:" + e.toString());
                    }
                    response.msg = json.toString();
                }
            } else {
                try {
                    json.put("addCardSupport", "false");
                    json.put("addCardErrorCode",
                            "10001");
                    json.put("addCardErrorMsg",
                            "ACCOUNT_NOT_LOGIN");
                } catch (Exception e) {
                    LogUtil.w(TAG, "catch:" + e.toString());
                }
                response.msg = json.toString();
            }
        } else {
            try {
                json.put("addCardSupport", "false");
                json.put("addCardErrorCode", "10004");
                json.put("addCardErrorMsg", "ROM_NOT_SUPPORT");
            } catch (Exception e) {
                LogUtil.w(TAG, "catch:" + e.toString());
            }
            response.msg = json.toString();
        }
        // Every path returns the same object that chain.proceed produced, with at most msg
        // rewritten.
        LogUtil.w(TAG, "intercept out:" + response.toString());
        return response;
    }

    UiTransactionListener<ThirdPartnerCardStatusRspVo> statusCallback;

    CountDownLatch latch = new CountDownLatch(1);

    ThirdPartnerCardStatusRspVo cardStatus;
    /**
     * Starting empty means a run that gets no failure payload counts as having no error in the
     * verdict check.
     */
    String errorMsg = "";
    String errorCode = "";
    /**
     * Both are assigned at the start of intercept and read from the callbacks. They belong to the
     * instance, not to one call.
     */
    JSONObject json;
    TsmStatusResponse response;
}
