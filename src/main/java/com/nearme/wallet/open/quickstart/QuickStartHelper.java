/*
 * Decides whether the wallet's quick start and swipe-card features are available. It also keeps
 * the stored switcher value in step with card presence and, where BrandUtils.isOP holds, with two
 * secure settings for the double tap power gesture. launchQuickStart reads the SUPPORT_QUICK_START
 * column from the card bag flag provider and starts the wallet open activity only when that value
 * is true. The switcher read through WalletSPHelper is compared against "0", "1" and "2":
 * setQuickStartFlag and syncQuickStartSwitcher move it between these, and the strategies treat
 * only "2" as enabled.
 */
package com.nearme.wallet.open.quickstart;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.SystemPropertyUtils;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.BrandUtils;
import com.nearme.wallet.CardDbHelper;
import com.nearme.wallet.db.WalletSPHelper;

public final class QuickStartHelper {
    /**
     * Built once at class load from the application context, using the same authority rule as the
     * provider plus the CARD_BAG_FLAG table. The application context must therefore be available
     * before this class is first used.
     */
    private static final Uri cardBagFlagUri = Uri.parse("content://"
            + AppUtil.getAppContext().getPackageName().replaceFirst("com.", "")
            + ".quickstart.flag.provider.open/CARD_BAG_FLAG");

    /**
     * 打开数字钱包的快速启动页面。
     */
    public static void launchQuickStart(Context context) throws ActivityNotFoundException {
        // 数字钱包是否存在、是否支持Quickstart
        boolean canQuickStart = isPackageInstalled(context) && querySupportQuickStart(context);
        // Returns silently when either check fails, so callers cannot tell a skipped launch from a
        // started one; ActivityNotFoundException can only come from startActivity.
        if (!canQuickStart) {
            return;
        }

        // Targets the wallet package explicitly and marks the request as coming from the lock
        // screen quick start path.
        Intent openIntent = new Intent("coloros.wallet.intent.action.OPEN");
        openIntent.setPackage("com.coloros.wallet");
        openIntent.putExtra("OPEN_REQUEST_IS_LOCKSCREEN", true);
        openIntent.putExtra("OPEN_REQUEST_PACKAGENAME", "request_pkg_framework_quick_start");
        context.startActivity(openIntent);
    }

    /**
     * 通过ContentProvider查询是否支持QuickStart。
     */
    private static boolean querySupportQuickStart(Context context) {
        // Returns true only when the first row's SUPPORT_QUICK_START value is exactly the string
        // true. A null cursor, an empty cursor, a missing column (index -1 makes getString throw)
        // or any other exception gives false.
        String[] projection = new String[] {"SUPPORT_QUICK_START"};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(cardBagFlagUri, projection,
                    null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                return TextUtils.equals("true", cursor.getString(cursor.getColumnIndex(projection[0])));
            }
        } catch (Exception e) {
        } finally {
            // The cursor is closed on every path, including the early return from inside the try.
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    private static boolean isPackageInstalled(Context context) {
        try {
            // Looks up the passed context's own package and treats a positive versionCode as
            // installed; any lookup failure counts as not installed.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode > 0;
        } catch (Exception e) {
        }
        return false;
    }

    //判断是否支持QuickStart及刷新状态
    public static void setQuickStartFlag() {
        // With a bindable card the switcher decides the supported flag: 0 is promoted to 2 and
        // enables quick start, 1 disables it, and 2 keeps it enabled. Any other value leaves the
        // flag and the settings untouched. On isOP devices the gesture settings are written to
        // match.
        if (CardDbHelper.hasBindableCard()) {
            CardDbHelper.setHasActiveCard(true);
            if ("0".equalsIgnoreCase(WalletSPHelper.getQuickStartSwitcher())) {
                LogUtil.w("setQuickStartFlag :  stat 1");
                //默认开启上拉刷单
                WalletSPHelper.setQuickStartSwitcher("2");
                CardDbHelper.setQuickStartSupported(true);
                if(BrandUtils.isOP(AppUtil.getAppContext())){
                    // Disable flag 0 with app gesture 1 is the exact pair that
                    // OpStrategy.isQuickStartEnabled and syncQuickStartSwitcher test for.
                    Settings.Secure.putInt(AppUtil.getAppContext().getContentResolver(), "camera_double_tap_power_gesture_disabled", 0);
                    Settings.Secure.putInt(AppUtil.getAppContext().getContentResolver(), "op_app_double_tap_power_gesture", 1);
                }
            } else if ("1".equalsIgnoreCase(WalletSPHelper.getQuickStartSwitcher())){
                LogUtil.w("setQuickStartFlag :  stat 2");
                CardDbHelper.setQuickStartSupported(false);
                if(BrandUtils.isOP(AppUtil.getAppContext())){
                    Settings.Secure.putInt(AppUtil.getAppContext().getContentResolver(), "camera_double_tap_power_gesture_disabled", 1);
                }
            } else if("2".equalsIgnoreCase(WalletSPHelper.getQuickStartSwitcher())){
                LogUtil.w("setQuickStartFlag :  stat 3");
                CardDbHelper.setQuickStartSupported(true);
                if(BrandUtils.isOP(AppUtil.getAppContext())){
                    Settings.Secure.putInt(AppUtil.getAppContext().getContentResolver(), "camera_double_tap_power_gesture_disabled", 0);
                    Settings.Secure.putInt(AppUtil.getAppContext().getContentResolver(), "op_app_double_tap_power_gesture", 1);
                }
            }
        } else {
            // Without a bindable card, quick start is always marked unsupported. A stored 2 falls
            // back to 0, so a later card bind promotes it to 2 again; 0 and 1 are kept.
            LogUtil.w("setQuickStartFlag :  stat 4");
            CardDbHelper.setQuickStartSupported(false);
            if("0".equalsIgnoreCase(WalletSPHelper.getQuickStartSwitcher())){
                //ignore
            } else if ("1".equalsIgnoreCase(WalletSPHelper.getQuickStartSwitcher())){
                //ignore
            } else if ("2".equalsIgnoreCase(WalletSPHelper.getQuickStartSwitcher())){
                //没卡时，将默认状态设为初始状态
                WalletSPHelper.setQuickStartSwitcher("0");
            }

        }
    }

    /**
     * Runs only on isOP devices: missing settings read as 0, and disable flag 0 with app gesture 1
     * maps to 2, anything else to 1.
     */
    public static void syncQuickStartSwitcher() {
        if (BrandUtils.isOP(AppUtil.getAppContext())) {
            // 根据系统双击电源键设置同步保存的开关状态
            if (TextUtils.equals(WalletSPHelper.getQuickStartSwitcher(), "0")) {
                if (Settings.Secure.getInt(AppUtil.getAppContext().getContentResolver(), "camera_double_tap_power_gesture_disabled", 0) == 0 &&
                        1 == Settings.Secure.getInt(AppUtil.getAppContext().getContentResolver(), "op_app_double_tap_power_gesture", 0)) {
                    WalletSPHelper.setQuickStartSwitcher("2");
                }
            } else {
                WalletSPHelper.setQuickStartSwitcher(Settings.Secure.getInt(AppUtil.getAppContext().getContentResolver(), "camera_double_tap_power_gesture_disabled", 0) == 0 &&
                        1 == Settings.Secure.getInt(AppUtil.getAppContext().getContentResolver(), "op_app_double_tap_power_gesture", 0)
                        ? "2" : "1");

                // Without a bindable card the value just written is replaced by 0, so a device
                // with no card ends at 0 whatever the settings say.
                if (!CardDbHelper.hasBindableCard()) {
                    WalletSPHelper.setQuickStartSwitcher("0");
                }
            }
        }
    }

    /**
     * 数字钱包是否支持上划刷单。
     */
    public static boolean isSwipeCardSupported(Context context) {
        // A new strategy is created on every call, chosen only by BrandUtils.isOP for the given
        // context.
        QuickStartStrategy strategy = null;
        if (BrandUtils.isOP(context)) {
            strategy = new OpStrategy();
        } else {
            strategy = new DefaultStrategy();
        }
        return strategy.isSwipeCardSupported();
    }

    /**
     * 快速启动是否已开启。
     */
    public static boolean isQuickStartEnabled(Context context) {
        QuickStartStrategy strategy = null;
        if (BrandUtils.isOP(context)) {
            strategy = new OpStrategy();
        } else {
            strategy = new DefaultStrategy();
        }
        return strategy.isQuickStartEnabled();
    }

    interface QuickStartStrategy {
        boolean isSwipeCardSupported();
        boolean isQuickStartEnabled();
    }

    public static final class DefaultStrategy implements QuickStartStrategy {

        @Override
        public final boolean isSwipeCardSupported() {
            // Needs three things: the jump-swipe preference, the persist.sys.pkwallet.support
            // property equal to true in any letter case (missing reads as false), and a bindable
            // card.
            String isSupportSwipe = SystemPropertyUtils.get("persist.sys.pkwallet.support", "false");
            return WalletSPHelper.getJumpSwipeCard()
                    && "true".equalsIgnoreCase(isSupportSwipe)
                    && CardDbHelper.hasBindableCard();
        }

        @Override
        public final boolean isQuickStartEnabled() {
            // Enabled only with a bindable card and a stored switcher of 2.
            return CardDbHelper.hasBindableCard()
                    && "2".equalsIgnoreCase(WalletSPHelper.getQuickStartSwitcher());
        }
    }

    public static final class OpStrategy implements QuickStartStrategy {

        @Override
        public final boolean isSwipeCardSupported() {
            // Platform support comes from the SDK level instead of a system property: Android 10
            // (Q) or later counts as supported.
            String isSupportSwipe = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? "true" : "false";
            return WalletSPHelper.getJumpSwipeCard()
                    && "true".equalsIgnoreCase(isSupportSwipe)
                    && CardDbHelper.hasBindableCard();
        }

        @Override
        public final boolean isQuickStartEnabled() {
            // Besides the card and the switcher, both gesture settings must hold the enabled pair,
            // so a stored 2 is not enough when the system settings disagree.
            return CardDbHelper.hasBindableCard() &&
                    "2".equalsIgnoreCase(WalletSPHelper.getQuickStartSwitcher()) &&
                    0 == Settings.Secure.getInt(AppUtil.getAppContext().getContentResolver(), "camera_double_tap_power_gesture_disabled", 0) &&
                    1 == Settings.Secure.getInt(AppUtil.getAppContext().getContentResolver(), "op_app_double_tap_power_gesture", 0);
        }
    }
}
