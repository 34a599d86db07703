/*
 * Serves a WebView page's file input by starting a camera, video recorder, sound recorder or image
 * picker, then passing the chosen Uri back to whichever page callback is pending. openChooser
 * picks what to launch from the first accept type and the capture flag, and camera and video first
 * pass a CAMERA permission check. The launched activity's result must be fed into
 * onActivityResult, which routes it by request code (10011, 20022, 30033, 40044) to a single-Uri
 * or a Uri-array handler. Every handler that answers a callback also clears it, and cameraUri
 * carries the photo's target from launchCamera to the camera handlers.
 */
package com.nearme.webview.support;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.core.content.FileProvider;

import com.nearme.common.lib.permissions.PermissionUtils;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.utils.WalletDirectories;

import java.io.File;

public final class FileChooser {

    private final String tag = this.getClass().getName();
    private Activity activity;
    /**
     * Target Uri of the most recent photo capture; written by launchCamera and read by
     * notifyGallery and both camera result handlers.
     */
    private Uri cameraUri;
    /**
     * Pending page callback for a single Uri; no method here gives it a non-null value, so the
     * owner must set it (or multiCallback) before results arrive.
     */
    ValueCallback<Uri> singleCallback;
    /**
     * Pending page callback for an array of Uris; result routing uses it only when singleCallback
     * is null.
     */
    public ValueCallback<Uri[]> multiCallback;

    /**
     * Hidden so that every instance has the Activity used to launch intents and send broadcasts.
     */
    private FileChooser() {}
    public FileChooser(Activity activity) {
        this.activity = activity;
    }
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10011) {
            if (singleCallback != null) {
                handleCameraResult(resultCode, data);
            } else if (multiCallback != null) {
                handleCameraResultMulti(resultCode, data);
            }
        } else if (requestCode == 20022) {
            if (singleCallback != null) {
                handleVideoResult(resultCode, data);
            } else if (multiCallback != null) {
                handleVideoResultMulti(resultCode, data);
            }
        } else if (requestCode == 30033) {
            if (singleCallback != null) {
                handleChooserResult(resultCode, data);
            } else if (multiCallback != null) {
                handleChooserResultMulti(resultCode, data);
            }
        } else if (requestCode == 40044) {
            if (singleCallback != null) {
                handleAudioResult(resultCode, data);
            } else if (multiCallback != null) {
                handleAudioResultMulti(resultCode, data);
            }
        }
    }
    public void openChooser(String[] acceptTypes, boolean isCapture) {
        LogUtil.i(tag, "acceptType : " + String.valueOf(acceptTypes));
        LogUtil.i(tag, "isCaptureEnabled : " + String.valueOf(isCapture));
        if (TextUtils.equals(acceptTypes[0], "image/*") && isCapture) {
            checkPermissionAndLaunch(Manifest.permission.CAMERA, 1);
        } else if (TextUtils.equals(acceptTypes[0], "video/*") && isCapture) {
            checkPermissionAndLaunch(Manifest.permission.CAMERA, 2);
        } else if (TextUtils.equals(acceptTypes[0], "audio/*") && isCapture) {
            launchAudio();
        } else if (TextUtils.equals(acceptTypes[0], "image/*") && !isCapture) {
            launchChooser();
        } else {
            // Nothing is launched for this type: the page's pending callback is answered empty.
            if (singleCallback != null) {
                singleCallback.onReceiveValue(null);
                singleCallback = null;
            }
            if (multiCallback != null) {
                multiCallback.onReceiveValue(null);
                multiCallback = null;
            }
        }
    }
    /**
     * On success the media scanner is told about cameraUri first. The intent's own data Uri is
     * preferred, and cameraUri is the fallback because a camera given EXTRA_OUTPUT may return no
     * data. A cancel or failure answers null.
     */
    private void handleCameraResult(int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            notifyGallery();
            if (data != null) {
                Uri result = data.getData();
                if (result != null) {
                    singleCallback.onReceiveValue(result);
                } else {
                    singleCallback.onReceiveValue(cameraUri);
                }
            } else {
                singleCallback.onReceiveValue(cameraUri);
            }
        } else {
            singleCallback.onReceiveValue(null);
        }
        singleCallback = null;
    }
    /**
     * Same flow as handleCameraResult, with the chosen Uri wrapped in a one-element array; a
     * cancel answers null, not an empty array.
     */
    private void handleCameraResultMulti(int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            notifyGallery();
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    multiCallback.onReceiveValue(new Uri[] {uri});
                } else {
                    multiCallback.onReceiveValue(new Uri[] {cameraUri});
                }
            } else {
                multiCallback.onReceiveValue(new Uri[] {cameraUri});
            }
        } else {
            multiCallback.onReceiveValue(null);
        }
        multiCallback = null;
    }
    /**
     * Success passes the returned data Uri, which is null when the intent is null or has no data;
     * any other result code answers Uri.EMPTY instead of null.
     */
    private void handleVideoResult(int resultCode, Intent data) {
        Uri uri = data != null && resultCode == Activity.RESULT_OK ? data.getData() : null;
        if (resultCode == Activity.RESULT_OK) {
            singleCallback.onReceiveValue(uri);
            singleCallback = null;
        } else {
            singleCallback.onReceiveValue(Uri.EMPTY);
            singleCallback = null;
        }
    }
    /**
     * Array form of handleVideoResult: success wraps the Uri in a one-element array, and a cancel
     * answers an empty array.
     */
    private void handleVideoResultMulti(int resultCode, Intent data) {
        Uri uri = data != null && resultCode == Activity.RESULT_OK ? data.getData() : null;
        if (resultCode == Activity.RESULT_OK) {
            multiCallback.onReceiveValue(new Uri[] {uri});
            multiCallback = null;
        } else {
            multiCallback.onReceiveValue(new Uri[] {});
            multiCallback = null;
        }
    }
    /**
     * Picker result for the single-Uri callback, with the same success and Uri.EMPTY cancel rules
     * as handleVideoResult.
     */
    private void handleChooserResult(int resultCode, Intent data) {
        Uri uri = data != null && resultCode == Activity.RESULT_OK ? data.getData() : null;
        if (resultCode == Activity.RESULT_OK) {
            singleCallback.onReceiveValue(uri);
            singleCallback = null;
        } else {
            singleCallback.onReceiveValue(Uri.EMPTY);
            singleCallback = null;
        }
    }
    /**
     * Builds the answer from the picker's result. Each ClipData item becomes one array entry, then
     * a non-null data string replaces that array with a single parsed Uri. Example: a three-item
     * ClipData with no data string yields three Uris, but with a data string it yields one.
     */
    private void handleChooserResultMulti(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String dataString = data.getDataString();
                final ClipData clipData = data.getClipData();
                Uri[] results = null;
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null) {
                    results = new Uri[] {Uri.parse(dataString)};
                }
                multiCallback.onReceiveValue(results);
                multiCallback = null;
            }
        } else {
            multiCallback.onReceiveValue(new Uri[] {});
            multiCallback = null;
        }
    }
    /**
     * Sound recorder result, with the same success and Uri.EMPTY cancel rules as
     * handleVideoResult.
     */
    private void handleAudioResult(int resultCode, Intent data) {
        Uri uri = data != null && resultCode == Activity.RESULT_OK ? data.getData() : null;
        if (resultCode == Activity.RESULT_OK) {
            singleCallback.onReceiveValue(uri);
            singleCallback = null;
        } else {
            singleCallback.onReceiveValue(Uri.EMPTY);
            singleCallback = null;
        }
    }
    /**
     * Array form of handleAudioResult: a one-element array on success, an empty array otherwise.
     */
    private void handleAudioResultMulti(int resultCode, Intent data) {
        Uri uri = data != null && resultCode == Activity.RESULT_OK ? data.getData() : null;
        if (resultCode == Activity.RESULT_OK) {
            multiCallback.onReceiveValue(new Uri[] {uri});
            multiCallback = null;
        } else {
            multiCallback.onReceiveValue(new Uri[] {});
            multiCallback = null;
        }
    }
    /**
     * Broadcasts a media-scan request for cameraUri so the saved photo can be indexed; it depends
     * on launchCamera having set cameraUri.
     */
    private void notifyGallery() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(cameraUri);
        activity.sendBroadcast(mediaScanIntent);
    }

    private void launchCamera() {
        // Names the photo after the current time in milliseconds under the WalletDirectories
        // images path, and creates missing parent directories so the camera app has somewhere to
        // write.
        String imagePath = WalletDirectories.getImagesPath() + File.separator + System.currentTimeMillis() + ".jpg";
        File fileImage = new File(imagePath);
        if (!fileImage.getParentFile().exists()) {
            fileImage.getParentFile().mkdirs();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cameraUri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", fileImage);
        } else {
            cameraUri = Uri.fromFile(fileImage);
        }
        Intent cameraIntent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Grants the receiving camera app read access to the content Uri, which only exists on
            // N and later.
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        cameraIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        cameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        // The result comes back through onActivityResult under 10011.
        activity.startActivityForResult(cameraIntent, 10011);
    }
    private void launchVideo() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        activity.startActivityForResult(intent, 20022);
    }
    private void launchChooser() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        // Wraps the GET_CONTENT intent in a system chooser titled "Image Chooser"; the openable
        // category limits results to content that can be opened as a stream.
        activity.startActivityForResult(Intent.createChooser(i, "Image Chooser" ), 30033);
    }
    private void launchAudio() {
        Intent intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        activity.startActivityForResult(intent, 40044);
    }
    /**
     * Launches at once when the permission is held; otherwise it asks first and launches only on
     * grant. On denial both pending callbacks are answered with null and cleared, so the WebView
     * is not left waiting for a file.
     */
    private void checkPermissionAndLaunch(String permission, final int requestCode) {
        if (!PermissionUtils.getInstance().checkPermission(activity, permission)) {
            PermissionUtils.getInstance().doRequestPermission(activity, permission, new PermissionUtils.RequestPermissionCallBack() {

                @Override
                public void onGranted() {
                    launchByRequestCode(requestCode);
                }

                @Override
                public void onDenied(String[] denyPermissions) {
                    if (singleCallback != null) {
                        singleCallback.onReceiveValue(null);
                        singleCallback = null;
                    }

                    if (multiCallback != null) {
                        multiCallback.onReceiveValue(null);
                        multiCallback = null;
                    }
                }
            });
        } else {
            launchByRequestCode(requestCode);
        }
    }
    /**
     * Maps the internal codes 1, 2 and 3 to camera, video and audio launches. These are not the
     * activity request codes, and any other value launches nothing.
     */
    void launchByRequestCode(int requestCode) {
        switch (requestCode) {
            case 1:
                launchCamera();
                break;
            case 2:
                launchVideo();
                break;
            case 3:
                launchAudio();
                break;
        }
    }
}
