package com.nearme.wallet.main;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.nearme.wallet.main.net.GridElementReqVO;

import standin.backend.Backend;
import standin.backend.CoreApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** "More services" of a home channel: the channel's services from the server, by category. */
@RunWith(RobolectricTestRunner.class)
public class MoreServicesTest {

    @Test
    public void showsTheChannelsServicesByCategory() throws Exception {
        SPreferenceCommonHelper.setCtaPass(true);
        Application app = RuntimeEnvironment.getApplication();
        // a link names the channel in its query, as text
        Router.navigate(app, Router.baseUrl + "/main/moreService?channelId=1");
        Intent intent = null;
        for (int i = 0; i < 300 && intent == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(app).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertNotNull(intent);
        assertEquals(WalletMoreServiceActivity.class.getName(), intent.getComponent().getClassName());
        Activity more = Robolectric.buildActivity(WalletMoreServiceActivity.class, intent).setup().get();
        // the server offers NFC services only to a phone with NFC; each category takes the height of its services
        for (int i = 0; i < 300 && Backend.get().calls("/api/home/v1/grid/list-more").isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        boolean nfc = Boolean.TRUE.equals(CoreApi.read(Backend.get().calls("/api/home/v1/grid/list-more").get(0), GridElementReqVO.class).getNfcSupport());
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 500 && !texts.contains("银行卡"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            texts.clear();
            collect(more.getWindow().getDecorView(), texts);
        }
        assertTrue(texts.toString(), texts.contains("支付") && texts.contains("银行卡"));
        assertEquals(nfc, texts.contains("出行") && texts.contains("门卡"));
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
