/*
 * Drives a web page's pickPhoto command through PageBridge in two calls. With takeType 1 the
 * bridge asks for camera permission through PermissionActivity, and a denial shows the
 * request_camera_failed toast. With takeType 0 and crop options the bridge starts a pick. The test
 * writes a 200-pixel red PNG as the picked file, feeds it back, checks that the crop intent
 * carries that file and outputX 40, writes a 40-pixel blue image to the crop output, and returns
 * the crop result. The answer's data.photo is then Base64-decoded and must be a 40-pixel-wide
 * image.
 */
package com.nearme.imagepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;

import com.nearme.common.lib.permissions.PermissionActivity;
import com.nearme.webview.jsbridge.PageBridge;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {

    /** A web page's pickPhoto: the camera refused says so; a gallery pick is cropped to the page's size, compressed and handed back as Base64. */
    @Test
    public void galleryPickIsCroppedAndReturnedAsBase64() throws Exception {
        PageBridge page = PageBridge.open("https://h5.wallet.example/profile/avatar.html");
        ShadowActivity shadow = shadowOf(page.activity);

        // the camera, its permission denied (one pick per call: the code has no multiple choice)
        page.send("JSCommondMethod", "pickPhoto", new JSONObject("{\"takeType\":1}"));
        // The permission request is posted, so the looper is idled before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent ask = shadow.getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        // Request code 1 with a denied result simulates the user refusing; the toast is posted and
        // needs another idle.
        permission.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page.activity.getString(com.nearme.lib.common.R.string.request_camera_failed), ShadowToast.getTextOfLatestToast());

        // send returns a holder that stays empty until the page gets its answer.
        AtomicReference<String> answer = page.send("JSCommondMethod", "pickPhoto",
                new JSONObject("{\"takeType\":0,\"isCrop\":true,\"outputX\":40,\"outputY\":40,\"quality\":70,\"compressFormat\":50}"));
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picked image is 200 pixels while the crop output is 40, so a final width of 40 shows
        // the cropped file, not the picked one, was returned.
        File picked = write(new File(page.activity.getCacheDir(), "picked.png"), 200, Color.RED);
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.fromFile(picked), crop.intent.getData());
        assertEquals(40, crop.intent.getIntExtra("outputX", 0));
        Uri output = crop.intent.getParcelableExtra("output");
        // The crop activity never runs under Robolectric, so its output is written here, at the
        // path the intent names, before the result is delivered.
        write(new File(output.getPath()), 40, Color.BLUE);
        // No answer may reach the page before the crop returns.
        assertNull(answer.get());

        shadow.receiveResult(crop.intent, Activity.RESULT_OK, null);
        // The answer arrives only after more work finishes, so the loop waits up to 100 × 50 ms,
        // about 5 seconds, idling the looper on each pass.
        for (int i = 0; i < 100 && answer.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The image sits under data.photo as Base64 with no line breaks; only whether it decodes
        // and its width are checked.
        byte[] jpeg = Base64.decode(new JSONObject(answer.get()).getJSONObject("data").getString("photo"), Base64.NO_WRAP);
        Bitmap returned = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertNotNull(returned);
        assertEquals(40, returned.getWidth());
    }

    /**
     * Writes a square bitmap of one colour as a PNG at quality 100, creating the parent
     * directories first, and returns the same file.
     */
    private static File write(File file, int size, int color) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
