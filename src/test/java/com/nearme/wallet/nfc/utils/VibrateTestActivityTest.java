/*
 * Drives the vibration pattern screen. Add appends a row of two fields, delete removes the last
 * row, and apply plays all rows' values in order as one pattern. The test adds three rows, then
 * deletes more rows than it added to show that the three fixed children under root survive. It
 * then rebuilds two rows and reads the played pattern from the vibrator's shadow.
 */
package com.nearme.wallet.nfc.utils;

import android.content.Context;
import android.os.Vibrator;
import android.view.ViewGroup;
import android.widget.EditText;

import com.nearme.wallet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VibrateTestActivityTest {

    @Test
    public void theTypedStepsPlayAsOnePatternAndABlankFieldCountsAs100() {
        VibrateTestActivity screen = Robolectric.buildActivity(VibrateTestActivity.class).setup().get();
        ViewGroup steps = screen.findViewById(R.id.root);
        screen.findViewById(R.id.add).performClick();
        screen.findViewById(R.id.add).performClick();
        screen.findViewById(R.id.add).performClick();
        // Step rows start at child index 3 because the root's first three children are fixed. The
        // child count of 3 after the deletes confirms this.
        type(steps, 3, "200", "50");
        type(steps, 4, "300", "");
        type(steps, 5, "10", "20");
        // the last step is taken away again; the buttons themselves never are
        screen.findViewById(R.id.delete).performClick();
        // Three deletes remove the three added rows, and the fourth finds no step row left and
        // removes nothing.
        screen.findViewById(R.id.delete).performClick();
        screen.findViewById(R.id.delete).performClick();
        screen.findViewById(R.id.delete).performClick();
        assertEquals(3, steps.getChildCount());
        screen.findViewById(R.id.add).performClick();
        screen.findViewById(R.id.add).performClick();
        type(steps, 3, "200", "50");
        type(steps, 4, "300", "");

        screen.findViewById(R.id.apply).performClick();

        Vibrator vibrator = (Vibrator) screen.getSystemService(Context.VIBRATOR_SERVICE);
        // Two rows give four values in typed order: 200 and 50 from the first row, then 300 and
        // the blank second field of the next row, which is read as 100.
        assertEquals("[200, 50, 300, 100]", Arrays.toString(shadowOf(vibrator).getPattern()));
    }

    private static void type(ViewGroup steps, int row, String off, String on) {
        ((EditText) steps.getChildAt(row).findViewById(R.id.et_start_ms)).setText(off);
        ((EditText) steps.getChildAt(row).findViewById(R.id.et_end_ms)).setText(on);
    }
}
