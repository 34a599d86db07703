/*
 * Guides a user into fingerprint payment and tracks whether the enrolled fingerprints have changed
 * since they were last recorded. showFingerEntryDialog either offers to open fingerprint pay by
 * routing to the password-verify page, or sends the user to enroll a fingerprint; both dialogs
 * refresh a timestamp in WalletPrefs and post AmountHolder events. saveFingerprints records a
 * snapshot, clearFingerprints resets it, and hasFingerprintChanged compares the live enrollment
 * against that snapshot. On Android Q and later the snapshot is the authenticator id under
 * fingerStateKey; earlier it is a JSON list of FingerprintInfo, so a snapshot must be saved before
 * the change check means anything.
 */
package com.nearme.wallet.bank.payment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.heytap.nearx.uikit.internal.widget.dialog.SecurityAlertDialog;
import com.nearme.common.ThirdBrandContant;
import com.nearme.common.animation.AnimationBean;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.BrandUtils;
import com.nearme.wallet.pref.WalletPrefs;
import com.nearme.router.Router;
import com.nearme.utils.ActivityUtil;
import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.event.AmountHolder;
import com.nearme.wallet.bank.event.BankHintPlaceholder;
import com.nearme.wallet.keyguard.FingerprintHelper;
import com.nearme.wallet.keyguard.FingerprintInfo;
import com.nearme.wallet.utils.KeyGuardHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class FingerPayHelper {


    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private volatile static FingerPayHelper instance;

    private FingerPayHelper() {

    }

    /**
     * Lazily creates the one shared instance; the second null check inside the lock stops two
     * threads that both saw null from each creating an instance.
     */
    public static FingerPayHelper getInstance() {
        if (instance == null) {
            synchronized (FingerPayHelper.class) {
                if (instance == null) {
                    instance = new FingerPayHelper();
                }
            }
        }
        return instance;
    }

    /**
     * @param requestCode          request code used when starting the next activity
     * @param verifyPswRequestFrom 0 when no request source is given
     */
    public final void showFingerEntryDialog(BaseActivityEx activity, int requestCode,int verifyPswRequestFrom){
        // Returns without a dialog if the activity is no longer alive, so nothing is attached to a
        // finished window.
        if(!ActivityUtil.isContextAlive(activity)) {
            return;
        }
        // When fingerprint pay is already enabled and a fingerprint is enrolled, there is nothing
        // to offer, so no dialog appears.
        if (WalletPrefs.isFingerFeatureEnabled()) {
            if (FingerprintHelper.getInstance(activity).isEnrolled()) {
                return;
            }
        }
        // fingerprint enrolled: offer to open finger pay
        if (FingerprintHelper.getInstance(activity).isEnrolled()) {
            SecurityAlertDialog.Builder builder = new SecurityAlertDialog.Builder(activity).
                    setTitleRes(R.string.finger_entering_title)
                    .setPositiveTextRes(R.string.finger_open)
                    .setNegativeTextRes(R.string.cancel);
            builder.setShowCheckBox(false);
            // Positive opens the verify-password page at stage 4 with the caller's request code,
            // so the result returns to the activity's onActivityResult; positive posts
            // AmountHolder(0) and negative posts AmountHolder(1), and both refresh the finger
            // judge timestamp.
            SecurityAlertDialog alertDialog = builder.setOnSelectedListener((dialog, type, isPositiveSelected) -> {
                if (type == DialogInterface.BUTTON_POSITIVE) {
                    KeyGuardHelper.dismissKeyguard2(activity);
                    // Both branches open the same path with the same request code; the else
                    // branch also hands the request source to the verify page.
                    if (verifyPswRequestFrom == 0) {
                        new Router.RouterBuilder(activity)
                            .setPath("/bank/verifypsw?stage=4")
                            .setAnimation(new AnimationBean(R.anim.nx_push_up_enter_activitydialog, R.anim.nx_zoom_fade_exit))
                            .setRequestCode(requestCode).build().start();
                    } else {
                        Bundle param = new Bundle();
                        param.putInt("verifyPswRequestFrom", verifyPswRequestFrom);
                        new Router.RouterBuilder(activity)
                            .setPath("/bank/verifypsw?stage=4")
                            .setExtras(param)
                            .setAnimation(new AnimationBean(R.anim.nx_push_up_enter_activitydialog, R.anim.nx_zoom_fade_exit))
                            .setRequestCode(requestCode).build().start();
                    }
                    WalletPrefs.refreshFingerJudgeTimestamp();
                    EventBus.getDefault().post(new AmountHolder(0));
                } else if (type == DialogInterface.BUTTON_NEGATIVE) {
                    WalletPrefs.refreshFingerJudgeTimestamp();
                    EventBus.getDefault().post(new AmountHolder(1));
                }
                // The dialog is dismissed for every button type, including types other than
                // positive and negative.
                if (dialog != null) {
                    dialog.dismiss();
                }

            }).create2();
            alertDialog.show();
        } else {
            // 没有录入指纹,去录入
            SecurityAlertDialog.Builder builder0 = new SecurityAlertDialog.Builder(activity);
            builder0.setShowCheckBox(false);
            SecurityAlertDialog.Builder builder = builder0.setTitleRes(R.string.finger_no_entering_title).setPositiveTextRes(R.string.finger_entering)
                    .setNegativeTextRes(R.string.cancel);
            builder.setShowCheckBox(false);
            SecurityAlertDialog alertDialog = builder.setOnSelectedListener((dialog, type, isPositiveSelected) -> {
                if (type == DialogInterface.BUTTON_POSITIVE) {
                    // Enrollment is launched with the caller's request code: where BrandUtils.isOP
                    // is true it uses the platform FINGERPRINT_ENROLL settings action, otherwise
                    // an action string read through ThirdBrandContant.
                    Intent intent = new Intent();
                    if (BrandUtils.isOP(AppUtil.getAppContext())) {
                        intent.setAction("android.settings.FINGERPRINT_ENROLL");
                        activity.startActivityForResult(intent, requestCode);
                    } else {
                        intent.setAction(ThirdBrandContant.getDecodeConstant("b3Bwby5pbnRlbnQuYWN0aW9uLkZJTkdFUlBSSU5U"));

                        activity.startActivityForResult(intent, requestCode);
                    }
                    // After launching enrollment it also posts BankHintPlaceholder, and only when
                    // a request source was given does it mark the first-finger state as true.
                    EventBus.getDefault().post(new BankHintPlaceholder());
                    WalletPrefs.refreshFingerJudgeTimestamp();
                    EventBus.getDefault().post(new AmountHolder(0));

                    if (verifyPswRequestFrom != 0) {
                        WalletPrefs.saveFirstFingerState(true);
                    }

                } else if (type == DialogInterface.BUTTON_NEGATIVE) {
                    WalletPrefs.refreshFingerJudgeTimestamp();
                    EventBus.getDefault().post(new AmountHolder(1));
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }).create2();
            alertDialog.show();
        }
    }

    /**
     * Preference key for the authenticator id snapshot used on Android Q and later; before Q the
     * snapshot goes through WalletPrefs' fingerprint list instead.
     */
    private String fingerStateKey = "finger_q";

    /**
     * Records the current enrollment as the baseline for hasFingerprintChanged: from Q the
     * authenticator id, before Q every enrolled FingerprintInfo serialized into one JSON array
     * string.
     */
    public final void saveFingerprints(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            long authenticatorId =FingerprintHelper.getInstance(AppUtil.getAppContext()).getAuthenticatorId();
            WalletPrefs.setLong(AppUtil.getAppContext(),fingerStateKey,authenticatorId);
        } else {
            List<FingerprintInfo> list = FingerprintHelper.getInstance(AppUtil.getAppContext()).getEnrolledFingerprints();
            JSONArray array = new JSONArray();
            for (FingerprintInfo info : list) {
                array.put(info.toJson());
            }
            WalletPrefs.setAvailableFingerprintList(array.toString());
        }
    }

    /**
     * Resets the baseline. The value -1 equals the default read in hasFingerprintChanged, and "[]"
     * parses to an empty list, so afterwards the pre-Q check reports a change whenever any
     * fingerprint is enrolled, and the Q check does unless the current authenticator id is -1.
     */
    public final void clearFingerprints(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            WalletPrefs.setLong(AppUtil.getAppContext(),
                    fingerStateKey,-1);
        } else {
            WalletPrefs.setAvailableFingerprintList("[]");
        }
    }

    /**
     * Returns true only when fingerprint pay is enabled, at least one fingerprint is enrolled, and
     * the enrollment differs from the saved baseline; every other path falls through to false.
     */
    public final boolean hasFingerprintChanged(){
            if (WalletPrefs.isFingerFeatureEnabled()) {
                if (FingerprintHelper.getInstance(AppUtil.getAppContext()).hasEnrolledFingerprints()) {
                    //获取上次保存的
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        long oldAuthenticatorId =  WalletPrefs.getLong(AppUtil.getAppContext(),
                                fingerStateKey,-1);
                        // Any difference counts, e.g. a saved 42 against a current 57 returns
                        // true; a key that was never saved reads as -1.
                        if (oldAuthenticatorId != FingerprintHelper.getInstance(AppUtil.getAppContext()).getAuthenticatorId()) {
                            return true;
                        }
                    } else {
                        //获取上次保存的
                        List<FingerprintInfo> oldList = new ArrayList<>();
                        // Rebuilds the saved list. A null entry becomes a placeholder with an
                        // empty name and -1 ids, and a parse failure is only logged, keeping
                        // whatever entries were read before it.
                        try {
                            JSONArray oldArray = new JSONArray(WalletPrefs.getAvailableFingerprintList());
                            for (int i = 0; i < oldArray.length(); i++) {
                                JSONObject jsonObject = oldArray.optJSONObject(i);
                                FingerprintInfo info = jsonObject == null
                                        ? new FingerprintInfo("", -1, -1,
                                        -1) :
                                        new FingerprintInfo(jsonObject.optString("name"),
                                                jsonObject.optInt("fingerId"),
                                                jsonObject.optInt("groupId"), jsonObject.optLong
                                                ("deviceId"));
                                oldList.add(info);
                            }
                        } catch (Exception e) {
                            LogUtil.w("FingerPayHelper",e.getMessage());
                        }

                        //当前的
                        List<FingerprintInfo> currentList = FingerprintHelper.getInstance(AppUtil.getAppContext())
                                .getEnrolledFingerprints();
                        //比较
                        //如果新增了指纹
                        for (FingerprintInfo item : currentList) {
                            // Only additions are detected: a fingerprint present now but absent
                            // from the saved list returns true, while a removal alone returns
                            // false. The match uses List.contains, so it relies on FingerprintInfo
                            // equality.
                            if (!oldList.contains(item)) {
                                //存在新增
                                return true;
                            }
                        }
                    }
                }
            }
        return false;
    }
}
