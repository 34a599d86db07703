/*
 * Serves eID requests from calling apps and answers each through an EidCallback carrying a
 * RespParams. queryRespByPath checks the caller's package and signature and sets mEIDAvailable;
 * queryResp, ackResp, sendResp and retryResp refuse with noPermissionParams until that flag is
 * true. The "eID opened" flag in WalletPrefs is written by the status listener started in the
 * constructor and read by most requests. Card checks go through cardService. Remote lookups go
 * through request-service objects, whose listeners turn replies into result codes plus JSON
 * messages.
 */
package com.nearme.eid.core.job;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Bundle;
import android.text.TextUtils;

import cn.telvotec.service.RespParams;

import com.alibaba.fastjson.JSONObject;
import com.nearme.common.lib.BaseApplication;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.eid.core.EidCallback;
import com.nearme.eid.core.EidCardApi;
import com.nearme.eid.core.EidRespApi;
import com.nearme.eid.core.EidTransactionApi;
import com.nearme.eid.domain.rsp.EidStatusRspVO;
import com.nearme.eid.domain.rsp.GetAppEidCodeRspVO;
import com.nearme.nfc.callback.GetCplcTask;
import com.nearme.wallet.pref.WalletPrefs;
import com.nearme.router.Router;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.wallet.common.hepler.AppInfoUtil;

public final class EidSignEngine implements EidRespApi {

    /**
     * Reports card presence and performs the id-based read and flag calls. Every request below
     * that needs the card goes through checkStatus here.
     */
    EidCardApi cardService = new EidCardApiImpl();

    private Context context;
    UiTransactionListener mEidOpenedListener;

    // Listener for the permission check of the calling app
    private UiTransactionListener mAvailableListener;

    /**
     * Written only by the listener in queryRespByPath: true when the permission lookup succeeds
     * with true, false on failure. The request methods that check it return noPermissionParams
     * while it is false.
     */
    boolean mEIDAvailable = false;
    /**
     * Assigned by CardCheckCallback just before the CPLC read starts, and then read by
     * NfcIdListener to receive the applet query result.
     */
    DigitalIdListener mDigitalIdListener;

    /**
     * Runs the permission lookup for queryRespByPath through readRecord.
     */
    private EidTransactionApi statusChecker = new EidRequestServiceImpl();

    public EidSignEngine(Context context) {
        this.context = context;
        cardService.startScan(null);

        // Receives the status reply triggered by the CPLC task below and stores it in WalletPrefs
        // as the opened flag. A null result leaves the stored flag unchanged, and a failure only
        // logs.
        mEidOpenedListener = new UiTransactionListener() {
            @Override
            public void onTransactionSucess(int transactionId, int listenerId, Object source, Object result) {
                super.onTransactionSucess(transactionId, listenerId, source, result);
                onTransactionSuccessUI(transactionId, listenerId, source, result);
                EidStatusRspVO eidStatusRspVO = (EidStatusRspVO) result;
                if (eidStatusRspVO != null) {
                    LogUtil.d("EidSignEngineModelImpl", "checkUserEidStatusListener---success:" + eidStatusRspVO.getStatus());
                    // A null status counts as 0, so the flag is set false. Only status 2 sets it
                    // true; for example, 1 or 0 both store false.
                    int status = eidStatusRspVO.getStatus() == null ? 0 : eidStatusRspVO.getStatus();
                    if (status != 2) {
                        WalletPrefs.setEidOpened(false);
                    } else {
                        WalletPrefs.setEidOpened(true);
                    }
                }
            }

            @Override
            public void onTransactionFailed(int transactionId, int listenerId, Object source, Object result) {
                super.onTransactionFailed(transactionId, listenerId, source, result);
                LogUtil.d("EidSignEngineModelImpl", "checkUserEidStatusListener---fail");
            }
        };

        // The task is started only after mEidOpenedListener is assigned, because onCplcResult
        // hands that listener to removeApplet. Started earlier, it could pass null.
        new GetCplcTask() {
            @Override
            public void onCplcResult(String s) {
                new EidRequestServiceImpl().removeApplet(s, mEidOpenedListener);
            }
        }.start();

    }

    @Override
    public void queryRespByPath(String path, EidCallback<RespParams> resultParamsIEidResultCallback) {
        // Binder.getCallingUid returns the uid of the process whose IPC is being handled. This
        // identifies the requesting app only when the method runs inside an incoming binder call.
        String packName = getCallingPackageName(context);
        String md5 = AppInfoUtil.getSignatureMd5(packName, context);
        String signature = AppInfoUtil.getSignatureSha1(context, packName);
        LogUtil.d("EidSignEngineModelImpl", "eIDAvailable---serviceId:" + path + "----packName:" + packName
                + "---md5:" + md5 + "---signature:" + signature);
        // Replaces any earlier listener on every call. The last lookup to finish sets
        // mEIDAvailable for all later requests.
        mAvailableListener = new UiTransactionListener() {
            @Override
            public void onTransactionSuccessUI(int transactionId, int listenerId, Object source, Object result) {
                Boolean cardExist = (Boolean) result;
                super.onTransactionSuccessUI(transactionId, listenerId, source, cardExist);


                // This assignment is what unlocks the other request methods.
                mEIDAvailable = cardExist;

                if (mEIDAvailable) {
                    // On success, EidStateCallback reports the card state as an "eid_state" value.
                    cardService.checkStatus(new EidStateCallback(EidSignEngine.this, resultParamsIEidResultCallback));
                } else {
                    RespParams respParams = new RespParams((201), "没有权限");
                    LogUtil.d("EidSignEngineModelImpl", "eIDAvailable---resultParams:" + respParams);
                    resultParamsIEidResultCallback.onResult(respParams);
                }

            }

            @Override
            public void onTransactionFailedUI(int transactionId, int listenerId, Object source, Object result) {
                super.onTransactionFailedUI(transactionId, listenerId, source, result);
                mEIDAvailable = false;
                // A failed lookup also clears the availability flag, so earlier success does not
                // carry over.
                resultParamsIEidResultCallback.onResult(noPermissionParams);
            }
        };
        // Sends the requested path plus the caller's package and SHA-1 signature; the MD5 above is
        // only logged.
        statusChecker.readRecord(path, packName, signature, mAvailableListener);
    }


    /**
     * Finds the package name for the current calling uid. It returns null when the uid has no
     * packages or the lookup throws.
     */
    private static String getCallingPackageName(Context context) {
        String packName = null;
        try {
            PackageManager pm = context.getPackageManager();
            int uid = Binder.getCallingUid();
            String packNames[] = pm.getPackagesForUid(uid);
            if (packNames != null) {
                if (packNames.length > 0) {
                    // Several packages can share one uid; only the first is used, and the count is
                    // logged.
                    if (packNames.length > 1)
                        LogUtil.w("get Mul PackageName size:" + packNames.length);
                    packName = packNames[0];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            packName = null;
        }
        return packName;
    }

    @Override
    public void queryResp(EidCallback<RespParams> resultParamsIEidResultCallback) {
        LogUtil.d("EidSignEngineModelImpl", "createeID---start");
        // Refuses until queryRespByPath has set availability.
        if (!mEIDAvailable) {
            resultParamsIEidResultCallback.onResult(noPermissionParams);
            return;
        }

        boolean mOpenedEid = WalletPrefs.isEidOpened();
        // An already opened eID answers code 0 at once, without touching the card.
        if (mOpenedEid) {
            RespParams respParams = new RespParams((0), "已经开通成功");
            LogUtil.d("EidSignEngineModelImpl", "createeID:" + respParams);
            resultParamsIEidResultCallback.onResult(respParams);
            return;
        }

        cardService.checkStatus(new EidCallback() {
            @Override
            public void onResult(Object isExist) {
                // A present card opens the eID opening screen with the waiting flag set, then
                // answers code 500 at once rather than waiting for the opening to finish. A
                // missing card or an error gives notSupportedParams.
                if (isExist != null && (Boolean) isExist) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("eid_waitting_for_open", true);
                    Router.open(BaseApplication.mContext, "/eid/opencard", bundle);
                    RespParams respParams = new RespParams((500), "正在开通中...");
                    LogUtil.d("EidSignEngineModelImpl", "createeID:" + respParams);
                    resultParamsIEidResultCallback.onResult(respParams);
                    return;
                }

                resultParamsIEidResultCallback.onResult(notSupportedParams);
            }

            @Override
            public void onError(String code, String msg) {
                resultParamsIEidResultCallback.onResult(notSupportedParams);
            }
        });
    }

    @Override
    public void ackResp(EidCallback<RespParams> resultParamsIEidResultCallback) {
        LogUtil.d("EidSignEngineModelImpl", "geteIDInfo---start");
        // Needs both availability and the opened flag, in that order. Without permission the
        // answer is 201, and when not opened it is 101.
        if (!mEIDAvailable) {
            resultParamsIEidResultCallback.onResult(noPermissionParams);
            return;
        }

        boolean mOpenedEid = WalletPrefs.isEidOpened();
        if (!mOpenedEid) {
            resultParamsIEidResultCallback.onResult(notOpenedParams);
            return;
        }

        cardService.checkStatus(new EidCallback() {
            @Override
            public void onResult(Object isExist) {
                if (isExist != null && (Boolean) isExist) {
                    // Only a present card reaches the ID info read; EidInfoCallback shapes the
                    // answer.
                    cardService.getIdInfo(new EidInfoCallback(EidSignEngine.this, resultParamsIEidResultCallback));
                } else {
                    resultParamsIEidResultCallback.onResult(notSupportedParams);
                }
            }

            @Override
            public void onError(String code, String msg) {
                resultParamsIEidResultCallback.onResult(notSupportedParams);
            }
        });
    }

    /**
     * Answers synchronously with code 0 and a message such as
     * {"version_code":n,"version_name":"..."} taken from the app's own package info.
     */
    @Override
    public RespParams getLastResponse() {
        LogUtil.d("EidSignEngineModelImpl", "getVersion----start");
        int versionCode = AppUtil.getAppVersionCode(AppUtil.getAppContext());
        String versionName = AppUtil.getAppVersionName(AppUtil.getAppContext());
        JSONObject object = new JSONObject();
        object.put("version_code", versionCode);
        object.put("version_name", versionName);
        RespParams respParams = new RespParams((0), object.toJSONString());
        LogUtil.d("EidSignEngineModelImpl", "getVersion:" + respParams.toString());
        return respParams;

    }

    @Override
    public void queryRespById(long uuid, EidCallback<RespParams> cb) {
        // A null or empty string gives code 401. Otherwise the string is wrapped as
        // {"signed_data":"..."} with code 0. An error gives 401 and passes the error message
        // through as the text.
        cardService.readStringById(uuid, new EidCallback() {
            @Override
            public void onResult(Object resultSign) {
                String sign = (String) resultSign;
                if (TextUtils.isEmpty(sign)) {
                    RespParams respParams = new RespParams((401), "签名异常");
                    LogUtil.d("EidSignEngineModelImpl", "sign:" + respParams.toString());
                    cb.onResult(respParams);
                } else {
                    JSONObject object = new JSONObject();
                    object.put("signed_data", sign);
                    String rspMessage = object.toJSONString();
                    RespParams respParams = new RespParams((0), rspMessage);
                    LogUtil.d("EidSignEngineModelImpl", "sign:" + respParams.toString());
                    cb.onResult(respParams);
                }
            }

            @Override
            public void onError(String code, String msg) {
                RespParams respParams = new RespParams((401), msg);
                LogUtil.d("EidSignEngineModelImpl", "sign:" + respParams.toString());
                cb.onResult(respParams);
            }
        });
    }

    @Override
    public void sendResp(EidCallback<RespParams> cb) {
        LogUtil.d("EidSignEngineModelImpl", "geteIDDigitalID---start");
        if (!mEIDAvailable) {
            cb.onResult(noPermissionParams);
            return;
        }

        boolean mOpenedEid = WalletPrefs.isEidOpened();
        if (!mOpenedEid) {
            cb.onResult(notOpenedParams);
            return;
        }

        // The card check continues in CardCheckCallback, which may start the CPLC read and applet
        // query; the answer arrives later through DigitalIdListener.
        cardService.checkStatus(new CardCheckCallback(this, cb));
    }

    @Override
    public void sendRespById(long uuid, final EidCallback<RespParams> cb) {
        // Both outcomes answer code 503. Success ignores the isSuccess value, and errors forward
        // their message.
        cardService.checkFlagById(uuid, new EidCallback() {
            @Override
            public void onResult(Object isSuccess) {
                RespParams respParams = new RespParams((503), "放弃签名");
                LogUtil.d("EidSignEngineModelImpl", "sign:" + respParams.toString());
                cb.onResult(respParams);
            }

            @Override
            public void onError(String code, String msg) {
                RespParams respParams = new RespParams((503), msg);
                LogUtil.d("EidSignEngineModelImpl", "sign:" + respParams.toString());
                cb.onResult(respParams);
            }
        });
    }

    @Override
    public void sendRespByPath(String uuid, EidCallback<Long> timeStampCallback) {
        // Forwards directly; the Long result goes to the caller's callback unchanged.
        cardService.readLongByPath(uuid, timeStampCallback);
    }

    @Override
    public void retryResp(final EidCallback<RespParams> cb) {
        // Uses the same gates as ackResp, then answers 501 only when the card is present;
        // otherwise it answers 101.
        if (!mEIDAvailable) {
            cb.onResult(noPermissionParams);
            return;
        }

        boolean mOpenedEid = WalletPrefs.isEidOpened();
        if (!mOpenedEid) {
            cb.onResult(notOpenedParams);
            return;
        }
        cardService.checkStatus(new EidCallback() {
            @Override
            public void onResult(Object isExist) {
                if (isExist != null && (Boolean) isExist) {
                    cb.onResult(canSignParams);
                    return;
                }

                cb.onResult(notSupportedParams);
            }

            @Override
            public void onError(String code, String msg) {
                cb.onResult(notSupportedParams);
            }
        });
    }


    /**
     * Instance field initialisers run before the constructor body, even though these are declared
     * last. That makes them non-null by the time any request or callback uses them. The
     * package-private ones are also read by the helper callbacks.
     */
    private RespParams noPermissionParams = new RespParams(201, "没有权限");
    RespParams notOpenedParams = new RespParams(101, "没开通eID");
    RespParams notSupportedParams = new RespParams(101, "该手机不支持eID");
    RespParams canSignParams = new RespParams(501, "可以签名");
    private RespParams initFailedParams = new RespParams(502, "签名初始化异常");

    /**
     * Turns the applet query reply into a digital-ID answer for one waiting callback, reporting it
     * as {"eid_digital_id":"..."}.
     */
    final class DigitalIdListener extends UiTransactionListener {
        private EidCallback<RespParams> callback;

        public DigitalIdListener(EidCallback<RespParams> callback) {
            this.callback = callback;
        }

        @Override
        public void onTransactionSuccessUI(int transactionId, int listenerId, Object source, Object result) {
            GetAppEidCodeRspVO getAppEidCodeRspVo = (GetAppEidCodeRspVO) result;
            super.onTransactionSuccessUI(transactionId, listenerId, source, getAppEidCodeRspVo);
            // The reply is cast before this check and dereferenced without a null test; a callback
            // is made only when the app eID code is non-empty.
            if (!TextUtils.isEmpty(getAppEidCodeRspVo.getAppEidCode())) {
                String appEidCode = getAppEidCodeRspVo.getAppEidCode();
                String digitalId = "";
                try {
                    // A decode exception is swallowed, leaving digitalId empty so the code below
                    // becomes 302.
                    digitalId = new DigitalIdDecoder().decode(appEidCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int resultCode = 0;
                // An empty decoded value sets code 302 and replaces the ID with a fixed failure
                // text; a non-empty one keeps code 0 and the decoded ID.
                if (TextUtils.isEmpty(digitalId)) {
                    resultCode = 302;
                }
                digitalId = resultCode != 0 ? "失败" : digitalId;

                JSONObject object = new JSONObject();
                object.put("eid_digital_id", digitalId);

                RespParams respParams = new RespParams(resultCode, object.toJSONString());
                LogUtil.d("EidSignEngineModelImpl", "geteIDDigitalID:" + respParams.toString());
                callback.onResult(respParams);
            }
        }

        @Override
        public void onTransactionFailedUI(int transactionId, int listenerId, Object source, Object result) {
            super.onTransactionFailedUI(transactionId, listenerId, source, result);
            // digitalId is always empty here, so every failure is reported as code 302 with the
            // fixed failure text.
            String digitalId = "";
            int resultCode = 0;
            if (TextUtils.isEmpty(digitalId)) {
                resultCode = 302;
            }
            digitalId = resultCode != 0 ? "失败" : digitalId;

            JSONObject object = new JSONObject();
            object.put("eid_digital_id", digitalId);

            RespParams respParams = new RespParams(resultCode, object.toJSONString());
            LogUtil.d("EidSignEngineModelImpl", "geteIDDigitalID:" + respParams.toString());
            callback.onResult(respParams);
        }
    }
}
