package com.nearme.imagepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {

    /** A web page's pickPhoto: gallery pick, crop, then the cropped image compressed and handed back as Base64. */
    @Test
    public void galleryPickIsCroppedAndReturnedAsBase64() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImagePicker picker = new ImagePicker();
        CropConfig crop = new CropConfig();
        crop.enabled = true;
        crop.outputWidth = 40;
        crop.outputHeight = 40;
        picker.cropOptions = crop;
        picker.resultType = 2;
        picker.pickSource = 0;
        final Object[] result = new Object[2];
        picker.callback = (code, type, data) -> {
            result[0] = code;
            result[1] = data;
        };

        picker.pickImage(activity);
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(10045, pick.requestCode);

        File picked = write(new File(activity.getCacheDir(), "picked.png"), 200, Color.RED);
        picker.onActivityResult(activity, 10045, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult cropRequest = shadow.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", cropRequest.intent.getAction());
        assertEquals(Uri.fromFile(picked), cropRequest.intent.getData());
        Uri output = cropRequest.intent.getParcelableExtra("output");
        write(new File(output.getPath()), 40, Color.BLUE);

        picker.onActivityResult(activity, 10047, Activity.RESULT_OK, null);
        for (int i = 0; i < 100 && result[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, result[0]);
        byte[] jpeg = Base64.decode((String) result[1], Base64.NO_WRAP);
        Bitmap returned = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertNotNull(returned);
        assertEquals(40, returned.getWidth());
    }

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
