/*
 * Checks the runtime permission flow. PermissionUtils.doRequestPermission starts
 * PermissionActivity, and the test calls that screen's onRequestPermissionsResult as the system
 * dialog would. The answer must then reach the caller's callback, which it does only after the
 * main looper is idled. The recorder callback appends every answer to one StringBuilder, so each
 * assertion checks the whole sequence of answers so far rather than only the last one.
 */
package com.nearme.common.lib.permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Runtime permissions: the transparent screen asks, and its answer comes back to the caller by local broadcast. */
@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {

    @Test
    public void deniedThenGrantedAnswersReachTheCaller() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        StringBuilder answers = new StringBuilder();
        PermissionUtils.RequestPermissionCallBack callback = recorder(answers);

        // Camera allowed, location refused: only the refused one is reported.
        answer(host, callback, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
        // With the camera granted and fine location denied, onDenied gets only the denied
        // permission and onGranted is not called.
        assertEquals("denied [" + Manifest.permission.ACCESS_FINE_LOCATION + "];", answers.toString());

        // Moving the main looper's clock forward 2 s runs any delayed tasks the first request
        // posted before the second request starts.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        answer(host, callback, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        // With both permissions granted, the callback gets onGranted alone, appended after the
        // earlier denial.
        assertEquals("denied [" + Manifest.permission.ACCESS_FINE_LOCATION + "];granted;", answers.toString());
    }

    @Test
    public void interruptedRequestIsReportedAsDenied() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        StringBuilder answers = new StringBuilder();
        String[] asked = {Manifest.permission.CAMERA};
        PermissionUtils.getInstance().doRequestPermission(host, asked, recorder(answers));
        Intent request = shadowOf(host).getNextStartedActivity();
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, request).setup().get();
        // the dialog was interrupted: the platform answers with empty arrays
        screen.onRequestPermissionsResult(PermissionConstant.REQUEST_PERMMISSION_CODE, new String[0], new int[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("denied [" + Manifest.permission.CAMERA + "];", answers.toString());
    }

    /** A callback that writes each answer it gets into answers. */
    private static PermissionUtils.RequestPermissionCallBack recorder(StringBuilder answers) {
        return new PermissionUtils.RequestPermissionCallBack() {
            @Override
            public void onGranted() {
                answers.append("granted;");
            }

            @Override
            public void onDenied(String[] deniedPermissions) {
                answers.append("denied ").append(Arrays.toString(deniedPermissions)).append(';');
            }
        };
    }

    /** Requests the camera and the location, and answers the system dialog the permission screen shows. */
    private static void answer(AppCompatActivity host, PermissionUtils.RequestPermissionCallBack callback, int... results) {
        // The results given to answer are one grant result per entry of this array, in the same
        // order.
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION};
        PermissionUtils.getInstance().doRequestPermission(host, asked, callback);
        Intent request = shadowOf(host).getNextStartedActivity();
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, request).setup().get();
        // The screen must ask the system for exactly the permissions it was given, in the same
        // order.
        assertEquals(Arrays.asList(asked), Arrays.asList(shadowOf(screen).getLastRequestedPermission().requestedPermissions));
        screen.onRequestPermissionsResult(PermissionConstant.REQUEST_PERMMISSION_CODE, asked, results);
        shadowOf(Looper.getMainLooper()).idle();
        // The screen finishes itself once it has passed the answer on.
        assertTrue(screen.isFinishing());
    }
}
