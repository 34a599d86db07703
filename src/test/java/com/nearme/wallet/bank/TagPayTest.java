/*
 * Checks where a tap on a pay tag leads, depending on the server's tag-pay switch. The tap helper
 * builds the transition page, lets the main looper run until that page finishes, then returns the
 * next started page. With the switch off, that is the error page with type 2 and the not-supported
 * message; with it on, it is UnionPay's web page.
 */
package com.nearme.wallet.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.nearme.wallet.bank.tagpay.TagPayErrorActivity;
import com.nearme.wallet.bank.tagpay.TagPayTransitionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.backend.BankApi;

@RunWith(RobolectricTestRunner.class)
public class TagPayTest {

    @Test
    public void tapWithTagPayOffShowsWhyItCannotPayAndWithItOnTheUnionPayPage() {
        BankScreens.signIn("tag-user");
        BankApi.setTagPay(false);
        Activity error = tap();
        assertEquals(TagPayErrorActivity.class, error.getClass());
        assertEquals(2, error.getIntent().getIntExtra("type", 0));
        assertTrue(BankScreens.texts(error).contains(error.getString(R.string.not_support_tag_pay)));

        BankApi.setTagPay(true);
        assertEquals(com.nearme.wallet.bank.payment.UnionPayWebActivity.class, tap().getClass());
    }

    /** The phone is held to a pay tag: the transition page asks the tag pay status and opens the next page. */
    private static Activity tap() {
        Activity transition = Robolectric.buildActivity(TagPayTransitionActivity.class, new Intent()).setup().get();
        BankScreens.waitFor(() -> {
            // Each poll advances the main looper by 500 ms so that delayed work posted by the
            // transition page can run. Without this, a page waiting on a timer would never finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return transition.isFinishing();
        });
        return BankScreens.startNext();
    }
}
