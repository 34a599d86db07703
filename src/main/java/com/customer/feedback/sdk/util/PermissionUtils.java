/*
 * Runs the runtime-permission step of FeedbackActivity: checkRuntimePerssions requests whichever
 * permissions in PERMISSIONS_GUIDE_STRING are not yet held, or calls the callback at once when
 * none are missing. The activity must pass its permission results to requestPermissionsResult.
 * That method then calls the callback when every mapped permission was granted. It shows a dialog
 * pointing to the app's settings page for permissions the system will no longer prompt for, and
 * otherwise finishes the activity. Because the map is filled only up to Android 9, later versions
 * go straight to the callback.
 */
package com.customer.feedback.sdk.util;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.customer.feedback.sdk.R;
import com.customer.feedback.sdk.activity.FeedbackActivity;
import com.customer.feedback.sdk.widget.FeedbackDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class PermissionUtils {

    /**
     * The settings screen is started for a result under this code, so its return reaches the
     * activity's onActivityResult with it.
     */
    public static final int GUIDE_PERMISSIONS_CODE = 1002;
    private static final String TAG = "PermissionUtils";
    private static final String OP_RUNTIME_PERMISSION_ALERT_SUPPORT =
            Utils.transTheme1() + ".runtime.permission.alert.support";
    private static final String SP_NAME = "local_config";
    private static final String SP_KEY_CTA_DIALOG = "cta_dialog_should_show";
    private static final int PERMISSIONS_REQUEST = 1001;
    /**
     * Each key is a permission this class requests and checks, and each value is the string
     * resource that names it in the guide dialog.
     */
    private static final HashMap<String, Integer> PERMISSIONS_GUIDE_STRING = new HashMap<>();

    static {
        // On versions after Android 9 nothing is added, so the map stays empty, no request is made
        // and checkRuntimePerssions calls doAfterGranted at once.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            PERMISSIONS_GUIDE_STRING.put("android.permission.READ_PHONE_STATE",
                    R.string.color_runtime_read_phone_state);
            PERMISSIONS_GUIDE_STRING.put("android.permission.READ_EXTERNAL_STORAGE",
                    R.string.color_runtime_read_external_storage);
            PERMISSIONS_GUIDE_STRING.put("android.permission.WRITE_EXTERNAL_STORAGE",
                    R.string.color_runtime_write_external_storage);
        }
    }

    private FeedbackActivity mActivity;
    private RuntimePermissionCallBack mCallBack;
    private boolean mIsAlertSupport;

    public PermissionUtils(FeedbackActivity activity, RuntimePermissionCallBack callBack) {
        mActivity = activity;
        mCallBack = callBack;
    }

    /**
     * The order of requested permissions follows HashMap key order, which is unspecified.
     */
    public void checkRuntimePerssions() {
        ArrayList<String> requestPermissionLists = new ArrayList<>();
        for (String permission : PERMISSIONS_GUIDE_STRING.keySet()) {
            if (mActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                requestPermissionLists.add(permission);
            }
        }

        if (!requestPermissionLists.isEmpty()) {
            // The result arrives asynchronously through the activity and must be passed to
            // requestPermissionsResult with PERMISSIONS_REQUEST to continue the flow.
            mActivity.requestPermissions(requestPermissionLists.toArray(new String[requestPermissionLists.size()]),
                    PERMISSIONS_REQUEST);
        } else if (mCallBack != null) {
            mCallBack.doAfterGranted();
        }
    }

    /**
     * Results are matched to permissions by index. A denial of a permission that is not in the map
     * is ignored, and other request codes do nothing.
     */
    public void requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        boolean granted = true;
        ArrayList<String> needGuidLists = new ArrayList<>();
        if (PERMISSIONS_REQUEST == requestCode) {
            int permissionIndex = 0;
            for (int state : grantResults) {
                if (state != PackageManager.PERMISSION_GRANTED
                        && PERMISSIONS_GUIDE_STRING.containsKey(permissions[permissionIndex])) {
                    granted = false;
                    // A denied permission whose rationale is no longer offered can only be granted
                    // from system settings, so it is collected for the guide dialog.
                    if (!mActivity.shouldShowRequestPermissionRationale(permissions[permissionIndex])) {
                        needGuidLists.add(permissions[permissionIndex]);
                    }
                }
                permissionIndex++;
            }
            if (granted) {
                if (mCallBack != null) {
                    mCallBack.doAfterGranted();
                }
            } else if (!needGuidLists.isEmpty()) {
                showGuideSettingsDialog(needGuidLists);
            } else {
                // Denied permissions that can still be asked again lead to closing the activity
                // rather than to the settings guide.
                mActivity.finish();
            }
        }
    }

    private void showGuideSettingsDialog(final ArrayList<String> needGuidLists) {
        LogUtil.d(TAG, "showGuideSettingsDialog");
        StringBuilder permissions = new StringBuilder();
        // The permission names are joined with the caesura_sign resource, with no separator after
        // the last one; names A and B give "A", separator, "B".
        String caesura = mActivity.getString(R.string.caesura_sign);
        int size = needGuidLists.size();
        for (int i = 0; i < size; i++) {
            permissions.append(mActivity.getString(PERMISSIONS_GUIDE_STRING.get(needGuidLists.get(i))));
            if (i != (size - 1)) {
                permissions.append(caesura);
            }
        }
        // When a dialog with this tag is already attached, it is shown again instead of a second
        // one being built.
        FeedbackDialogFragment fragment = (FeedbackDialogFragment) mActivity.getFragmentManager()
                .findFragmentByTag("guideSettingDIALOG");
        if (fragment == null) {
            String appName = Utils.getAppName(mActivity.getApplicationContext());
            FeedbackDialogFragment.Builder builder = new FeedbackDialogFragment.Builder(mActivity);
            builder.setTitle(mActivity.getString(
                    R.string.color_runtime_warning_dialog_title, appName))
                    .setMessage(mActivity.getString(R.string.color_runtime_warning_dialog_disc,
                            mActivity.getString(R.string.feedback_app_name), permissions.toString()))
                    .setPositiveBtnText(R.string.color_runtime_warning_dialog_ok)
                    .setNegativeBtnText(R.string.color_runtime_warning_dialog_cancel)
                    .setPositiveListener(new FeedbackDialogFragment.AlertPositiveListener() {
                        @Override
                        public void onClickPositive() {
                            intentAppdetails();
                        }
                    })
                    .setNegativeListener(new FeedbackDialogFragment.AlertNegativeListener() {
                        @Override
                        public void onClickNegative() {
                            mActivity.finish();
                        }
                    });
            fragment = builder.create();
        }
        fragment.show(mActivity, "guideSettingDIALOG");
    }

    private void intentAppdetails() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" scheme plus this app's package name opens the system details page for
        // this app.
        intent.setData(Uri.parse("package:" + mActivity.getPackageName()));
        try {
            mActivity.startActivityForResult(intent, GUIDE_PERMISSIONS_CODE);
        } catch (Exception e) {
            mActivity.finish();
        }
    }

    /**
     * Implemented by the caller to continue once every mapped permission is held.
     */
    public interface RuntimePermissionCallBack {
        void doAfterGranted();
    }

}
