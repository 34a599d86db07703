/*
 * Drives the eID opening flow on the card chip. A face comparison first stores a verify
 * credential. startOpenEid then reads the chip's CPLC and a reader state code, and dispatches to
 * stage one, to a delete-and-install pass, or to an error. Stage one runs an EidStepRequest, reads
 * a serial number and sends it with the session ID and credential through writeRecord. Its
 * response supplies a certCmd that stage two writes to the card, and the resulting packet goes out
 * through deleteFile. Shared fields (cplc, verifyCredential, startTime, revokingIng) link these
 * asynchronous callbacks, so startFaceCompare must complete before stage one can pass its
 * credential check.
 */
package com.nearme.eid.mvp;

import android.text.TextUtils;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.eid.R;
import com.nearme.eid.common.ErrorCode;
import com.nearme.eid.core.EidActiveTask;
import com.nearme.eid.core.EidCallback;
import com.nearme.eid.core.EidCallbackBase;
import com.nearme.eid.core.EidCardApi;
import com.nearme.eid.core.EidStatistics;
import com.nearme.eid.core.EidStepRequest;
import com.nearme.eid.core.EidTransactionApi;
import com.nearme.eid.core.job.EidCardApiImpl;
import com.nearme.eid.core.job.EidRequestServiceImpl;
import com.nearme.eid.domain.rsp.OpenStep1RspVO;
import com.nearme.eid.event.EidEventReporter;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.callback.GetCplcTask;
import com.nearme.wallet.pref.WalletPrefs;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.utils.DeviceFeatures;
import com.nearme.utils.WalletDirectories;
import com.nearme.wallet.bank.net.BankCardTypeConfig;
import com.nearme.wallet.bank.net.PayBankCardListRequest;
import com.nearme.wallet.db.NfcCard;
import com.nearme.wallet.db.NfcDbHelper;
import com.nearme.wallet.qp.domain.rsp.PayCardListRspVo;

public interface EidOpenContract {
    
    /**
     * View the open presenter drives. Progress arrives already scaled to 0-100 by reportProgress,
     * and error dialogs carry the busy or system flag chosen by handleError.
     */
    interface EidOpenView extends LoadingView {
        void updateProgress(float progress);
        
        void showMessage(String message);
        
        void onFaceFailed();
        
        /**
         * handleError calls this with exactly one of isBusyTime or isSysTime set to true.
         */
        void showErrorDialog(String httpCode, String errorMessage,
                boolean isBusyTime, boolean isSysTime);
        
        void showFaceLoading();
        
        void showCardLoading();
        
        void onCplcMissing();
        
        void showError(String code, String message);
        
        /**
         * Receives the milliseconds still left in the faceTimeoutMs window, or 0 once that window
         * has passed.
         */
        void showFaceResultDelayed(long delay);
    }
    
    /**
     * startFaceCompare obtains the credential that the later startOpenEid flow requires, so the
     * two are expected in that order.
     */
    interface EidOpenPresenter extends EidPresenter {
        
        void startFaceCompare();
        
        void startOpenEid();
        
    }
    
    /**
     * Holds all flow state in package-visible fields, updated from UI listener callbacks. Each
     * instance carries one session ID and any previously opened eID, which startOpenEid revokes
     * first.
     */
    final class EidOpenPresenterImpl extends BasePresenter<EidOpenView>
            implements EidOpenPresenter {
        
        private static final String TAG = "EidOpenOperationPresent";
        
        // 当前芯片上的eid标识
        int eidState = 0;
        // 会话ID
        String sessionId;
        // 当前系统上已开通的eid标识
        String oldEid;
        
        /**
         * Set from the stage-one response and empty until then.
         */
        String aid = "";
        
        /**
         * Filled only by a successful face comparison. startStepOne stops with
         * verifyCredentialErrorCode while this is null or empty.
         */
        String verifyCredential;
        
        /**
         * Card-side calls: scan, file read and write, reader state and serial number. Created in
         * the constructor.
         */
        EidCardApi cardOperations;
        
        /**
         * Request-side calls: face compare via selectFile, old eID reset, stage one writeRecord,
         * stage two deleteFile, and the delete-and-install command.
         */
        EidTransactionApi eidManager;
        
        /**
         * Local codes used in place of a server code: 1001 when the stage-one packet is missing,
         * 1002 when the credential is missing, 1003 when the stage-two packet is missing. They go
         * to handleError and to statistics.
         */
        String ph1ErrorCode = "1001";
        
        String verifyCredentialErrorCode = "1002";
        
        String ph2ErrorCode = "1003";
        
        /**
         * Set by GetCplcTask in startOpenEid or reloadCacheNfcCard. startStepOne stops with
         * onCplcMissing while it is empty, and every later stage reuses it.
         */
        String cplc = "";
        
        /**
         * 人脸比对开始时间
         */
        long startTime;
        
        /**
         * Minimum hold time for the face result. A comparison that returns after 1200 ms passes a
         * delay of 1800 ms to showFaceResultDelayed; one taking 3500 ms passes 0.
         */
        long faceTimeoutMs = 3000;
        
        /**
         * Description 阶段1 回调
         */
        UiTransactionListener stepOneListener = new UiTransactionListener() {
            // Handles the writeRecord response. A non-empty certCmd moves progress to 80 and
            // starts stage two; a null result or an empty certCmd goes to handleError, using the
            // notify ID as the code.
            @Override
            public void onTransactionSuccessUI(int transactionId, int responseCode,
                    Object notifyId, Object result) {
                OpenStep1RspVO openStep1RspVo = (OpenStep1RspVO) result;
                super.onTransactionSuccessUI(transactionId, responseCode, notifyId, result);
                LogUtil.w(TAG, "openCardStepOne---onSuccess:" + openStep1RspVo);
                EidEventReporter.reportEvent("Wallet_001004 004 403", "end---StepOne SUCCESS");
                if (openStep1RspVo != null) {
                    String certCmd = "";
                    if (openStep1RspVo != null) {
                        certCmd = openStep1RspVo.getCertCmd();
                        // aid is taken from the same response, even when certCmd turns out empty.
                        aid = openStep1RspVo.getAid();
                    }
                    if (!TextUtils.isEmpty(certCmd)) {
                        // 100 in the step1 band maps to 70 + 10 = 80 overall.
                        reportProgress(100, COMMAND_STEP_STEP1);
                        stepTwo(certCmd);
                    } else {
                        handleError(String.valueOf(notifyId), "certCmd == null");
                    }
                } else {
                    LogUtil.w(TAG, "getCertCmd == null");
                    handleError(String.valueOf(notifyId), "result == null");
                }
            }
            
            // A null failure result skips all handling. Otherwise the eID is marked not opened,
            // and a delete-and-install pass runs before the stage-one error is shown.
            @Override
            public void onTransactionFailedUI(int transactionId, int responseCode,
                    Object notifyId, Object result) {
                super.onTransactionFailedUI(transactionId, responseCode, notifyId, result);
                if (result != null) {
                    String msg = (String) result;
                    LogUtil.w(TAG, "openStepOneListener---onError:" + "code--->" + notifyId
                            + "---msg--->"
                            + msg);
                    WalletPrefs.setEidOpened(false);
                    // The error dialog appears only after sendCommandString answers, and not at
                    // all if a delete pass is already running.
                    deleteAndShowError(String.valueOf(notifyId), msg);
                    EidStatistics.getInstance().recordFailure("9130",
                            String.valueOf(notifyId),
                            msg);
                }
            }
        };
        
        /**
         * Description 阶段2 回调
         */
        UiTransactionListener stepTwoListener = new UiTransactionListener() {
            // Expects a Boolean from deleteFile. Only true finishes the flow; anything else is
            // handled as a failure.
            @Override
            public void onTransactionSuccessUI(int transactionId, int responseCode,
                    Object notifyId, Object result) {
                // A null result is handled by the else branch, the same as an explicit
                // false.
                Boolean isSuc = (Boolean) result;
                super.onTransactionSuccessUI(transactionId, responseCode, notifyId, result);
                EidEventReporter.reportEvent("Wallet_001004 004 404",
                        "end---SUC StepTwo result ==" + isSuc);
                LogUtil.w(TAG, "openCardStepOne---onSuccess:" + isSuc);
                if (Boolean.TRUE.equals(isSuc)) {
                    WalletPrefs.setEidOpened(true);
                    // Progress goes to 90 here, then to 100 right after the card-list refresh is
                    // started; the refresh itself is not awaited.
                    reportProgress(100, COMMAND_STEP_STEP2);
                    // Refreshes the cached card list and activates the eID card in the background;
                    // see cacheCardListener.
                    reloadCacheNfcCard();
                    view.showMessage(
                            AppUtil.getAppContext().getString(R.string.msg_open_eid_success));
                    reportProgress(100, SET_DEFAULT);
                } else {
                    WalletPrefs.setEidOpened(false);
                    handleError(String.valueOf(notifyId), "openStepTwoListener result == null");
                }
            }
            
            // A null failure result skips handling, so the opened flag and the dialog stay
            // unchanged.
            @Override
            public void onTransactionFailedUI(int transactionId, int responseCode,
                    Object notifyId, Object result) {
                super.onTransactionFailedUI(transactionId, responseCode, notifyId, result);
                if (result != null) {
                    String msg = (String) result;
                    LogUtil.w(TAG, "openStepTwoListener----onError:" + "code--->" + notifyId
                            + "---msg--->"
                            + msg);
                    WalletPrefs.setEidOpened(false);
                    handleError(String.valueOf(notifyId), msg);
                    EidStatistics.getInstance()
                            .recordFailure("9132",
                                    String.valueOf(notifyId),
                                    msg);
                    EidEventReporter.reportEvent("Wallet_001004 004 404",
                            "end---StepTwo onError:" + "code--->" + notifyId + "---msg--->" + msg);
                }
            }
        };
        
        /**
         * Description 人脸比对回调
         */
        UiTransactionListener faceCompareListener = new UiTransactionListener() {
            // Runs when selectFile returns the face result. It measures the time since
            // startFaceCompare set startTime, and holds the view's result for whatever remains of
            // faceTimeoutMs.
            @Override
            public void onTransactionSuccessUI(int transactionId, int responseCode,
                    Object notifyId, Object result) {
                super.onTransactionSuccessUI(transactionId, responseCode, notifyId,
                        (String) result);
                LogUtil.w(TAG, "faceCompare---onSuccess");
                long endTime = System.currentTimeMillis();
                long spendTime = endTime - startTime;
                LogUtil.d("spendTime:" + spendTime);
                if (spendTime > faceTimeoutMs) {
                    view.showFaceResultDelayed(0);
                } else {
                    view.showFaceResultDelayed(faceTimeoutMs - spendTime);
                }
                // The credential is stored after the view is scheduled. startStepOne reads it
                // later and passes it to writeRecord.
                verifyCredential = (String) result;
            }
            
            @Override
            public void onTransactionFailedUI(int transactionId, int responseCode,
                    Object notifyId, Object result) {
                super.onTransactionFailedUI(transactionId, responseCode, notifyId, result);
                if (result != null) {
                    String msg = (String) result;
                    LogUtil.w(TAG,
                            "faceCompare---onError:" + "code--->" + notifyId + "---msg--->" + msg);
                    // Face errors go straight to showError, not through handleError.
                    view.showError(String.valueOf(notifyId), msg);
                }
            }
        };
        
        /**
         * Each presenter builds its own card and request service instances. sessionId and oldEid
         * come from the caller.
         */
        public EidOpenPresenterImpl(EidOpenView view, String sessionId, String oldEid) {
            super(view);
            this.sessionId = sessionId;
            this.oldEid = oldEid;
            this.cardOperations = new EidCardApiImpl();
            this.eidManager = new EidRequestServiceImpl();
        }
        
        @Override
        public void start() {
            // Starts a card scan; a result closes the view through finish2.
            cardOperations.startScan(new EidCallback() {
                @Override
                public void onResult(Object result) {
                    view.finish2();
                }
                
                @Override
                public void onError(String errorCode, String errorMessage) {
                
                }
            });
        }
        
        /**
         * Reads the silent liveness image stored under the wallet directory and sends it with the
         * session ID to selectFile. An empty read or a read error calls onFaceFailed without
         * contacting the service.
         */
        public void startFaceCompare() {
            view.showFaceLoading();
            String path = WalletDirectories.getWalletDir().getPath()
                    + "/eidSilent/silent_liveness/silent_liveness_image";
            // startTime is set before the read, so the faceTimeoutMs window includes the file
            // read.
            startTime = System.currentTimeMillis();
            cardOperations.readStringByPath(path, new EidCallbackBase<String>() {
                @Override
                public void onResult(String result) {
                    if (TextUtils.isEmpty(result)) {
                        view.onFaceFailed();
                    } else {
                        eidManager.selectFile(sessionId, result, faceCompareListener);
                    }
                }
                
                @Override
                public void onError(String errorCode, String errorMessage) {
                    view.onFaceFailed();
                }
            });
        }
        
        /**
         * Description 开通eid，先强制注销旧的eid
         */
        @Override
        public void startOpenEid() {
            // The reset of the old eID is not awaited: the CPLC read below starts at once, and a
            // reset failure leaves oldEid unchanged.
            if (!TextUtils.isEmpty(oldEid)) {
                LogUtil.w(TAG, "forceRevokeOldEid:" + oldEid);
                eidManager.resetApplet(oldEid, new UiTransactionListener() {
                    @Override
                    public void onTransactionSuccessUI(int transactionId, int responseCode,
                            Object notifyId, Object result) {
                        super.onTransactionSuccessUI(transactionId, responseCode, notifyId, result);
                        // Clearing oldEid makes a repeated startOpenEid skip the reset.
                        oldEid = null;
                    }
                    
                    @Override
                    public void onTransactionFailedUI(int transactionId, int responseCode,
                            Object notifyId, Object result) {
                        super.onTransactionFailedUI(transactionId, responseCode, notifyId, result);
                    }
                });
            }
            view.showCardLoading();
            // CPLC first, then reader state. The state code decides the next step, and every later
            // stage needs cplc.
            new GetCplcTask() {
                @Override
                public void onCplcResult(String cplc) {
                    // Stored on the presenter rather than kept local, so both stages and
                    // reloadCacheNfcCard reuse it.
                    EidOpenPresenterImpl.this.cplc = cplc;
                    cardOperations.getReaderCode(new EidCallbackBase<Integer>() {
                        @Override
                        public void onResult(Integer result) {
                            // A null state is treated as 1, which starts stage one.
                            eidState = result == null ? 1 : result;
                            dispatchEidState(eidState);
                        }
                        
                        @Override
                        public void onError(String errorCode, String errorMessage) {
                            // A reader state error goes straight to handleError, and no stage
                            // starts.
                            handleError(errorCode, errorMessage);
                        }
                    });
                }
            }.start();
        }
        
        /**
         * Looks up an ErrorCode from the message text. The three listed codes show the enum's own
         * message with isBusyTime true; any other message is shown as given with isSysTime true.
         * The code shown is always the errorCode argument.
         */
        public void handleError(String errorCode, String errorMessage) {
            ErrorCode errorCodeEnum = ErrorCode.BIZ_TIME_TYPE_ERROR.get(
                    errorMessage);
            if (errorCodeEnum == ErrorCode.HAD_OPENED_EID_IN_OTHER_CARRIER
                    || errorCodeEnum == ErrorCode.SAME_CARRIER_NUMBER_EID_IS_BOUND
                    || errorCodeEnum == ErrorCode.EID_CARRIER_IS_BOUND_IN_OTHER) {
                view.showErrorDialog(errorCode, errorCodeEnum.getMsg(), true, false);
            } else {
                view.showErrorDialog(errorCode, errorMessage, false, true);
            }
        }
        
        /**
         * Description 派发
         */
        public void dispatchEidState(int eIdState) {
            LogUtil.w(TAG, "disPatchOperation---eIdState:" + eIdState);
            EidEventReporter.reportEvent("Wallet_001004 004 502", "EID STATE = " + eIdState);
            // States 1, 2, 4 and any unlisted value start stage one. 3 runs delete-and-install
            // first, and 47 stops with an error dialog. Example: a null reader result became 1 and
            // lands in case 1.
            switch (eIdState) {
                case 1:
                    startStepOne();
                    break;
                case 2:
                    startStepOne();
                    break;
                case 4:
                    startStepOne();
                    break;
                case 3:
                    deleteAndInstall();
                    break;
                case 47:
                    handleError("47", "nfc服务异常");
                    break;
                default:
                    startStepOne();
                    break;
            }
            // Statistic 9126 is recorded with the state on every dispatch, whichever branch ran.
            EidStatistics.getInstance()
                    .recordFailure("9126", "0",
                            String.valueOf(eIdState));
        }
        
        /**
         * Description 阶段1
         */
        public void startStepOne() {
            // Without a CPLC no request is made, and only onCplcMissing is called.
            if (TextUtils.isEmpty(cplc)) {
                view.onCplcMissing();
            } else {
                // Step progress is forwarded with its own command type. reportProgress maps type
                // "1" into 0-70 and the stage names into the later bands.
                new EidStepRequest(cplc, 1).start(
                        new EidStepRequest.Callback() {
                            @Override
                            public void onSuccess(String result) {
                                EidEventReporter.reportEvent("Wallet_001004 004 403", "startStepOne");
                                // After the step request succeeds, the card's serial number
                                // becomes the ph1 data. Both it and the face credential must be
                                // non-empty before writeRecord sends stage one.
                                cardOperations
                                        .getSerialNumber(new EidCallbackBase<String>() {
                                            @Override
                                            public void onResult(String result) {
                                                String ph1Data = result;
                                                if (TextUtils.isEmpty(ph1Data)) {
                                                    LogUtil.w(TAG, "ph1Packet == null");
                                                    handleError(ph1ErrorCode, "ph1Packet == null");
                                                    EidStatistics.getInstance()
                                                            .recordFailure(
                                                                    "9131",
                                                                    ph1ErrorCode,
                                                                    "ph1Packet == null");
                                                    EidEventReporter.reportEvent("Wallet_001004 004 403",
                                                            "processStepOne ph1 == null");
                                                } else {
                                                    // The credential is checked only here, after the
                                                    // card work. A flow started without a prior face
                                                    // comparison fails at this point with code 1002.
                                                    if (TextUtils.isEmpty(verifyCredential)) {
                                                        LogUtil.w(TAG,
                                                                "mVerifyCredential == null");
                                                        handleError(verifyCredentialErrorCode,
                                                                "mVerifyCredential == null");
                                                        EidEventReporter.reportEvent("Wallet_001004 004 403",
                                                                "processStepOne mVerifyCredential == null");

                                                    } else {
                                                        // The response goes to stepOneListener, which starts
                                                        // stage two.
                                                        eidManager.writeRecord(cplc, sessionId,
                                                                verifyCredential, ph1Data,
                                                                stepOneListener);
                                                    }
                                                }
                                            }
                                            
                                            @Override
                                            public void onError(String errorCode,
                                                    String errorMessage) {
                                                // A serial number read error is reported the same
                                                // way as an empty one, with code 1001.
                                                handleError(ph1ErrorCode, "ph1Packet == null");
                                                EidStatistics.getInstance()
                                                        .recordFailure(
                                                                "9131",
                                                                ph1ErrorCode,
                                                                "ph1Packet == null");
                                            }
                                        });
                            }
                            
                            @Override
                            public void onError(String errorCode, String errorMessage) {
                                // A failing step request ends the flow before the serial number is
                                // read. Statistic 9129 keeps its code and message.
                                handleError(errorCode, errorMessage);
                                EidStatistics.getInstance()
                                        .recordFailure("9129",
                                                errorCode,
                                                errorMessage);
                            }
                        }, new EidStepRequest.ProgressListener() {
                            @Override
                            public void onProgress(float progress, String commandType) {
                                reportProgress(progress, commandType);
                            }
                        });
                // Recorded as soon as the request is started, before any callback.
                EidStatistics.getInstance().recordEvent("9127");
                EidEventReporter.reportEvent("Wallet_001004 004 503", "createCard");
            }
        }
        
        /**
         * Description 阶段2
         */
        public void stepTwo(String certCmd) {
            LogUtil.w(TAG, "openCardStepTwo---certCmd:" + certCmd);
            EidEventReporter.reportEvent("Wallet_001004 004 404", "startStepTwo");
            // Writes certCmd to the card. The returned ph2 packet is sent with the CPLC through
            // deleteFile, whose answer goes to stepTwoListener. An empty packet and a write error
            // both end in handleError with code 1003.
            cardOperations.writeStringByPath(certCmd, new EidCallbackBase<String>() {
                @Override
                public void onResult(String result) {
                    String ph2Packet = result;
                    LogUtil.w(TAG, "openCardStepTwo---ph2Packet:" + ph2Packet);
                    if (TextUtils.isEmpty(ph2Packet)) {
                        handleError(ph2ErrorCode, "ph2Packet == null");
                        EidEventReporter.reportEvent("Wallet_001004 004 404",
                                "processStepTwo PH2 ==NULL");
                        EidStatistics.getInstance()
                                .recordFailure("9133", ph2ErrorCode,
                                        "SUC ph2Packet == null");
                    } else {
                        eidManager.deleteFile(cplc, ph2Packet, stepTwoListener);
                    }
                }
                
                @Override
                public void onError(String errorCode, String errorMessage) {
                    handleError(ph2ErrorCode, "ph2Packet == null");
                    EidStatistics.getInstance()
                            .recordFailure("9133", ph2ErrorCode,
                                    "ph2Packet == null");
                    EidEventReporter.reportEvent("Wallet_001004 004 404",
                            "processFAIL StepTwo PH2 ==NULL");
                }
            });
            
        }
        
        /**
         * Command-type keys that reportProgress maps to overall progress bands. COMMAND_STEP_STEP1
         * and COMMAND_STEP_STEP2 complete the set.
         */
        private static final String COMMAND_STEP_1 = "1";
        
        private static final String COMMAND_STEP_2 = "2";
        
        private static final String SET_DEFAULT = "setDefault";
        
        /**
         * Description 把各阶段的进度换算成同一个进度：
         * 命令"1"（0-70）+ step1（70-80）+ step2（80-90）+ setDefault（90-100）
         */
        private void reportProgress(float progress, String commandType) {
            // Example: progress 50 of type "1" gives 35, 100 of "step1" gives 80, 100 of "step2"
            // gives 90, and 100 of "setDefault" gives 100. Type "2" and any unknown type report 0.
            float currentProgrsss = 0;
            // commandType must be non-null, since equals is called on it.
            if (commandType.equals(COMMAND_STEP_1)) {
                //托管卡进度
                currentProgrsss = progress * 0.7f;
            } else if (commandType.equals(COMMAND_STEP_STEP1)) {
                currentProgrsss = 70 + (progress * 0.1f);
            } else if (commandType.equals(COMMAND_STEP_STEP2)) {
                currentProgrsss = 80 + (progress * 0.1f);
            } else if (commandType.equals(SET_DEFAULT)) {
                currentProgrsss = 90 + (progress * 0.1f);
            } else if (commandType.equals(COMMAND_STEP_2)) {
            }
            LogUtil.w(TAG,
                    "updateProgress---commandType:" + commandType + "---progress:" + progress
                            + "---currentProgrsss:"
                            + currentProgrsss);
            view.updateProgress(currentProgrsss);
        }
        
        // 是否正在进行删除和安装
        boolean revokingIng = false;
        
        /**
         * Sends the CPLC through sendCommandString and, on success, starts stage one. While a pass
         * is pending, revokingIng makes a repeated call do nothing rather than queue.
         */
        private void deleteAndInstall() {
            LogUtil.w(TAG, "deleteAndInstall");
            if (!revokingIng) {
                revokingIng = true;
                eidManager.sendCommandString(cplc, new EidCallback() {
                    @Override
                    public void onResult(Object result) {
                        LogUtil.w(TAG, "deleteAndInstall ---onSuccess");
                        startStepOne();
                        revokingIng = false;
                    }
                    
                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        handleError(errorCode, errorMessage);
                        LogUtil.w(TAG, "deleteAndInstall ---onFailed");
                        // The flag is cleared on both outcomes, so a later dispatch can run
                        // another pass.
                        revokingIng = false;
                    }
                });
                // Statistics are recorded when the command is sent, not when it answers, and only
                // when a pass actually starts.
                EidStatistics.getInstance().recordEvent("9128");
                EidEventReporter.reportEvent("Wallet_001004 004 504", "REVOKE");
            }
        }
        
        /**
         * Description 阶段1失败后删除安装，完成后展示阶段1的错误
         */
        private void deleteAndShowError(final String errorCode, final String errorMessage) {
            // Sends the same command as deleteAndInstall, but both outcomes show the original
            // stage-one error; the command's own code and message are not used. Nothing is shown
            // if a pass is already running.
            if (!revokingIng) {
                revokingIng = true;
                eidManager.sendCommandString(cplc, new EidCallback() {
                    @Override
                    public void onResult(Object result) {
                        LogUtil.w(TAG, "deleteAndInstall ---onSuccess");
                        handleError(errorCode, errorMessage);
                        revokingIng = false;
                    }
                    
                    @Override
                    public void onError(String code, String message) {
                        handleError(errorCode, errorMessage);
                        LogUtil.w(TAG, "deleteAndInstall ---onFailed");
                        revokingIng = false;
                    }
                });
            }
        }
        
        /**
         * Handles the card-list response. It caches the list with the configured card types; then,
         * if the fixed card ID is in the cache, it activates that card with its stored model and
         * switches to it.
         */
        private UiTransactionListener cacheCardListener = new UiTransactionListener() {
            
            @Override
            public void onTransactionSuccessUI(int transactionId, int responseCode,
                    Object notifyId, Object result) {
                PayCardListRspVo payCardListRsp = (PayCardListRspVo) result;
                
                NfcDbHelper.cachedNfcCard(payCardListRsp.getPayCardList(),
                        BankCardTypeConfig.getCardTypes());
                LogUtil.w(TAG, "requestCacheCard_request_suc");
                //更新缓存卡书 需要芯片激活eid卡
                EidActiveTask eidActiveTask = new EidActiveTask();
                // Queried after caching, so a card returned in this list is found.
                NfcCard nfcCard = NfcDbHelper.queryCard("A000000003454944");
                if (nfcCard != null) {
                    eidActiveTask.activate(nfcCard.getNfcCardModelInt());
                    NfcDbHelper.switchTo("A000000003454944");
                }
                EidEventReporter.reportEvent("Wallet_001004 004 405", "endrequestCacheCard_SUC");
            }
            
            @Override
            public void onTransactionFailedUI(int transactionId, int responseCode,
                    Object notifyId, Object result) {
                // A failed refresh is only logged; the opening itself has already succeeded.
                super.onTransactionFailedUI(transactionId, responseCode, notifyId, result);
                LogUtil.w(TAG, "requestCacheCard_request_fail");
            }
        };
        
        /**
         * Description 开通成功请求缓存卡片列表
         */
        void requestCacheCard(String cplc) {
            // Builds the card-list request from the CPLC and the device feature flag, and sends it
            // through the shared dispatcher to cacheCardListener.
            PayBankCardListRequest request = new PayBankCardListRequest(cplc,
                    DeviceFeatures.getInstance().isFeatureEnabled(),
                    "2");
            RequestDispatcher.getInstance(AppUtil.getAppContext()).execute(request, cacheCardListener);
            LogUtil.w(TAG, "requestCacheCard_request");
            EidEventReporter.reportEvent("Wallet_001004 004 405", "processrequestCacheCard");
        }
        
        /**
         * Uses the cached CPLC when present. Otherwise it reads the CPLC, stores it in the field,
         * and then requests the card list.
         */
        private void reloadCacheNfcCard() {
            EidEventReporter.reportEvent("Wallet_001004 004 405", "startreloadCacheNfcCard");
            if (TextUtils.isEmpty(this.cplc)) {
                new GetCplcTask() {
                    @Override
                    public void onCplcResult(String cplc) {
                        LogUtil.w(TAG, "reloadCacheNfcCard_requestCplc");
                        EidOpenPresenterImpl.this.cplc = cplc;
                        requestCacheCard(EidOpenPresenterImpl.this.cplc);
                    }
                }.start();
            } else {
                requestCacheCard(this.cplc);
                LogUtil.w(TAG, "reloadCacheNfcCard");
            }
        }
        
        
        /**
         * Stage keys, each reported at 100 once its stage succeeds: step1 maps into 70-80 and
         * step2 into 80-90.
         */
        private static final String COMMAND_STEP_STEP1 = "step1";
        private static final String COMMAND_STEP_STEP2 = "step2";
    }
    
    
}
