/*
 * Moves a floating hint label and draws a mode-dependent background for a NearEditText. The
 * constructor reads styled attributes, builds the background drawable for backgroundMode (0 none,
 * 1 using line paddings, 2 using rect paddings and a cutout drawable), and sets the initial hint
 * position through refreshState. refreshState chooses up or down from text, focus and enabled
 * state; animateHintUp and animateHintDown then drive collapsingHelper's expansion fraction
 * through textAnimator and set or clear the label cutout. hintAtRest records which side the hint
 * was last sent to. The public animator fields and animation values are written by the small
 * listener and runnable classes in this package.
 */
package com.heytap.nearx.uikit.internal.utils.edittext;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

import androidx.core.view.ViewCompat;

import com.heytap.nearx.uikit.R;
import com.heytap.nearx.uikit.internal.widget.HintCutoutDrawable;
import com.heytap.nearx.uikit.utils.DrawableUtils;
import com.heytap.nearx.uikit.widget.NearEditText;

public final class HintAnimationHelper {
    private static final String NX_FONTFAMILY_MEDIUM = "sans-serif-medium";

    private static final int ANIMATION_ALPHA_DURATION_MIN = 250;
    private static final int ANIMATION_DURATION = 200;

    public ValueAnimator lineAnimator;

    public ValueAnimator rectAnimator;

    public CharSequence hint;

    public boolean hintAtRest;
    public boolean hintEnabled;
    public boolean topHintEnabled;

    public boolean lineAnimating;
    public boolean rectAnimating;
    public boolean lineStarted;

    private CharSequence topHint;
    public NearEditText editText;
    public GradientDrawable background;
    public HintCutoutDrawable.CollapsingTextHelper collapsingHelper;

    private ValueAnimator textAnimator;
    public int backgroundMode;

    public boolean hintAnimationEnabled;
    public Paint defaultStrokePaint;
    public Paint focusedStrokePaint;

    public int rectAnimValue;
    public int lineAnimValue;
    private int accentColor;
    private int disabledStrokeColor;
    public int defaultStrokeColor;
    private int currentStrokeColor;
    public int strokeColor;
    private int strokeWidth = 3;

    private int rectPaddingTop;

    private int rectPaddingMiddle;

    public int linePaddingTop;

    private int linePaddingMiddle;

    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;

    private RectF cutoutRect = new RectF();
    private int labelCutoutPadding;

    public ColorStateList focusedColorStates;
    public ColorStateList hintColors;

    private Interpolator sizeInterpolator;
    public Interpolator positionInterpolator;

    boolean focused = true;

    private int animDuration = 0;

    public int alternateDuration = 0;

    private int paddingTopOverride = -1;

    public int strokeWidthValue;

    public int boundsOffset = 0;

    /**
     * Runs only while the focused flag is false: on every layout it hides the collapsing text when
     * the edit text holds text and restores the hint when it is empty, matching the text watcher
     * below.
     */
    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (!focused) {
                if (editText.getText() != null && editText.getText().length() > 0) {
                    collapsingHelper.setText("");
                } else {
                    collapsingHelper.setText(hint);
                }
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Same rule as the layout listener, but driven by each text edit, so the label
            // disappears as soon as the first character is typed.
            if (!focused) {
                if (charSequence != null && charSequence.length() > 0) {
                    collapsingHelper.setText("");
                } else {
                    collapsingHelper.setText(hint);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /** Grows the focused underline: the animated value is its length. */
    public static final class HintAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private final HintAnimationHelper helper;

        public HintAnimatorUpdateListener(HintAnimationHelper helper) {
            this.helper = helper;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The cast requires the animator to be fed int values; an animator built with float
            // values would throw ClassCastException here.
            helper.lineAnimValue = (Integer) animation.getAnimatedValue();
            helper.editText.invalidate();
        }
    }

    /** Fades the focused underline: the animated value is its alpha. */
    public static final class RectAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private final HintAnimationHelper helper;

        public RectAnimatorUpdateListener(HintAnimationHelper helper) {
            this.helper = helper;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            helper.rectAnimValue = (Integer) animation.getAnimatedValue();
            helper.editText.invalidate();
        }
    }

    /**
     * Feeds textAnimator's float frames into collapsingHelper; the Float cast matches the
     * setFloatValues call in animateToFraction.
     */
    private final class ExpansionFractionUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public final void onAnimationUpdate(ValueAnimator valueAnimator) {
            HintAnimationHelper.this.collapsingHelper
                    .setExpansionFraction(((Float) valueAnimator.getAnimatedValue()).floatValue());
        }
    }

    /**
     * Setup order matters: collapsingHelper must exist before setHint and setStrokeColors use it,
     * and hintEnabled must be read before setHint, which ignores hints while it is false.
     */
    public HintAnimationHelper(NearEditText variantEditText, AttributeSet attr, int defStyleAttr,
                               boolean focused, int accentColor) {
        this.editText = variantEditText;
        this.collapsingHelper = new HintCutoutDrawable.CollapsingTextHelper(variantEditText);
        this.accentColor = accentColor;
        Context context = variantEditText.getContext();
        this.collapsingHelper.setPositionInterpolator(new LinearInterpolator());
        this.collapsingHelper.setSizeInterpolator(new LinearInterpolator());
        // This collapsed gravity is replaced further down once the edit text's own gravity is
        // read.
        this.collapsingHelper.setCollapsedGravity(8388659);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // PathInterpolator needs API 21; older devices fall back to linear motion.
            this.sizeInterpolator = new PathInterpolator(0.3F, 0.0F, 0.1F, 1.0F);
            this.positionInterpolator = new PathInterpolator(0.0F, 0.0F, 0.1F, 1.0F);
        } else {
            this.sizeInterpolator = new LinearInterpolator();
            this.positionInterpolator = new LinearInterpolator();
        }

        TypedArray ta = context.obtainStyledAttributes(attr, R.styleable.NearEditText, defStyleAttr,
                R.style.NX_Widget_EditText_HintAnim_Line);

        // -1 is the "not set" marker: updatePadding then computes the top padding from the
        // background mode instead.
        this.paddingTopOverride =
                (int) ta.getDimension(R.styleable.NearEditText_nxRequestPaddingTop, -1.0F);
        this.hintEnabled = ta.getBoolean(R.styleable.NearEditText_nxHintEnabled, false);
        // With the hint enabled the platform background is removed so the helper's drawable can
        // stand in; otherwise the existing background is only tinted with the accent color.
        if (hintEnabled) {
            editText.setBackgroundDrawable(null);
        } else {
            Drawable editBackground = editText.getBackground();
            if (editBackground != null) {
                DrawableUtils.tintDrawable(editBackground, accentColor);
                editText.setBackground(editBackground);
            }
        }
        setHint(ta.getText(R.styleable.NearEditText_android_hint));

        this.hintAnimationEnabled =
                ta.getBoolean(R.styleable.NearEditText_nxHintAnimationEnabled, true);
        this.rectPaddingTop =
                ta.getDimensionPixelOffset(R.styleable.NearEditText_nxRectModePaddingTop, 0);
        // One radius attribute is applied to all four corners.
        this.topRightRadius =
                this.topLeftRadius =
                        this.bottomLeftRadius =
                                this.bottomRightRadius =
                                        ta.getDimension(R.styleable.NearEditText_nxCornerRadius, 0.0F);
        this.strokeColor = ta.getColor(R.styleable.NearEditText_nxStrokeColor, accentColor);
        // strokeWidthValue keeps the attribute value, while strokeWidth may later be forced to 0
        // by updateStrokeColor in mode 1.
        this.strokeWidthValue = this.strokeWidth =
                ta.getDimensionPixelOffset(R.styleable.NearEditText_nxStrokeWidth, 0);

        this.labelCutoutPadding =
                context.getResources().getDimensionPixelOffset(R.dimen.nx_text_input_label_cutout_padding);

        this.linePaddingTop =
                context.getResources().getDimensionPixelOffset(R.dimen.nx_text_input_line_padding_top);
        this.linePaddingMiddle =
                context.getResources().getDimensionPixelOffset(R.dimen.nx_text_input_line_padding_middle);

        this.rectPaddingMiddle =
                context.getResources().getDimensionPixelOffset(R.dimen.nx_text_input_rect_padding_middle);

        int background = ta.getInt(R.styleable.NearEditText_nxBackgroundMode, 0);
        // backgroundMode starts at 0, so for mode 0 this is a no-op; any other mode builds the
        // drawable.
        setBackgroundMode(background);

        if (ta.hasValue(R.styleable.NearEditText_android_textColorHint)) {
            ColorStateList textColor = ta.getColorStateList(R.styleable.NearEditText_android_textColorHint);
            // One list serves as both hint colors and focused colors; focusedColorStates is
            // overwritten again by setStrokeColors below.
            this.hintColors = textColor;
            this.focusedColorStates = textColor;
        }

        this.defaultStrokeColor =
                context.getResources().getColor(R.color.nx_text_input_stroke_color_default);
        this.disabledStrokeColor =
                context.getResources().getColor(R.color.nx_text_input_stroke_color_disabled);
        int labelTextSize = ta.getDimensionPixelSize(R.styleable.NearEditText_nxCollapsedTextSize, 0);
        ColorStateList labelTextColor =
                ta.getColorStateList(R.styleable.NearEditText_nxStrokeColor);
        // This also runs refreshState once, before the hint-color fallback further down has been
        // applied.
        setStrokeColors(labelTextSize, labelTextColor);
        if (background == 2) {
            Typeface tf = Typeface.create(NX_FONTFAMILY_MEDIUM, Typeface.NORMAL);
            collapsingHelper.setCollapsedTypeface(tf);
        }

        // Recycled only after the last attribute read; ta must not be touched afterwards.
        ta.recycle();
        this.defaultStrokePaint = new Paint();
        this.defaultStrokePaint.setColor(this.defaultStrokeColor);
        this.defaultStrokePaint.setStrokeWidth(strokeWidth);

        this.focusedStrokePaint = new Paint();
        this.focusedStrokePaint.setColor(strokeColor);
        this.focusedStrokePaint.setStrokeWidth(strokeWidth);

        updateBackground();
        this.collapsingHelper.setCollapsedTextSize(editText.getTextSize());
        int gravity = editText.getGravity();
        // The collapsed hint keeps the horizontal gravity but always sits at the top
        this.collapsingHelper
                .setCollapsedGravity(Gravity.TOP | (gravity & ~Gravity.VERTICAL_GRAVITY_MASK));
        this.collapsingHelper.setExpandedGravity(gravity);

        // Without a textColorHint attribute the edit text's own hint colors are used.
        if (this.hintColors == null) {
            this.hintColors = editText.getHintTextColors();
        }

        if (hintEnabled) {
            // The platform hint is cleared so only the collapsing helper draws the label; an empty
            // hint is routed to the edit text as its top hint instead.
            editText.setHint(null);
            if (TextUtils.isEmpty(hint)) {
                topHint = getHintText();
                editText.setTopHint(topHint);
                editText.setHint(null);
            }
            topHintEnabled = true;
        }

        // force=true positions the hint without animation, whatever hintAtRest currently says.
        refreshState(false, true);
        updatePadding();

        // Called last so the 200 ms and 250 ms durations are in place for later animations; until
        // then animDuration is 0.
        setFocused(focused);

        editText.addTextChangedListener(textWatcher);

        editText.addOnLayoutChangeListener(layoutChangeListener);
    }

    /**
     * Only stores the flag and durations; the new flag takes effect at the next refreshState or
     * text change.
     */
    public final void setFocused(boolean focused) {
        this.focused = focused;
        animDuration = ANIMATION_DURATION;
        alternateDuration = ANIMATION_ALPHA_DURATION_MIN;
    }

    /**
     * Reloads text size and hint colors from the edit text; call it after those change on the edit
     * text itself.
     */
    public final void refreshHintColors() {
        this.collapsingHelper.setCollapsedTextSize(editText.getTextSize());
        this.hintColors = editText.getHintTextColors();
        this.collapsingHelper.setExpandedTextColor(editText.getHintTextColors());
    }

    private void updateBackground() {
        createBackground();
        updateBounds();
    }

    /**
     * Mode 0 drops the drawable. Mode 2 with the hint enabled swaps in a HintCutoutDrawable unless
     * one is already present; otherwise an existing drawable is kept and a GradientDrawable is
     * created only when none exists.
     */
    private void createBackground() {
        if (backgroundMode == 0) {
            background = null;
        } else {
            if (backgroundMode == 2 && hintEnabled && !(background instanceof HintCutoutDrawable)) {
                background = new HintCutoutDrawable();
            } else if (background == null) {
                background = new GradientDrawable();
            }
        }
    }

    /**
     * Modes other than 1 and 2 report null even if a drawable object is still held.
     */
    public final Drawable getBackground() {
        if (backgroundMode != 1 && backgroundMode != 2) {
            return null;
        } else {
            return background;
        }
    }

    /**
     * Example: mode 1 with linePaddingTop 8, label height 20 and linePaddingMiddle 4 gives a top
     * padding of 32. setPaddingRelative takes start and end, and in RTL start is the right side,
     * so reading the right padding into the first slot keeps both physical paddings unchanged.
     */
    public final void updatePadding() {
        int paddingTop = paddingTopOverride == -1 ? getPaddingTopOffset() : paddingTopOverride;
        // Start/end paddings are swapped in right-to-left layouts
        int paddingLeft = isRtl() ? editText.getPaddingRight() : editText.getPaddingLeft();
        int paddingRight = isRtl() ? editText.getPaddingLeft() : editText.getPaddingRight();
        ViewCompat.setPaddingRelative(editText, paddingLeft, paddingTop,
                paddingRight, editText.getPaddingBottom());
    }

    /**
     * Mode 2 example: rectPaddingTop 10 and collapsed height 30 give 10 + 15 = 25, leaving room
     * for the label half that sits above the outline.
     */
    public final int getPaddingTopOffset() {
        switch (backgroundMode) {
            case 1:
                return linePaddingTop + (int) collapsingHelper.getLabelHeight() + linePaddingMiddle;
            case 2:
                return rectPaddingTop + (int) (collapsingHelper.getCollapsedHeight() / 2.0f);
            case 0:
            default:
                return 0;
        }
    }

    private boolean isRtl() {
        // getLayoutDirection exists only from API 17, hence the version check; earlier versions
        // are treated as left-to-right.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN
                && editText.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public final void setFocusedStrokePaint(Paint paint) {
        focusedStrokePaint = paint;
    }

    public final void setDefaultStrokePaint(Paint paint) {
        defaultStrokePaint = paint;
    }

    /**
     * Colors are layered: hintColors as the base, disabled color over both states, then focused
     * colors over the collapsed state. The hint goes up when there is text or the field is enabled
     * and focused. Without force it moves only on a change of side, so repeated calls with the
     * same state do nothing.
     */
    public final void refreshState(boolean animate, boolean force) {
        boolean isEnable = editText.isEnabled();
        boolean hasText = !TextUtils.isEmpty(editText.getText());
        if (hintColors != null) {
            collapsingHelper.setCollapsedTextColor(hintColors);
            collapsingHelper
                    .setExpandedTextColor(hintColors);
        }
        if (!isEnable) {
            collapsingHelper
                    .setCollapsedTextColor(ColorStateList.valueOf(disabledStrokeColor));
            collapsingHelper.setExpandedTextColor(
                    ColorStateList.valueOf(disabledStrokeColor));
        } else {
            if (editText.hasFocus() && focusedColorStates != null) {
                collapsingHelper.setCollapsedTextColor(focusedColorStates);
            }
        }
        if (hasText || (editText.isEnabled() && editText.hasFocus())) {
            if (force || hintAtRest) {
                animateHintUp(animate);
            }
        } else if (force || !hintAtRest) {
            animateHintDown(animate);
        }
    }

    /**
     * Ignored while hintEnabled is false, and an equal hint is skipped; when the hint is up, the
     * cutout is rebuilt to fit the new label.
     */
    public final void setHint(CharSequence hint) {
        if (hintEnabled) {
            if (!TextUtils.equals(hint, this.hint)) {
                this.hint = hint;
                collapsingHelper.setText(hint);
                if (!this.hintAtRest) {
                    updateCutout();
                }
            }
        }
    }

    public final CharSequence getHintText() {
        return hintEnabled ? hint : null;
    }

    /**
     * collapsedTextColor is read back after setTextAppearance so focusedColorStates follows
     * whatever collapsingHelper ended up using; the refresh is not forced.
     */
    public final void setStrokeColors(int labelTextSize, ColorStateList labelTextColor) {
        this.collapsingHelper.setTextAppearance(labelTextSize, labelTextColor);
        this.focusedColorStates = collapsingHelper.collapsedTextColor;
        refreshState(false, false);
    }

    /**
     * Skipped while the edit text's right edge is 0, so the drawable gets no bounds until the view
     * has been laid out. Example in mode 2: a collapsed label 30 high gives top 15, so the
     * outline's top edge runs through the middle of the label.
     */
    public final void updateBounds() {
        if (backgroundMode != 0 && this.background != null && editText.getRight() != 0) {
            int top = getBackgroundOffset();
            int width = editText.getWidth();
            int height = editText.getHeight();
            this.background.setBounds(0, top, width, height);
            applyStroke();
        }
    }

    private int getBackgroundOffset() {
        switch (backgroundMode) {
            case 1:
                return linePaddingTop;
            case 2:
                return (int) (collapsingHelper.getCollapsedHeight() / 2.0f);
            case 0:
            default:
                return 0;
        }
    }

    /**
     * Setting the current mode again does nothing.
     */
    public final void setBackgroundMode(int backgroundMode) {
        if (backgroundMode != this.backgroundMode) {
            this.backgroundMode = backgroundMode;
            updateBackground();
        }
    }

    /**
     * GradientDrawable.setCornerRadii expects eight values, an x/y pair per corner in the order
     * top-left, top-right, bottom-right, bottom-left.
     */
    private float[] buildCornerRadii() {
        float[] r = new float[8];
        r[0] = r[1] = topLeftRadius;
        r[2] = r[3] = topRightRadius;
        r[4] = r[5] = bottomRightRadius;
        r[6] = r[7] = bottomLeftRadius;
        return r;
    }

    /**
     * Half the collapsed label height, or 0 when the hint is disabled; e.g. a label 30 high gives
     * 15.
     */
    public final int getHintOffset() {
        return hintEnabled ? (int) (this.collapsingHelper.getCollapsedHeight() / 2.0f) : 0;
    }

    private void updateStrokeColor() {
        switch (backgroundMode) {
            // Mode 1 zeroes strokeWidth; nothing shown here restores it.
            case 1:
                strokeWidth = 0;
                break;
            case 2:
                // A strokeColor of 0 is filled from focusedColorStates for the current drawable
                // state, falling back to its default color.
                if (strokeColor == 0) {
                    strokeColor =
                            focusedColorStates.getColorForState(editText.getDrawableState(),
                                    focusedColorStates.getDefaultColor());
                }
                break;
            case 0:
            default:
                break;
        }
    }

    /**
     * No stroke is drawn while currentStrokeColor is still 0, which holds until refreshStrokeColor
     * has run; corner radii are applied regardless.
     */
    private void applyStroke() {
        if (this.background == null) {
            return;
        }
        updateStrokeColor();
        if (strokeWidth >= 0 && currentStrokeColor != 0) {
            this.background.setStroke(this.strokeWidth, currentStrokeColor);
        }

        this.background.setCornerRadii(buildCornerRadii());
        this.editText.invalidate();
    }

    private void animateHintUp(boolean animate) {
        // A running transition is cancelled first so two animators never fight over the expansion
        // fraction.
        if (this.textAnimator != null && this.textAnimator.isRunning()) {
            this.textAnimator.cancel();
        }
        // With the focused flag false the fraction is set to 0, the same value used for the down
        // position, yet hintAtRest still becomes false, so a later refreshState will not send it
        // up again without force.
        if (focused) {
            if (!animate || !this.hintAnimationEnabled) {
                this.collapsingHelper.setExpansionFraction(1.0F);
            } else {
                animateToFraction(1.0F);
            }
        } else {
            this.collapsingHelper.setExpansionFraction(0.0F);
        }

        this.hintAtRest = false;
        if (isHintCutoutShown()) {
            updateCutout();
        }
    }

    /**
     * A cutout needs all three: hint enabled, a non-empty hint, and a HintCutoutDrawable
     * background (only created in mode 2).
     */
    public final boolean isHintCutoutShown() {
        return hintEnabled && !TextUtils.isEmpty(hint) && background instanceof HintCutoutDrawable;
    }

    /**
     * Reuses one RectF to avoid allocating on every update. Example: collapsed bounds from 10 to
     * 50 with labelCutoutPadding 4 become 6 to 54.
     */
    public final void updateCutout() {
        if (!isHintCutoutShown()) {
            return;
        }
        RectF cutoutRect = this.cutoutRect;
        this.collapsingHelper.getCollapsedBounds(cutoutRect);
        padCutoutRect(cutoutRect);
        ((HintCutoutDrawable) this.background).setCutout(cutoutRect);
    }

    private void clearCutout() {
        if (isHintCutoutShown()) {
            ((HintCutoutDrawable) this.background).clearCutout();
        }
    }

    /**
     * 0 is not the -1 marker, so later updatePadding calls use a top padding of 0; padding is not
     * reapplied here.
     */
    public final void resetPaddingTop() {
        paddingTopOverride = 0;
    }

    /**
     * Only mode 2 picks a stroke color, with disabled taking precedence over focused, and default
     * used otherwise; mode 1 returns without changing anything.
     */
    public final void refreshStrokeColor() {
        if (background == null || backgroundMode == 0) {
            return;
        }
        if (backgroundMode == 2) {
            if (!editText.isEnabled()) {
                currentStrokeColor = disabledStrokeColor;
            } else if (editText.hasFocus()) {
                currentStrokeColor = strokeColor;
            } else {
                currentStrokeColor = defaultStrokeColor;
            }

            applyStroke();
            return;
        }
    }

    private void animateHintDown(boolean animate) {
        if (this.textAnimator != null && this.textAnimator.isRunning()) {
            this.textAnimator.cancel();
        }

        if (animate && this.hintAnimationEnabled) {
            animateToFraction(0.0F);
        } else {
            this.collapsingHelper.setExpansionFraction(0.0F);
        }

        // The cutout is cleared only if one is present, so repeated calls leave the drawable
        // alone.
        if (isHintCutoutShown() && ((HintCutoutDrawable) this.background).hasCutout()) {
            clearCutout();
        }

        this.hintAtRest = true;
    }

    /**
     * Returns early when already at the target, so a repeated request starts nothing. The animator
     * is created once and reused; starting from the current fraction lets a reversal mid-way
     * continue from where the label is instead of jumping.
     */
    private void animateToFraction(float fraction) {
        if (collapsingHelper.expansionFraction == fraction) {
            return;
        }
        if (this.textAnimator == null) {
            this.textAnimator = new ValueAnimator();
            this.textAnimator.setInterpolator(this.sizeInterpolator);
            this.textAnimator.addUpdateListener(new ExpansionFractionUpdateListener());
        }
        this.textAnimator.setDuration(animDuration);
        this.textAnimator.setFloatValues(new float[]{this.collapsingHelper.expansionFraction, fraction});
        this.textAnimator.start();
    }

    /**
     * Grows the rectangle by labelCutoutPadding on every side so the outline stops short of the
     * label text.
     */
    private void padCutoutRect(RectF rect) {
        rect.left -= this.labelCutoutPadding;
        rect.top -= this.labelCutoutPadding;
        rect.right += this.labelCutoutPadding;
        rect.bottom += this.labelCutoutPadding;
    }
}
