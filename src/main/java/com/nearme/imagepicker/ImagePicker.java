/*
 * Lets an Activity take an image from the gallery or the camera, optionally crop it, and hand it
 * back through PickCallback as a Uri, a decoded Bitmap or a Base64 string. pickImage starts the
 * first request, and the host Activity must forward its onActivityResult here, which then either
 * launches a crop or delivers the result. cameraUri and cropUri carry state between these calls:
 * pickImage clears both, and deliverResult prefers cropUri over cameraUri. Bitmap and Base64
 * results are re-encoded with compressOptions on a new thread, then posted back to the UI thread.
 */
package com.nearme.imagepicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.heytap.nearx.uikit.utils.SdkUtils;
import com.nearme.common.lib.RuntimeEnvironment;
import com.nearme.common.lib.permissions.PermissionUtils;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.lib.common.R;
import com.nearme.utils.ImagePaths;
import com.nearme.utils.WalletDirectories;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public final class ImagePicker {
    /**
     * When null, onActivityResult returns false for every request and delivers nothing.
     */
    public PickCallback callback;
    /**
     * A crop is requested only when this is non-null, enabled, and both output sizes are above
     * zero.
     */
    public CropConfig cropOptions;
    /**
     * Read only by the Bitmap and Base64 paths; if it is null, a fresh CompressOptions (JPEG,
     * quality 80) is used.
     */
    public CompressOptions compressOptions = new CompressOptions();
    /**
     * 0 opens the gallery and 1 opens the camera; any other value makes pickImage only clear the
     * stored URIs.
     */
    public int pickSource;
    /**
     * 0 delivers a Uri, 1 a Bitmap and 2 a Base64 String; with any other value deliverResult calls
     * nothing.
     */
    public int resultType;
    /**
     * Set to the camera output URI by pickImage, then replaced by any data URI the returning
     * intent carries.
     */
    Uri cameraUri;
    /**
     * Set only while a crop is being launched, and used as the crop's output target.
     */
    private Uri cropUri;

    public interface PickCallback {
        /**
         * code is 0 for a cancel, 1 for success and 2 when decoding or compressing produced
         * nothing; data's type follows resultType.
         */
        void onResult(int code, int resultType, Object data);
    }

    public final void pickImage(final Activity activity) {
        // Clearing both URIs stops a URI from an earlier pick being delivered for this one.
        cameraUri = null;
        cropUri = null;

        if (pickSource == 0) {
            startGallery(activity);
            return;
        }

        if (pickSource == 1) {
            PermissionUtils.getInstance().doRequestPermission(activity, new String[]{"android.permission.CAMERA"}, new PermissionUtils.RequestPermissionCallBack() {
                @Override
                public final void onGranted() {
                    // The camera intent is always built and started through runOnUiThread,
                    // whichever thread the permission result arrives on.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            try {
                                Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                                // The output file is named by the current time in milliseconds, as
                                // <images dir>/<millis>.jpg.
                                String filePath = WalletDirectories.getImagesPath() + File.separator + System.currentTimeMillis() + ".jpg";

                                cameraUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                                        FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", createOutputFile(filePath)) :
                                        Uri.fromFile(createOutputFile(filePath));

                                cameraIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                                cameraIntent.putExtra("output", cameraUri);
                                // Lets the camera app access the provider URI.
                                cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                activity.startActivityForResult(cameraIntent, 10046);
                            } catch (Exception e) {
                                LogUtil.e("", e);
                                Toast.makeText(activity, R.string.no_take_photo_tool, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }

                @Override
                public final void onDenied(String[] permissions) {
                    // A denied camera permission only shows a toast, and the callback is not
                    // called.
                    Toast.makeText(activity, R.string.request_camera_failed, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    // Request codes: 10045 gallery, 10046 camera, 10047 crop.
    public final boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        // Returning false here leaves the result to the host's own handling.
        if (callback == null) {
            return false;
        }
        // A cancel on any of the three requests reports code 0 with null data.
        if (resultCode == Activity.RESULT_CANCELED && (10045 == requestCode || 10046 == requestCode || 10047 == requestCode)) {
            callback.onResult(0, resultType, null);
            return true;
        } else if (resultCode != Activity.RESULT_OK) {
            return false;
        } else {
            // The crop wrote to cropUri, which deliverResult picks before cameraUri.
            if (10047 == requestCode) {
                deliverResult(activity);
                return true;
            } else if (10045 != requestCode && 10046 != requestCode) {
                return false;
            } else {
                // A gallery pick returns its URI as data; when the intent has no data, the URI
                // that pickImage set for the camera is kept.
                if (intent != null && intent.getData() != null) {
                    cameraUri = intent.getData();
                }
                CropConfig cropConfig = cropOptions;
                // Example: new CropConfig() has enabled false and 0x0 output, so the image is
                // delivered uncropped, while new CropConfig((byte) 0) is enabled at 500x500, so a
                // crop starts.
                if (cameraUri == null || cropConfig == null || !cropConfig.enabled || cropConfig.outputWidth <= 0 || cropConfig.outputHeight <= 0) {
                    deliverResult(activity);
                    return true;
                }
                Uri uri = cameraUri;
                try {
                    Intent targetIntent = new Intent("com.android.camera.action.CROP");
                    targetIntent.setDataAndType(uri, "image/*");
                    targetIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    targetIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    targetIntent.putExtra("crop", "true");
                    // aspectX and aspectY are package-private and default to 1:1.
                    targetIntent.putExtra("aspectX", cropConfig.aspectX);
                    targetIntent.putExtra("aspectY", cropConfig.aspectY);
                    targetIntent.putExtra("outputX", cropConfig.outputWidth);
                    targetIntent.putExtra("outputY", cropConfig.outputHeight);
                    targetIntent.putExtra("scale", true);

                    String filePath = WalletDirectories.getImagesPath() + File.separator + System.currentTimeMillis() + ".jpg";
                    // cropUri must be set before the crop starts, so that the 10047 result can
                    // deliver it.
                    cropUri = Uri.fromFile(createOutputFile(filePath));

                    targetIntent.putExtra("output", cropUri);
                    // With return-data false, the result is read from the output file rather than
                    // from intent extras.
                    targetIntent.putExtra("return-data", false);
                    targetIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                    targetIntent.putExtra("noFaceDetection", true);
                    // If starting the crop throws, the original image is delivered uncropped
                    // instead.
                    activity.startActivityForResult(targetIntent, 10047);
                } catch (Exception e) {
                    LogUtil.e("", e);
                    cropUri = null;
                    deliverResult(activity);
                }
                // When the crop starts successfully, delivery waits for its 10047 result.
                return true;
            }
        }
    }

    /**
     * Uses the cropped URI when there is one and falls back to cameraUri; the Uri result is sent
     * at once on the calling thread.
     */
    private void deliverResult(Activity activity) {
        if (callback != null) {
            Uri resultUri = cropUri != null ? cropUri : cameraUri;
            if (resultType == 0) {
                callback.onResult(1, resultType, resultUri);
            } else if (resultType == 1) {
                final Uri uriToUse = resultUri;
                // Decode, compress, then decode again, so the Bitmap reflects the chosen format
                // and quality; with quality 80 JPEG, the image is decoded as RGB_565, compressed
                // to JPEG at 80 and decoded again.
                new Thread(new Runnable() {
                    @Override
                    public final void run() {
                        CompressOptions options;
                        if (compressOptions != null) {
                            options = compressOptions;
                        } else {
                            options = new CompressOptions();
                        }
                        // A null at any step carries through: compressBitmap returns null for a
                        // null bitmap, and decodeBytes catches the exception from a null array, so
                        // the callback reports code 2.
                        final Bitmap finalBitmap = decodeBytes(compressBitmap(decodeUri(uriToUse, options, activity), options));
                        // With a null activity, no callback is made.
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public final void run() {
                                    callback.onResult(finalBitmap != null ? 1 : 2, 1, finalBitmap);
                                }
                            });
                        }
                    }
                }).start();
            } else if (resultType == 2) {
                final Uri uriToUse2 = resultUri;
                new Thread(new Runnable() {
                    @Override
                    public final void run() {
                        CompressOptions options;
                        if (compressOptions != null) {
                            options = compressOptions;
                        } else {
                            options = new CompressOptions();
                        }
                        byte[] bytes = compressBitmap(decodeUri(uriToUse2, options, activity), options);
                        // Only non-null bytes are encoded, so a decode or compress failure reports
                        // code 2 with null data.
                        final String base64 = bytes == null ? null : encodeBase64(bytes);
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public final void run() {
                                    callback.onResult(base64 != null ? 1 : 2, 2, base64);
                                }
                            });
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * pickImage ignores the returned flag; a failure on both attempts means no activity was
     * started and no callback will follow.
     */
    private static boolean startGallery(Activity activity) {
        try {
            Intent intent = createPickIntent();
            // When RuntimeEnvironment.sIsExp is set, the pick is restricted to one gallery
            // package, chosen by whether the ROM version is 5 or lower.
            if (RuntimeEnvironment.sIsExp) {
                if (SdkUtils.getRomVersion() <= 5) {
                    intent.setPackage(ImagePaths.brandConstant);
                } else {
                    intent.setPackage("com.coloros.gallery3d");
                }
            }
            activity.startActivityForResult(intent, 10045);
            return true;
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivityForResult(createPickIntent(), 10045);
                return true;
            } catch (Exception e2) {
                return false;
            }
        }
    }

    private static Intent createPickIntent() {
        Intent intent;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            intent = new Intent("android.intent.action.GET_CONTENT", null);
        } else {
            intent = new Intent("android.intent.action.PICK", null);
        }
        intent.setType("image/*");
        return intent;
    }

    /**
     * Only the parent directories are created; the file itself is left for the camera or crop app
     * to write.
     */
    static File createOutputFile(String filePath) {
        File outputFile = new File(filePath);
        if (!outputFile.exists()) {
            File parentDir = outputFile.getParentFile();
            if (parentDir != null) {
                parentDir.mkdirs();
            }
        }
        new BitmapFactory.Options();
        return outputFile;
    }

    /**
     * JPEG output (format 0) decodes to RGB_565, which uses 2 bytes per pixel and drops alpha;
     * PNG, WEBP or a null options object decodes to ARGB_8888 so transparency is kept. Any
     * exception yields null.
     */
    static Bitmap decodeUri(Uri uri, CompressOptions options, Activity activity) {
        try {
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inDither = true;
            if (options == null || options.format != 0) {
                bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            } else {
                bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
            }
            InputStream inputStream = activity.getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(inputStream, null, bitmapOptions);
        } catch (Exception e) {
            LogUtil.e("decodeUriAsBitmap", "catch exception = " + e.getMessage());
            return null;
        }
    }

    /**
     * Format values other than 1 or 2 fall back to JPEG; quality goes straight to Bitmap.compress,
     * which ignores it for PNG.
     */
    static byte[] compressBitmap(Bitmap bitmap, CompressOptions options) {
        if (options == null || bitmap == null) {
            return null;
        }
        ByteArrayOutputStream outputStream = null;
        try {
            outputStream = new ByteArrayOutputStream();
            Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
            if (options.format == 1) {
                compressFormat = Bitmap.CompressFormat.PNG;
            } else if (options.format == 2) {
                compressFormat = Bitmap.CompressFormat.WEBP;
            }
            bitmap.compress(compressFormat, options.quality, outputStream);
            return outputStream.toByteArray();
        } catch (Exception e) {
            LogUtil.e("compressBitmap", "catch exception = " + e.getMessage());
            return null;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns null on any exception, including a null array.
     */
    static Bitmap decodeBytes(byte[] bytes) {
        try {
            return BitmapFactory.decodeStream(new ByteArrayInputStream(bytes), null, null);
        } catch (Exception e) {
            LogUtil.e("createBitmapByBytes", "catch exception = " + e.getMessage());
            return null;
        }
    }

    /**
     * Returns null when encoding throws.
     */
    static String encodeBase64(byte[] bytes) {
        try {
            // The output contains no line breaks.
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}
