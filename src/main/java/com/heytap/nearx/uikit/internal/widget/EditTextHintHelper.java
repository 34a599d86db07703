/*
 * Styles a NearEditText from its XML attributes and resolves its theme color from the context's
 * theme. The hint only changes when nxHintColor is present, the hint is enabled and the top hint
 * is disabled. In that case the helper's hint text is shown inline in the given colors and the top
 * hint is emptied. The default cursor drawable is then applied, by reflection up to API 28 and
 * through the public setter from API 29.
 */
package com.heytap.nearx.uikit.internal.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.heytap.nearx.uikit.R;
import com.heytap.nearx.uikit.utils.ThemeUtil;
import com.heytap.nearx.uikit.widget.NearEditText;

import java.lang.reflect.Field;

public final class EditTextHintHelper implements NearEditTextStyle {
    public EditTextHintHelper() {
    }

    @Override
    public final void applyStyle(final NearEditText editText, AttributeSet attributeSet) {
        Context context = editText.getContext();
        TypedArray attributes = context.obtainStyledAttributes(attributeSet, R.styleable.NearEditText, 0, 0);
        // The enabled and top-hint flags default to false and true, so with neither flag set
        // nothing moves inline even when a hint color exists.
        if (attributes.hasValue(R.styleable.NearEditText_nxHintColor)) {
            boolean hintEnabled = attributes.getBoolean(R.styleable.NearEditText_nxHintEnabled, false);
            boolean enableTopHint = attributes.getBoolean(R.styleable.NearEditText_nxEnableTopHint, true);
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
                // Exceptions, such as the field being absent on a given platform build, are caught
                // and ignored, so the platform cursor stays in place.
                Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
                field.setAccessible(true);
                // The value stored is the resource id, as the API 29 branch passes.
                field.set(editText, R.drawable.nx_cursor_default);
            } catch (Exception ignored) {

            }
        } else {
            editText.setTextCursorDrawable(R.drawable.nx_cursor_default);
        }
    }

    @Override
    public final int getThemeColor(Context context) {
        // Resolves NXcolorPrimaryColor from the context's theme, so the result follows whichever
        // theme the context was created with.
        return ThemeUtil.obtainThemeColor(context, R.attr.NXcolorPrimaryColor);
    }

}
