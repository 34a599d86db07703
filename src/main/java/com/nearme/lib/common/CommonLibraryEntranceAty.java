/*
 * Entry screen that reads an "extra_path" extra and either starts one of two flows or finishes at
 * once. For "/bankOcr" it needs a network connection, asks for the camera permission, fetches the
 * CommonLibraryService provider through ARouter and sets the scan-entered flag. For "capturePic"
 * it asks for the camera permission with CameraPermissionCallback, which opens the camera.
 * onActivityResult hands code 1001 results to the service's observers and posts code 1002 photos
 * on EventBus as a UriHolder, then finishes.
 */
package com.nearme.lib.common;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.nearme.common.lib.BaseActivity;
import com.nearme.common.lib.permissions.PermissionUtils;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.wallet.pref.WalletPrefs;
import com.nearme.lib.common.a.UriHolder;
import com.nearme.utils.ToastUtil;
import com.nearme.utils.TranslucentThemeUtil;
import com.nearme.wallet.common.hepler.NetworkHelper;
import com.nearme.wallet.common.util.StatusBarUtil;
import com.nearme.wallet.utils.ThreadUtils;

import org.greenrobot.eventbus.EventBus;

public class CommonLibraryEntranceAty extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        TranslucentThemeUtil.applyTranslucentTheme(this);
        super.onCreate(savedInstanceState);

        StatusBarUtil.setStatusBar(this);

        setContentView(R.layout.layout_common_library_entrance_aty);
        // While a scan is open (the flag is set until its result comes back), another launch
        // finishes at once instead of starting the flow again.
        if (WalletPrefs.isScanActEntered()) {
            finish();
        } else {
            try {

                if (getIntent() != null) {

                    // A missing or empty path, an unknown path, a null intent or an exception each
                    // end in finish(), so no branch leaves the screen open without a flow.
                    String path = getIntent().getStringExtra("extra_path");

                    if (!TextUtils.isEmpty(path)) {
                        StringBuilder stringBuilder = new StringBuilder();
                        if ("/bankOcr".equals(path)) {
                            stringBuilder.append("/public/proxy").append(path);
                            if (NetworkHelper.isNetworkAvailable(AppUtil.getAppContext())) {

                                // Only a denial acts here: it clears the scan-entered flag and
                                // finishes, so a later launch is not turned away by the check
                                // above.
                                PermissionUtils.getInstance().doRequestPermission(this, new String[]{Manifest.permission.CAMERA}, new PermissionUtils.RequestPermissionCallBack() {
                                    @Override
                                    public void onGranted() {

                                    }

                                    @Override
                                    public void onDenied(String[] permissions) {
                                        WalletPrefs.setScanActEntered(false);
                                        finish();
                                    }
                                });

                                com.alibaba.android.arouter.launcher.ARouter.getInstance();
                                // The provider is kept so onActivityResult can dispatch the 1001
                                // result to its observers; if navigation yields null, that result
                                // is not dispatched and the flag is not cleared there.
                                libraryService = (CommonLibraryService) com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/public/proxyService").navigation();

                                WalletPrefs.setScanActEntered(true);
                            } else {
                                ToastUtil.getInstance(AppUtil.getAppContext()).showToast(AppUtil.getAppContext().getString(R.string.network_status_tips_no_connect), Toast.LENGTH_SHORT);
                                finish();
                            }
                        } else if ("capturePic".equals(path)) {
                            stringBuilder.append("/public/proxy").append(path);
                            PermissionUtils.getInstance().doRequestPermission(this, new String[]{Manifest.permission.CAMERA}, new CameraPermissionCallback(this));
                        } else {
                            finish();
                        }
                        // The built route string is only logged, and it stays empty for paths that
                        // finish.
                        LogUtil.w("CommonLibraryEntranceAty", stringBuilder.toString());
                    } else {
                        finish();
                    }

                } else {
                    finish();
                }

            } catch (Exception e) {
                LogUtil.w("CommonLibraryEntranceAty", e.getMessage());
                finish();
            }
        }
    }

    private CommonLibraryService libraryService;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.w("CommonLibraryEntranceAty", requestCode + "" + resultCode);
        // For code 1001 the result goes back to this activity's caller and the extras bundle (null
        // when there is no data) goes to the observers. The scan-entered flag is then cleared
        // through ThreadUtils.execute, but only when the provider was obtained.
        if (1001 == requestCode) {
            setResult(1001, data);
            if (libraryService != null) {
                Bundle bundle = data == null ? null : data.getExtras();
                libraryService.dispatchResult(bundle);
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        WalletPrefs.setScanActEntered(false);
                    }
                });
            }
        } else if (1002 == requestCode) {
            setResult(1002, data);
            UriHolder uriHolder = new UriHolder();
            // A camera app given EXTRA_OUTPUT may return no data intent, so the stored photoUri is
            // used then; the label is the stored photo path in both cases.
            if (data == null) {
                uriHolder.uri = CameraOutput.photoUri;
                uriHolder.label = CameraOutput.photoPath;

            } else {
                uriHolder.uri = data.getData();
                uriHolder.label = CameraOutput.photoPath;
            }
            // Receivers of the UriHolder must already be registered with the default EventBus when
            // this post runs.
            EventBus.getDefault().post(uriHolder);
        }
        // Every result, whatever its code, ends this activity.
        finish();
    }
}
