/*
 * Runs the licensing and camera-permission steps before the face liveness screen, then reports the
 * result. onCreate shows a spinner while a worker thread fetches the license for this device's
 * uuid. The handler receives message 1 when the cached license is valid and message 2 otherwise.
 * Message 1 checks the camera permission and launches LivenessActivity, whose result becomes an
 * action_result_face_detect intent. A failure, a denial or a missing result becomes an isCancel
 * intent instead, and finishWithResult broadcasts the intent locally and finishes the activity.
 */
package com.nearme.living.megvii;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.heytap.nearx.uikit.widget.dialog.NearRotatingSpinnerDialog;
import com.megvii.licensemanager.Manager;
import com.megvii.livenessdetection.LivenessLicenseManager;
import com.megvii.livenesslib.LivenessActivity;
import com.megvii.livenesslib.R;
import com.megvii.livenesslib.util.ConUtil;
import com.megvii.livenesslib.util.SharedUtil;

import java.util.Map;

import org.json.JSONObject;

public class LoadingActivity extends Activity {

    private SharedUtil sharedUtil;

    /**
     * Device id from ConUtil, sent with the license request.
     */
    String uuid;

    private Dialog loadingDialog;

    /**
     * Created on the main thread, so messages from the license thread are handled on the UI
     * thread, where the dialog and permission calls run.
     */
    Handler handler = new Handler() {

        @Override
        public final void handleMessage(Message msg) {
            // The spinner is removed for both outcomes before any further step.
            dismissDialog();
            switch (msg.what) {
                case 1:
                    // Runtime permission checks apply only from Android M onward; older versions
                    // go straight to the liveness screen.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(LoadingActivity.this, Manifest.permission.CAMERA)
                                != PackageManager.PERMISSION_GRANTED) {
                            // The answer arrives in onRequestPermissionsResult under request code
                            // 10001.
                            ActivityCompat.requestPermissions(LoadingActivity.this,
                                    new String[]{Manifest.permission.CAMERA}, 10001);
                            break;
                        } else {
                            startLiveness();
                        }
                    } else {
                        startLiveness();
                    }
                    break;
                // No valid license is reported to the caller as a cancel, not as an error.
                case 2:
                    Intent intent = new Intent("action_result_face_detect");
                    intent.putExtra("isCancel", true);
                    finishWithResult(intent);
            }
        }
    };

    /**
     * Value of the detectionTypeNum extra, forwarded unchanged to LivenessActivity.
     */
    private int detectionType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sharedUtil = new SharedUtil(this);
        uuid = ConUtil.getUUIDString(this);
        // Falls back to 3 when the launching intent has no detectionTypeNum; LivenessDetector
        // always sets it.
        detectionType = getIntent().getIntExtra("detectionTypeNum", 3);
        displayDialog(R.string.loading);


        // The network license fetch runs off the main thread, and only the message it sends
        // touches the UI.
        new Thread(new Runnable() {
            @Override
            public final void run() {
                Manager manager = new Manager(LoadingActivity.this);
                LivenessLicenseManager licenseManager = new LivenessLicenseManager(LoadingActivity.this);
                manager.registerLicenseManager(licenseManager);
                manager.takeLicenseFromNetwork(uuid);
                // A positive value from checkCachedLicense counts as a usable license; zero or a
                // negative value leads to the cancel path.
                if (licenseManager.checkCachedLicense() > 0) {
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(2);
                }
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    private void startLiveness() {
        // onActivityResult matches request code 100 to read the liveness result.
        startActivityForResult(new Intent(this, LivenessActivity.class).putExtra("detectionTypeNum", detectionType), 100);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 10001) {
            // An empty grantResults, as after an interrupted request, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLiveness();
            } else {
                Toast.makeText(this, R.string.request_camera_failed, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent("action_result_face_detect");
                intent.putExtra("isCancel", true);
                finishWithResult(intent);
            }
        }
    }

    /**
     * The broadcast and finish are posted to the UI thread from a short-lived thread, so they run
     * after the current callback returns, with the broadcast first.
     */
    private void finishWithResult(final Intent intent) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (intent != null) {
                            // Sent through LocalBroadcastManager, so only receivers in this
                            // process, such as the one LivenessDetector registered, see it.
                            LocalBroadcastManager.getInstance(LoadingActivity.this).sendBroadcast(intent);
                        }
                        finish();
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent intent = null;
        // Any other request code or result code, such as RESULT_CANCELED from a back press, ends
        // as a cancel.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // isCancel is set on data, but buildResultIntent builds a new intent from the extras
            // without copying it, so the new intent has no isCancel and the receiver reads it as
            // false.
            data.putExtra("isCancel", false);
            intent = buildResultIntent(data.getExtras());
        }
        if (intent == null) {
            intent = new Intent("action_result_face_detect");
            intent.putExtra("isCancel", true);
        }
        finishWithResult(intent);
    }

    /**
     * This returns null when extras are missing or parsing fails; the caller then reports a
     * cancel.
     */
    private static Intent buildResultIntent(Bundle extras) {
        if (extras == null) {
            return null;
        }
        try {
            Intent intent = new Intent("action_result_face_detect");
            // A malformed result string or a missing resultcode throws, and the method then
            // returns null.
            String result = extras.getString("result");
            String delta = extras.getString("delta");
            intent.putExtra("delta", delta);
            JSONObject jsonObject = new JSONObject(result);
            // resultcode is compared with the resource id R.string.verify_success; any other code
            // gives isLive false and no photos.
            if (jsonObject.getInt("resultcode") == R.string.verify_success) {
                intent.putExtra("isLive", true);
                // A missing images map throws inside the try, so the whole result becomes null and
                // is reported as a cancel.
                Map<String, byte[]> imageMap = (Map<String, byte[]>) extras
                        .getSerializable("images");
                byte[] bytes = null;
                // frontPhoto prefers image_best and falls back to image_env; with only image_env
                // present, frontPhoto and envPhoto carry the same encoded bytes.
                if (imageMap.containsKey("image_best")) {
                    bytes = imageMap.get("image_best");
                } else if (imageMap.containsKey("image_env")) {
                    bytes = imageMap.get("image_env");
                }

                if (bytes != null && bytes.length > 0) {
                    String mobileFace_verification;
                    mobileFace_verification = encodeBase64(bytes);
                    intent.putExtra("frontPhoto", mobileFace_verification);
                }
                // Each optional image is added under its own extra only when its key exists; an
                // absent key leaves that extra unset.
                if(imageMap.containsKey("image_env")) {
                    String mobileFace_verification = encodeBase64(imageMap.get("image_env"));
                    intent.putExtra("envPhoto", mobileFace_verification);
                }
                if(imageMap.containsKey("image_action1")) {
                    String mobileFace_verification = encodeBase64(imageMap.get("image_action1"));
                    intent.putExtra("livePhoto1", mobileFace_verification);
                }
                if(imageMap.containsKey("image_action2")) {
                    String mobileFace_verification = encodeBase64(imageMap.get("image_action2"));
                    intent.putExtra("livePhoto2", mobileFace_verification);
                }
                if(imageMap.containsKey("image_action3")) {
                    String mobileFace_verification = encodeBase64(imageMap.get("image_action3"));
                    intent.putExtra("livePhoto3", mobileFace_verification);
                }
                if(imageMap.containsKey("image_action4")) {
                    String mobileFace_verification = encodeBase64(imageMap.get("image_action4"));
                    intent.putExtra("livePhoto4", mobileFace_verification);
                }
                if(imageMap.containsKey("image_action5")) {
                    String mobileFace_verification = encodeBase64(imageMap.get("image_action5"));
                    intent.putExtra("livePhoto5", mobileFace_verification);
                }
            } else {
                intent.putExtra("isLive", false);
            }
            return intent;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Encodes without line breaks, so each photo is a single-line string; returns null if encoding
     * throws.
     */
    private static String encodeBase64(byte[] input) {
        try {
            return Base64.encodeToString(input, Base64.NO_WRAP);
        } catch (Exception e) {
            Log.w("LoadingActivity", e.getMessage());
            return null;
        }
    }


    /**
     * msg is a string resource id, and zero or a negative value shows the default loading text;
     * calls made once the activity is finishing are ignored.
     */
    protected void displayDialog(int msg) {
        if (!isFinishing()) {
            // Reuses one dialog, and cancel is turned off in both branches, so a back press does
            // not close it.
            if (loadingDialog == null) {
                loadingDialog = new NearRotatingSpinnerDialog(this);
                loadingDialog.setCancelable(false);
            } else {
                loadingDialog.setCancelable(false);
                // This listener is attached only from the second call on, and it dismisses the
                // dialog only while cancelOnDismiss is true.
                loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public final void onCancel(DialogInterface dialog) {
                        if (cancelOnDismiss) {
                            dismissDialog();
                        }
                    }
                });
            }
            if (msg > 0) {
                loadingDialog.setTitle(getString(msg));
            } else {
                loadingDialog.setTitle(getString(R.string.loading));
            }
            // isFinishing is checked again, and any exception from show is ignored.
            if (!loadingDialog.isShowing() && !isFinishing()) {
                try {
                    loadingDialog.show();
                } catch (Exception ingore) {
                }
            }
        }
    }

    private boolean cancelOnDismiss = false;

    /**
     * Does nothing when no dialog exists or it is hidden; errors from dismiss are ignored.
     */
    public final void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (Exception ingore) {
            }
        }
    }

}
