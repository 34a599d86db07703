/*
 * Runs an ID card recognition, either by launching the scan SDK's camera activity or by letting
 * the user pick a gallery image and recognizing it in the background, chosen by the source type of
 * the OperateBean passed under "data". Permissions come first: camera then storage for capture,
 * storage alone otherwise. Both paths end in resolveData, which on a worker thread turns the
 * ResultData into an ACTION_IDCARD_DETECT_RESULT local broadcast carrying a scaled Base64 JPEG,
 * clears the shared OCR image folder and finishes the activity. The scanSdk field links the
 * gallery task, which creates it, to resolveData, which releases it.
 */
package com.nearme.wallet.bank.IdCardTestDemo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelrofen.idcardscan.sdk.IDCardScanSDK;
import com.pelrofen.idcardscan.sdk.ISCardScanActivity;
import com.pelrofen.idcardscan.sdk.ResultData;
import com.nearme.common.lib.permissions.PermissionUtils;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.utils.ToastUtil;
import com.nearme.utils.TranslucentThemeUtil;
import com.nearme.utils.WalletDirectories;
import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.common.hepler.AppInfoUtil;
import com.nearme.wallet.utils.ThreadUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class ScanProxyActivity extends BaseActivityEx {
    /**
     * Output folder for the scan SDK on both paths; it is emptied and removed after a successful
     * broadcast.
     */
    File imageFolder = null;
    /**
     * Set only by RecognizeImageTask, so it stays null on the camera path.
     */
    private IDCardScanSDK scanSdk;
    /**
     * Supplies the source type, the fon type, the target scale width and height, and the JPEG
     * quality.
     */
    private OperateBean operateBean;

    public void onCreate(Bundle savedInstanceState) {
        TranslucentThemeUtil.applyTranslucentTheme(this);
        super.onCreate(savedInstanceState);
        imageFolder = new File(WalletDirectories.getDownloadPicsPath() + File.separator + "ocr");
        // The launching intent must carry a serializable OperateBean under "data", because
        // getSource_type is called on it next without a null check.
        operateBean = (OperateBean) getIntent().getSerializableExtra("data");
        // Both paths ask for storage permission, and the camera path asks for camera first.
        // Below API 23, dispatch happens at once.
        if ("openCapture".equals(operateBean.getSource_type())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!PermissionUtils.getInstance().checkPermission(this, Manifest.permission.CAMERA)) {
                    PermissionUtils.getInstance().doRequestPermission(this, new String[]{Manifest.permission.CAMERA}, new PermissionUtils.RequestPermissionCallBack() {
                        public final void onGranted() {
                            ScanProxyActivity.this.ensureStoragePermission();
                        }

                        public final void onDenied(String[] permissions) {
                            Toast.makeText(ScanProxyActivity.this, R.string.request_camera_failed, Toast.LENGTH_SHORT).show();
                            ScanProxyActivity.this.finish();
                        }
                    });
                    // The permission request is asynchronous; the callback continues the chain,
                    // and a denial ends the activity with a toast.
                    return;
                } else {
                    ensureStoragePermission();
                    return;
                }
            } else {
                dispatchByScanType();
                return;
            }
        } else {
            // Any source type other than "openCapture" takes this branch, including ones
            // dispatchByScanType does not know.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ensureStoragePermission();
            } else {
                dispatchByScanType();
            }
        }
    }

    /**
     * Both write and read storage permissions must be held; if either is missing, both are
     * requested together.
     */
    final void ensureStoragePermission() {
        if (PermissionUtils.getInstance().checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && PermissionUtils.getInstance().checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            dispatchByScanType();
        } else {
            PermissionUtils.getInstance().doRequestPermission(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionUtils.RequestPermissionCallBack() {
                public final void onGranted() {
                    ScanProxyActivity.this.dispatchByScanType();
                }

                public final void onDenied(String[] permissions) {
                    Toast.makeText(ScanProxyActivity.this, R.string.request_storage_failed, Toast.LENGTH_SHORT).show();
                    ScanProxyActivity.this.finish();
                }
            });
        }
    }

    /**
     * Only the exact strings "openCapture" and "openGallery" start anything; any other type starts
     * no activity.
     */
    private void dispatchByScanType() {
        if (operateBean.getSource_type().equals("openCapture")) {
            LogUtil.w("ScanProxyActivity", "goNext:open camera and ocr.");
            startCameraScan();
        } else if (operateBean.getSource_type().equals("openGallery")) {
            LogUtil.w("ScanProxyActivity", "goNext:open picture gallery to select.");
            startGalleryPick();
        }
    }

    /**
     * Starts the SDK camera scan with request code 100, which onActivityResult routes to
     * resolveData.
     */
    private void startCameraScan() {
        Intent intent = new Intent(this, ISCardScanActivity.class);
        intent.putExtra("EXTRA_KEY_ORIENTATION", "ORIENTATION_HORIZONTAL");
        intent.putExtra("EXTRA_KEY_SHOW_CLOSE", true);
        intent.putExtra("EXTRA_KEY_IMAGE_FOLDER", imageFolder.getAbsolutePath());
        intent.putExtra("EXTRA_KEY_COLOR_MATCH", -1);
        intent.putExtra("EXTRA_KEY_COLOR_NORMAL", -1);
        intent.putExtra("EXTRA_KEY_APP_KEY", AppInfoUtil.getCardScanKey(this));
        intent.putExtra("EXTRA_KEY_TIPS_FONT_SIZE", 14);
        intent.putExtra("EXTRA_KEY_TIPS_FONT_COLOR", -1);
        // "on".equals tolerates a null fon type, so null or any other value gets the off tips and
        // "off".
        if ("on".equals(operateBean.getFon_type())) {
            intent.putExtra("EXTRA_KEY_TIPS", getResources().getString(R.string.balance_hehe1_on_tips));
            intent.putExtra("type_fon", "on");
        } else {
            intent.putExtra("EXTRA_KEY_TIPS", getResources().getString(R.string.balance_hehe1_off_tips));
            intent.putExtra("type_fon", "off");
        }
        startActivityForResult(intent, 100);
    }

    private void startGalleryPick() {
        // Picks from the internal image store with request code 101, which onActivityResult
        // resolves to a file path.
        Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, 101);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result intent finishes before the codes are checked, so a pick cancelled without
        // data ends here.
        if (data == null) {
            finish();
        } else if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            LogUtil.w("ScanProxyActivity", "onActivityResult:camera ocr");
            resolveData((ResultData) data.getSerializableExtra("EXTRA_KEY_RESULT"), data.getStringExtra("EXTRA_KEY_RESULT_IMAGE"));
        } else if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            LogUtil.w("ScanProxyActivity", "onActivityResult:pic select");
            Uri uri = data.getData();
            String path = null;
            if (uri != null) {
                String scheme = uri.getScheme();
                // A file URI gives its path directly, and a content URI is resolved through its
                // "_data" column.
                if ("file".equals(scheme)) {
                    path = uri.getPath();
                } else if ("content".equals(scheme)) {
                    String filepath = uri.getPath();
                    // The query is skipped only when the URI path contains both "http" and ".com",
                    // and then path stays null.
                    if (!filepath.contains("http") || !filepath.contains(".com")) {
                        Cursor cursor = getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                path = cursor.getString(0);
                            }
                            cursor.close();
                        }
                    }
                }
            }
            // The task runs even with a null path; recognizeImage returns null for it, which is
            // reported as a failure.
            new RecognizeImageTask(path).execute(new String[]{path});
        } else if (resultCode == Activity.RESULT_CANCELED) {
            LogUtil.w("ScanProxyActivity", "onActivityResult:pic cancel");
            finish();
        }
    }

    public final void resolveData(final ResultData data, String str) {
        // Releases the SDK instance the gallery task created before the result is handled.
        if (this.scanSdk != null) {
            this.scanSdk.release();
        }
        // A null result finishes the activity without any broadcast.
        if (data == null) {
            LogUtil.w("ScanProxyActivity", "resolveData:data == null");
            finish();
            return;
        }
        // Building the intent decodes, scales and compresses the image, so it runs on a new thread
        // and not on the UI thread.
        new Thread(new Runnable() {
            public final void run() {
                Intent in = ScanProxyActivity.this.buildResultIntent(data);
                // If building failed and returned null, nothing is broadcast and the folder is not
                // cleared, but the activity still finishes.
                if (in != null) {
                    LogUtil.w("ScanProxyActivity", "resolveData:send broadcast success.");
                    LocalBroadcastManager.getInstance(ScanProxyActivity.this).sendBroadcast(in);
                    // Clear the OCR image folder, or create it if it is missing
                    ThreadUtils.execute(new Runnable() {
                        public final void run() {
                            if (!ScanProxyActivity.this.imageFolder.exists()) {
                                ScanProxyActivity.this.imageFolder.mkdir();
                                return;
                            }
                            // Files are deleted first because File.delete removes a directory only
                            // when it is empty.
                            File[] files = ScanProxyActivity.this.imageFolder.listFiles();
                            for (File delete : files) {
                                delete.delete();
                            }
                            ScanProxyActivity.this.imageFolder.delete();
                        }
                    });
                }
                // Finishing is posted to the UI thread after the broadcast is sent; the folder
                // cleanup may still be running on its own thread.
                ScanProxyActivity.this.runOnUiThread(new Runnable() {
                    public final void run() {
                        ScanProxyActivity.this.finish();
                    }
                });
            }
        }).start();
    }

    /**
     * Returns null on any exception, which makes resolveData skip the broadcast.
     */
    private Intent buildResultIntent(ResultData result) {
        Intent intent = null;
        try {
            intent = new Intent();
            intent.setAction("ACTION_IDCARD_DETECT_RESULT");
            String trimImagePath = result.getTrimImagePath();
            String imgBase64 = "";
            // With a null or empty trimmed image path, "image_path" carries an empty string.
            if (!TextUtils.isEmpty(trimImagePath)) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A bounds-only decode fills outWidth and outHeight without allocating pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(trimImagePath, options);
                int widthRaw = options.outWidth;
                int heightRaw = options.outHeight;
                // Use the larger of the two ratios; 1.0 when they are equal
                float scale = 1.0f;
                if (((float) ((operateBean.getScaleWidth() * 1.0d) / ((double) widthRaw))) > ((float) ((operateBean.getScaleHeight() * 1.0d) / ((double) heightRaw)))) {
                    scale = (float) ((operateBean.getScaleWidth() * 1.0d) / ((double) widthRaw));
                } else if (((float) ((operateBean.getScaleWidth() * 1.0d) / ((double) widthRaw))) < ((float) ((operateBean.getScaleHeight() * 1.0d) / ((double) heightRaw)))) {
                    scale = (float) ((operateBean.getScaleHeight() * 1.0d) / ((double) heightRaw));
                }
                // For example, a 1000x600 image with scale width 500 and scale height 400 gives
                // ratios 0.5 and about 0.667; the larger wins, so the output is 666x400 after the
                // int casts truncate.
                int widthAtfer = (int) (((float) widthRaw) * scale);
                int heightAfter = (int) (((float) heightRaw) * scale);
                // The same options are reused with bounds-only turned off, so the second decode
                // loads the full-size bitmap, which createScaledBitmap then resizes without
                // filtering.
                options.inJustDecodeBounds = false;
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                Bitmap bitmap = BitmapFactory.decodeFile(trimImagePath, options);
                Bitmap recycleBitmap = Bitmap.createScaledBitmap(bitmap, widthAtfer, heightAfter, false);
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                // The JPEG quality comes from the OperateBean, and Bitmap.compress takes values
                // from 0 to 100.
                recycleBitmap.compress(Bitmap.CompressFormat.JPEG, operateBean.getQuality(), os);
                imgBase64 = encodeToBase64(os.toByteArray());
            }
            intent.putExtra("image_path", imgBase64);
            // The front side carries the identity fields and the back side the validity and
            // issuing authority; the receiver reads all of them either way.
            if (result.isFront()) {
                intent.putExtra("idCardNo", result.getId());
                intent.putExtra("idCardName", result.getName());
                intent.putExtra("gender", result.getSex());
                intent.putExtra("ethnic", result.getNational());
                intent.putExtra("birthday", result.getBirthday());
                intent.putExtra("address", result.getAddress());
            } else {
                intent.putExtra("idCardValidate", result.getValidity());
                intent.putExtra("issueauthority", result.getIssueauthority());
            }
            // "status" is put with whatever type isComplete returns. The receiver reads it as a
            // boolean.
            intent.putExtra("status", result.isComplete());
            intent.putExtra("color", result.isColorImage());
            intent.putExtra("isfont", result.isFront());
            return intent;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null if encoding throws, and the "image_path" extra is then null.
     */
    private static String encodeToBase64(byte[] data) {
        try {
            // The string has no line breaks.
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Shows loading on the UI thread, runs the SDK recognition in the background and hands the
     * result back on the UI thread.
     */
    final class RecognizeImageTask extends AsyncTask {
        /**
         * Path given to the constructor; doInBackground ignores its arguments and reads this
         * field.
         */
        String filePath = null;
        private String imagePath;
        /**
         * Holds the SDK init result, -1 until init runs.
         */
        private int authType = -1;

        public RecognizeImageTask(String mImagePath) {
            filePath = mImagePath;
        }

        protected final void onPreExecute() {
            ScanProxyActivity.this.showLoading();
        }

        private ResultData recognizeImage() {
            this.imagePath = filePath;
            // A null path or a missing file returns null, which onPostExecute reports as a failure.
            if (this.imagePath == null || !new File(this.imagePath).exists()) {
                return null;
            }
            LogUtil.w("ScanProxyActivity", "inputFile.exists():true");
            // Stored on the activity so resolveData can release this instance later.
            ScanProxyActivity.this.scanSdk = new IDCardScanSDK();
            this.authType = ScanProxyActivity.this.scanSdk.initIDCardScan(ScanProxyActivity.this, AppInfoUtil.getCardScanKey(ScanProxyActivity.this));
            // Any non-zero init result counts as failure and yields null; the log text labels 0 as
            // authorization success.
            if (this.authType != 0) {
                LogUtil.w("ScanProxyActivity", "mAuthType != IDCardScanSDK.AUTH_SUCCESS,is" + this.authType);
                return null;
            }
            LogUtil.w("ScanProxyActivity", "mAuthType == IDCardScanSDK.AUTH_SUCCESS");
            ResultData resultData = null;
            try {
                LogUtil.w("ScanProxyActivity", "resultData : mIntputImage" + this.imagePath);
                LogUtil.w("ScanProxyActivity", "resultData : imageFolderPath.getAbsolutePath()" + ScanProxyActivity.this.imageFolder.getAbsolutePath());
                // The folder is created before recognition, since the SDK is given it as its
                // output path.
                File imageFolderPath = new File(ScanProxyActivity.this.imageFolder.getAbsolutePath());
                if (!imageFolderPath.exists()) {
                    imageFolderPath.mkdirs();
                }
                resultData = ScanProxyActivity.this.scanSdk.recognizeForPicture(this.imagePath, ScanProxyActivity.this.imageFolder.getAbsolutePath());
                return resultData;
            } catch (Exception e) {
                LogUtil.w("ScanProxyActivity", "hehe sdk recognizeForPicture exception:" + e.toString());
                e.printStackTrace();
                return resultData;
            }
        }

        protected final void onPostExecute(Object obj) {
            ResultData result = (ResultData) obj;
            ScanProxyActivity.this.hideLoading();
            // A null result shows the failure toast and finishes the activity without a broadcast.
            if (result == null) {
                LogUtil.w("ScanProxyActivity", "PickImageRegnize onPostExecute:result == null");
                ToastUtil.getInstance(ScanProxyActivity.this).showToast(ScanProxyActivity.this.getString(R.string.hehe_sdk_failed_tip), 0);
                ScanProxyActivity.this.finish();
                return;
            }
            LogUtil.w("ScanProxyActivity", "PickImageRegnize onPostExecute:result != null");
            ScanProxyActivity.this.resolveData(result, filePath);
        }

        protected final Object doInBackground(Object[] objArr) {
            return recognizeImage();
        }
    }
}
