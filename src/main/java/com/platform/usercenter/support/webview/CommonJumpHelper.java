/*
 * Static helpers that start other activities: system settings and Wi-Fi, gallery picking, camera
 * capture and cropping, the boot guide, and user-center pages for navigation, VIP, re-login and
 * login. The photo flow uses fixed request codes: capture writes IMAGE_FILE_LOCATION (3021), crop
 * reads that same file and writes IMAGE_FILE_LOCATION_CROP (3024), and gallery pick uses 3025. The
 * public static imageUri and imageUriCrop are overwritten on each capture or crop, so code
 * handling those results can read the latest URIs and decode them with decodeUriAsBitmap. Several
 * jumps try a second intent when starting the first one throws.
 */
package com.platform.usercenter.support.webview;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Messenger;
import android.provider.MediaStore;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import com.platform.usercenter.app.UCOSVersionUtil;
import com.platform.usercenter.app.UCRuntimeEnvironment;
import com.platform.usercenter.common.lib.utils.CustomToast;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.data.R;
import com.platform.usercenter.heytap.UCHeyTapConstantProvider;
import com.platform.usercenter.support.Constants;
import com.platform.usercenter.support.permissions.PermissionsManager;
import com.platform.usercenter.support.permissions.PermissionsResultAction;
import com.platform.usercenter.ultro.PublicContext;
import com.platform.usercenter.utils.JsonUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * 公共跳转工具类
 */
public class CommonJumpHelper {
    public static final String ACTIVITY_EXTRA_KEY_USERNAME = "activity_extra_key_username";
    public static final String ACTIVITY_EXTRA_KEY_FLAG_CLEAN_DATA = "activity_extra_key_flag_clean_data";

    /**
     * Fixed temporary files: the camera writes new.jpg, and the crop reads new.jpg and writes
     * temp_crop.jpg, so each new capture or crop replaces the previous file.
     */
    private static final File IMAGE_FILE_LOCATION = new File(MoveFileThread.HTOS_USERCENTER_FORMAT_PATH + "/tmp/new.jpg");
    private static final File IMAGE_FILE_LOCATION_CROP = new File(MoveFileThread.HTOS_USERCENTER_FORMAT_PATH + "/tmp/temp_crop.jpg");
    /**
     * Null until takePhoto or cropPhoto runs; both assign it, and only cropPhoto assigns
     * imageUriCrop.
     */
    public static Uri imageUri = null;
    public static Uri imageUriCrop = null;

    /**
     * 跳转到系统设置页
     *
     * @param context
     */
    public static void jumpToNetworkSetting(Context context) {
        // If the general settings screen cannot be started, the wireless settings screen is tried;
        // if that also fails the exception is swallowed and nothing opens.
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_SETTINGS);
            context.startActivity(intent);
        } catch (Exception e1) {
            try {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_WIRELESS_SETTINGS);
                context.startActivity(intent);
            } catch (Exception e) {

            }
        }
    }

    /**
     * 从相册选择照片
     */
    public static void jumpToPickPhotoFromGallery(Activity activity) {
        try {
            Intent intent = getPhotoPickIntent();
            // Picks the gallery package: a non-exp build uses the package_media string resource,
            // an exp build with OS version code 5 or lower uses the old gallery package, and any
            // higher code, e.g. 6, uses the fixed package name.
            if (!UCRuntimeEnvironment.sIsExp) {
                intent.setPackage(activity.getString(R.string.package_media));
            } else if (UCOSVersionUtil.getOSVersionCode() <= 5) {
                intent.setPackage(PackageNameProvider.HT_GALLERY3D_OLD_PKGNAME);
            } else {
                intent.setPackage("com.coloros.gallery3d");
            }
            activity.startActivityForResult(intent, 3025);
        } catch (ActivityNotFoundException ae) {
            try {
                activity.startActivityForResult(getPhotoPickIntent(), 3025);
            } catch (Exception e) {

            }
        }

    }

    private static Intent getPhotoPickIntent() {
        Intent intent;
        // Below Lollipop ACTION_GET_CONTENT is used, otherwise ACTION_PICK; the extras ask for a
        // square crop of Constants.ICON_SIZE on each side, with the image returned in the result
        // intent rather than written to a file.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        } else {
            intent = new Intent(Intent.ACTION_PICK, null);
        }
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", Constants.ICON_SIZE);
        intent.putExtra("outputY", Constants.ICON_SIZE);
        intent.putExtra("return-data", true);

        return intent;
    }

    /**
     * 创建文件对象，并确保其父目录存在
     */
    public static File createImageFile(String path) {
        // Only the parent directories are created, never the file itself; the path needs a parent
        // component, because getParentFile returns null for a bare name.
        File f = new File(path);
        if (!f.exists()) {
            f.getParentFile().mkdirs();
        }
        return f;
    }

    public static Uri file2Uri(Context context, File f) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", f);
        } else {
            return Uri.fromFile(f);
        }
    }

    /**
     * 跳转到权限页面拍照上传
     */
    public static void jumpToTakePhoto(final Activity activity) {
        // The tmp directory must exist before the camera app is asked to write into it.
        if (!IMAGE_FILE_LOCATION.exists()) {
            IMAGE_FILE_LOCATION.getParentFile().mkdirs();
        }
        // If permission is granted, the camera is started and any failure, such as no app handling
        // capture, shows a toast; if it is denied, a different toast is shown.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, new String[]{Manifest.permission.CAMERA},
                new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        try {
                            takePhoto(activity);
                        } catch (Exception e) {
                            UCLogUtil.e("", e);
                            CustomToast.showToast(activity, R.string.no_take_photo_tool);
                        }
                    }

                    @Override
                    public void onDenied(String permission) {
                        CustomToast.showToast(activity, R.string.request_camera_failed);
                    }
                });
    }

    private static void takePhoto(Activity activity) {
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The output URI is stored in the shared field so the 3021 result handler knows where the
        // photo was written; the read grant goes to the camera app.
        imageUri = file2Uri(activity, IMAGE_FILE_LOCATION);
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intentCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intentCamera, 3021);
    }

    /**
     * 跳转到剪切照片
     */
    public static void jumpToCropPhoto(Activity activity) {
        // Failures while building or starting the crop, including no crop activity, are only
        // printed and the user sees nothing.
        try {
            cropPhoto(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private static void cropPhoto(Activity activity) {
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        // The crop input is the file the camera wrote, so this is meaningful only after a capture
        // into IMAGE_FILE_LOCATION has completed.
        imageUri = file2Uri(activity, IMAGE_FILE_LOCATION);
        cropIntent.setDataAndType(imageUri, "image/*");
        cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        cropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        cropIntent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        cropIntent.putExtra("outputX", Constants.ICON_SIZE);
        cropIntent.putExtra("outputY", Constants.ICON_SIZE);
        // 是否允许缩放
        cropIntent.putExtra("scale", true);
        // The cropped image is written to this separate file rather than returned in the intent,
        // because return-data is set to false below.
        imageUriCrop = file2Uri(activity, IMAGE_FILE_LOCATION_CROP);
        // 裁剪后的地址将被保存，如果 return-data为ture，整个intent将被返回。
        // 存储路径：由user center自己设定
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUriCrop);
        cropIntent.putExtra("return-data", false);
        cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        cropIntent.putExtra("noFaceDetection", true); // no face detection
        // The intent flags cover only the data URI, not the EXTRA_OUTPUT URI, so each activity
        // that resolves the crop intent is granted read and write access to the crop file
        // explicitly.
        List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(cropIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            activity.grantUriPermission(packageName, imageUriCrop, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        activity.startActivityForResult(cropIntent, 3024);
    }

    /**
     * Returns null when the URI cannot be opened; decodeStream also yields null when the content
     * is not a decodable image, so callers must check for null either way.
     */
    public static Bitmap decodeUriAsBitmap(Uri uri, Activity activity) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(
                    uri));
        } catch (FileNotFoundException e) {
            UCLogUtil.e("err", "catch exception = " + e.getMessage());
            return null;
        }
        return bitmap;
    }

    /**
     * 登录中间页面跳转
     */
    public static void JumpToGuideNextApp(Context context, String action,
                                          boolean enableSetIntentExtra) {
        Intent intent = new Intent();
        intent.setAction(action);
        // activityfrom is 0 when enableSetIntentExtra is true and 1 otherwise; the activity is
        // started in a new task with the existing stack above it cleared.
        intent.putExtra("activityfrom", enableSetIntentExtra ? 0 : 1);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The first boot guide package is tried; if starting it throws, the HT_BOOT_GUIDE_PKGNAME
        // package is tried, and a second failure is silent.
        try {
            intent.setPackage("com.coloros.bootreg");
            context.startActivity(intent);

        } catch (Exception e) {
            try {
                intent.setPackage(PackageNameProvider.HT_BOOT_GUIDE_PKGNAME);
                context.startActivity(intent);
            } catch (Exception ex) {

            }
        }

    }

    /**
     * 流程中WiFi设置
     *
     * @param requestCode 请求码
     */
    public static void jumpToGuideWifiSetting(Activity activity, int requestCode) {
        try {
            // The settings screen is started without a result, so requestCode is only used by the
            // fallback network picker when this start throws.
            Intent goWiFiSetting = new Intent(Settings.ACTION_WIFI_SETTINGS);
            goWiFiSetting.putExtra("oppoWizardRun", true);
            activity.startActivity(goWiFiSetting);
        } catch (Exception ale) {
            final Intent goWiFiPick = new Intent("android.net.wifi.PICK_WIFI_NETWORK");
            goWiFiPick.putExtra("only_access_points", true);
            goWiFiPick.putExtra("extra_prefs_show_button_bar", true);
            goWiFiPick.putExtra("wifi_enable_next_on_connect", true);
            activity.startActivityForResult(goWiFiPick, requestCode);
        }

    }

    public static void jumpToFuncNG(Context context, String enter) {
        Intent jumpIntent = new Intent();

        // The green flavor uses the NewConstants action and the other flavor a fixed action
        // string; any start failure propagates to the caller.
        if (UCHeyTapConstantProvider.isGreen()) {
            jumpIntent.setAction(NewConstants.ACTION_USERCENTER_FUC_ACTIVITY);
        } else {
            jumpIntent.setAction("com.usercenter.action.activity.functionnavigation");
        }
        context.startActivity(jumpIntent);
    }

    /**
     * 我的会员
     */
    public static void jumpToVipMain(Context context, String enter) {
        Intent jumpIntent = new Intent();
        jumpIntent.setAction("com.usercenter.action.activity.vip.main");
        context.startActivity(jumpIntent);
    }

    /**
     * 跨应用请求重新登录
     */
    public static void jumpToReSignin(Context context, String enter) {
        jumpToReSignin(context, enter, null);
    }

    /**
     * 跨应用请求重新登录
     */
    public static void jumpToReSignin(Context context, String enter, Handler handler) {
        // Request type 48059 marks a re-login request to the open-interface activity, and the
        // user-center app info is sent as JSON.
        UCLogUtil.e("UserCenter", "jumpToReSignin:start!!!");
        Intent intent = new Intent();
        if (UCHeyTapConstantProvider.isGreen()) {
            intent.setAction(NewConstants.ACTION_DIALOG_USERCENTER_OPEN_CONTAINER_ACTIVITY);
        }
        intent.setAction("com.usercenter.action.activity.open.interface");
        intent.putExtra("extra_action_appinfo_key", JsonUtils.toJson(PublicContext.USER_CENTER_APPINFO));
        intent.putExtra("extra_request_type_key", 48059);
        // The optional Handler is wrapped in a Messenger so the started activity, even in another
        // process, can send messages back to it.
        if (handler != null) {
            intent.putExtra("extra_request_type_validate_messenger_key", new Messenger(handler));
        }
        context.startActivity(intent);
    }

    /**
     * 统登登录
     */
    public static void jumpToReqLogin(Context context) {
        Intent intent = new Intent();
        if (UCHeyTapConstantProvider.isGreen()) {
            intent.setAction(NewConstants.ACTION_DIALOG_USERCENTER_OPEN_CONTAINER_ACTIVITY);
        }
        intent.setAction("com.usercenter.action.activity.open.interface");
        intent.putExtra("extra_action_appinfo_key", JsonUtils.toJson(PublicContext.USER_CENTER_APPINFO));
        // Request type 43690 marks a plain login request, with no messenger to report back.
        intent.putExtra("extra_request_type_key", 43690);
        context.startActivity(intent);
    }


    /**
     * VIP登录
     */
    public static void jumpToVipLogin(Context context, String enter) {
        Intent intent = new Intent();
        if (UCHeyTapConstantProvider.isGreen()) {
            intent.setAction(NewConstants.ACTION_USERCENTER_VIP_LOGIN_ACTIVITY);
        }
        intent.setAction("com.usercenter.action.activity.vip.login");
        // The caller's enter value is passed as the next step after VIP login.
        intent.putExtra("extra_action_vip_login_next_key", enter);
        context.startActivity(intent);
    }


    /**
     * Exceptions from opening the web page are printed and dropped.
     */
    public static void jump2Kefu(Context context, String url) {
        try {
            UcLoadingWebActivity.startCustomPage(context, url);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
