/*
 * Serves as a short-lived entry activity that launches the camera scanner. ARouter first fills
 * operate and state from the intent. Only operate "scan" continues: it requests the camera
 * permission and, once granted, opens CaptureActivity with state and closes itself. Every other
 * path also closes the activity, and a failed launch or a denied permission posts a
 * ScanCancelEvent on the EventBus. A result for request code 1001 is turned into a ScanCancelEvent
 * or a ScanCodeEvent.
 */
package com.nearme.wallet.scan;

import com.alibaba.android.arouter.launcher.ARouter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.nearme.common.lib.BaseActivity;
import com.nearme.common.lib.permissions.PermissionUtils;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.utils.ToastUtil;
import com.nearme.utils.TranslucentThemeUtil;
import com.nearme.wallet.common.util.StatusBarUtil;
import com.nearme.wallet.scan.zxingscanner.ScanCancelEvent;
import com.nearme.wallet.scan.zxingscanner.ScanCodeEvent;
import com.nearme.wallet.scan.zxingscanner.app.CaptureActivity;

import org.greenrobot.eventbus.EventBus;

public class ScanEntranceAty extends BaseActivity {

    public String operate;

    public String state;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This runs ahead of super.onCreate and setContentView, since a theme change made after
        // the window is created no longer reaches it.
        TranslucentThemeUtil.applyTranslucentTheme(this);
        super.onCreate(savedInstanceState);
        StatusBarUtil.initStatusBar(this);
        ARouter.getInstance();
        // Injection fills operate and state from the intent extras before the checks below read
        // them.
        ARouter.getInstance().inject(this);
        setContentView(R.layout.layout_scan_entrance_aty);
        try {
            if (null != getIntent()) {
                // If injection left operate empty, the extra is read from the intent directly.
                if(TextUtils.isEmpty(operate)){
                    operate=getIntent().getStringExtra("operate");
                }

                if (!TextUtils.isEmpty(operate)) {
                    StringBuilder sb=new StringBuilder();
                    if("scan".equals(operate)){
                        // sb only builds a log line; for example, state "qr" gives
                        // "/scan/proxy?scan=qr", and a null state appends "null".
                        sb.append("/scan/proxy?").append(operate).append("=").append(state);
                        // Captures state now, so later changes to the field don't reach the
                        // callback.
                        final String scanType = state;
                        PermissionUtils.getInstance().doRequestPermission(this,new String[]{Manifest.permission.CAMERA},
                                new PermissionUtils.RequestPermissionCallBack(){
                                    @Override
                                    public void onGranted() {
                                        // Posts the launch to the UI thread; if onGranted is
                                        // already running there, runOnUiThread executes the work
                                        // at once.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                boolean success = true;
                                                try {
                                                    Intent intent = new Intent(ScanEntranceAty.this, CaptureActivity.class);
                                                    intent.putExtra("state", scanType);
                                                    startActivity(intent);
                                                    // Finishing right after the launch keeps this entry
                                                    // screen out of the back stack.
                                                    finish();
                                                } catch (Exception e) {
                                                    LogUtil.e("ScanCodeHelper", e);
                                                    success = false;
                                                    ToastUtil.getInstance(AppUtil.getAppContext()).showToast(
                                                            getResources().getString(com.nearme.lib.common.R.string.no_take_photo_tool),
                                                            1);
                                                    EventBus.getDefault().post(new ScanCancelEvent());
                                                } finally {
                                                    // The catch has already reported the failure; this
                                                    // step makes sure the activity closes whenever the
                                                    // launch threw.
                                                    if (!success) {
                                                        finish();
                                                    }
                                                }
                                            }

                                        });
                                    }

                                    @Override
                                    public void onDenied(String[]permission) {
                                        ToastUtil.getInstance(AppUtil.getAppContext()).showToast(
                                                getResources().getString(com.nearme.lib.common.R.string.request_camera_failed),
                                                1);
                                        EventBus.getDefault().post(new ScanCancelEvent());
                                        finish();
                                    }
                                });

                    }else {
                        // Any operate other than "scan" closes the activity without posting an
                        // event, and sb stays empty, so the log below writes an empty line.
                        finish();
                    }
                    LogUtil.w("ScanEntranceAty",sb.toString());
                }else {
                    finish();
                }
            } else {
                finish();
            }
        } catch (Exception e) {
            // An exception during setup is logged by its message only, and the activity closes
            // without posting an event.
            LogUtil.w("ScanEntranceAty",e.getMessage());
            finish();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The two codes are joined without a separator, so 1001 and -1 log as "1001-1".
        LogUtil.w("ScanEntranceAty",requestCode + "" + resultCode);
        // Only request code 1001 produces an event.
        if (1001 == requestCode) {
            if (resultCode == Activity.RESULT_CANCELED) {
                EventBus.getDefault().post(new ScanCancelEvent());
            } else {
                // Any result other than cancelled counts as a scan; missing result data gives an
                // empty URL, and a missing extra gives null.
                String scanCodeUrl = data == null ? "" : data.getStringExtra("scan_code_url");
                ScanCodeEvent scanCodeEvent = new ScanCodeEvent(scanCodeUrl);
                EventBus.getDefault().post(scanCodeEvent);
            }
        }
        // Closes for every request code and result, including codes other than 1001.
        finish();

    }
}
