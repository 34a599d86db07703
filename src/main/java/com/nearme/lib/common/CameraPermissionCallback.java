/*
 * Runs the camera capture once the camera permission request is answered. On grant it builds an
 * image-capture intent that writes to a new timestamped JPEG file and starts it with request code
 * 1002. On denial it shows a toast and finishes the activity. The chosen path and its URI are
 * stored in CameraOutput's static fields, so CommonLibraryEntranceAty.onActivityResult can find
 * the photo when the camera returns, even if the result carries no data.
 */
package com.nearme.lib.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.nearme.common.lib.permissions.PermissionUtils;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.utils.WalletDirectories;

import java.io.File;

final class CameraPermissionCallback implements PermissionUtils.RequestPermissionCallBack {

    /**
     * 拍照后带回结果的请求码
     */
    final int requestCode=1002;

    /**
     * 是否当申请权限被拒绝时结束activity
     */
    final boolean finishOnDenied=true;
    final Activity activity;

    CameraPermissionCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGranted() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                try {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Each capture gets a fresh name from the current time in milliseconds, such
                    // as the images path plus "/1700000000000.jpg", so earlier photos are not
                    // overwritten.
                    CameraOutput.photoPath = WalletDirectories.getImagesPath() + File.separator + System.currentTimeMillis() + ".jpg";
                    Context context = activity;
                    File file = new File(CameraOutput.photoPath);
                    if (!file.exists()) {
                        File parentFile = file.getParentFile();
                        if (parentFile != null) {
                            parentFile.mkdirs();
                        }
                    }
                    CameraOutput.photoUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                            ? FileProvider.getUriForFile(context,
                            context.getApplicationContext().getPackageName() + ".provider", file) : Uri.fromFile(file);
                    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, CameraOutput.photoUri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    activity.startActivityForResult(intent, requestCode); //启动相机程序
                }
                catch (Exception e) {
                    // Any failure, such as no app handling ACTION_IMAGE_CAPTURE, is logged and
                    // reported with a toast, and the activity stays open.
                    LogUtil.e("", e);
                    Toast.makeText(activity, R.string.no_take_photo_tool, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public final void onDenied(String[] permissions) {
        Toast.makeText(activity, R.string.request_camera_failed, Toast.LENGTH_LONG).show();
        if (finishOnDenied) activity.finish();
    }
}
