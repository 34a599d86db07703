/*
 * Checks that the feedback launcher, called from a plain activity, starts FeedbackActivity, and
 * that this activity first shows a dialog asking for network consent. It then checks that
 * declining the dialog finishes the activity. The intent captured from the launching activity's
 * shadow is replayed into a built FeedbackActivity, so the flow continues from the same request.
 */
package com.customer.feedback.sdk;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.customer.feedback.sdk.activity.FeedbackActivity;
import com.nearme.utils.FeedbackLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedbackEntryTest {

    @Test
    public void feedbackAsksForNetworkConsentFirstAndLeavesWhenRefused() {
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        FeedbackLauncher.openFeedbackByBrand(settings);
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), intent.getComponent().getClassName());

        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        // Idling the main looper runs the posted work, so the consent fragment is committed before
        // it is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment consent = (DialogFragment) feedback.getFragmentManager().findFragmentByTag("FeedbackActivity");
        TextView message = consent.getDialog().findViewById(R.id.tv_content);
        assertEquals(feedback.getString(R.string.feedback_network_tip), message.getText().toString());

        // Clicking the negative button refuses consent. The second idle lets the resulting finish
        // run before isFinishing is checked.
        consent.getDialog().findViewById(R.id.tv_negative).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(feedback.isFinishing());
    }
}
