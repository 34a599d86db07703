package com.nearme.lib.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nearme.lib.common.a.UriHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Photo proxy: "/public/proxy" with "capturePic" opens the camera on a file of the app and hands the photo on. */
@RunWith(RobolectricTestRunner.class)
public class CommonLibraryEntranceAtyTest {

    private UriHolder photo;

    @Subscribe
    public void onPhoto(UriHolder holder) {
        photo = holder;
    }

    @Test
    public void capturePicOpensTheCameraAndPostsThePhoto() throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ARouter.getInstance().build("/public/proxy").withString("extra_path", "capturePic").navigation(caller, 1002);
        Intent proxy = null;
        for (int i = 0; i < 500 && proxy == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            proxy = shadowOf(caller).getNextStartedActivity();
        }

        CommonLibraryEntranceAty screen = Robolectric.buildActivity(CommonLibraryEntranceAty.class, proxy).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.coloros.wallet.provider", output.getAuthority());

        EventBus.getDefault().register(this);
        try {
            shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(output, photo.uri);
        assertTrue(photo.label.endsWith(".jpg"));
        assertTrue(screen.isFinishing());
    }
}
