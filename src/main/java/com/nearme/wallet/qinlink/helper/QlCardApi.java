/*
 * Network calls for the access card flow: sending a captcha to a mobile number and applying for a
 * card. Both require a non-empty cplc, encrypt the user fields as JSON with a key and IV taken
 * from the cplc, and send the ciphertext next to the plain cplc. sendCaptcha reports through
 * ActionCallback, using onChoose for success and onConfirm with an id and payload for errors;
 * applyQlCard hands the caller's AuthTransactionListener directly to the request.
 */
package com.nearme.wallet.qinlink.helper;

import android.content.Context;
import android.text.TextUtils;

import com.nearme.common.util.AppUtil;
import com.nearme.network.AuthResponseTransaction;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.domain.door.req.ApplyQlCardReq;
import com.nearme.nfc.domain.door.req.SendAuthCaptchaReq;
import com.nearme.nfc.domain.door.request.ReqApplyQLCardRequest;
import com.nearme.nfc.domain.door.request.ReqGetQLCaptchaRequest;
import com.nearme.nfc.domain.door.rsp.ApplyQlCardRsp;
import com.nearme.wallet.bus.util.AesEncryptor;
import com.nearme.wallet.entrance.R;
import com.nearme.wallet.entrance.callback.ActionCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门禁卡验证码与申请卡网络请求接口
 */
public final class QlCardApi {

    private Context context;

    public QlCardApi(Context context) {
        this.context = context;
    }


    public final void sendCaptcha(final String cplc, final String mobile,
            final ActionCallback callback) {
        // An empty cplc fails at once with code 10001 and a message, and no request is sent.
        if (TextUtils.isEmpty(cplc)) {
            callback.onConfirm(10001, "failedReason : " + AppUtil.getAppContext().getResources()
                    .getString(R.string.entrance_card_cplc_empty));
            return;
        }

        SendAuthCaptchaReq signReq = buildCaptchaReq(mobile, cplc);

        AuthTransactionListener<Boolean> listener = new AuthTransactionListener<Boolean>() {
            @Override
            public void onSuccess(int id, Boolean result) {
                // onChoose carries the Boolean result; the other two arguments are not used here
                // and are passed as null.
                callback.onChoose(result, null, null);
            }

            @Override
            public void onFailureDispatch(int id, Object returnObj) {
                callback.onConfirm(id, returnObj);
            }

            @Override
            public void onFailure(int id, String errorInfo) {
                callback.onConfirm(id, errorInfo);
            }

            @Override
            public void onFailureUI(boolean toast, int id, Object result, String errorInfo) {
                // When toast is true, the readable errorInfo is passed on; otherwise the raw
                // result object is.
                if (toast) {
                    callback.onConfirm(id, errorInfo);
                } else {
                    callback.onConfirm(id, result);
                }
            }

            @Override
            public void onAuthResult(boolean isSuccess) {
                if (isSuccess) {
                    // After a successful auth, the whole send is repeated, so the JSON is rebuilt
                    // with a new timestamp and encrypted again.
                    sendCaptcha(cplc, mobile, callback);
                } else {
                    // The payload here is the string resource id, an int, not the text.
                    callback.onConfirm(0, R.string.verify_error);
                }
            }
        };
        // 发送对象
        ReqGetQLCaptchaRequest transaction = new ReqGetQLCaptchaRequest(signReq, listener);

        // 分发请求
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(new AuthResponseTransaction(transaction), transaction.getSendAuthCaptchaCallback());
    }


    /**
     * 组装验证码请求参数(使用cplc中派生的秘钥将手机号和毫秒时间戳组成的json加密后作为mobile参数，
     * 同时携带cplc)
     *
     * @param mobile 手机号
     * @param cplc   加密关键内容
     * @return -
     */
    private static SendAuthCaptchaReq buildCaptchaReq(String mobile, String cplc) {
        // Example: mobile "123" at a clock of 1000 ms gives {"mobile":"123","timestamp":"1000"}.
        // Values are inserted as they are, with no JSON escaping.
        String dataTemplete = "{\"mobile\":\"%s\",\"timestamp\":\"%s\"}";
        String msTimes = String.valueOf(System.currentTimeMillis());
        String dataJson = String.format(dataTemplete, mobile, msTimes);
        String mobileSecret = "";
        String password = AesEncryptor.extractSegment(cplc);
        // The IV is characters 52 to 67 of cplc, which is 16 characters, so cplc must be at least
        // 68 characters long or substring throws StringIndexOutOfBoundsException.
        String iv = cplc.substring(52, 68);
        try {
            // If encryption throws, mobileSecret stays empty and the request is still built and
            // sent with an empty mobile.
            mobileSecret = AesEncryptor.encryptAes(dataJson, password, iv);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SendAuthCaptchaReq authCaptchaReq = new SendAuthCaptchaReq();
        authCaptchaReq.setCplc(cplc);
        authCaptchaReq.setMobile(mobileSecret);
        return authCaptchaReq;
    }


    /**
     * Starts a new JSONObject when given null, so calls can be chained from null; a JSONException
     * is swallowed and the key is left out. In org.json a null value removes the key, so a null
     * name or mobile is missing from the output.
     */
    private static JSONObject putJson(JSONObject object, String key, String value) {
        if (object == null) {
            object = new JSONObject();
        }
        try {
            object.put(key, value);
        } catch (JSONException e) {
            // ignore
        }
        return object;
    }

    /**
     * 将验证码、社区id、姓名和手机号组成的json使用cplc中派生的秘钥加密
     *
     * @param captchaCode 验证码
     * @param communityId 社区id
     * @param name        姓名
     * @param mobile      手机号
     * @param cplc        加密关键内容
     * @return 加密后的数据，加密失败时为空串
     */
    private static String encryptApplyData(String captchaCode, Long communityId, String name, String mobile, String cplc) {
        JSONObject dataJson = null;
        dataJson = putJson(dataJson, "captcha", captchaCode);
        // A null communityId becomes the text "null" through String.valueOf.
        dataJson = putJson(dataJson, "communityId", String.valueOf(communityId));
        dataJson = putJson(dataJson, "name", name);
        dataJson = putJson(dataJson, "mobile", mobile);
        String data = "";
        String password = AesEncryptor.extractSegment(cplc);
        // Uses the same key and IV derivation as buildCaptchaReq, with the same 68-character
        // minimum for cplc.
        String iv = cplc.substring(52, 68);
        try {
            data = AesEncryptor.encryptAes(dataJson.toString(), password, iv);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 申请卡服务
     *
     * @param cplc        加密关键内容
     * @param name        姓名
     * @param mobile      手机号
     * @param communityId 社区id
     * @param captchaCode 验证码
     * @param orderNumber 订单号
     * @param listener
     */
    public static void applyQlCard(String cplc, String name, String mobile, long communityId, String captchaCode,
                                   String orderNumber, AuthTransactionListener<ApplyQlCardRsp> listener) {
        if (TextUtils.isEmpty(cplc)) {
            // Here the empty-cplc failure goes through onTransactionFailed with code 10001, not
            // through a callback of the normal request flow.
            listener.onTransactionFailed(0, 0, 10001, "failedReason : "
                    + AppUtil.getAppContext().getResources().getString(R.string.entrance_card_cplc_empty));
            return;
        }
        String data = QlCardApi.encryptApplyData(captchaCode, communityId, name, mobile, cplc);
        // 构建配置参数
        ApplyQlCardReq applyQlCardReq = new ApplyQlCardReq();
        applyQlCardReq.setCplc(cplc);
        applyQlCardReq.setData(data);
        // orderNo is sent only when one is given; otherwise the request leaves it out.
        if (!TextUtils.isEmpty(orderNumber)) {
            applyQlCardReq.setOrderNo(orderNumber);
        }

        // 发送对象
        ReqApplyQLCardRequest applyQLCardRequest = new ReqApplyQLCardRequest(applyQlCardReq, listener);

        // 分发请求
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(new AuthResponseTransaction(applyQLCardRequest), applyQLCardRequest.getRspCallBack());
    }


}
