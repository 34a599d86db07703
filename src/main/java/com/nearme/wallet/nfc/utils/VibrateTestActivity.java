/*
 * Test screen that plays a user-built vibration pattern. Each added row holds two millisecond
 * fields. Apply flattens every row into one waveform and plays it once, fetching the Vibrator
 * lazily and choosing the API by platform version. Rows are added by inflating an item layout and
 * removed from the end, and the first three children of the root are never removed.
 */
package com.nearme.wallet.nfc.utils;

import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.nearme.common.lib.utils.Version;
import com.nearme.common.lib.utils.Views;
import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VibrateTestActivity extends BaseActivityEx {

    private LinearLayout container;
    private android.os.Vibrator vibrator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_vibrate_test);
        container = (LinearLayout) Views.findViewById(this, R.id.root);
        Views.setViewClickListener(this, R.id.apply, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long[] vibratePattern = buildVibratePattern();
                // With no rows the pattern is empty, and no vibration is started.
                if (vibratePattern.length > 0) {
                    vibrate(vibratePattern);
                }
            }
        });
        Views.setViewClickListener(this, R.id.add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPatternItem();
            }
        });
        Views.setViewClickListener(this, R.id.delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removePatternItem();
            }
        });
    }

    /**
     * Flattens the rows in order into [start0, end0, start1, end1, ...], skipping children without
     * et_start_ms and reading an empty field as 100. Rows (50, empty) and (empty, 200) give [50,
     * 100, 100, 200]. The platform reads the values as alternating off and on durations, starting
     * with off.
     */
    private long[] buildVibratePattern() {
        List<Integer> buf = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            View view = container.getChildAt(i);
            EditText startEt = (EditText) view.findViewById(R.id.et_start_ms);
            if (startEt != null) {
                EditText endEt = (EditText) view.findViewById(R.id.et_end_ms);
                String start = startEt.getText().toString();
                if (TextUtils.isEmpty(start)) {
                    start = "100";
                }
                // Text that is not a number makes parseInt throw a NumberFormatException, which is
                // not caught here.
                buf.add(Integer.parseInt(start));
                String end = endEt.getText().toString();
                if (TextUtils.isEmpty(end)) {
                    end = "100";
                }
                buf.add(Integer.parseInt(end));
            }
        }
        // The array grows by one slot per value, so it ends up the same length and order as buf.
        long[] pattern = new long[0];
        for (int i = 0; i < buf.size(); i++) {
            int index = pattern.length;
            pattern = Arrays.copyOf(pattern, pattern.length + 1);
            pattern[index] = buf.get(i);
        }
        return pattern;
    }

    private void vibrate(long[] pattern) {
        // The Vibrator is looked up on the first Apply and reused after that.
        if (vibrator == null) {
            vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        }
        if (Version.hasO()) {
            // -1 means the waveform plays once without repeating. Version.hasO selects
            // VibrationEffect, and older versions use the long[] overload.
            vibrator.vibrate(VibrationEffect.createWaveform(pattern, -1));
        } else {
            vibrator.vibrate(pattern, -1);
        }
    }

    private void addPatternItem() {
        View view = View.inflate(this, R.layout.layout_vibrate_test_item, null);
        container.addView(view);
    }

    private void removePatternItem() {
        // The last child is removed only while more than three children remain, so the first three
        // children of the root layout always stay.
        if (container.getChildCount() > 3) {
            container.removeViewAt(container.getChildCount() - 1);
        }
    }
}
