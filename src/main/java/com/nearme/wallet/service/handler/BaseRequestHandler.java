/*
 * Checks device state and then request parameters before handing each request to a subclass. Every
 * public process method runs checkEnvironment first and stops there on a non-zero code, so an
 * environment failure is reported even when parameters are also missing. Parameter failures use
 * code 10001. Any failure is turned into a string by DeviceInfo.toResultString and returned, or,
 * for processAsync, passed to the callback. Only when both checks pass does control reach the
 * matching abstract execute method.
 */
package com.nearme.wallet.service.handler;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.jalrovik.wallet.key.IOneParamCallBack;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.NetworkUtil;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.wallet.account.AccountManager;
import com.nearme.wallet.service.api.ServiceApi;
import com.nearme.wallet.service.util.DeviceInfo;
import com.nearme.wallet.service.model.ResultData;

import java.util.Map;

/**
 * Checks the device state and the request parameters before handing a request
 * to the concrete handler.
 */
public abstract class BaseRequestHandler implements ServiceApi {
    /**
     * Checked for null in checkEnvironment, where a null context yields code 10099 instead of a
     * crash in the network or NFC checks.
     */
    protected Context context;

    public BaseRequestHandler(Context context) {
        this.context = context;
    }


    @Override
    public final String processTypeRequest(Map<String, String> params) {
        ResultData resultData = checkEnvironment(false);
        if (resultData.getResultCode() != 0) {
            return DeviceInfo.toResultString(resultData);
        }
        resultData = new ResultData();
        String type = params.get("type");
        String appName = params.get("appName");
        String channelID = params.get("channelID");
        String packageName = params.get("packageName");
        String aid = params.get("aid");
        String timestamp = params.get("timestamp");
        String data = params.get("signData");

        if (TextUtils.isEmpty(type)
                || TextUtils.isEmpty(channelID)
                || TextUtils.isEmpty(packageName)
                || TextUtils.isEmpty(aid)
                || TextUtils.isEmpty(timestamp)
                ) {
            resultData.setResultCode(10001);
            resultData.setResultMsg("params error");
        } else if (!"1001".equals(type) && !"1002".equals(type) && !"1003".equals(type)) {
            resultData.setResultCode(10001);
            resultData.setResultMsg("params type invalid");
        }

        if (resultData.getResultCode() != 0) {
            return DeviceInfo.toResultString(resultData);
        }

        return executeTypeA(params);

    }

    @Override
    public final String processAidRequest(Map<String, String> params) {
        ResultData resultData = checkEnvironment(true);
        if (resultData.getResultCode() != 0) {
            return DeviceInfo.toResultString(resultData);
        }
        resultData = new ResultData();
        String aid = params.get("aid");
        String appName = params.get("appName");
        String channelID = params.get("channelID");
        String packageName = params.get("packageName");
        String timestamp = params.get("timestamp");
        String data = params.get("signData");

        if (TextUtils.isEmpty(channelID) || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(aid) || TextUtils.isEmpty(timestamp) || TextUtils.isEmpty(data)) {
            resultData.setResultCode(10001);
            resultData.setResultMsg("params error");
        }

        if (resultData.getResultCode() != 0) {
            return DeviceInfo.toResultString(resultData);
        }

        return executeTypeB(params);
    }

    @Override
    public final String processCommandRequest(Map<String, String> params) {
        ResultData resultData = checkEnvironment(true);
        if (resultData.getResultCode() != 0) {
            return DeviceInfo.toResultString(resultData);
        }
        resultData = new ResultData();
        String type = params.get("type");
        String aid = params.get("aid");
        String appName = params.get("appName");
        String channelID = params.get("channelID");
        String packageName = params.get("packageName");
        String transactionID = params.get("transactionID");
        String command = params.get("command");
        String timestamp = params.get("timestamp");
        String signData = params.get("signData");

        if (TextUtils.isEmpty(type)
                || TextUtils.isEmpty(channelID)
                || TextUtils.isEmpty(packageName)
                || TextUtils.isEmpty(aid)
                || TextUtils.isEmpty(timestamp)
                || TextUtils.isEmpty(signData)
                || TextUtils.isEmpty(transactionID)
                ) {
            resultData.setResultCode(10001);
            resultData.setResultMsg("params error");
        } else if (!"1001".equals(type) && !"1003".equals(type) && !"1004".equals(type) && !"1005".equals(type)) {
            resultData.setResultCode(10001);
            resultData.setResultMsg("params type invalid");
        }

        if (resultData.getResultCode() != 0) {
            return DeviceInfo.toResultString(resultData);
        }

        return executeTypeC(params);
    }

    @Override
    public final String processTransactionRequest(Map<String, String> params) {
        ResultData resultData = checkEnvironment(true);
        if (resultData.getResultCode() != 0) {
            return DeviceInfo.toResultString(resultData);
        }
        resultData = new ResultData();

        String aid = params.get("aid");
        String appName = params.get("appName");
        String channelID = params.get("channelID");
        String packageName = params.get("packageName");
        String transactionID = params.get("transactionID");
        String timestamp = params.get("timestamp");
        String signData = params.get("signData");


        if (TextUtils.isEmpty(channelID)
                || TextUtils.isEmpty(packageName)
                || TextUtils.isEmpty(aid)
                || TextUtils.isEmpty(timestamp)
                || TextUtils.isEmpty(transactionID)
                || TextUtils.isEmpty(signData)) {

            resultData.setResultCode(10001);
            resultData.setResultMsg("params error");

        }

        if (resultData.getResultCode() != 0) {
            return DeviceInfo.toResultString(resultData);
        }
        return executeTypeD(params);
    }

    @Override
    public final String processSignRequest(Map<String, String> params) {
        ResultData resultData = checkEnvironment(true);
        if (resultData.getResultCode() != 0) {
            return DeviceInfo.toResultString(resultData);
        }
        resultData = new ResultData();
        String aid = params.get("aid");
        String appName = params.get("appName");
        String channelID = params.get("channelID");
        String packageName = params.get("packageName");
        String transactionID = params.get("packageName");
        String timestamp = params.get("timestamp");
        String signData = params.get("signData");
        String type = params.get("type");


        if (TextUtils.isEmpty(channelID)
                || TextUtils.isEmpty(type)
                || TextUtils.isEmpty(packageName)
                || TextUtils.isEmpty(aid)
                || TextUtils.isEmpty(timestamp)
                || TextUtils.isEmpty(signData)
                ) {
            resultData.setResultCode(10001);
            resultData.setResultMsg("params error");

        }

        if (resultData.getResultCode() != 0) {
            return DeviceInfo.toResultString(resultData);
        }
        return executeTypeE(params);
    }

    @Override
    public final String processQueryRequest(Map<String, String> params) {
        ResultData resultData = checkEnvironment(false);
        if (resultData.getResultCode() != 0) {
            return DeviceInfo.toResultString(resultData);
        }
        resultData = validateParams(params);
        if (resultData.getResultCode() != 0) {
            return DeviceInfo.toResultString(resultData);
        }
        return executeTypeF(params);
    }

    @Override
    public final void processAsync(Map<String, String> params, IOneParamCallBack callBack) {

        ResultData resultData = checkEnvironment(false);
        if (resultData.getResultCode() != 0) {
            try {
                callBack.callBack(DeviceInfo.toResultString(resultData));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return;
        }

        resultData = validateParams(params);
        if (resultData.getResultCode() != 0) {
            try {
                callBack.callBack(DeviceInfo.toResultString(resultData));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return;
        }

        executeAsync(params, callBack);
    }

    /**
     * Checks context, network, NFC and CTA state, and optionally the account login.
     * A result code of 0 means all checks passed.
     */
    private ResultData checkEnvironment(boolean enableElifLogin) {
        ResultData resultData = new ResultData();

        if (context == null) {
            resultData.setResultCode(10099);
        } else if (!NetworkUtil.isNetworkAvailable(context)) {
            resultData.setResultCode(10002);
        } else if (!NfcSettingHelper.isNfcEnabledOrAutoOpenable(context, false)) {
            resultData.setResultCode(10003);
        } else if (!NfcSettingHelper.isDefaultPaymentApp(context)) {
            resultData.setResultCode(10010);
        } else if (!NfcSettingHelper.isEseModeActive(context)) {
            resultData.setResultCode(10007);
        }else if(!AppUtil.isCtaPass()){
            resultData.setResultCode(10011);
        }


        // This sits outside the chain, so when login is required and absent, 10006 replaces any
        // code set above. For example, no network plus a logged-out account returns 10006, not
        // 10002. It also runs when context is null.
        if(enableElifLogin && !AccountManager.INSTANCE.isLoggedIn()) {
            resultData.setResultCode(10006);
        }


        return resultData;
    }

    /**
     * Static and shared by processQueryRequest and processAsync. TextUtils.isEmpty treats a
     * missing key (null) the same as "", so both fail with 10001. appName is read but not
     * required.
     */
    private static ResultData validateParams(Map<String, String> params) {
        ResultData resultData = new ResultData();
        String aid = params.get("aid");
        String appName = params.get("appName");
        String channelID = params.get("channelID");
        String packageName = params.get("packageName");
        String timestamp = params.get("timestamp");
        String signData = params.get("signData");


        if (TextUtils.isEmpty(channelID) || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(aid) || TextUtils.isEmpty(timestamp) || TextUtils.isEmpty(signData)) {
            resultData.setResultCode(10001);
            resultData.setResultMsg("params error");
        }

        return resultData;
    }


    /**
     * Each abstract method is called only after its process method's checks pass, so an
     * implementation can rely on the fields those checks require being non-empty.
     */
    public abstract void executeAsync(Map<String, String> params, IOneParamCallBack callBack);

    public abstract String executeTypeA(Map<String, String> params);

    public abstract String executeTypeB(Map<String, String> params);

    public abstract String executeTypeC(Map<String, String> params);

    public abstract String executeTypeD(Map<String, String> params);

    public abstract String executeTypeE(Map<String, String> params);

    public abstract String executeTypeF(Map<String, String> params);


}
