/*
 * Runnable that sets the edit text's line count so its last line does not overlap the character
 * counter drawn for EditTextCounter.
 */
package com.heytap.nearx.uikit.internal.utils.edittext;

import android.text.Layout;

import com.heytap.nearx.uikit.widget.NearEditText;

final class LineCountAdjuster implements Runnable {

    final EditTextCounter counter;

    LineCountAdjuster(EditTextCounter internalCounter) {
        this.counter = internalCounter;
    }

    public final void run() {
        Layout layout = this.counter.editText.getLayout();
        int lineCount = this.counter.editText.getLineCount();
        double lineWidth = (double) layout.getLineWidth(lineCount - 1);
        double width = (double) this.counter.editText.getWidth();
        double counterWidth = (double) this.counter.measureTextWidth();
        double paddingStart = (double) this.counter.editText.getPaddingStart();
        double paddingEnd = (double) this.counter.editText.getPaddingEnd();
        // add a line when the last line would run into the counter text
        if (lineWidth >= width - counterWidth * 1.5 - paddingStart - paddingEnd) {
            this.counter.editText.setLines(1 + lineCount);
            return;
        }
        this.counter.editText.setLines(lineCount);
    }
}
