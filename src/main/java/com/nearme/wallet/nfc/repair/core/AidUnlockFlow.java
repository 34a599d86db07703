/*
 * Runs an ordered list of steps one at a time on a Handler, such as checks for NFC, network and
 * login, opening a secure element channel, and applying unlock data fetched from a server. Each
 * step added through addStep reports (status, code, result) to the shared stepCallback. That
 * callback records flags and then either advances through runNextStep or stops and tells the
 * FlowListener. The handler must be set before the first runNextStep call. When the index passes
 * the last step, onFinished reports whether any step returned status 2 and which flag code
 * applies.
 */
package com.nearme.wallet.nfc.repair.core;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.nearme.common.util.AppUtil;
import com.nearme.common.util.NetworkUtil;
import com.nearme.network.AuthResponseTransaction;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.apdu.ApduManager;
import com.nearme.nfc.apdu.MainThreadCallback;
import com.nearme.nfc.apdu.job.ApduJob;
import com.nearme.nfc.bean.Command;
import com.nearme.nfc.bean.Content;
import com.nearme.nfc.callback.GetCplcTask;
import com.nearme.nfc.oma.SecureElement;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.bus.stat.BusLogger;
import com.nearme.wallet.nfc.unlock.AidUnlockExecutor;
import com.nearme.wallet.nfc.unlock.UnlockAidRequest;

import java.util.ArrayList;

public final class AidUnlockFlow extends UnlockTask {
    public FlowListener listener;
    /**
     * Add steps only through addStep, because only that method attaches the shared callback; a
     * step added straight to this list has a null callback.
     */
    public ArrayList<Step> steps = new ArrayList();
    /**
     * Starts at -1 because runNextStep increments before reading, so its first call runs step 0.
     */
    public int stepIndex = -1;
    /**
     * Status 0 or 2 advances the flow and any other status stops it. For example, (1, 1004) sets
     * repairNeeded and calls onFinished(2, 1004, result), while (1, 1002) calls onError(1002,
     * result).
     */
    private StepCallback stepCallback = new StepCallback() {
        @Override
        public final void onResult(int status, final int code, final String result) {
            // Posting to the handler keeps flag updates and the next step on the handler's thread,
            // whatever thread the step reported from.
            AidUnlockFlow.this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    if (code == 1004) {
                        AidUnlockFlow.this.repairNeeded = true;
                    }
                    if (code == 1005) {
                        AidUnlockFlow.this.resetNeeded = true;
                    }
                    // Status 2 only records that some step finished the work; the remaining steps
                    // still run.
                    if (status == 2) {
                        AidUnlockFlow.this.finished = true;
                    }
                    if (status == 0 || status == 2) {
                        AidUnlockFlow.this.runNextStep();
                    } else if (AidUnlockFlow.this.listener != null) {
                        if (code == 1005 || code == 1004) {
                            AidUnlockFlow.this.listener.onFinished(2, code, result);
                        } else {
                            AidUnlockFlow.this.listener.onError(code, result);
                        }
                    }
                }
            });
        }
    };
    /**
     * resetNeeded, repairNeeded and finished are never cleared here; runNextStep reads them once
     * all steps have run.
     */
    boolean resetNeeded;
    public Handler handler;
    boolean repairNeeded;
    boolean finished;

    /**
     * Reports status 2 when the channel opened only after a session reset, 0 when it opened at
     * once, and status 1 with code 1005 or 1002 on failure.
     */
    public static final class ApduCheckStep extends StepBase {
        private MainThreadCallback<Boolean> apduCallback;
        boolean repairMode;

        @Override
        public final void execute() {
            this.apduCallback = new MainThreadCallback() {
                @Override
                public final void handleResult(Object opened) {
                    Boolean bool = (Boolean) opened;
                    if (ApduCheckStep.this.callback != null) {
                        ApduCheckStep.this.callback.onResult(bool.booleanValue() ? 2 : 0, 1000, null);
                    }
                }

                @Override
                public final void handleError(Object error) {
                    if (ApduCheckStep.this.callback != null) {
                        // repairMode is true only after start(); runNextStep calls execute(), so a
                        // step run by the flow reports 1002 here.
                        if (ApduCheckStep.this.repairMode) {
                            ApduCheckStep.this.callback.onResult(1, 1005, null);
                        } else {
                            ApduCheckStep.this.callback.onResult(1, 1002, null);
                        }
                    }
                }
            };
            ApduManager.getInstance().submitJob(new OpenChannelStep(), this.apduCallback);
        }

        @Override
        public final void start() {
            this.repairMode = true;
            execute();
        }
    }

    /**
     * Checks run in a fixed order and only the first failure is reported: NFC payment readiness
     * gives 1001, then network gives 1003, then login gives 1007.
     */
    public static final class EnvironmentCheckStep extends StepBase {
        public EnvironmentCheckStep() {
        }

        public EnvironmentCheckStep(byte b) {
            this();
        }

        @Override
        public final void execute() {
            Context context = AppUtil.getAppContext();
            if (!NfcSettingHelper.isNfcPaymentReady(context) && this.callback != null) {
                this.callback.onResult(1, 1001, null);
            } else if (!NetworkUtil.isNetworkAvailable(context) && this.callback != null) {
                this.callback.onResult(1, 1003, null);
            } else if (AccountUtils.isLoggedIn()) {
                if (this.callback != null) {
                    this.callback.onResult(0, 1000, null);
                }
            } else {
                this.callback.onResult(1, 1007, null);
            }
        }
    }

    /**
     * Asks the server for unlock data. If the data is empty the step reports status 0 and the flow
     * goes on; otherwise it reads the CPLC and applies the data, reporting status 2 on success and
     * code 1006 with a bracketed detail on failure.
     */
    public static final class NetworkUnlockStep extends StepBase {
        public NetworkUnlockStep() {
        }

        public NetworkUnlockStep(byte b) {
            this();
        }

        @Override
        public final void execute() {
            AuthTransactionListener unLockAidListener = new AuthTransactionListener() {
                @Override
                public final void onSuccess(int code, Object data) {
                    final String msg = (String) data;
                    if (!TextUtils.isEmpty(msg)) {
                        // The CPLC is needed to build the executor, so the unlock only starts
                        // inside onCplcResult.
                        new GetCplcTask() {
                            @Override
                            public final void onCplcResult(String cplc) {
                                AidUnlockExecutor unlockAidRequest = new AidUnlockExecutor(AppUtil.getAppContext(), cplc);
                                unlockAidRequest.unlockData = msg;
                                unlockAidRequest.execute(new AidUnlockExecutor.UnlockCallback() {
                                    @Override
                                    public final void onSuccess(String resultStr) {
                                        BusLogger.logEvent("nfcP", "onsuc,result=" + resultStr);
                                        Log.w("nfcP", "suc" + resultStr);
                                        if (NetworkUnlockStep.this.callback != null) {
                                            NetworkUnlockStep.this.callback.onResult(2, 1000, null);
                                        }
                                    }

                                    @Override
                                    public final void onNetworkError(boolean isNetworkError) {
                                    }

                                    @Override
                                    public final void onStart() {
                                    }

                                    @Override
                                    public final void onFailure(String resultCode, String resultMsg) {
                                        BusLogger.logEvent("nfcP", "onfl,result=" + resultMsg);
                                        Log.w("nfcP", "fil" + resultCode + " " + resultMsg);
                                        if (NetworkUnlockStep.this.callback != null) {
                                            // Example: resultCode "E1" and resultMsg "bad" give
                                            // "[E1,bad]", and a null resultCode gives "[,bad]".
                                            StringBuilder builder = new StringBuilder("[");
                                            if (resultCode != null) {
                                                builder.append(resultCode);
                                            }
                                            if (resultMsg != null) {
                                                builder.append(",").append(resultMsg);
                                            }
                                            builder.append("]");
                                            NetworkUnlockStep.this.callback.onResult(1, 1006, builder.toString());
                                        }
                                    }
                                });
                            }
                        }.start();
                    } else if (NetworkUnlockStep.this.callback != null) {
                        NetworkUnlockStep.this.callback.onResult(0, 1000, null);
                    }
                }

                @Override
                public final void onFailure(int code, String msg) {
                    if (NetworkUnlockStep.this.callback != null) {
                        // Example: code 5 and msg "x" give "[5,x]", and a null msg gives "[5]".
                        StringBuilder builder = new StringBuilder("[").append(code);
                        if (msg != null) {
                            builder.append(",").append(msg);
                        }
                        builder.append("]");
                        NetworkUnlockStep.this.callback.onResult(1, 1006, builder.toString());
                    }
                }

                @Override
                public final void onFailureUI(boolean isCloseSilent, int errorCode, Object data, String msg) {
                    if (NetworkUnlockStep.this.callback != null) {
                        // Example: errorCode 5 gives "[5,,,]".
                        NetworkUnlockStep.this.callback.onResult(1, 1006, "[" + errorCode + ",," + "," + "]");
                    }
                }

                @Override
                public final void onFailureDispatch(int code, Object data) {
                    if (NetworkUnlockStep.this.callback != null) {
                        // Example: code 5 gives "[5,,]".
                        NetworkUnlockStep.this.callback.onResult(1, 1006, "[" + code + "," + "," + "]");
                    }
                }

                @Override
                public final void onAuthResult(boolean result) {
                }
            };
            UnlockAidRequest requst = new UnlockAidRequest(unLockAidListener);
            AuthResponseTransaction authResponseTransaction = new AuthResponseTransaction(requst);
            // The returned instance is discarded; the request itself is sent through the static
            // execute call.
            RequestDispatcher.getInstance(AppUtil.getAppContext());
            RequestDispatcher.execute(authResponseTransaction, unLockAidListener);
        }
    }

    /**
     * Selects the applet once. On failure it closes all channels, releases the session and selects
     * once more. It posts true only when that retry was needed and worked, and posts an error if
     * both attempts fail.
     */
    static final class OpenChannelStep extends ApduJob<Boolean> {
        private OpenChannelStep() {
        }

        OpenChannelStep(byte b) {
            this();
        }

        @Override
        public final void execute(SecureElement se) {
            boolean needReset = false;
            boolean isOk = selectAid(se);
            if (!isOk) {
                // Reset the secure element session once and retry the select
                needReset = true;
                se.closeAllChannels();
                se.releaseSession();
                isOk = selectAid(se);
            }
            if (isOk) {
                postResult(Boolean.valueOf(needReset));
                return;
            }
            postError("open channel fail");
        }

        private boolean selectAid(SecureElement se) {
            Content channelContent = new Content();
            channelContent.putCommand(new Command("00A4040009A00000015143525300"));
            // Success requires the transmitted select's result code to equal 9000; any other code
            // counts as a failed select.
            return transmit(se, channelContent, true).getResultCode() == 9000;
        }
    }

    /**
     * Holds the callback set by addStep; subclasses must check it for null before reporting.
     */
    public static abstract class StepBase implements Step {
        protected StepCallback callback;

        /**
         * By default start() is the same as execute(); ApduCheckStep overrides it to turn on
         * repairMode first.
         */
        @Override
        public void start() {
            execute();
        }

        @Override
        public final void setCallback(StepCallback callback) {
            this.callback = callback;
        }
    }

    public interface FlowListener {
        void onError(int code, String message);

        void onFinished(int status, int code, String message);

        void onProgress(int progress);
    }

    public interface Step {
        void execute();

        void setCallback(StepCallback callback);

        void start();
    }

    public interface StepCallback {
        void onResult(int status, int code, String result);
    }

    /**
     * Returns 0 for a null list so the progress division below has a defined count.
     */
    public final int stepCount() {
        return this.steps != null ? this.steps.size() : 0;
    }

    public final void addStep(Step step) {
        step.setCallback(this.stepCallback);
        this.steps.add(step);
    }

    /**
     * Each call runs one step, or reports the end of the flow once every step has run.
     */
    public final void runNextStep() {
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                AidUnlockFlow.this.stepIndex++;
                ArrayList<Step> stepList = AidUnlockFlow.this.steps;
                if (AidUnlockFlow.this.stepIndex < stepList.size()) {
                    if (AidUnlockFlow.this.listener != null) {
                        // Progress is the share of steps already done, taken before the step runs.
                        // For example, with 4 steps, index 1 reports 25 and the first step reports
                        // 0.
                        AidUnlockFlow.this.listener.onProgress((AidUnlockFlow.this.stepIndex * 100) / AidUnlockFlow.this.stepCount());
                    }
                    stepList.get(AidUnlockFlow.this.stepIndex).execute();
                } else if (AidUnlockFlow.this.listener != null) {
                    // 1005 takes precedence over 1004, which takes precedence over 1000.
                    int code = AidUnlockFlow.this.repairNeeded ? 1004 : 1000;
                    if (AidUnlockFlow.this.resetNeeded) {
                        code = 1005;
                    }
                    // Reports status 1 if any step returned status 2, else 0.
                    AidUnlockFlow.this.listener.onFinished(AidUnlockFlow.this.finished ? 1 : 0, code, null);
                }
            }
        });
    }
}
