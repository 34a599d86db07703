/*
 * Static switches for fingerprint payment, kept in wallet preferences: enable, fall back to
 * password, reset, and availability checks. Enabling clears the beyond-max-times flag, turns the
 * feature on and saves the current fingerprint list. The payment-package helper with the same
 * class name later compares against that saved list to detect changes.
 */
package com.nearme.wallet.bank.fingerpay;

import android.content.Context;

import com.nearme.wallet.pref.WalletPrefs;
import com.nearme.wallet.keyguard.FingerprintHelper;

/**
 * 指纹支付处理类
 */
public final class FingerPayHelper {

    /**
     * 开启指纹支付
     */
    public static void startFingerPay() {
        // The flag is cleared first, so an earlier lockout doesn't leave the feature unusable
        // right after it is enabled.
        WalletPrefs.setFingerVerifyBeyondMaxTimes(false);
        WalletPrefs.setFingerFeatureEnabled(true);
        // 保存当前指纹列表
        com.nearme.wallet.bank.payment.FingerPayHelper.getInstance().saveFingerprints();
    }

    /**
     * 切换为密码支付
     */
    public static void switchToPasswordPay() {
        WalletPrefs.setFingerFeatureEnabled(false);
        WalletPrefs.setFingerVerifyBeyondMaxTimes(true);
    }

    public static void disableFingerPay() {
        WalletPrefs.setFingerVerifyBeyondMaxTimes(false);
    }

    public static void resetFingerPay() {
        // Marks the attempts as beyond the maximum and pushes back the next time fingerprint use
        // becomes available.
        WalletPrefs.setFingerVerifyBeyondMaxTimes(true);
        WalletPrefs.postponeNextFingerAvailable();
    }


    /**
     * 判断指纹支付是否可用
     *
     * @param context
     * @return
     */
    public static boolean isFingerPayAvailable(Context context) {
        // 判断开关、录入状态、更新时间、指纹变化
        boolean isAvailable = false;
        // With the switch off, none of the checks below run and the result is false. Otherwise all
        // four must hold: enrolled prints exist, not beyond max, prints unchanged since they were
        // saved, and the next-available time is reached. For example, adding a finger after
        // enabling makes hasFingerprintChanged true, so the result is false.
        if (WalletPrefs.isFingerFeatureEnabled()) {
            FingerprintHelper.getInstance(context);
            isAvailable = FingerprintHelper.isEnrolled()
                    && !WalletPrefs.isFingerVerifyBeyondMaxTimes()
                    && (!com.nearme.wallet.bank.payment.FingerPayHelper.getInstance().hasFingerprintChanged())
                    && WalletPrefs.isNextFingerAvailable();
        }

        return isAvailable;
    }

    /**
     * 重新保存当前指纹列表
     */
    public static void clearPaymentState() {
        com.nearme.wallet.bank.payment.FingerPayHelper.getInstance().saveFingerprints();
    }

    /**
     * 收银台禁用指纹支付功能
     *
     * @return
     */
    public static boolean isFingerPayEnabled() {
        // 判断开关
        boolean enabled = WalletPrefs.isFingerFeatureEnabled()
                && com.nearme.wallet.bank.payment.FingerPayHelper.getInstance().hasFingerprintChanged();

        // True only when the switch is on and the current fingerprints differ from the saved list.
        return enabled;
    }


}
