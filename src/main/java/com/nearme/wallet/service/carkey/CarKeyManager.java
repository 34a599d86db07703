/*
 * Turns car-key wallet operations into blocking calls that each return a ResultData. One method
 * runs an APDU task through ApduManager, and the others send authenticated requests through
 * RequestDispatcher. Each request method builds its request from the transaction map plus device
 * data such as the CPLC and an apkSign computed on each call. It then registers a listener whose
 * callbacks write into a final result holder and count down a one-count CountDownLatch. The
 * calling thread waits on that latch for 60 or 100 seconds. The result object and the latch are
 * the only state shared between the callbacks and the waiting thread.
 */
package com.nearme.wallet.service.carkey;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.jalrovik.envswitch.EnvConfig;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.network.AsyncTransactionListener;
import com.nearme.network.AuthResponseTransaction;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.apdu.ApduCallBack;
import com.nearme.nfc.apdu.ApduManager;
import com.nearme.nfc.domain.common.CommandObject;
import com.nearme.nfc.domain.common.CommandResultsVO;
import com.nearme.nfc.domain.common.CommandRspVO;
import com.nearme.nfc.domain.door.req.CarKeyInitScriptReq;
import com.nearme.nfc.domain.door.req.CarKeyScriptRequestReq;
import com.nearme.nfc.domain.door.req.NotifyReq;
import com.nearme.nfc.domain.door.req.VerifyCommandReqVo;
import com.nearme.nfc.domain.door.req.VerifySignReqVo;
import com.nearme.nfc.domain.door.request.CarKeyInitScriptRequest;
import com.nearme.nfc.domain.door.request.CarKeyScriptRequest;
import com.nearme.nfc.domain.door.request.KeyCheckConditionRequest;
import com.nearme.nfc.domain.door.request.NotifyRequest;
import com.nearme.nfc.domain.door.request.VerifyCommandRequest;
import com.nearme.nfc.domain.door.request.VerifySignRequest;
import com.nearme.wallet.bus.util.AesEncryptor;
import com.nearme.wallet.service.command.CommandManager;
import com.nearme.wallet.service.device.DeviceInfo;
import com.nearme.wallet.service.model.ResultData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class CarKeyManager {
    /**
     * Used only by getApkSign, to read the device id and session key; every other method reads the
     * CPLC through the static DeviceInfo.
     */
    private Context context;

    public CarKeyManager(Context context) {
        this.context = context;
    }

    /**
     * Installs a listener on commandManager, cancels and replaces its current task, submits the
     * new task to ApduManager, then blocks until a callback reports. A result whose type is
     * "transactionID" gives code 0 with the value as data. A null commandManager returns code
     * 10001 at once, and nothing is submitted.
     */
    public final ResultData runCommand(final CommandManager commandManager) {
        final ResultData result = new ResultData();
        if (commandManager == null) {
            result.setResultMsg("inner error,commandManager is null");
            result.setResultCode(10001);
            return result;
        }
        // One count, so whichever callback arrives first releases the wait. A later countDown has
        // no effect, but that callback's writes still land on the same result object.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        // Set as a field on the commandManager instance itself, so it replaces any listener that
        // an earlier runCommand call installed.
        commandManager.listener = new CommandManager.CommandListener() {
            @Override
            public final void onResult(String type, String value) {
                if (type != null && type.equals("transactionID")) {
                    result.setData(value);
                    result.setResultCode(0);
                }
                // Counts down for every type, so an onResult with any type other than
                // "transactionID" also ends the wait, leaving the code and message as ResultData
                // starts them.
                countDownLatch.countDown();
            }

            @Override
            public final void onError(String type, String errorMsg) {
                result.setResultCode(10504);
                result.setResultMsg(errorMsg);
                countDownLatch.countDown();
            }
        };
        // CommandTask is an inner class, so the new task is tied to this particular commandManager
        // instance.
        CommandManager.CommandTask newTask = commandManager.new CommandTask();
        // Any task already stored on the manager is cancelled before the new one takes its place,
        // so commandManager.task holds only the latest task.
        if (commandManager.task != null) {
            CommandManager.CommandTask.cancel(commandManager.task);
        }
        commandManager.task = newTask;
        // The ApduCallBack's onCallback goes through the listener's onError, so it yields code
        // 10504 with "execute command inner error" and releases the latch.
        ApduManager.getInstance().submitJob(newTask, new ApduCallBack<String>() {
            @Override
            public final void onCallback() {
                if (commandManager.listener != null) {
                    commandManager.listener.onError("10504", "execute command inner error");
                }
            }
        });
        try {
            // Blocks the calling thread for up to 100 seconds. If neither listener callback nor
            // the submit-failure callback counts down in time, the result is returned with code
            // 10504.
            if (!countDownLatch.await(100000, TimeUnit.MILLISECONDS)) {
                result.setResultCode(10504);
                result.setResultMsg("execute command timeout");
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            // await clears the thread's interrupt flag when it throws, so the flag is set again
            // here to keep the interruption visible to callers.
            Thread.currentThread().interrupt();
            result.setResultCode(10504);
            result.setResultMsg("execute command interrupted");
        }
        return result;
    }

    /**
     * Requests the initial APDU script for the given action. On success, the CommandRspVO is
     * serialized to JSON with fastjson and returned as data with code 0. A null response and every
     * failure callback give 10506 with a message. The transaction map must not be null. Missing
     * keys among aid, packageName, timestamp and signData simply leave null fields in the request.
     */
    public final ResultData initScript(Map<String, String> transaction, String action) {
        LogUtil.w("Wallet_MainActivity", "requestApduCommand start");
        String cplc = DeviceInfo.getCplc();
        String aid = transaction.get("aid");
        String pgkName = transaction.get("packageName");
        String apkSign = getApkSign();
        String timestamp = transaction.get("timestamp");
        String sign = transaction.get("signData");
        final ResultData result = new ResultData();
        CarKeyInitScriptReq carKeyInitScriptReq = new CarKeyInitScriptReq();
        carKeyInitScriptReq.setCplc(cplc);
        carKeyInitScriptReq.setAid(aid);
        carKeyInitScriptReq.setActionType(action);
        carKeyInitScriptReq.setPkgName(pgkName);
        carKeyInitScriptReq.setApkSign(apkSign);
        try {
            // Long.valueOf throws NumberFormatException for a null, empty or non-numeric timestamp
            // such as "12a". The timestamp is then left unset and the request is still sent.
            carKeyInitScriptReq.setTimeStamp(Long.valueOf(timestamp));
        } catch (NumberFormatException e) {
            if (EnvConfig.isNotReleaseEnv()) {
                e.printStackTrace();
            }
        } catch (Exception e2) {
            if (EnvConfig.isNotReleaseEnv()) {
                e2.printStackTrace();
            }
        }
        carKeyInitScriptReq.setSign(sign);
        // Code 10506 is preset so that a timeout or interrupt, where no callback runs, still
        // returns a non-zero code.
        result.setResultCode(10506);
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        AsyncTransactionListener carKeyInitScriptListener = new AsyncTransactionListener() {
            @Override
            public final void onSuccess(int i, Object obj) {
                // The cast expects a CommandRspVO payload; a null payload becomes a 10506 failure
                // in the else branch.
                CommandRspVO commandRspVO = (CommandRspVO) obj;
                LogUtil.w("Wallet_MainActivity", "requestApduCommand onSuccess");
                if (commandRspVO != null) {
                    result.setData(JSONObject.toJSONString(commandRspVO));
                    result.setResultCode(0);
                } else {
                    result.setResultMsg("request command,result is null");
                    result.setResultCode(10506);
                }
                countDownLatch.countDown();
            }

            @Override
            public final void onFailureDispatch(int i, Object obj) {
                LogUtil.w("Wallet_MainActivity", "requestApduCommand onFail,code=" + i + ",msg=" + obj);
                result.setResultMsg(String.valueOf(obj));
                result.setResultCode(10506);
                countDownLatch.countDown();
            }

            @Override
            public final void onFailure(int i, String str) {
                LogUtil.w("Wallet_MainActivity", "requestApduCommand onFail,code=" + i + ",msg=" + str);
                result.setResultMsg(String.valueOf(str));
                result.setResultCode(10506);
                countDownLatch.countDown();
            }

            @Override
            public final void onFailureUI(boolean z, int i, Object obj, String str) {
                LogUtil.w("Wallet_MainActivity", "requestApduCommand onFail,code=" + i + ",msg=" + obj);
                result.setResultMsg(String.valueOf(obj));
                result.setResultCode(10506);
                countDownLatch.countDown();
            }
        };
        CarKeyInitScriptRequest carKeyInitScriptRequest = new CarKeyInitScriptRequest(carKeyInitScriptReq, carKeyInitScriptListener);
        // The returned dispatcher is discarded; the request is sent by the static execute call
        // that follows.
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        // The request is wrapped in an AuthResponseTransaction, and the request's own response
        // callback is handed to execute with it.
        RequestDispatcher.execute(new AuthResponseTransaction(carKeyInitScriptRequest), carKeyInitScriptRequest.getRspCallBack());
        LogUtil.w("Wallet_MainActivity", "initScriptReq");
        try {
            // Waits up to 60 seconds. On timeout the result carries no data and the preset code.
            countDownLatch.await(60000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e3) {
            // On interrupt, the result is returned as it stands, normally with the preset 10506
            // and no data.
            e3.printStackTrace();
        }
        LogUtil.w("Wallet_MainActivity", "requestApduCommand end");
        return result;
    }

    /**
     * Sends the next step of a script session. The step name, the session and the APDU results
     * from the previous step in commandResultsVO go into the request, and the reply is a
     * CommandRspVO. Only aid is read from the transaction map; no apkSign, package name, timestamp
     * or signature is attached. The outcomes match initScript: code 0 with JSON data, or 10506
     * with a message.
     */
    public final ResultData followCommand(Map<String, String> transaction, String currentStep, String session, CommandResultsVO commandResultsVO, String actionType) {
        LogUtil.w("Wallet_MainActivity", "requestFollowCommand start");
        String cplc = DeviceInfo.getCplc();
        String aid = transaction.get("aid");
        final ResultData result = new ResultData();
        CarKeyScriptRequestReq carKeyScriptRequestReq = new CarKeyScriptRequestReq();
        carKeyScriptRequestReq.setCplc(cplc);
        carKeyScriptRequestReq.setAid(aid);
        carKeyScriptRequestReq.setActionType(actionType);
        carKeyScriptRequestReq.setCurrentStep(currentStep);
        carKeyScriptRequestReq.setSession(session);
        carKeyScriptRequestReq.setCommandResultsVO(commandResultsVO);
        // Preset as in initScript, for a timeout or interrupt.
        result.setResultCode(10506);
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        AsyncTransactionListener carKeyScriptListener = new AsyncTransactionListener() {
            @Override
            public final void onSuccess(int i, Object obj) {
                // Same handling as in initScript: a non-null reply becomes JSON data with code 0,
                // and a null reply becomes 10506.
                CommandRspVO commandRspVO = (CommandRspVO) obj;
                LogUtil.w("Wallet_MainActivity", "requestFollowCommand onSuccess");
                if (commandRspVO != null) {
                    result.setData(JSONObject.toJSONString(commandRspVO));
                    result.setResultCode(0);
                } else {
                    result.setResultMsg("request command,result is null");
                    result.setResultCode(10506);
                }
                countDownLatch.countDown();
            }

            @Override
            public final void onFailureDispatch(int i, Object obj) {
                LogUtil.w("Wallet_MainActivity", "requestFollowCommand onFail,code=" + i + ",msg=" + obj);
                result.setResultMsg(String.valueOf(obj));
                result.setResultCode(10506);
                countDownLatch.countDown();
            }

            @Override
            public final void onFailure(int i, String str) {
                LogUtil.w("Wallet_MainActivity", "requestFollowCommand onNetError,code=" + i + ",msg=" + str);
                result.setResultMsg(String.valueOf(str));
                result.setResultCode(10506);
                countDownLatch.countDown();
            }

            @Override
            public final void onFailureUI(boolean z, int i, Object obj, String str) {
                LogUtil.w("Wallet_MainActivity", "requestFollowCommand onNetError,code=" + i + ",msg=" + obj);
                result.setResultMsg(String.valueOf(obj));
                result.setResultCode(10506);
                countDownLatch.countDown();
            }
        };
        CarKeyScriptRequest carKeyScriptRequest = new CarKeyScriptRequest(carKeyScriptRequestReq, carKeyScriptListener);
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(new AuthResponseTransaction(carKeyScriptRequest), carKeyScriptRequest.getRspCallBack());
        try {
            countDownLatch.await(60000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e2) {
            e2.printStackTrace();
        }
        LogUtil.w("Wallet_MainActivity", "requestFollowCommand end");
        return result;
    }

    /**
     * Reports a status value for the given aid, taking its fields as parameters rather than from a
     * transaction map. No code is preset, and success sets none. Success stores the Boolean answer
     * as text, "true", "false" or "null", and the code stays whatever ResultData starts with.
     * Failure callbacks copy the dispatcher's own code and message. A timeout returns the result
     * untouched.
     */
    public final ResultData notifyStatus(int status, String aid, String packageName, String apkSign, long timestamp, String signData, String carExtraInfo) {
        final NotifyReq notifyReq;
        final ResultData result = new ResultData();
        NotifyReq notifyReq2 = new NotifyReq();
        notifyReq2.setCplc(DeviceInfo.getCplc());
        notifyReq2.setAid(aid);
        notifyReq2.setStatus(status);
        notifyReq2.setPkgName(packageName);
        notifyReq2.setApkSign(apkSign);
        notifyReq2.setTimestamp(timestamp);
        notifyReq2.setSign(signData);
        // carExtraInfo is set only when it is neither null nor empty. Both branches leave
        // notifyReq pointing at the same object.
        if (TextUtils.isEmpty(carExtraInfo)) {
            notifyReq = notifyReq2;
        } else {
            notifyReq2.setCarExtraInfo(carExtraInfo);
            notifyReq = notifyReq2;
        }
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        AsyncTransactionListener notifyStatusListener = new AsyncTransactionListener() {
            @Override
            public final void onSuccess(int i, Object obj) {
                Boolean bool = (Boolean) obj;
                LogUtil.w("Wallet_MainActivity", "onSuccess");
                // String.valueOf on a null Boolean takes the Object overload and yields the text
                // "null" rather than throwing.
                result.setData(String.valueOf(bool));
                countDownLatch.countDown();
            }

            @Override
            public final void onFailureDispatch(int i, Object obj) {
                LogUtil.w("Wallet_MainActivity", "onFail,code=" + i + ",msg=" + obj);
                // The dispatcher's code i is copied as is, so failures here can carry any value it
                // supplies, not one of this class's constants.
                result.setResultCode(i);
                result.setResultMsg(String.valueOf(obj));
                countDownLatch.countDown();
            }

            @Override
            public final void onFailure(int i, String str) {
                LogUtil.w("Wallet_MainActivity", "onNetError,code=" + i + ",msg=" + str);
                result.setResultCode(i);
                result.setResultMsg(String.valueOf(str));
                countDownLatch.countDown();
            }

            @Override
            public final void onFailureUI(boolean z, int i, Object obj, String str) {
                LogUtil.w("Wallet_MainActivity", "onInnerError");
                result.setResultCode(i);
                result.setResultMsg(String.valueOf(obj));
                countDownLatch.countDown();
            }
        };
        NotifyRequest notifyRequest = new NotifyRequest(notifyReq, notifyStatusListener);
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(new AuthResponseTransaction(notifyRequest), notifyRequest.getRspCallBack());
        try {
            // Waits 100 seconds, the same as runCommand and longer than the 60 seconds used by the
            // other request methods.
            countDownLatch.await(100000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds a payload from the device id, its session key and the current time in milliseconds.
     * It encrypts the payload with AesEncryptor, using two parts of the CPLC: the segment returned
     * by extractSegment, and the 16 characters at indexes 52 through 67. Any exception inside the
     * try returns null, for example a null CPLC or one shorter than 68 characters, which makes
     * substring fail. The device id and session key lookups sit outside the try, so their
     * exceptions propagate.
     */
    public final String getApkSign() {
        String deviceId = DeviceInfo.getDeviceId(this.context);
        String sessionKey = DeviceInfo.getSessionKey(deviceId, this.context);
        try {
            String cplc = DeviceInfo.getCplc();
            return AesEncryptor.encryptAes(DeviceInfo.buildPayload(deviceId, sessionKey, System.currentTimeMillis()), AesEncryptor.extractSegment(cplc), cplc.substring(52, 68));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Asks the server whether the calling package may use the interface named by type. A true
     * answer gives code 0. A false or null answer gives 20201 with "no ability to call". Failure
     * callbacks pass through the dispatcher's code and message.
     */
    public final ResultData verifySign(Map<String, String> transaction, String type) {
        String cplc = DeviceInfo.getCplc();
        String aid = transaction.get("aid");
        String pgkName = transaction.get("packageName");
        String apkSign = getApkSign();
        String timestamp = transaction.get("timestamp");
        String sign = transaction.get("signData");
        VerifySignReqVo verifySignReqVo = new VerifySignReqVo();
        verifySignReqVo.setAid(aid);
        verifySignReqVo.setApkSign(apkSign);
        verifySignReqVo.setCplc(cplc);
        verifySignReqVo.setInterfaceName(type);
        verifySignReqVo.setSign(sign);
        verifySignReqVo.setPkgName(pgkName);
        try {
            // Same timestamp handling as initScript: a value that cannot be parsed leaves the
            // field unset, and the request is still sent.
            verifySignReqVo.setTimestamp(Long.valueOf(timestamp));
        } catch (NumberFormatException e2) {
            if (EnvConfig.isNotReleaseEnv()) {
                e2.printStackTrace();
            }
        } catch (Exception e3) {
            if (EnvConfig.isNotReleaseEnv()) {
                e3.printStackTrace();
            }
        }
        final ResultData result = new ResultData();
        // 20301 is what a timeout or interrupt returns, since no callback overwrites it in those
        // cases.
        result.setResultCode(20301);
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        AsyncTransactionListener verifySignListener = new AsyncTransactionListener() {
            @Override
            public final void onSuccess(int i, Object obj) {
                Boolean bool = (Boolean) obj;
                // A null payload and Boolean.FALSE are treated alike, and both are reported as
                // 20201.
                if (bool == null || !bool.booleanValue()) {
                    result.setResultMsg("no ability to call");
                    result.setResultCode(20201);
                } else {
                    result.setResultCode(0);
                }
                countDownLatch.countDown();
            }

            @Override
            public final void onFailureDispatch(int i, Object obj) {
                result.setResultMsg(String.valueOf(obj));
                result.setResultCode(i);
                countDownLatch.countDown();
            }

            @Override
            public final void onFailure(int i, String str) {
                result.setResultMsg(String.valueOf(str));
                result.setResultCode(i);
                countDownLatch.countDown();
            }

            @Override
            public final void onFailureUI(boolean z, int i, Object obj, String str) {
                result.setResultMsg(String.valueOf(obj));
                result.setResultCode(i);
                countDownLatch.countDown();
            }
        };
        VerifySignRequest verifySignRequest = new VerifySignRequest(verifySignReqVo, verifySignListener);
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(new AuthResponseTransaction(verifySignRequest), verifySignRequest.getRspCallBack());
        try {
            countDownLatch.await(60000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e4) {
            e4.printStackTrace();
        }
        LogUtil.w("Wallet_MainActivity", "verifySign end," + type);
        return result;
    }

    /**
     * Asks the server to approve a batch of APDU command strings, with the same signed fields as
     * verifySign but no interface name. The result codes follow verifySign, with "no ability to
     * execute" on a false or null answer.
     */
    public final ResultData verifyCommands(Map<String, String> transaction, CommandRspVO commands) {
        String cplc = DeviceInfo.getCplc();
        String aid = transaction.get("aid");
        String pgkName = transaction.get("packageName");
        String apkSign = getApkSign();
        String timestamp = transaction.get("timestamp");
        String sign = transaction.get("signData");
        VerifyCommandReqVo verifyCommandReqVo = new VerifyCommandReqVo();
        verifyCommandReqVo.setAid(aid);
        verifyCommandReqVo.setApkSign(apkSign);
        verifyCommandReqVo.setCplc(cplc);
        // The commands field is filled only when both commands and its list are non-null;
        // otherwise it is left unset. Null entries are skipped. For example, three entries with
        // the middle one null send a two-element list of their getCommand values.
        if (!(commands == null || commands.getCommands() == null)) {
            List<String> arrayList = new ArrayList<>();
            for (CommandObject next : commands.getCommands()) {
                if (next != null) {
                    arrayList.add(next.getCommand());
                }
            }
            verifyCommandReqVo.setCommands(arrayList);
        }
        verifyCommandReqVo.setSign(sign);
        verifyCommandReqVo.setPkgName(pgkName);
        try {
            verifyCommandReqVo.setTimestamp(Long.valueOf(timestamp));
        } catch (NumberFormatException e2) {
            if (EnvConfig.isNotReleaseEnv()) {
                e2.printStackTrace();
            }
        } catch (Exception e3) {
            if (EnvConfig.isNotReleaseEnv()) {
                e3.printStackTrace();
            }
        }
        final ResultData result = new ResultData();
        // Preset for the timeout and interrupt case, as in verifySign.
        result.setResultCode(20301);
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        AsyncTransactionListener verifyCommandListener = new AsyncTransactionListener() {
            @Override
            public final void onSuccess(int i, Object obj) {
                Boolean bool = (Boolean) obj;
                // Null and false both map to 20201; only Boolean.TRUE gives 0.
                if (bool == null || !bool.booleanValue()) {
                    result.setResultMsg("no ability to execute");
                    result.setResultCode(20201);
                } else {
                    result.setResultCode(0);
                }
                countDownLatch.countDown();
            }

            @Override
            public final void onFailureDispatch(int i, Object obj) {
                result.setResultMsg(String.valueOf(obj));
                result.setResultCode(i);
                countDownLatch.countDown();
            }

            @Override
            public final void onFailure(int i, String str) {
                result.setResultMsg(String.valueOf(str));
                result.setResultCode(i);
                countDownLatch.countDown();
            }

            @Override
            public final void onFailureUI(boolean z, int i, Object obj, String str) {
                result.setResultMsg(String.valueOf(obj));
                result.setResultCode(i);
                countDownLatch.countDown();
            }
        };
        VerifyCommandRequest verifyCommandRequest = new VerifyCommandRequest(verifyCommandReqVo, verifyCommandListener);
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(new AuthResponseTransaction(verifyCommandRequest), verifyCommandRequest.getRspCallBack());
        try {
            countDownLatch.await(60000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e4) {
            e4.printStackTrace();
        }
        LogUtil.w("Wallet_MainActivity", "verifySign end");
        return result;
    }

    /**
     * Sends the same signed fields as verifyCommands, without a command list, as a
     * KeyCheckConditionRequest built from a VerifyCommandReqVo. Only a true answer changes the
     * preset 20301 to 0. A false or null answer keeps 20301 with no message, the same code a
     * timeout returns.
     */
    public final ResultData checkKeyCondition(Map<String, String> transaction) {
        String cplc = DeviceInfo.getCplc();
        String aid = transaction.get("aid");
        String pgkName = transaction.get("packageName");
        String apkSign = getApkSign();
        String timestamp = transaction.get("timestamp");
        String sign = transaction.get("signData");
        VerifyCommandReqVo verifyCommandReqVo = new VerifyCommandReqVo();
        verifyCommandReqVo.setAid(aid);
        verifyCommandReqVo.setApkSign(apkSign);
        verifyCommandReqVo.setCplc(cplc);
        verifyCommandReqVo.setSign(sign);
        verifyCommandReqVo.setPkgName(pgkName);
        try {
            verifyCommandReqVo.setTimestamp(Long.valueOf(timestamp));
        } catch (NumberFormatException e2) {
            if (EnvConfig.isNotReleaseEnv()) {
                e2.printStackTrace();
            }
        } catch (Exception e3) {
            if (EnvConfig.isNotReleaseEnv()) {
                e3.printStackTrace();
            }
        }
        final ResultData result = new ResultData();
        result.setResultCode(20301);
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        AsyncTransactionListener checkCompleteListener = new AsyncTransactionListener() {
            @Override
            public final void onSuccess(int i, Object obj) {
                Boolean bool = (Boolean) obj;
                // Unlike verifySign and verifyCommands, no message or 20201 is set when the answer
                // is false or null.
                if (bool != null && bool.booleanValue()) {
                    result.setResultCode(0);
                }
                countDownLatch.countDown();
            }

            @Override
            public final void onFailureDispatch(int i, Object obj) {
                // Failure callbacks overwrite the preset with the dispatcher's code and message,
                // as in the other verify methods.
                result.setResultMsg(String.valueOf(obj));
                result.setResultCode(i);
                countDownLatch.countDown();
            }

            @Override
            public final void onFailure(int i, String str) {
                result.setResultMsg(String.valueOf(str));
                result.setResultCode(i);
                countDownLatch.countDown();
            }

            @Override
            public final void onFailureUI(boolean z, int i, Object obj, String str) {
                result.setResultMsg(String.valueOf(obj));
                result.setResultCode(i);
                countDownLatch.countDown();
            }
        };
        KeyCheckConditionRequest keyCheckConditionRequest = new KeyCheckConditionRequest(verifyCommandReqVo, checkCompleteListener);
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(new AuthResponseTransaction(keyCheckConditionRequest), keyCheckConditionRequest.getRspCallBack());
        try {
            // After at most 60 seconds the result is returned whether or not a callback ran.
            countDownLatch.await(60000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e4) {
            e4.printStackTrace();
        }
        LogUtil.w("Wallet_MainActivity", "verifySign end");
        return result;
    }
}
