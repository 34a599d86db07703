/*
 * Gathers unrelated helpers: dp-to-pixel conversion, an input filter for text fields, a foreground
 * check for this process, timestamp and price formatting, array-to-list copying, and a reflective
 * hook that adds a press animation to each image of a Banner. The methods share no state.
 */
package com.nearme.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.wallet.ui.TouchScaleHelper;
import com.youth.banner.Banner;

import java.lang.reflect.Field;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ToolUtil {

    public static final int dp2px(Context context, final float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to nearest for positive values: 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static final InputFilter createInputFilter() {
        return new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // In an InputFilter, returning null keeps the typed text and returning "" drops
                // it.
                if (TextUtils.isEmpty(source)) {
                    return "";
                }
                String speChat = "[^a-zA-Z0-9\\u4E00-\\u9FA5]";
                // Pattern.matches needs the whole source to match, so isMatch is true only for a
                // single character outside ASCII letters, digits and the range 4E00-9FA5.
                boolean isMatch = Pattern.matches(speChat, source.toString());
                String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+-_|{}【】‘；：”“’。，、？\\s]";
                Pattern p = Pattern.compile(regEx);
                String str = source.toString();
                Matcher m = p.matcher(str);
                // If any character of source falls in the regEx class, the input is kept as typed.
                if (m.find()) {
                    return null;
                }
                // Otherwise the character at start must be a letter or digit and must not be
                // flagged by isMatch. So "a" is kept, while "é" counts as a letter but matches
                // speChat and is dropped.
                if (Character.isLetterOrDigit(source.charAt(start)) && !isMatch) {
                    return null;
                }
                return "";
            }
        };
    }

    public final static boolean isAppInForeground() {
        boolean isForceground = false;
        ActivityManager am = (ActivityManager) AppUtil.getAppContext().
                getSystemService(Context.ACTIVITY_SERVICE);
        int uid = Process.myUid();
        int pid = Process.myPid();
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (processInfos != null) {
            int size = processInfos.size();
            ActivityManager.RunningAppProcessInfo appProcess;
            for (int i = 0; i < size; i++) {
                appProcess = processInfos.get(i);
                if (appProcess != null) {
                    // A process counts only if both pid and uid are this process's own and its
                    // importance is IMPORTANCE_FOREGROUND; a null list gives false.
                    if (appProcess.pid == pid && appProcess.uid == uid
                            && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        isForceground = true;
                        break;
                    }
                }
            }
        }
        return isForceground;
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatTime(Long timestamp) {
        if (null == timestamp) {
            return "";
        }
        Date d = new Date(timestamp);
        // Formats in the default time zone and locale; a fresh formatter per call means no
        // instance is shared between threads.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sf.format(d);
    }


    public static String formatPrice(String value) {
        try {
            double d = Double.parseDouble(value);
            DecimalFormat df = new DecimalFormat("0.##");
            // FLOOR rounds toward negative infinity to at most two decimals, and "0.##" drops
            // trailing zeros: "3.999" gives "3.99", "12.50" gives "12.5" and "-1.005" gives
            // "-1.01".
            df.setRoundingMode(RoundingMode.FLOOR);
            return df.format(d);
        } catch (Exception e) {
            // Null or unparsable input is printed and becomes "0".
            e.printStackTrace();
            return "0";
        }
    }

    public static List<String> toList(String[] images) {
        List<String> stringList = new ArrayList<>();
        // Keeps the array order; a null array throws NullPointerException.
        for (String url : images) {
            stringList.add(url);
        }
        return stringList;
    }

    public static void addBannerPressAnimation(Banner banner) {
        if (banner == null) {
            return;
        }
        Class bc = banner.getClass();
        try {
            // getDeclaredField looks only at the runtime class, so the private imageViews list
            // must be declared there. Any failure, including a wrong element type, is logged and
            // skipped.
            Field field = bc.getDeclaredField("imageViews");
            field.setAccessible(true);
            List<View> items = (List<View>) field.get(banner);
            if (items != null) {
                for (View item : items) {
                    new TouchScaleHelper().attachTo(item);
                }
            }
        } catch (Exception e) {
            LogUtil.e("ToolUtil", "addPressAnimation exception:" + e.getMessage());
        }
    }
}
