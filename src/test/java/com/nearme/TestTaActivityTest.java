/*
 * Opens the TEE test screen, taps its first two buttons, and checks that the result text begins
 * with the getPrivacyInfo answer followed, on a new line, by the getRegister answer.
 */
package com.nearme;

import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coloros.wallet.tee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** TEE test screen: each query's answer is added to the result text. */
@RunWith(RobolectricTestRunner.class)
public class TestTaActivityTest {

    @Test
    public void privacyInfoAndRegisterAnswersAreShown() {
        TestTaActivity activity = Robolectric.buildActivity(TestTaActivity.class).setup().get();
        // The buttons sit in a LinearLayout that is the content view's first child; child 0 asks
        // for the privacy info and child 1 for the register.
        LinearLayout buttons = (LinearLayout) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ((Button) buttons.getChildAt(0)).performClick();
        ((Button) buttons.getChildAt(1)).performClick();

        String shown = ((TextView) activity.findViewById(R.id.result_text)).getText().toString();
        assertTrue(shown, shown.startsWith("getPrivacyInfo:") && shown.contains("\ngetRegister:"));
    }
}
