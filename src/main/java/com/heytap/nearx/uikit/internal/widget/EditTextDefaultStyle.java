/*
 * Styles a NearEditText from its XML attributes and supplies a fixed theme color. If a hint color
 * is given and the hint is enabled with the top hint turned off, the hint helper's hint text is
 * shown as the ordinary inline hint in that color, and the top hint is emptied. The cursor is then
 * set to the library's default cursor drawable.
 */
package com.heytap.nearx.uikit.internal.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.heytap.nearx.uikit.R;
import com.heytap.nearx.uikit.widget.NearEditText;

import java.lang.reflect.Field;

public final class EditTextDefaultStyle implements NearEditTextStyle {
    public EditTextDefaultStyle() {
    }

    @Override
    public final void applyStyle(NearEditText editText, AttributeSet attributeSet) {
        Context context = editText.getContext();
        TypedArray attributes = context.obtainStyledAttributes(attributeSet, R.styleable.NearEditText, 0, 0);
        if (attributes.hasValue(R.styleable.NearEditText_nxHintColor)) {
            boolean hintEnabled = attributes.getBoolean(R.styleable.NearEditText_nxHintEnabled, false);
            boolean enableTopHint = attributes.getBoolean(R.styleable.NearEditText_nxEnableTopHint, true);
            // Only this combination changes the hint. If the top hint is enabled or the hint is
            // disabled, this method leaves the hint setup as it is.
            if (hintEnabled && !enableTopHint) {
                editText.setHintTextColor(attributes.getColorStateList(R.styleable.NearEditText_nxHintColor));
                CharSequence hintText = editText.getUiAndHintUtil().getHintText();
                editText.setHint(hintText);
                editText.setTopHint("");
            }
        }
        // setTextCursorDrawable is only available from API 29
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            try {
                // Any exception from finding or writing the private field is swallowed, so the
                // edit text keeps its platform cursor.
                Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
                field.setAccessible(true);
                field.set(editText, R.drawable.nx_cursor_default);
            } catch (Exception ignored) {

            }
        } else {
            editText.setTextCursorDrawable(R.drawable.nx_cursor_default);
        }
    }

    @Override
    public final int getThemeColor(Context context) {
        // Uses Resources.getColor(int), which takes no theme, so the result is the same color
        // whatever theme the context carries.
        return context.getResources().getColor(R.color.theme3_black);
    }
}
