package com.nearme.wallet.web.js;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.nearme.living.megvii.LoadingActivity;
import com.nearme.wallet.account.AccountManager;
import com.nearme.webview.jsbridge.PageBridge;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.se.SecureElementDevice;
import standin.usercenter.UserCenterApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** The JS APIs that wallet H5 pages call through the bridge, one job each. */
@RunWith(RobolectricTestRunner.class)
public class WebPageJsApiTest {
    private static final String PAGE = "https://h5.wallet.example/act/index.html";

    private static JSONObject json(String text) throws Exception {
        return new JSONObject(text);
    }

    @Test
    public void accountTokenOfTheSignedInUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserCenterApp.signIn(app, "alice");
        JSONObject answer = PageBridge.open(PAGE).call("JSCommondMethod", "getToken", json("{}"));
        String token = answer.getJSONObject("data").getString("token");
        assertNotEquals("", token);
        assertEquals(AccountManager.getInstance().getAuthToken(), token);
    }

    @Test
    public void faceCheckOpensTheLivenessScreen() throws Exception {
        PageBridge page = PageBridge.open(PAGE);
        page.send("JSCommondMethod", "onFaceDetect", json("{\"sp\":\"\",\"detectionTypeNum\":3}"));
        Intent started = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(3, started.getIntExtra("detectionTypeNum", 0));
    }

    @Test
    public void cplcOfThePhonesSecureElement() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        JSONObject answer = PageBridge.open(PAGE).call("JSCommondMethod", "getCplc", json("{}"));
        assertEquals(0, answer.getInt("status"));
        assertEquals(SecureElementDevice.get().cplc().toUpperCase(), answer.getJSONObject("data").getString("cplc").toUpperCase());
    }

    @Test
    public void pageReadsTheClipboard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("code", "QX-2048"));
        JSONObject answer = PageBridge.open(PAGE).call("JSCommondMethod", "getClipboardContent", json("{}"));
        assertEquals("QX-2048", answer.getJSONObject("data").getString("value"));
    }

    @Test
    public void aesEncryptThenDecryptGivesTheText() throws Exception {
        PageBridge page = PageBridge.open(PAGE);
        JSONObject sealed = page.call("JSInterfaceMethod", "aesEncrypt", json("{\"content\":\"card 6222\"}"));
        String cipher = sealed.getJSONObject("data").getString("encryptyStr");
        assertNotEquals("card 6222", cipher);
        JSONObject opened = page.call("JSInterfaceMethod", "aesDecrypt", new JSONObject().put("content", cipher));
        assertEquals("card 6222", opened.getJSONObject("data").getString("decryptStr"));
    }

    @Test
    public void rechargePageDialsTheNumber() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:95516"));
        ResolveInfo phone = new ResolveInfo();
        phone.activityInfo = new android.content.pm.ActivityInfo();
        phone.activityInfo.packageName = "com.android.dialer";
        phone.activityInfo.name = "Dialer";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(dial, phone);
        PageBridge page = PageBridge.open(PAGE);
        JSONObject answer = page.call("RechargeNativeMethod", "dial", json("{\"tel\":\"95516\"}"));
        assertEquals(0, answer.getInt("status"));
        assertEquals(Uri.parse("tel:95516"), shadowOf(page.activity).getNextStartedActivity().getData());
    }
}
