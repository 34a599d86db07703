/*
 * Connects an IDCardScanSDK to the base scan screen. onCreate reads output file names, the side
 * choice and the complete-card option from the launching Intent and gives them to the SDK. It then
 * creates the image folder and starts SDK setup on a new thread. The overridden detectBorder and
 * recognizeCard hooks time each SDK call. A recognized card that matches the requested side goes
 * to the static listener, and the activity finishes. onDestroy releases the SDK.
 */
package com.pelrofen.idcardscan.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.pelrofen.ccrengine.key.ISBaseScanActivity;

import java.io.File;

public class CopyOfISCardScanActivity extends ISBaseScanActivity {
    
    /**
     * These keys name the Intent extras. onCreate reads the folder, image-name, side and
     * complete-card keys.
     */
    public static final String EXTRA_KEY_IMAGE_FOLDER = "EXTRA_KEY_IMAGE_FOLDER";

    /**
     * This key's string value is EXTRA_KEY_RESULT, which differs from the constant's name, so
     * callers should refer to the constant.
     */
    public static final String EXTRA_KEY_RESULT_DATA = "EXTRA_KEY_RESULT";

    public static final String EXTRA_KEY_IMAGE_NAME = "EXTRA_KEY_IMAGE_NAME";

    public static final String EXTRA_KEY_IMAGE_NAME_BACK = "EXTRA_KEY_IMAGE_NAME_BACK";

    public static final String EXTRA_KEY_RESULT_ERROR_CODE = "EXTRA_KEY_RESULT_ERROR_CODE";

    public static final String EXTRA_KEY_TRIM_IMAGE_NAME = "EXTRA_KEY_TRIM_IMAGE_NAME";

    public static final String EXTRA_KEY_TRIM_IMAGE_NAME_BACK = "EXTRA_KEY_TRIM_IMAGE_NAME_BACK";

    public static final String EXTRA_KEY_RESULT_IMAGE = "EXTRA_KEY_RESULT_IMAGE";

    public static final String EXTRA_KEY_RESULT_NUMBER_IMAGE = "EXTRA_KEY_RESULT_NUMBER_IMAGE";

    public static final String EXTRA_KEY_SIDE_VALUE = "EXTRA_KEY_SIDE_VALUE";

    public static final String EXTRA_KEY_RESULT_IS_COMPLETE = "EXTRA_KEY_RESULT_IS_COMPLETE";

    public static final String EXTRA_KEY_SHOTS_IMAGE_NAME = "EXTRA_KEY_SHOTS_IMAGE_NAME";

    public static final String EXTRA_KEY_RESULT_AVATAR = "EXTRA_KEY_RESULT_AVATAR";

    public static final String EXTRA_KEY_AVAR_IMAGE_NAME = "EXTRA_KEY_AVAR_IMAGE_NAME";

    public static final String EXTRA_KEY_RESULT_IS_REGANDDECT_TIME = "EXTRA_KEY_RESULT_IS_REGANDDECT_TIME";

    public static final String EXTRA_KEY_COMPLETECARD_IMAGE = "EXTRA_KEY_COMPLETECARD_IMAGE";

    /**
     * finishWithResult calls resultSuccessCallback with the recognized data just before the
     * activity finishes.
     */
    public interface OnIdCardResultListener {
        public void resultSuccessCallback(ResultData resultData);

        public void resultErrorCallBack(int error);
    }

    /**
     * The SDK is created in onCreate and released in onDestroy; the detect and recognize calls go
     * through it.
     */
    IDCardScanSDK scanSdk = null;

    private String imageFolder = null;

    /**
     * Read from the Intent with a default of 0 and passed to recognize unchanged.
     */
    private int completeCardImage = 0;

    // 标识扫描正/反面的类型 都扫：0 正面：1 反面：2
    private int sideValue = 0;

    Handler resultHandler = new ResultHandler(this);


    /**
     * These hold the duration in milliseconds of the latest detect and recognize calls, and each
     * value is logged.
     */
    private Long detectTime = 0l;
    private Long recognizeTime = 0l;
    @Override
    public int[] detectBorder(byte[] data, int left, int top, int width, int height,
            int previewWidth, int previewHeight) {
        long detectTimeStart = System.currentTimeMillis();
        // The SDK's border array is returned to the caller as is; only the elapsed time is added.
        int[] detectResult = scanSdk.detectBorder(data, left, top, width, height, previewWidth,
                previewHeight);
        detectTime =System.currentTimeMillis() - detectTimeStart;
        Log.e("decttimeLong",""+detectTime);
        return detectResult;
    }

    /**
     * setListener must have been called before a successful recognition reaches this point. The
     * callback runs before finish().
     */
    private void finishWithResult(ResultData data) {
        listenerStatic.resultSuccessCallback(data);

        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is created before the setters below, because each of them configures this
        // instance.
        scanSdk = new IDCardScanSDK();
        // get start up parameters
        Intent intent = getIntent();

        imageFolder = intent.getStringExtra(EXTRA_KEY_IMAGE_FOLDER);

        String trimImageName = intent.getStringExtra(EXTRA_KEY_TRIM_IMAGE_NAME);
        // A missing or empty extra skips the setter, leaving the SDK's own default file name.
        if (!TextUtils.isEmpty(trimImageName)) {
            scanSdk.setSaveTrimImageFileName(trimImageName);
        }

        String imageName = intent.getStringExtra(EXTRA_KEY_IMAGE_NAME);
        if (!TextUtils.isEmpty(imageName)) {
            scanSdk.setSaveOriImageFileName(imageName);
        }

        // 证件反面长图名
        String imageNameBack = intent.getStringExtra(EXTRA_KEY_IMAGE_NAME_BACK);
        if (!TextUtils.isEmpty(imageNameBack)) {
            scanSdk.setFileNameStringOriBack(imageNameBack);
        }

        // 证件反面trim图名
        String trimImageNameBack = intent.getStringExtra(EXTRA_KEY_TRIM_IMAGE_NAME_BACK);
        if (!TextUtils.isEmpty(trimImageNameBack)) {
            scanSdk.setFileNameStringTrimBack(trimImageNameBack);
        }

        // 设置拍摄证件名称
        String shotIdImageName = intent.getStringExtra(EXTRA_KEY_SHOTS_IMAGE_NAME);
        if (!TextUtils.isEmpty(shotIdImageName)) {
            scanSdk.setSavefileNameStringShotIdCard(shotIdImageName);
        }
        String avarImageName = intent.getStringExtra(EXTRA_KEY_AVAR_IMAGE_NAME);
        if (!TextUtils.isEmpty(avarImageName)) {
            scanSdk.setSavefileNameStringAvar(avarImageName);
        }
        // With the default of 0 both sides are accepted; see the side filter in recognizeCard.
        sideValue = intent.getIntExtra(EXTRA_KEY_SIDE_VALUE, 0);
        completeCardImage = intent.getIntExtra(EXTRA_KEY_COMPLETECARD_IMAGE, 0);

        // The folder and any missing parent folders are created only when a path was given and
        // does not yet exist.
        if (!TextUtils.isEmpty(imageFolder)) {
            File folder = new File(imageFolder);
            if (!folder.exists()) {
                folder.mkdirs();
            }
        }

        String appKey = intent.getStringExtra("EXTRA_KEY_APP_KEY");
        // 不输出 appkey 本身
        Log.e("ISCardScanActivity appkey", appKey == null ? "missing" : "provided");

        // SDK setup runs on its own thread, so onCreate returns without waiting for it.
        new Thread(new SdkInitTask(this, appKey)).start();
    }

    @Override
    public void onDestroy() {
        // The null check avoids calling release when no SDK instance was created.
        if (scanSdk != null) {
            scanSdk.release();
        }
        super.onDestroy();
    }

    // 返回值 1：识别成功 -1：非正面 -2：非反面 -3：识别失败
    @Override
    public int recognizeCard(byte[] data, int width, int height) {
        long recogTime = System.currentTimeMillis();
        // The image folder and completeCardImage from onCreate go to every recognition.
        ResultData result = scanSdk.recognize(data, width, height, imageFolder, completeCardImage);
        recognizeTime = System.currentTimeMillis() - recogTime;
        Log.e("recogtimeLong",""+recognizeTime);
        // Worked cases: with sideValue 1 and a back-side result, it returns -1 and the activity
        // stays open. With sideValue 0 and either side, it finishes and returns 1. A null result
        // returns -3.
        int error = 1;
        if (result != null) {
            // 只扫正面
            if (sideValue != 0) {
                if (sideValue == 1 && !result.isFront()) {
                    return -1;
                }
                // 只扫反面
                if (sideValue == 2 && result.isFront()) {
                    return -2;
                }
            }
            finishWithResult(result);
        } else {
            error = -3;
        }
        return error;
    }

    public static OnIdCardResultListener listenerStatic;

    /**
     * The listener is static, so every instance shares it and it remains set after the activity is
     * gone. Set it before starting the activity.
     */
    public static void setListener(OnIdCardResultListener listener) {
        listenerStatic = listener;
    }
    
}
