/*
 * Configures a NearEditText for an underlined look. It sets text size and color, hint and
 * collapsed-hint colors, padding, and the two paints the hint helper uses for the normal and the
 * focused underline. Parsed values are stored in fields, and linePaint and strokePaint are created
 * once in the constructor and handed to the helper. A second call on the same instance therefore
 * restyles the same Paint objects. Background mode 2 returns right after the padding request and
 * line-height flags are read, leaving colors, padding, paints and cursor untouched.
 */
package com.heytap.nearx.uikit.internal.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.heytap.nearx.uikit.R;
import com.heytap.nearx.uikit.utils.NearDarkModeUtil;
import com.heytap.nearx.uikit.utils.ThemeUtil;
import com.heytap.nearx.uikit.widget.NearEditText;

import java.lang.reflect.Field;

public final class EditTextLineStyle implements NearEditTextStyle {
    private boolean hintEnabled;
    private int strokeColor;
    private int strokeWidth;
    private boolean lineHeightSame;

    private int requestPaddingTop;
    private Paint linePaint;
    private Paint strokePaint;
    private boolean enableTopHint;
    private int lineColor;
    /**
     * Row order matters. Index 0 matches the unfocused state and index 1 the focused state, so
     * each color array built with this table lists the normal color first and the focused color
     * second.
     */
    int[][] stateColors = {
            {-android.R.attr.state_focused},
            {android.R.attr.state_focused}
    };

    public EditTextLineStyle() {
        this.strokePaint = new Paint();
        this.linePaint = new Paint();
    }

    @Override
    public final void applyStyle(final NearEditText editText, AttributeSet attributeSet) {
        Context context = editText.getContext();
        TypedArray attrs = context.obtainStyledAttributes(attributeSet, R.styleable.NearEditText, 0, 0);
        // -1 means the attribute is absent. In both hint branches that case is replaced by the
        // helper's getPaddingTopOffset(), so a real request of -1 px cannot be expressed.
        requestPaddingTop = (int) attrs.getDimension(R.styleable.NearEditText_nxRequestPaddingTop, -1);
        // When false, the focused underline is drawn at half the stroke width further down.
        lineHeightSame = attrs.getBoolean(R.styleable.NearEditText_nxNormalAndFocusLineHeightIsSame, true);

        int bgMode = attrs.getInt(R.styleable.NearEditText_nxBackgroundMode, 0);
        if (bgMode == 2) {
            // Background mode 2 skips the line setup below.
            return;
        }
        hintEnabled = attrs.getBoolean(R.styleable.NearEditText_nxHintEnabled, false);
        enableTopHint = attrs.getBoolean(R.styleable.NearEditText_nxEnableTopHint, true);

        strokeColor = attrs.getColor(R.styleable.NearEditText_nxStrokeColor, ThemeUtil.obtainThemeColor(
                context, R.attr.NXcolorPrimaryColor));
        // The 2 dp default becomes pixels through the display density. At density 3.0 it is 6 px,
        // used only when nxStrokeWidth is absent.
        float defaultStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0F, editText.getResources()
                .getDisplayMetrics());
        this.strokeWidth = attrs.getDimensionPixelOffset(R.styleable.NearEditText_nxStrokeWidth, (int) defaultStrokeWidth);

        TypedArray textSizeAttr = context.obtainStyledAttributes(attributeSet, new int[]{android.R.attr.textSize});
        int defaultTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17.0F, editText.getResources()
                .getDisplayMetrics());
        // At density 2.0, the 17 sp default is 34 px when the font scale is 1.0.
        int textSize = textSizeAttr.getDimensionPixelSize(0, defaultTextSize);
        // The size is already in pixels, so it is set in PX units to avoid scaling it a second
        // time as sp.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textSizeAttr.recycle();

        if (attrs.hasValue(R.styleable.NearEditText_nxHintColor)) {
            ColorStateList hintTextColor = attrs.getColorStateList(R.styleable.NearEditText_nxHintColor);
            editText.setHintTextColor(hintTextColor);
        } else {
            int hintColor = context.getResources().getColor(R.color.nx_edit_text_hint_color);
            int hintColorPress = context.getResources().getColor(R.color.nx_edit_text_hint_color_press);
            // Without nxHintColor, the hint uses the normal color while unfocused and the press
            // color while focused, following stateColors.
            ColorStateList defaultHintTextColor = new ColorStateList(stateColors, new int[]{hintColor, hintColorPress});
            editText.setHintTextColor(defaultHintTextColor);
        }

        TypedArray textColorAttr = context.obtainStyledAttributes(attributeSet, new int[]{android.R.attr.textColor});
        int defaultTextColor = context.getResources().getColor(R.color.nx_edit_text_title_text_color);
        int textColor = textColorAttr.getColor(0, defaultTextColor);
        editText.setTextColor(textColor);
        textColorAttr.recycle();

        int defaultCollapsedSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13.0F, editText.getResources()
                .getDisplayMetrics());
        int collapsedTextSize = attrs.getDimensionPixelSize(R.styleable.NearEditText_nxCollapsedTextSize, defaultCollapsedSize);

        // The collapsed hint color is read from nxStrokeColor as a list. When that attribute is
        // absent, a list holding the hint color for both states is used.
        ColorStateList collapsedHintTextColor = attrs.getColorStateList(R.styleable.NearEditText_nxStrokeColor);
        if (collapsedHintTextColor == null) {
            int collapsedHintColor = context.getResources().getColor(R.color.nx_edit_text_hint_color);
            int collapsedHintTextColorPress = context.getResources().getColor(R.color.nx_edit_text_hint_color);
            collapsedHintTextColor = new ColorStateList(stateColors, new int[]{collapsedHintColor, collapsedHintTextColorPress});
        }
        // The collapsed size and color only reach the helper when its field is non-null.
        if (editText.uiAndHintUtil != null) {
            editText.uiAndHintUtil.setStrokeColors(collapsedTextSize, collapsedHintTextColor);
        }

        float defaultPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24.0F, editText.getResources()
                .getDisplayMetrics());
        // The 24 dp default horizontal padding is kept in paddingHorizontal. It is also used later
        // as the helper's bounds offset when the hint is enabled.
        int paddingHorizontal = attrs.getDimensionPixelOffset(R.styleable.NearEditText_nxLineModeHorizontalPadding, (int) defaultPadding);

        if (hintEnabled) {
            // With a top hint, linePaddingTop is fixed at 6 dp. Start and end padding both use
            // paddingHorizontal, bottom padding is 2 dp, and top padding comes from the request or
            // the helper's offset.
            if (enableTopHint) {
                editText.getUiAndHintUtil().linePaddingTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6.0F, editText.getResources()
                        .getDisplayMetrics());

                int defaultRequestPaddingTop;
                if (requestPaddingTop == -1) {
                    defaultRequestPaddingTop = editText.getUiAndHintUtil().getPaddingTopOffset();
                } else {
                    defaultRequestPaddingTop = requestPaddingTop;
                }

                editText.setPaddingRelative(paddingHorizontal, defaultRequestPaddingTop, paddingHorizontal, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0F, editText.getResources().getDisplayMetrics()));
            } else {
                // Without a top hint, each side's default comes from the matching android:padding
                // attribute, or 24 dp for start and end and 3 dp for top and bottom. A set
                // nxLineModeHorizontalPadding still overrides start and end.
                TypedArray defaultPaddingAttr = context.obtainStyledAttributes(attributeSet, new int[]{android.R.attr.paddingStart});
                float defaultPaddingValue = defaultPaddingAttr.getDimension(0, defaultPadding);
                int paddingStart = attrs.getDimensionPixelOffset(R.styleable.NearEditText_nxLineModeHorizontalPadding, (int) defaultPaddingValue);
                defaultPaddingAttr.recycle();

                TypedArray defaultPaddingTopAttr = context.obtainStyledAttributes(attributeSet, new int[]{android.R.attr.paddingTop});
                float defaultPaddingTopValue = defaultPaddingTopAttr.getDimension(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.0F, editText.getResources().getDisplayMetrics()));
                defaultPaddingTopAttr.recycle();

                TypedArray defaultPaddingEndAttr = context.obtainStyledAttributes(attributeSet, new int[]{android.R.attr.paddingEnd});
                float defaultPaddingEndValue = defaultPaddingEndAttr.getDimension(0, defaultPadding);
                int paddingEnd = attrs.getDimensionPixelOffset(R.styleable.NearEditText_nxLineModeHorizontalPadding, (int) defaultPaddingEndValue);
                defaultPaddingEndAttr.recycle();

                TypedArray defaultPaddingBottomAttr = context.obtainStyledAttributes(attributeSet, new int[]{android.R.attr.paddingBottom});
                float defaultPaddingBottomValue = defaultPaddingBottomAttr.getDimension(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.0F, editText.getResources().getDisplayMetrics()));
                defaultPaddingBottomAttr.recycle();

                // The android:paddingTop value, or 3 dp, goes to linePaddingTop. The view's own
                // top padding is set separately just below from the request or the helper's
                // offset.
                editText.getUiAndHintUtil().linePaddingTop = (int) defaultPaddingTopValue;

                if (requestPaddingTop == -1) {
                    int defaultRequestTop = editText.getUiAndHintUtil().getPaddingTopOffset();
                    editText.setPaddingRelative(paddingStart, defaultRequestTop, paddingEnd, (int) defaultPaddingBottomValue);
                } else {
                    editText.setPaddingRelative(paddingStart, requestPaddingTop, paddingEnd, (int) defaultPaddingBottomValue);
                }
                // As in the other styles, the helper's hint text becomes the inline hint and the
                // top hint is emptied.
                CharSequence hint = editText.getUiAndHintUtil().getHintText();
                editText.setHint(hint);
                editText.setTopHint("");
            }
        }
        // Runs for every background mode other than 2, whether or not the hint is enabled.
        editText.getUiAndHintUtil().updatePadding();

        // The alpha is 0x1F over white in night mode and over black otherwise, giving a faint
        // underline in both themes.
        lineColor = NearDarkModeUtil.isNightMode(context) ? 0x1FFFFFFF : 0x1F000000;

        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(strokeWidth);

        // The dashed effect depends only on the enabled state at styling time. This method never
        // clears it.
        if (!editText.isEnabled()) {
            linePaint.setPathEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
        }

        strokePaint.setColor(strokeColor);
        if (lineHeightSame) {
            strokePaint.setStrokeWidth(strokeWidth);
        } else {
            // Shifting right by one halves the width, rounding down: 6 px gives 3 px and 5 px
            // gives 2 px.
            strokePaint.setStrokeWidth(strokeWidth >> 1);
        }

        editText.getUiAndHintUtil().setDefaultStrokePaint(linePaint);
        editText.getUiAndHintUtil().setFocusedStrokePaint(strokePaint);

        if (hintEnabled) {
            // Uses paddingHorizontal in both hint branches, even when the no-top-hint branch
            // padded the view from android:paddingStart instead.
            editText.getUiAndHintUtil().boundsOffset = paddingHorizontal;
        }

        // setTextCursorDrawable is only available from API 29
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            try {
                final Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
                f.setAccessible(true);
                // The raw resource id goes into the private field, which matches the field's name,
                // as in the other styles.
                f.set(editText, R.drawable.nx_cursor_default);
            } catch (final Exception ignored) {
            }
        } else {
            editText.setTextCursorDrawable(R.drawable.nx_cursor_default);
        }

        // Recycled last because attrs is read throughout the method above.
        attrs.recycle();

    }

    @Override
    public final int getThemeColor(Context context) {
        return ThemeUtil.obtainThemeColor(context, R.attr.NXcolorPrimaryColor);
    }

}
