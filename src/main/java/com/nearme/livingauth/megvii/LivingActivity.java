/*
 * Hosts the scan flow as a translucent Activity that implements ScanView and hands its callbacks
 * to an IdCardPresenter. onCreate builds the presenter, passes it the launching Intent and then
 * calls start2. Permission results and activity results are forwarded to the presenter unchanged.
 * The same request code 10001 is used for the camera permission request and for the scan activity,
 * matching what the presenter checks. One spinner dialog, created on first use and then reused,
 * serves as the loading indicator.
 */
package com.nearme.livingauth.megvii;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.heytap.nearx.uikit.widget.dialog.NearRotatingSpinnerDialog;
import com.nearme.livingauth.R;
import com.nearme.utils.TranslucentThemeUtil;

public class LivingActivity extends Activity implements ScanView {

    private ScanPresenter presenter;
    private Dialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate so the theme is in place when the window is set up.
        TranslucentThemeUtil.applyTranslucentTheme(this);

        super.onCreate(savedInstanceState);

        // init must come before start2 because start2 uses the UUID that init reads.
        presenter = new IdCardPresenter(this, this);
        presenter.init(getIntent());
        presenter.start2();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only grantResults are passed on; the permissions array is dropped.
        presenter.handlePermissionResult(requestCode, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        presenter.handleActivityResult(requestCode, resultCode, data);
    }

    // ── ScanView implementation ──────────────────────────────────────────────

    @Override
    public void launchActivity(Intent intent, Class<?> activityClass) {
        intent.setClass(this, activityClass);
        // 10001 is the request code handleActivityResult accepts; any other code would close the
        // screen.
        startActivityForResult(intent, 10001);
    }

    @Override
    public void checkCameraPermission(final PermissionCallback callback) {
        // Below API 23, camera permission is granted at install time, so state 1 is reported at
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 10001);
                // State 2 is reported right after the request; the real outcome arrives later in
                // onRequestPermissionsResult.
                callback.onPermissionResult(2);
                return;
            }
            callback.onPermissionResult(1);
        } else {
            callback.onPermissionResult(1);
        }
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void showLoading() {
        int stringId = R.string.loading;
        // No dialog is created or shown once the Activity is finishing.
        if (isFinishing()) return;
        // The dialog is created once and kept in loadingDialog, and each call keeps it
        // non-cancelable.
        if (loadingDialog == null) {
            loadingDialog = new NearRotatingSpinnerDialog(this);
            loadingDialog.setCancelable(false);
        } else {
            loadingDialog.setCancelable(false);
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (false) {
                        hideLoading();
                    }
                }
            });
        }
        if (stringId > 0) {
            loadingDialog.setTitle(String.valueOf(getString(stringId)));
        } else {
            loadingDialog.setTitle(String.valueOf(getString(R.string.loading)));
        }
        // Showing is skipped if the dialog is already visible, and any exception from show is
        // swallowed.
        if (!loadingDialog.isShowing() && !isFinishing()) {
            try {
                loadingDialog.show();
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void hideLoading() {
        // Dismiss runs only while the dialog is showing, and any exception from it is swallowed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }
}
