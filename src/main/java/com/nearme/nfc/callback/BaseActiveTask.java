package com.nearme.nfc.callback;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.nfc.apdu.ApduCallback;
import com.nearme.nfc.apdu.ApduManager;
import com.nearme.nfc.apdu.job.ApduJob;
import com.nearme.nfc.bean.Command;
import com.nearme.nfc.bean.Content;
import com.nearme.nfc.bean.TaskResult;
import com.nearme.nfc.oma.SecureElement;
import com.nearme.nfc.setting.CommandFactory;
import com.nearme.nfc.setting.NfcAdapterUtils;
import com.nearme.wallet.nfc.interfaces.OperateCallback;

import java.util.Map;

/**
 * Makes a card the one the phone pays with: the contactless registry of the secure element
 * activates its applet (the one active before is deactivated), and the NFC controller listens with
 * the card's technology mask (its model; negative keeps the current one). Subclasses keep the
 * default flag of their cards (cacheAid) and react to the end of an activation.
 */
public class BaseActiveTask {

    private static final String TAG = "BaseActiveTask";

    /**
     * Sets the NFC controller's listen technology mask before a card is used.
     */
    public static boolean prepareModel(int model) {
        return model >= 0 && NfcAdapterUtils.setAbfListenTechMask(AppUtil.getAppContext(), model);
    }

    /**
     * Puts back the mask of the card used before a failed switch.
     */
    public static boolean restoreCardModel(int model) {
        return prepareModel(model);
    }

    /**
     * Activates the card of the AID. isNfc and isFactory are carried for the subclasses' use.
     */
    public final void startActive(final String aid, final String appCode, final OperateCallback callback,
                                  boolean isNfc, final int model, boolean isFactory) {
        LogUtil.d(TAG, "startActive " + aid + ", model " + model + ", nfc " + isNfc + ", factory " + isFactory);
        ApduManager.getInstance().submitJob(new ActivateJob(aid), new ApduCallback<TaskResult>() {
            @Override
            public void onSuccess(TaskResult result) {
                if (result.getResultCode() == 9000) {
                    prepareModel(model);
                    for (Map.Entry<String, Boolean> state : CommandFactory.parseCardStates(result).entrySet()) {
                        cacheAid(state.getKey(), state.getValue());
                    }
                    cacheAid(aid, true);
                    onActiveFinished(aid, appCode);
                    if (callback != null) {
                        callback.onComplete(aid, result.getResultMsg());
                    }
                } else {
                    fail(String.valueOf(result.getResultCode()), result.getResultMsg());
                }
            }

            @Override
            public void onError(Object error) {
                fail("-1", String.valueOf(error));
            }

            private void fail(String code, String msg) {
                BaseActiveTask.this.onError(code, msg);
                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }
        });
    }

    public void activate(String aid, String appCode, OperateCallback callback, boolean isNfc, int model) {
        startActive(aid, appCode, callback, isNfc, model, false);
    }

    public void activate(String aid, String appCode, boolean isNfc, OperateCallback callback) {
        startActive(aid, appCode, callback, isNfc, -1, false);
    }

    /**
     * Only switches the listen technology of a card that has no applet to activate.
     */
    public void activate(int model, boolean isNfc, OperateCallback callback) {
        boolean changed = prepareModel(model);
        if (callback != null) {
            if (changed) {
                callback.onComplete(null, String.valueOf(model));
            } else {
                callback.onFailure("-1", "model not set: " + model);
            }
        }
    }

    public void activate(int model) {
        activate(model, true, null);
    }

    public void execute(String aid, String appCode, OperateCallback callback, boolean isNfc, int model) {
        startActive(aid, appCode, callback, isNfc, model, false);
    }

    public void execute(String aid, String appCode, boolean isNfc, OperateCallback callback) {
        startActive(aid, appCode, callback, isNfc, -1, false);
    }

    public void operate(String aid, String appCode, OperateCallback callback, boolean isNfc, int model) {
        startActive(aid, appCode, callback, isNfc, model, false);
    }

    public void setDefaultCard(String aid, String appCode, OperateCallback callback, boolean isNfc, int model) {
        startActive(aid, appCode, callback, isNfc, model, false);
    }

    public void switchActive(String aid, String appCode, boolean isNfc, OperateCallback callback) {
        startActive(aid, appCode, callback, isNfc, -1, false);
    }

    public void activateCardByAid(String aid, String appCode, Callback callback, boolean isNfc, int model) {
        startActive(aid, appCode, callback.asOperateCallback(), isNfc, model, false);
    }

    public void activateCard(int model, boolean isNfc, Callback callback) {
        activate(model, isNfc, callback.asOperateCallback());
    }

    /**
     * Records whether the card of the AID is now the default one.
     */
    public void cacheAid(String aid, boolean isDefault) {
    }

    protected void onActiveFinished(String aid, String appCode) {
        LogUtil.d(TAG, "active finished " + aid);
    }

    protected void onError(String code, String msg) {
        LogUtil.w(TAG, "active failed " + code + ", " + msg);
    }

    /**
     * Outcome of an activation started from the card list.
     */
    public abstract static class Callback {
        public abstract void onSuccess(String successMsg);

        public abstract void onProgress(String type, String progressMsg);

        public abstract void onFailure(String msg, String reason);

        final OperateCallback asOperateCallback() {
            return new OperateCallback() {
                @Override
                public void onComplete(String aid, String xml) {
                    // the card list's callback (a bare onSuccess here would be OperateCallback's own no-op)
                    Callback.this.onSuccess(xml);
                }

                @Override
                public void onFailure(String code, String msg) {
                    Callback.this.onFailure(msg, code);
                }
            };
        }
    }

    /**
     * SELECT of the registry, then SET STATUS activating the applet; the registry's GET STATUS
     * after it tells the state of every applet.
     */
    static final class ActivateJob extends ApduJob<TaskResult> {
        private final String aid;

        ActivateJob(String aid) {
            this.aid = aid;
        }

        @Override
        public void execute(SecureElement secureElement) {
            Content content = CommandFactory.getQueryContent();
            String data = String.format("4F%02X%s", aid.length() / 2, aid);
            content.getCommands().add(1, new Command(String.format("80F00101%02X%s", data.length() / 2, data)));
            postResult(transmit(secureElement, content, true));
        }
    }
}
