package com.nearme.wallet.ui;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** A payment password field: each typed digit is kept, shown as an asterisk and counted once. */
@RunWith(RobolectricTestRunner.class)
public class PasswordMaskTest {

    @Test
    public void eachDigitIsMaskedAndCountedOnce() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        PasswordMaskWatcher watcher = new PasswordMaskWatcher(field);
        List<Integer> counts = new ArrayList<>();
        watcher.setListener(counts::add);
        field.addTextChangedListener(watcher);

        for (String digit : new String[]{"4", "8", "2", "9", "1", "3"}) {
            field.append(digit);
        }
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6), counts);
        assertEquals("******", field.getText().toString());
        assertEquals(Arrays.asList((byte) 4, (byte) 8, (byte) 2, (byte) 9, (byte) 1, (byte) 3), watcher.getByteList());

        // the last digit taken back
        field.getText().delete(5, 6);
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 5), counts);
        assertEquals(5, watcher.getByteList().size());
    }

    /** The keyboard types at the cursor: after each mask the cursor stays at the end, so the digits keep their order. */
    @Test
    public void digitsTypedAtTheCursorKeepTheirOrder() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        PasswordMaskWatcher watcher = new PasswordMaskWatcher(field);
        field.addTextChangedListener(watcher);

        for (String digit : new String[]{"1", "2", "3"}) {
            field.getText().insert(field.getSelectionStart(), digit);
        }
        assertEquals("***", field.getText().toString());
        assertEquals(Arrays.asList((byte) 1, (byte) 2, (byte) 3), watcher.getByteList());
    }
}
