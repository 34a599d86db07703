/*
 * Decides from shared preferences whether React Native must give way to the H5 WebView container
 * on this device. Degradation applies when the global flag or the per-version flag is stored as
 * "1", or when the device model is not in an allowed model list read once at class load.
 */
package com.nearme.rn.bundleinfo;

import android.os.Build;
import android.text.TextUtils;

import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.common.util.AppUtil;

public final class RnDegradeHelper extends SPreferenceCommonHelper {
    /**
     * 是否需要在本机上降级
     * @return true--需要降级使用H5的Webview容器
     *         false--可以使用ReactNative容器
     */
    public static boolean isRnDegraded() {
        // Both flags default to "0", so a missing preference never degrades on its own, but the
        // model list check still can.
        return TextUtils.equals("1",getString(AppUtil.getAppContext(), "KEY_RN_DEGRADE_ANDROID", "0"))
                || TextUtils.equals("1",getString(AppUtil.getAppContext(), "RN_CURRENT_VERSION_DEGRADE", "0"))
                || !inEnabledModelList();
    }

    /**
     * 设置当前版本是否降级成H5容器，true表示降级成H5，false表示不需要降级。
     */
    public static void setVersionDegraded(boolean isGOTOH5){
        String value;
        if(isGOTOH5){
            value = "1";
        }else{
            value = "0";
        }
        setString(AppUtil.getAppContext(), "RN_CURRENT_VERSION_DEGRADE", value);
    }

    /**
     * Loaded once by the static block and stays null when the preference is null or empty;
     * inEnabledModelList then returns false, so every device is degraded.
     */
    private static String[] enabledModels;

    static {
        String enableModels = getString(AppUtil.getAppContext(), "KEY_RN_ENABLE_MODEL_LIST");
        if(!TextUtils.isEmpty(enableModels)){
            // 机型列表以 $|$ 分隔
            enabledModels = enableModels.split("\\$\\|\\$");
        }
    }

    private static boolean inEnabledModelList(){
        if(enabledModels != null && enabledModels.length > 0){
            String currentModel = Build.MODEL;
            for(String model : enabledModels){
                if(TextUtils.equals(currentModel, model)){
                    return true;
                }
            }
        }
        return false;
    }
}
