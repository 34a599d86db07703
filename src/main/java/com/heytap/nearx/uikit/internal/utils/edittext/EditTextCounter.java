/*
 * Shows a "typed/limit" character counter for a NearEditText. The constructor adds 6dp of bottom
 * padding, caps input with a LengthFilter, and sets up a 12sp paint in the given color for the
 * counter text. After each edit, a TextWatcher stores the text's character count and posts a
 * LineCountAdjuster. That adjuster uses measureTextWidth to decide whether the field needs an
 * extra line so the counter fits.
 */
package com.heytap.nearx.uikit.internal.utils.edittext;

import android.content.res.TypedArray;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.heytap.nearx.uikit.widget.NearEditText;

public final class EditTextCounter {
    public final NearEditText editText;
    public Paint paint;
    /**
     * Character count of the current text, refreshed by the watcher after each edit; starts at 0.
     */
    int length;
    public int maxLength;

    public EditTextCounter(NearEditText input, AttributeSet attributeSet, int maxLength, int textColor) {
        paint = new Paint();
        int pl, pt, pr, pb;
        this.length = 0;
        this.maxLength = 50;
        input.setGravity(51);
        pl = input.getPaddingLeft();
        pt = input.getPaddingTop();
        pr = input.getPaddingRight();
        pb = (int) (input.getPaddingBottom() + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6.0f, input.getResources().getDisplayMetrics()));
        input.setPadding(pl, pt, pr, pb);
        this.editText = input;
        this.paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12.0f, input.getResources().getDisplayMetrics()));
        this.paint.setColor(textColor);
        this.editText.addTextChangedListener(new TextWatcher() {

            public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            public final void afterTextChanged(Editable text) {
                if (text != null) {
                    length = text.toString().length();
                    // Posting defers the line check to a later turn of the view's message queue
                    // instead of running it inside the text-change callback.
                    editText.post(new LineCountAdjuster(EditTextCounter.this));
                }
            }
        });
        this.editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(this.maxLength)});
        // Storing the caller's limit and then replacing the filter array means the final
        // LengthFilter, built from maxLength rather than the default of 50, is the one that caps
        // input.
        this.maxLength = maxLength;
        this.editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(this.maxLength)});
        if (attributeSet != null) {
            TypedArray attr = input.getContext().obtainStyledAttributes(attributeSet, new int[]{android.R.attr.textSize});
            // Honors a textSize given in the XML attributes, read and applied as pixels, falling
            // back to 16sp when the attribute is absent.
            input.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) attr.getDimensionPixelSize(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16.0f, input.getResources().getDisplayMetrics())));
            attr.recycle();
            return;
        }
        // Without attributes the one-argument setTextSize is used, whose unit is sp.
        input.setTextSize(16.0f);
    }

    public final String getCountText() {
        // For example, 7 characters with a limit of 50 gives "7/50".
        return this.length + "/" + this.maxLength;
    }

    public final int measureTextWidth() {
        return (int) this.paint.measureText(this.getCountText());
    }
}
