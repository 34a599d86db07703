/*
 * Answers transit-card queries and operations, encoding every outcome as a JSON ReturnResult with
 * 0 for success and a numeric code otherwise. Most entry points first run an inherited
 * service-status check, and any non-zero result from that check is returned unchanged.
 * buildResponse then reads balance, card number, expiry and transaction records through
 * asynchronous loaders or an APDU command. Each of these waits on a latch for at most 20 seconds,
 * with 10081 preset to stand for a timeout. Operation requests go through executeAction, which
 * maps an action number to a service type and may start a card operation after a server-given
 * delay.
 */
package com.nearme.wallet.sdk.nfc.service;

import android.content.Context;
import android.text.TextUtils;

import com.nearme.common.lib.utils.Lists;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.nfc.apdu.ApduCallback;
import com.nearme.nfc.apdu.ApduManager;
import com.nearme.nfc.bean.Content;
import com.nearme.nfc.bean.TaskResult;
import com.nearme.nfc.domain.transit.rsp.CheckStatusRsp;
import com.nearme.wallet.bus.apdu.ApduConfig;
import com.nearme.wallet.bus.apdu.ApduProcessor;
import com.nearme.wallet.bus.apdu.BusApduHelper;
import com.nearme.wallet.bus.apdu.ResultBundle;
import com.nearme.wallet.db.NfcCardDetail;
import com.nearme.wallet.db.NfcDbHelper;
import com.nearme.wallet.nfc.bean.BusSiteState;
import com.nearme.wallet.nfc.bean.NfcConsumeRecord;
import com.nearme.wallet.nfc.bean.TrafficCardInfo;
import com.nearme.wallet.nfc.ui.AsyncLoader.LoadCallback;
import com.nearme.wallet.nfc.ui.NfcCardUpdaters;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class TransitServiceImpl extends
        BaseNfcService{


    public TransitServiceImpl(Context appContext){
        // The context goes to BaseNfcService, and executeAction later reads it back as
        // this.context.
        super(appContext);
    }

    @Override
    public String buildResult() {
        // The status check runs without an issuer, and any failure is serialised as is before the
        // CPLC is read.
        CheckStatusResult checkStatusResult = checkStatusBasic(null);
        if(checkStatusResult.result.resultCode != 0){
            return NfcHelper.toJsonString(checkStatusResult.result);
        }
        String cplc = NfcHelper.getCplc();
        long appVersionCode = getAppVersionCode();
        ReturnResult.CplcInfo cplcInfo = new ReturnResult.CplcInfo();
        ReturnResult.ReurnDataResult<ReturnResult.CplcInfo> result = new ReturnResult.ReurnDataResult<>();
        // An empty CPLC sets 10101, but data is still attached, carrying only the wallet version
        // code.
        if(TextUtils.isEmpty(cplc)){
            result.resultCode = 10101;
        } else{
            cplcInfo.cplc = cplc;
            // The seid is the first 4 characters plus characters 20 to 35, which makes 20
            // characters. A 40-character CPLC therefore yields chars 0–3 followed by chars 20–35.
            // A CPLC shorter than 36 characters is used whole.
            cplcInfo.seid = (cplc != null && cplc.length() >= 36) ? cplc.substring(0,4) + cplc.substring(20, 36)
                    : cplc;
        }
        cplcInfo.walletVersionCode = appVersionCode;
            result.setData(cplcInfo);

        return NfcHelper.toJsonString(result);
    }

    @Override
    public String buildResponse(String issuerID, int type) {
        ReturnResult.ReurnDataResult<ReturnResult.CardInfo> returnResult = new ReturnResult.ReurnDataResult<>();
        if(TextUtils.isEmpty(issuerID)){
            returnResult.resultCode = 10001;
            returnResult.resultMsg = "issuerID is null";
            return NfcHelper.toJsonString(returnResult);
        }
        // type is a bit mask: 1 card number, 2 balance, 4 expiry date, 8 transaction records
        boolean needCardNum = (type & 1) > 0;
        boolean needBalance = (type & 2) > 0;
        boolean needExpiredTime = (type & 4) > 0;
        boolean needTransRecords = (type & 8) > 0;
        // A non-zero type with none of the four known bits is rejected: 16 gives 10203. 17 passes
        // because bit 1 is set, and its extra bits are ignored. Type 0 is allowed and returns only
        // isDefault.
        if(!needCardNum && !needBalance && !needExpiredTime && !needTransRecords && type != 0){
            returnResult.resultCode = 10203;
            returnResult.resultMsg = "type unknown";
            return NfcHelper.toJsonString(returnResult);
        }
        CheckStatusResult checkStatusResult = checkStatusBasic(issuerID);
        if(checkStatusResult.result.resultCode!=0){
            return NfcHelper.toJsonString(checkStatusResult.result);
        }
        // A missing status skips this check. A status of 0 gives 10201, and any value other than 1
        // gives 10202.
        if(checkStatusResult.statusRsp != null && checkStatusResult.statusRsp.getStatus() != null){
            Integer status = checkStatusResult.statusRsp.getStatus();
            if(status.intValue() == 0){
                return NfcHelper.toJsonString(new ReturnResult(10201));
            }
            if(1 != status.intValue()){
                return NfcHelper.toJsonString(new ReturnResult(10202));
            }
        }
        String aid = null;
        if(checkStatusResult.statusRsp != null){
            aid = checkStatusResult.statusRsp.getAid();
        }
        // The aid from the status response is preferred, with the static card config as the
        // fallback. If both are empty the request ends with 10009.
        if(TextUtils.isEmpty(aid)){
            aid = ApduConfig.getAid(issuerID);
        }

        if(TextUtils.isEmpty(aid)){
            returnResult.resultCode = 10009;
            returnResult.resultMsg = "can not find card config";
            return NfcHelper.toJsonString(returnResult);
        }
        ReturnResult.CardInfo cardInfo = new ReturnResult.CardInfo();
        returnResult.setData(cardInfo);

        NfcCardDetail card = NfcDbHelper.queryDefaultNfcBusCard();
        // The card counts as default when its aid matches the stored default bus card, ignoring
        // case.
        boolean isDefault = card!=null && aid.equalsIgnoreCase(card.getAid());
        cardInfo.isDefault = isDefault;
        if(!needCardNum && !needExpiredTime && !needBalance && !needTransRecords){
            return NfcHelper.toJsonString(returnResult);
        }
        // Reads happen in the order balance, then card number/expiry, then records. The first step
        // that fails ends the request with that step's code and message.
        if(needBalance) {
            final CountDownLatch latch = new CountDownLatch(1);
            final ReturnResult result = new ReturnResult(10081);
            new NfcCardUpdaters.BalanceUpdater(aid).load(new LoadCallback() {
                @Override
                public void onSuccess(Object data) {
                    Integer balance = (Integer)data;
                    cardInfo.balance = balance;
                    result.setResultCode(0);
                    latch.countDown();
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    result.setResultCode(10299);
                    result.setResultMsg(formatCode(errorCode, errorMsg));
                    latch.countDown();
                }
            });
            try {
                // If the loader has not called back within 20 seconds, result keeps the preset
                // 10081, and checkSuc judges that code like any other.
                latch.await(20000L, TimeUnit.MILLISECONDS);
                if(!result.checkSuc()){
                    returnResult.setResultCode(result.resultCode);
                    returnResult.setResultMsg(result.resultMsg);
                    return NfcHelper.toJsonString(returnResult);
                }
            } catch (InterruptedException e) {
                // An interrupt is only logged, and processing continues with the balance unset.
                e.printStackTrace();
            }
        }
        // One TrafficCardInfo load serves both the card number and the expiry date, so either bit
        // triggers it.
        if(needCardNum || needExpiredTime){
            final CountDownLatch latch = new CountDownLatch(1);
            final ReturnResult result = new ReturnResult(10081);
            new NfcCardUpdaters.TrafficCardInfoUpdater(aid).load(new LoadCallback() {

                @Override
                public void onSuccess(Object data) {
                    TrafficCardInfo info = (TrafficCardInfo) data;
                    // A null info still counts as success and leaves the fields unset.
                    if(info != null) {
                        if (needCardNum) {
                            cardInfo.cardNo = info.cardNo;
                            cardInfo.logicCardNo = info.logicCardNo;
                        }
                        if (needExpiredTime) {
                            cardInfo.validateDate = info.expiryDate;
                        }
                    }
                    result.setResultCode(0);
                    latch.countDown();
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    result.setResultCode(10299);
                    result.setResultMsg(formatCode(errorCode, errorMsg));
                    latch.countDown();
                }
            });
            try {
                latch.await(20000L, TimeUnit.MILLISECONDS);
                if(!result.checkSuc()){
                    returnResult.setResultCode(result.resultCode);
                    returnResult.setResultMsg(result.resultMsg);
                    return NfcHelper.toJsonString(returnResult);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if(needTransRecords){
            BusApduHelper.getInstance();
            // Key 8 is used in three places: to pick the record command, to parse its result, and
            // to look up the parsed records in the bundle.
            final ApduProcessor processor = BusApduHelper.parseCardProfile(aid);
            Content command = null;
            if(processor != null) {
                command = processor.getCommand(8);
            }
            // With no processor, or a command that is missing or invalid, the request fails with
            // 10299 and the formatted code 9998.
            if(command == null || !command.isValid()) {
                LogUtil.d("Shai", "command is null");
                returnResult.setResultCode(10299);
                returnResult.setResultMsg(formatCode(9998, "record comd null"));
                return NfcHelper.toJsonString(returnResult);
            }

            final CountDownLatch latch = new CountDownLatch(1);
            final ReturnResult result = new ReturnResult(10081);
            ApduCallback callback = new ApduCallback() {
                @Override
                public void onSuccess(Object data) {
                    TaskResult taskResult = (TaskResult) data;
                    List<ReturnResult.TransRecord> records = Lists.newArrayList();
                    // Parse failures or an empty bundle still report success, with an empty record
                    // list.
                    if (processor != null) {
                        ResultBundle bundle = processor.parseResult(taskResult, 8);
                        List<NfcConsumeRecord> records2 = null;
                        if (bundle != null && bundle.isSuccess() && bundle.hasKey(8)) {
                            records2 = bundle.getParcelableList();
                        }
                        if (!Utilities.isNullOrEmpty(records2)) {
                            for (NfcConsumeRecord record : records2) {
                                ReturnResult.TransRecord r = new ReturnResult.TransRecord();
                                r.transAmount = record.amount;
                                r.transDate = record.transTime;
                                // Consumption records are tagged 11, and every other record is
                                // tagged 10.
                                r.transType = record.isConsume()? 11 : 10;
                                records.add(r);
                            }
                        }
                    }
                    cardInfo.setTransRecords(records);
                    result.setResultCode(0);
                    latch.countDown();
                }

                @Override
                public void onError(Object e) {
                    if(e != null){
                        LogUtil.w("Shai", "onFailed:" + e.toString());
                    }else{
                        LogUtil.w("Shai", "onFailed:null");
                    }
                    result.setResultCode(10299);
                    // Any APDU error, whatever its payload, becomes 10299 with the formatted code
                    // 9999.
                    result.setResultMsg(formatCode(9999, ""));
                    latch.countDown();
                }

            };
            ApduManager.getInstance().submitContent(command, callback);
            try {
                latch.await(20000L, TimeUnit.MILLISECONDS);
                if(!result.checkSuc()){
                    returnResult.setResultCode(result.resultCode);
                    returnResult.setResultMsg(result.resultMsg);
                    return NfcHelper.toJsonString(returnResult);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
        // The reply reaches this point only when every requested step succeeded or was cut short
        // by an interrupt.
        return NfcHelper.toJsonString(returnResult);
    }

    @Override
    public String buildRecords(Map params) {
        String issuerID = getStringParam(params, "issuerID");
        // A missing issuerID is reported as 10009 instead of 10001, and the app-specific status
        // result is returned unchanged.
        if(TextUtils.isEmpty(issuerID)){
            ReturnResult returnResult = new ReturnResult();
            returnResult.resultCode = 10009;
            returnResult.resultMsg = "can not find card config";
            return NfcHelper.toJsonString(returnResult);
        }


        CheckStatusResult checkStatusResult = checkStatusForApp(issuerID);

        ReturnResult result = checkStatusResult.result;

        return NfcHelper.toJsonString(result);
    }

    @Override
    public String buildOrder(Map params) {
        String transmitType = getStringParam(params, "transmitType");
        // transmitType is required here, because executeAction uses it as the service type for
        // action 10.
        if(TextUtils.isEmpty(transmitType)){
            ReturnResult returnResult = new ReturnResult();
            returnResult.resultCode = 10001;
            returnResult.resultMsg = "transmitType is null ";
            return NfcHelper.toJsonString(returnResult);
        }


        ReturnResult returnResult = executeAction(params, 10, transmitType);

        return NfcHelper.toJsonString(returnResult);
    }

    @Override
    public String buildPayload(Map params) {
        // Action 1 maps to "third_install" in executeAction.
        ReturnResult returnResult = executeAction(params, 1, null);
        return NfcHelper.toJsonString(returnResult);
    }

    @Override
    public String buildBalance(Map params) {
        // Action 2 maps to "THIRD_ISSUER".
        ReturnResult returnResult = executeAction(params, 2, null);
        return NfcHelper.toJsonString(returnResult);
    }

    @Override
    public String buildCardInfo(Map params) {
        // Action 3 maps to "THIRD_TOPUP".
        ReturnResult returnResult = executeAction(params, 3, null);
        return NfcHelper.toJsonString(returnResult);
    }

    @Override
    public String buildStatus(Map params) {
        // Action 4 maps to "THIRD_DELETE".
        ReturnResult returnResult = executeAction(params, 4, null);
        return NfcHelper.toJsonString(returnResult);
    }

    @Override
    public String buildDetail(Map params) {
        String serviceID = getStringParam(params, "serviceID");
        String issuerID = getStringParam(params, "issuerID");
        // aid holds the same "issuerID" value as issuerID, and it is what is passed to
        // checkStatus.
        final String aid = getStringParam(params, "issuerID");
        ReturnResult result = new ReturnResult();
        CheckStatusResult checkStatusResult = new CheckStatusResult();
        checkStatusResult.result = result;
        // Both values must be non-empty, and serviceID must be one of three names. Otherwise the
        // call gives 10001 without a status check.
        if(aid != null && !aid.isEmpty() && serviceID!=null && !serviceID.isEmpty()){
            if("issueCardService".equals(serviceID) || "rechargeService".equals(serviceID)
            || "deletCardService".equals(serviceID)){
                String actionType = null;
                if("issueCardService".equals(serviceID)){
                    actionType = "ISSUECARD";
                }else if("rechargeService".equals(serviceID)){
                    actionType = "TOPUP";
                }else if("deletCardService".equals(serviceID)){
                    actionType = "DELETEAPP";
                }
                // Each service name becomes an action string and is checked with action number 8.
                // For example, "rechargeService" becomes "TOPUP".
                checkStatusResult = checkStatus(aid, 8, actionType);
            } else {
                result.resultCode = 10001;
            }
        } else {
            result.resultCode = 10001;
        }
        if(checkStatusResult.result.resultCode != 0){
            return NfcHelper.toJsonString(checkStatusResult.result);
        }
        if("deletCardService".equals(serviceID)){
            String appAid = ApduConfig.getAid(issuerID);
            BusApduHelper.getInstance();
            ApduProcessor processor = BusApduHelper.parseCardProfile(appAid);
            // The site check runs only when the card profile reports itself retryable for 16 and
            // carries fail flag 1. Otherwise the successful status result is returned.
            if(processor != null && processor.isRetryable(16) && processor.hasFailFlag(1)) {
                result = new ReturnResult();
                // The new result replaces the status result, so the JSON reflects the site check
                // and not the earlier success.
                checkStatusResult.result = result;
                result.resultCode = 10081;
                final ReturnResult finalResult = result;
                final CountDownLatch latch = new CountDownLatch(1);
                new NfcCardUpdaters.BusSiteStateUpdater(appAid).load(new LoadCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        BusSiteState siteState = (BusSiteState) data;
                        // Site state 1 gives 10304. Any other state, or null, gives 0. A load
                        // error gives 10305, and a 20-second timeout keeps the preset 10081.
                        if(siteState != null && 1 == siteState.state) {
                            finalResult.resultCode = 10304;
                        }else{
                            finalResult.resultCode = 0;
                        }
                        latch.countDown();
                    }

                    @Override
                    public void onError(int nfcResult, String errorMsg) {
                        finalResult.resultCode = 10305;
                        latch.countDown();
                    }
                });
                try {
                    latch.await(20000L, TimeUnit.MILLISECONDS);
                } catch (Exception e) {
                }
            }
        }
        return NfcHelper.toJsonString(checkStatusResult.result);
    }

    private ReturnResult executeAction(Map params, int actionType, String businessServiceType) {
        // A missing issuerID returns 10001 before any status check.
        String issuerID = getStringParam(params, "issuerID");
        if(TextUtils.isEmpty(issuerID)){
            ReturnResult returnResult = new ReturnResult();
            returnResult.resultCode = 10001;
            returnResult.resultMsg = "issuerID is null ";
            return returnResult;
        }
        String serviceType = null;


        CheckStatusResult checkStatusResult = checkStatus(issuerID, actionType, businessServiceType);
        ReturnResult result = checkStatusResult.result;
        // A service type is chosen only when the status check succeeded. Otherwise that failed
        // result is returned as is.
        if(result != null && result.resultCode == 0) {
            // Action numbers map to fixed service types: 4 delete, 2 issue, 3 top-up, 5 shift-out,
            // 6 shift-in and 1 install. Action 10 uses the caller-supplied type.
            if(4 == actionType){
                serviceType = "THIRD_DELETE";
            }else if(2 == actionType){
                serviceType = "THIRD_ISSUER";
            }else if(3 == actionType){
                serviceType = "THIRD_TOPUP";
            }else if(5 == actionType){
                serviceType = "THIRD_SHIFT_OUT";
            }else if(6 == actionType){
                serviceType = "THIRD_SHIFT_IN";
            }else if(1 == actionType){
                serviceType = "third_install";
            }else if(10 == actionType){
                serviceType = businessServiceType;
            }
            // Any action number outside this table, or action 10 with an empty type, gives 10001
            // "actTy is null".
            if(TextUtils.isEmpty(serviceType)){
                ReturnResult returnResult = new ReturnResult();
                returnResult.resultCode = 10001;
                returnResult.resultMsg = "actTy is null ";
                return returnResult;
            }
            CheckStatusRsp p = checkStatusResult.statusRsp;
            // The card operation starts only when the server asks for preparation and supplies a
            // delay. In every other case the successful status result is returned and no operation
            // runs.
            if(p != null && p.getPrepare()){
                Integer delayTime = p.getDelayTime();
                if(delayTime != null) {
                    ScriptMessage scriptMessage = new ScriptMessage();
                    scriptMessage.appCode = issuerID;
                    scriptMessage.actionType = serviceType;
                    scriptMessage.aid = p.getAid();
                    scriptMessage.orderNo = getStringParam(params, "orderNo");
                    scriptMessage.packageName = NfcHelper.getCallingPackageName(this.context);
                    scriptMessage.mobileNum = getStringParam(params, "mobileNo");
                    String signData  = null;
                    String timestamp = null;
                    // String.valueOf turns a key that is present with a null value into the text
                    // "null", and that text counts as non-empty below.
                    if(params != null && params.containsKey("signData")){
                        signData = String.valueOf(params.get("signData"));
                    }
                    if(params != null && params.containsKey("timestamp")){
                        timestamp = String.valueOf(params.get("timestamp"));
                    }
                    HashMap<String,Object> extraParam = new HashMap<>();
                    // signData and timestamp are added only as a pair, when both are non-empty.
                    if(!TextUtils.isEmpty(signData) && !TextUtils.isEmpty(timestamp)) {
                        extraParam.put("signData", signData);
                        extraParam.put("timestamp", timestamp);
                    }
                    // The extra payload is passed only for action 10, and only when signData is
                    // also non-empty.
                    if(10 == actionType && params != null && params.containsKey("extra")){
                        String transmitData = String.valueOf(params.get("extra"));
                        if(!TextUtils.isEmpty(signData)){
                            extraParam.put("transmitInfo", transmitData);
                        }
                    }

                    // wait for the delay given by the server before starting the card operation
                    if (delayTime > 0) {
                        try {
                            // The delay is given in seconds, so a delay of 3 sleeps 3000 ms and
                            // blocks the calling thread that long.
                            Thread.sleep(delayTime * 1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        CardOperationHandler handler = new CardOperationHandler();
                        // The handler's result replaces the status result as the reply. A negative
                        // delay skips both branches and returns the status result.
                        return handler.startCardOperation(scriptMessage, this.context, extraParam);
                    } else if (delayTime == 0){
                        CardOperationHandler handler = new CardOperationHandler();
                        return handler.startCardOperation(scriptMessage, this.context, extraParam);
                    }
                }
            }
        }
        return result;
    }

}
