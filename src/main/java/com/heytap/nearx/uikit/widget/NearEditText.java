/*
 * An EditText that picks one of three style strategies from the theme type, reads its custom XML
 * attributes, and hands work to helper objects. A hint helper draws a floating top hint and an
 * underline or box. At construction at most one of a character counter, a quick-delete icon or a
 * suffix operate button is also created, with the counter taking precedence. Touch, key, hover,
 * drawable-state, layout and draw callbacks route through whichever helpers exist, reading and
 * writing their fields directly. Later setters can add the delete icon or the operate button on
 * demand and hide the other.
 */
package com.heytap.nearx.uikit.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Selection;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.view.ViewCompat;

import com.heytap.nearx.uikit.R;
import com.heytap.nearx.uikit.ThemeManager;
import com.heytap.nearx.uikit.internal.utils.edittext.EditTextCounter;
import com.heytap.nearx.uikit.internal.utils.edittext.HintAnimationHelper;
import com.heytap.nearx.uikit.internal.utils.edittext.NearEditTextDeleteUtil;
import com.heytap.nearx.uikit.internal.utils.edittext.SuffixTextHelper;
import com.heytap.nearx.uikit.internal.widget.EditTextDefaultStyle;
import com.heytap.nearx.uikit.internal.widget.EditTextHintHelper;
import com.heytap.nearx.uikit.internal.widget.EditTextLineStyle;
import com.heytap.nearx.uikit.internal.widget.NearEditTextStyle;
import com.heytap.nearx.uikit.utils.DrawableUtils;
import com.heytap.nearx.uikit.utils.NearDarkModeUtil;
import com.heytap.nearx.uikit.utils.RtlUtil;
import com.heytap.nearx.uikit.utils.ThemeUtil;

/**
 * A helper field is null when its feature is off, and nearly every public method checks for null
 * first and then does nothing.
 */
public class NearEditText extends AppCompatEditText {
    /**
     * Comes from the nxQuickDeleteDrawable attribute or a setter. When it is null,
     * getQuickDeleteDrawable substitutes a built-in icon, but only while quickDeleteEnabled is
     * true.
     */
    private Drawable quickDeleteDrawable;
    /**
     * When true, drawableStateChanged passes the current focus to the delete helper's
     * updateDeleteIcon, so the icon follows focus.
     */
    private boolean deletableDependOnFocus = false;
    /**
     * Set by setDetachPending and never cleared here. While it is set,
     * dispatchStartTemporaryDetach also calls onStartTemporaryDetach.
     */
    private boolean detachPending = false;

    /**
     * Suffix button helper. At construction it exists only when nxOperateButton is true and
     * neither a counter nor quick delete was requested; setRightButton(2) can also create it
     * later.
     */
    private SuffixTextHelper operateButtonHelper;
    /**
     * Quick-delete helper. It is created from nxQuickDelete at construction, or later by
     * setQuickDeleteDrawable or setRightButton(1).
     */
    private NearEditTextDeleteUtil quickDeleteUtil;

    /**
     * Always created in the constructor. draw, onLayout and drawableStateChanged read and write
     * its fields directly, so its state is shared between this view and the helper.
     */
    public HintAnimationHelper uiAndHintUtil;
    /**
     * Exists only when nxLimitedWords is above zero. draw paints its count text, and getMaxWords
     * reports its maxLength.
     */
    private EditTextCounter limitedWordsHelper;

    /**
     * Chosen once from the theme type; its theme color seeds the hint helper and its applyStyle
     * runs last in the constructor.
     */
    private NearEditTextStyle uiStrategy;
    /**
     * When false, both startActionMode overloads return null, so no selection or context action
     * bar appears.
     */
    private boolean actionModeEnabled = true;
    /**
     * Only the nxQuickDelete attribute sets this. The setters below leave it unchanged, and
     * getQuickDeleteDrawable depends on it.
     */
    private boolean quickDeleteEnabled;

    public NearEditText(Context context) {
        // Chains with null attributes, so every attribute falls back to its default.
        this(context, null);
    }

    public NearEditText(Context context, AttributeSet attrs) {
        // Uses R.attr.NearEditTextLineStyle as the default style attribute for the superclass.
        this(context, attrs, R.attr.NearEditTextLineStyle);
    }

    public NearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Type three is tested first, then type two. Any other theme gets EditTextHintHelper.
        uiStrategy = (ThemeManager.isThemeTypeThree() ? new EditTextDefaultStyle()
                : ThemeManager.isThemeTypeTwo() ? new EditTextLineStyle() : new EditTextHintHelper());
        NearDarkModeUtil.disableForceDark(this);
        // Read with no default style attribute or resource, so values come from the XML attributes
        // or theme, otherwise from the defaults given below.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NearEditText, 0, 0);

        boolean enableTopHint = a.getBoolean(R.styleable.NearEditText_nxEnableTopHint, true);
        // The default of -1 means no limit. Only a value above zero creates the counter.
        int limitedWords = a.getInteger(R.styleable.NearEditText_nxLimitedWords, -1);
        int limitedWordsTextColor = a.getColor(R.styleable.NearEditText_nxLimitedWordsTextColor,
                Color.parseColor("#4b000000"));
        String operateButtonText = a.getString(R.styleable.NearEditText_nxOperateButtonText);
        int operateButtonTextColor = a.getColor(R.styleable.NearEditText_nxOperateButtonTextColor, -1);
        // The default is 14sp converted to pixels. For example, with a scaled density of 3.0 it
        // becomes 42 px.
        int operateButtonTextSize = a.getDimensionPixelSize(R.styleable.NearEditText_nxOperateButtonTextSize,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        int operateButtonBackgroundColor = a.getColor(R.styleable.NearEditText_nxOperateButtonBackground,
                ThemeUtil.obtainThemeColor(context, R.attr.nxTintControlNormal));
        boolean showOperateButton = a.getBoolean(R.styleable.NearEditText_nxOperateButton, false);
        quickDeleteEnabled = a.getBoolean(R.styleable.NearEditText_nxQuickDelete, false);
        quickDeleteDrawable = DrawableUtils.getDrawableFromAttr(context, a,
                R.styleable.NearEditText_nxQuickDeleteDrawable);

        // Recycled after the last read; the TypedArray must not be touched after this.
        a.recycle();

        // The hint helper is created no matter which attributes are set, using the color supplied
        // by the chosen strategy.
        uiAndHintUtil = new HintAnimationHelper(this, attrs, defStyleAttr, enableTopHint,
                uiStrategy.getThemeColor(getContext()));

        // Precedence runs counter, then quick delete, then operate button. For example,
        // nxLimitedWords=20 together with nxQuickDelete=true yields only the counter.
        if (limitedWords > 0) {
            limitedWordsHelper = new EditTextCounter(this, attrs, limitedWords, limitedWordsTextColor);
        } else if (quickDeleteEnabled) {
            quickDeleteUtil = new NearEditTextDeleteUtil(this, quickDeleteEnabled);
        } else if (showOperateButton) {
            operateButtonHelper = new SuffixTextHelper(this, attrs, showOperateButton);

            // A missing text attribute leaves the helper's own suffix text in place.
            if (operateButtonText != null) {
                operateButtonHelper.setSuffixText(operateButtonText);
            }
            operateButtonHelper.setSuffixColor(operateButtonTextColor);
            operateButtonHelper.setSuffixTextSize(operateButtonTextSize);
            operateButtonHelper.setSuffixBackgroundColor(operateButtonBackgroundColor);
        }

        // Applied after the helpers exist, so the strategy can style the complete view.
        uiStrategy.applyStyle(this, attrs);
    }

    public void setActionModeEnable(Boolean enable) {
        // The parameter is a boxed Boolean, so passing null throws NullPointerException on
        // unboxing.
        this.actionModeEnabled = enable;
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        if (actionModeEnabled) {
            return super.startActionMode(callback);
        }
        return null;
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        if (actionModeEnabled) {
            return super.startActionMode(callback, type);
        }
        return null;
    }

    /**
     * 设置FastDelete图标
     *
     * @param drawable 要设置的drawable
     */
    public void setQuickDeleteDrawable(Drawable drawable) {
        // The field is updated first so getQuickDeleteDrawable returns this drawable, provided
        // quick delete was enabled by attribute.
        quickDeleteDrawable = drawable;
        // With no helper yet, one is created already enabled. Any operate button has showSuffix
        // cleared so the two are not shown together.
        if (quickDeleteUtil == null) {
            quickDeleteUtil = new NearEditTextDeleteUtil(this, true);
            quickDeleteUtil.setDeleteDrawable(drawable);
            if (operateButtonHelper != null) {
                operateButtonHelper.showSuffix = false;
            }
        } else {
            // An existing helper takes the new drawable and is switched back on, even if it was
            // disabled earlier.
            quickDeleteUtil.setDeleteDrawable(drawable);
            quickDeleteUtil.setQuickDeleteEnabled(true);
        }
    }

    /**
     * 设置FastDelete图标
     *
     * @param resID 资源ID
     */
    public void setQuickDeleteDrawable(int resID) {
        // Resolves the resource through DrawableUtils and then follows the Drawable overload,
        // including its helper creation.
        setQuickDeleteDrawable(DrawableUtils.getDrawable(getContext(), resID));
    }

    public Drawable getQuickDeleteDrawable() {
        // Returns null whenever the nxQuickDelete attribute was false, even if a drawable was set
        // later.
        if (quickDeleteEnabled) {
            return quickDeleteDrawable == null ?
                    DrawableUtils.getDrawable(getContext(), R.drawable.nx_color_edit_text_delete_icon_normal) :
                    quickDeleteDrawable;
        } else {
            return null;
        }
    }

    public void setRightButton(int type) {
        // Type 1 adds quick delete and type 2 adds the operate button; any other value does
        // nothing. Each branch acts only when its helper is missing, and it hides or disables the
        // other feature.
        if (type == 1 && quickDeleteUtil == null) {
            quickDeleteUtil = new NearEditTextDeleteUtil(this, true);
            if (operateButtonHelper != null) {
                operateButtonHelper.showSuffix = false;
            }
        }

        if (type == 2 && operateButtonHelper == null) {
            operateButtonHelper = new SuffixTextHelper(this, null, true);
            if (quickDeleteUtil != null) {
                quickDeleteUtil.setQuickDeleteEnabled(false);
            }
        }
    }

    /**
     * 是否显示删除按钮
     *
     * @param fastDeletable 是否显示删除按钮
     */
    public void setFastDeletable(boolean fastDeletable) {
        // Has no effect until a delete helper exists; it never creates one.
        if (quickDeleteUtil != null) {
            quickDeleteUtil.setQuickDeleteEnabled(fastDeletable);
        }
    }

    public void setOnTextDeletedListener(@Nullable final OnTextDeletedListener listener) {
        // The listener is kept only if the delete helper already exists, so quick delete must be
        // set up before this call.
        if (quickDeleteUtil != null) {
            quickDeleteUtil.setOnTextDeletedListener(listener);
        }
    }

    public void setTextDeletedListener(@Nullable final TextDeletedListener listener) {
        // Same rule as above: without a delete helper the listener is dropped.
        if (quickDeleteUtil != null) {
            quickDeleteUtil.setTextDeletedListener(listener);
        }
    }

    /**
     * 设置按钮文字内容
     */
    public void setOperateButtonText(String content) {
        // Like the other operate-button setters below, this is a no-op unless the suffix helper
        // exists.
        if (operateButtonHelper != null) {
            operateButtonHelper.setSuffixText(content);
        }
    }

    /**
     * 设置文字颜色
     */
    public void setOperateButtonTextColor(int color) {
        if (operateButtonHelper != null) {
            operateButtonHelper.setSuffixColor(color);
        }
    }

    /**
     * 设置文字大小(单位为像素)
     */
    public void setOperateButtonTextSize(int textSize) {
        // The size is passed on as given, in pixels, with no sp conversion.
        if (operateButtonHelper != null) {
            operateButtonHelper.setSuffixTextSize(textSize);
        }
    }

    /**
     * 设置按钮背景颜色
     */
    public void setOperateButtonBackgroundColor(int color) {
        if (operateButtonHelper != null) {
            operateButtonHelper.setSuffixBackgroundColor(color);
        }
    }

    /**
     * 设置响应点击事件
     */
    public void setOperateButtonClickListener(View.OnClickListener listener) {
        if (operateButtonHelper != null) {
            // onTouchEvent checks this listener. Without it, touches on the button are handled as
            // ordinary text-field touches.
            operateButtonHelper.setOnClickListener(listener);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An enabled delete helper takes priority. Otherwise a visible operate button is
        // hit-tested, and every other touch goes to the superclass.
        if (quickDeleteUtil == null || !quickDeleteUtil.quickDeleteEnabled) {
            if (operateButtonHelper != null && operateButtonHelper.showSuffix) {
                SuffixTextHelper helper = this.operateButtonHelper;
                // The click fires on ACTION_DOWN, not on release, and only while the suffix is
                // shown and a listener is set.
                if (helper.showSuffix && event.getAction() == MotionEvent.ACTION_DOWN
                        && helper.clickListener != null) {
                    // 按下位置换算到按钮坐标后判断是否点中
                    float offsetX;
                    // In RTL the button sits at the start edge. In LTR it sits at the end edge,
                    // for example width 600, paddingEnd 24 and text width 80 give offsetX 496, so
                    // a touch at x 520 becomes local x 24.
                    if (helper.editText.getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
                        offsetX = helper.editText.getPaddingEnd();
                    } else {
                        offsetX = helper.editText.getWidth() - helper.editText.getPaddingEnd()
                                - helper.suffixDrawable.getTextWidth();
                    }
                    // Centers the button vertically. For example, height 120 and drawable height
                    // 60 give offsetY 30.
                    float offsetY = (helper.editText.getHeight() - helper.suffixDrawable.getDrawableHeight()) / 2.0F;
                    // The touch point is moved into the button's local coordinates and checked
                    // against its drawable bounds.
                    if (helper.suffixDrawable.getBounds().contains((int) (event.getX() - offsetX),
                            (int) (event.getY() - offsetY))) {
                        helper.clickListener.onClick(helper.editText);
                        return true;
                    }
                }
                // A miss, or any action other than down, falls through to normal text handling.
                return super.onTouchEvent(event);
            } else {
                return super.onTouchEvent(event);
            }
        }

        NearEditTextDeleteUtil h = this.quickDeleteUtil;
        // Acts only while deletion is enabled and text is present. Otherwise control reaches the
        // super call at the end.
        if (h.quickDeleteEnabled && !TextUtils.isEmpty(h.editText.getText())) {
            // An unfocused field passes the touch on, so the first tap focuses the field instead
            // of deleting.
            if (!h.editText.hasFocus()) {
                return super.onTouchEvent(event);
            }

            // pendingState holds the end drawable width recorded by setCompoundDrawables. For
            // example, width 600, paddingRight 24 and icon 48 give left 528, so a touch at x 540
            // counts as on the icon.
            int left = h.editText.getRight() - h.editText.getLeft() - h.editText.getPaddingRight() - h.pendingState;
            // If the view is narrower than the icon plus both paddings, the touch is refused
            // outright and the superclass never sees it.
            if (h.editText.getWidth() < h.pendingState + h.editText.getPaddingRight() + h.editText.getPaddingLeft()) {
                return false;
            }

            int currentX = (int) event.getX();
            int currentY = (int) event.getY();
            boolean clickable = currentX > left;
            // In RTL the icon is on the left. With paddingLeft 24 and icon 48, only x below 72
            // counts.
            if (RtlUtil.isRtl(h.editText)) {
                int rtlEdge = h.editText.getPaddingLeft() + h.pendingState;
                clickable = currentX < rtlEdge;
            }

            // Raw action codes follow MotionEvent: 0 down, 1 up, 2 move, 3 cancel, 4 outside.
            switch (event.getAction()) {
                case 0:
                    // A down on the icon arms the press through the visible flag and consumes the
                    // event, so the cursor does not move.
                    if (clickable && h.deleteIconShown) {
                        h.visible = true;
                        return true;
                    }
                    break;
                case 1:
                    // Deletion needs an up on the icon after an armed down. A listener returning
                    // true handles it itself and the text is kept.
                    if (clickable && h.deleteIconShown && h.visible) {
                        if (h.onTextDeletedListener == null || !h.onTextDeletedListener.onTextDeleted()) {
                            h.clearText();
                        }
                        h.visible = false;
                        return true;
                    }
                    break;
                // Move keeps the armed state; releasing off the icon then fails the clickable test
                // and nothing is cleared.
                case 2:
                    break;
                // ACTION_CANCEL and ACTION_OUTSIDE only disarm the press; the text is kept.
                case 3:
                case 4:
                    h.visible = false;
                    break;
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void setCompoundDrawables(Drawable start, Drawable top, @Nullable Drawable end,
                                     Drawable bottom) {
        // With quick delete the drawables are set relative and the end width is recorded;
        // otherwise the call goes to super.
        if (quickDeleteUtil != null) {
            final NearEditTextDeleteUtil h = this.quickDeleteUtil;
            // Setting the jump state marks the hint helper as rect-animating, which makes
            // drawableStateChanged skip its animation block. The posted runnable clears the flag
            // on a later pass of the message loop.
            h.editText.setJumpStateChanged(true);
            h.editText.setCompoundDrawablesRelative(start, top, end, bottom);
            h.editText.post(new Runnable() {
                @Override
                public void run() {
                    h.editText.setJumpStateChanged(false);
                }
            });
            // The recorded end width feeds the delete hit test, so the drawable's bounds must be
            // set before this call or the width reads as 0.
            if (end != null) {
                h.pendingState = end.getBounds().width();
            } else {
                h.pendingState = 0;
            }
        } else {
            super.setCompoundDrawables(start, top, end, bottom);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (quickDeleteUtil != null) {
            // With quick delete enabled, DEL is still processed by the superclass but always
            // reported as consumed.
            if (quickDeleteUtil.quickDeleteEnabled && keyCode == KeyEvent.KEYCODE_DEL) {
                super.onKeyDown(keyCode, event);
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setText(final CharSequence text, BufferType type) {
        super.setText(text, type);
        // Every setText moves the cursor to the end. For example, after setText("hello") the
        // selection sits at 5.
        Selection.setSelection(getText(), this.length());
    }

    public final void setDetachPending() {
        detachPending = true;
    }

    @Override
    public void dispatchStartTemporaryDetach() {
        super.dispatchStartTemporaryDetach();
        // Without setDetachPending, the superclass dispatch is all that happens.
        if (detachPending) {
            onStartTemporaryDetach();
        }
    }

    @Override
    public boolean dispatchHoverEvent(MotionEvent event) {
        // When the delete icon is visible, hover events go first to its accessibility helper so
        // the icon can be explored on its own. Unconsumed events fall back to the superclass.
        if (quickDeleteUtil != null) {
            NearEditTextDeleteUtil h = quickDeleteUtil;
            boolean consumed = false;
            if (h.isDeleteIconVisible() && h.accessibilityHelper != null
                    && h.accessibilityHelper.dispatchHoverEvent(event)) {
                consumed = true;
            }

            return consumed ? true : super.dispatchHoverEvent(event);
        }

        return super.dispatchHoverEvent(event);
    }

    public void setJumpStateChanged(boolean isJumpStateChanged) {
        // While this is true, drawableStateChanged leaves the underline animation and state
        // refresh alone.
        if (uiAndHintUtil != null) {
            uiAndHintUtil.rectAnimating = isJumpStateChanged;
        }
    }

    public int getBoxStrokeColor() {
        if (uiAndHintUtil != null) {
            return uiAndHintUtil.strokeColor;
        }
        // Returns 0 when the hint helper is absent.
        return 0;
    }

    public HintAnimationHelper getUiAndHintUtil() {
        return uiAndHintUtil;
    }

    public void setBoxBackgroundMode(int mode) {
        if (uiAndHintUtil != null) {
            // The modes used in this class are 1 for the bottom underline and 2 for the drawn box;
            // other values draw neither.
            uiAndHintUtil.setBackgroundMode(mode);
        }
    }

    /**
     * Sets the color(s) to use for the box's stroke when it's in the focused state.
     */
    public void setFocusedStrokeColor(int color) {
        if (uiAndHintUtil != null) {
            // Updates only on a real change. The paint is set too, because draw uses it directly
            // rather than reading strokeColor.
            if (this.uiAndHintUtil.strokeColor != color) {
                this.uiAndHintUtil.strokeColor = color;
                uiAndHintUtil.focusedStrokePaint.setColor(color);
                this.uiAndHintUtil.refreshStrokeColor();
            }
        }
    }

    /**
     * Sets the color(s) to use for the box's stroke in its default state.
     */
    public void setDefaultStrokeColor(int color) {
        if (uiAndHintUtil != null) {
            if (this.uiAndHintUtil.defaultStrokeColor != color) {
                this.uiAndHintUtil.defaultStrokeColor = color;
                // draw paints the full-width underline with this default paint.
                uiAndHintUtil.defaultStrokePaint.setColor(color);
                this.uiAndHintUtil.refreshStrokeColor();
            }
        }
    }

    public void setCollapsedHintColor(ColorStateList colorStateList) {
        if (uiAndHintUtil != null) {
            // The collapsed color is given to the collapsing helper first, and the list it stores
            // is then copied back as focusedColorStates.
            this.uiAndHintUtil.collapsingHelper.setCollapsedTextColor(colorStateList);
            this.uiAndHintUtil.focusedColorStates = this.uiAndHintUtil.collapsingHelper.collapsedTextColor;
        }
    }

    /**
     * Set the color of the expanded hint.
     */
    public void setExpandedHintColor(ColorStateList textColor) {
        if (uiAndHintUtil != null) {
            this.uiAndHintUtil.hintColors = textColor;
            // Kept in hintColors as well as on the collapsing helper, so both hold the same
            // expanded color.
            this.uiAndHintUtil.collapsingHelper.setExpandedTextColor(textColor);
        }
    }

    /**
     * Sets the text to display above the NearEditText.
     *
     * @param topHint topHint
     */
    public void setTopHint(@Nullable CharSequence topHint) {
        if (uiAndHintUtil != null) {
            // Passing null clears the top hint.
            uiAndHintUtil.setHint(topHint);
        }
    }

    /**
     * Returns the text to display above the NearEditText.
     */
    public CharSequence getTopHint() {
        if (uiAndHintUtil != null) {
            // Returns null only when the hint helper is absent.
            return uiAndHintUtil.getHintText();
        }
        return null;
    }

    /**
     * Enables or disables the hint shown above the NearEditText.
     */
    public void setHintEnabled(boolean enabled) {
        if (uiAndHintUtil != null) {
            // Nothing happens if the state is unchanged. Disabling moves the top hint back to the
            // plain EditText hint; enabling moves the plain hint up.
            if (enabled != this.uiAndHintUtil.hintEnabled) {
                this.uiAndHintUtil.hintEnabled = enabled;
                if (!this.uiAndHintUtil.hintEnabled) {
                    this.uiAndHintUtil.topHintEnabled = false;
                    // The stored hint goes back into the EditText only when it is non-empty and
                    // the displayed top hint is empty, before the top hint is cleared.
                    if (!TextUtils.isEmpty(this.uiAndHintUtil.hint) && TextUtils
                            .isEmpty(this.uiAndHintUtil.getHintText())) {
                        this.uiAndHintUtil.editText.setHint(this.uiAndHintUtil.hint);
                    }
                    this.uiAndHintUtil.setHint(null);
                } else {
                    // The background is removed because the helper draws its own underline or box.
                    this.uiAndHintUtil.editText.setBackgroundDrawable(null);
                    CharSequence editTextHint = this.uiAndHintUtil.editText.getHint();
                    if (!TextUtils.isEmpty(editTextHint)) {
                        // An existing top hint is kept. The plain hint is still cleared, so the
                        // text is not shown in two places.
                        if (TextUtils.isEmpty(this.uiAndHintUtil.hint)) {
                            this.uiAndHintUtil.editText.setTopHint(editTextHint);
                        }

                        this.uiAndHintUtil.editText.setHint(null);
                    }
                    this.uiAndHintUtil.topHintEnabled = true;
                }
            }
        }
    }

    public int getLabelMarginTop() {
        if (uiAndHintUtil != null) {
            // Returns 0 without the hint helper; in box mode onLayout uses this same offset to
            // raise the collapsed hint.
            return uiAndHintUtil.getHintOffset();
        }
        return 0;
    }

    /**
     * 获取底边框的位置信息
     */
    public Rect getBackgroundRect() {
        if (uiAndHintUtil != null) {
            // 仅在模式1(底部划线)和模式2(圆角框)下有背景
            if (uiAndHintUtil.backgroundMode == 1
                    || uiAndHintUtil.backgroundMode == 2) {
                return uiAndHintUtil.getBackground().getBounds();
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * 是否启用Hint动画
     */
    public void setmHintAnimationEnabled(boolean hintAnimationEnabled) {
        if (uiAndHintUtil != null) {
            // Only stores the flag on the hint helper; nothing is redrawn here.
            this.uiAndHintUtil.hintAnimationEnabled = hintAnimationEnabled;
        }
    }

    /**
     * 绘制 顶部Hint、底部划线
     */
    @Override
    public void draw(Canvas canvas) {
        // The view is drawn first so the hint, underline and counter sit on top.
        super.draw(canvas);

        // The hint, box and underline are drawn only while the hint is enabled. The counter is
        // drawn regardless of that flag.
        if (uiAndHintUtil != null) {
            if (uiAndHintUtil.hintEnabled) {
                int saveCount = canvas.save();
                // Translating by the scroll offset, and restoring afterwards, keeps the hint and
                // lines fixed while the text scrolls.
                canvas.translate(uiAndHintUtil.editText.getScrollX(), uiAndHintUtil.editText.getScrollY());

                uiAndHintUtil.collapsingHelper.draw(canvas);

                if (uiAndHintUtil.background != null
                        && uiAndHintUtil.backgroundMode == 2) {
                    // Bounds are refreshed when the view is scrolled horizontally before the box
                    // is drawn.
                    if (uiAndHintUtil.editText.getScrollX() != 0) {
                        uiAndHintUtil.updateBounds();
                    }
                    uiAndHintUtil.background.draw(canvas);
                }

                if (uiAndHintUtil.backgroundMode == 1) {
                    // Centers the stroke on the bottom edge. For example, stroke width 3 gives
                    // (int)(1.5 + 0.5) = 2, so a 100 px view draws at y 98.
                    int line = uiAndHintUtil.editText.getHeight() -
                            (int) (uiAndHintUtil.strokeWidthValue / 2.0 + 0.5);
                    // The default line spans the full width, inset by boundsOffset on each side.
                    canvas.drawLine(0 + uiAndHintUtil.boundsOffset, line,
                            uiAndHintUtil.editText.getWidth() - uiAndHintUtil.boundsOffset, line,
                            uiAndHintUtil.defaultStrokePaint);

                    // The focused line takes its alpha from rectAnimValue, which fades 255 to 0,
                    // and its length from lineAnimValue, which grows 0 to width. With boundsOffset
                    // 10, lineAnimValue 4 gives an end x of 10 (zero length), and 300 gives 290.
                    uiAndHintUtil.focusedStrokePaint.setAlpha(uiAndHintUtil.rectAnimValue);
                    canvas.drawLine(0 + uiAndHintUtil.boundsOffset, (float) line,
                            (uiAndHintUtil.lineAnimValue - uiAndHintUtil.boundsOffset) < 0 ?
                                    uiAndHintUtil.boundsOffset :
                                    (uiAndHintUtil.lineAnimValue - uiAndHintUtil.boundsOffset), line,
                            uiAndHintUtil.focusedStrokePaint);
                }

                canvas.restoreToCount(saveCount);
            }
        }
        if (limitedWordsHelper != null) {

            // In RTL the count is drawn at x = paddingEnd; in LTR it ends paddingEnd from the
            // right. The baseline is height − paddingBottom − textSize/2 + counterSize/2, for
            // example 120 − 20 − 20 + 15 = 95.
            if (this.getLayoutDirection() == LAYOUT_DIRECTION_RTL) {

                //RTL时左侧样式
                canvas.drawText(limitedWordsHelper.getCountText(), getPaddingEnd(),
                        limitedWordsHelper.editText.getHeight() - limitedWordsHelper.editText.getPaddingBottom() - getTextSize() / 2f + limitedWordsHelper.paint.getTextSize() / 2f, limitedWordsHelper.paint);
            } else {

                //LTR时右侧样式
                canvas.drawText(limitedWordsHelper.getCountText(),
                        limitedWordsHelper.editText.getWidth() -
                                limitedWordsHelper.measureTextWidth() -
                                limitedWordsHelper.editText.getPaddingEnd(),
                        limitedWordsHelper.editText.getHeight() - limitedWordsHelper.editText.getPaddingBottom()
                                - getTextSize() / 2f + limitedWordsHelper.paint.getTextSize() / 2f, limitedWordsHelper.paint);

            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Runs after the superclass so the view's width, height and paddings are final.
        super.onLayout(changed, left, top, right, bottom);
        if (uiAndHintUtil != null) {
            if (uiAndHintUtil.hintEnabled) {
                if (uiAndHintUtil.background != null) {
                    // Bounds are updated before the padding because the hint offset read below
                    // depends on them.
                    uiAndHintUtil.updateBounds();
                }
                uiAndHintUtil.updatePadding();

                // l and r mark the horizontal text area inside the compound paddings; both hint
                // states share them.
                final int l = uiAndHintUtil.editText.getCompoundPaddingLeft();
                final int r = uiAndHintUtil.editText.getWidth() -
                        uiAndHintUtil.editText.getCompoundPaddingRight();

                int top1;
                // In underline mode the collapsed hint starts at the background top. In box mode
                // it is raised by the hint offset to sit on the border. Any other mode uses
                // paddingTop.
                switch (uiAndHintUtil.backgroundMode) {
                    case 1:
                        top1 = uiAndHintUtil.getBackground().getBounds().top;
                        break;
                    case 2:
                        top1 = uiAndHintUtil.getBackground().getBounds().top - uiAndHintUtil.getHintOffset();
                        break;
                    default:
                        top1 = uiAndHintUtil.editText.getPaddingTop();
                }

                // The expanded hint occupies the text area between the compound paddings.
                uiAndHintUtil.collapsingHelper.setExpandedBounds(l, uiAndHintUtil.editText.getCompoundPaddingTop(), r,
                        uiAndHintUtil.editText.getHeight() - uiAndHintUtil.editText.getCompoundPaddingBottom());

                uiAndHintUtil.collapsingHelper.setCollapsedBounds(l, top1, r,
                        uiAndHintUtil.editText.getHeight() - uiAndHintUtil.editText.getCompoundPaddingBottom());
                // Recalculated only after both bounds are set, so the collapse animation uses the
                // new geometry.
                uiAndHintUtil.collapsingHelper.recalculate();

                // The cutout in the box border is refreshed only while it is shown and the hint is
                // not at rest.
                if (uiAndHintUtil.isHintCutoutShown() && !uiAndHintUtil.hintAtRest) {
                    uiAndHintUtil.updateCutout();
                }
            }
        }
    }

    public void setDeletableDependOnFocus(boolean isDependOnFocus) {
        // Read only in drawableStateChanged; the other delete setters leave it untouched.
        deletableDependOnFocus = isDependOnFocus;
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();

        if (uiAndHintUtil != null) {
            if (!this.uiAndHintUtil.hintEnabled) {
                super.drawableStateChanged();
            } else if (!uiAndHintUtil.lineAnimating && !uiAndHintUtil.rectAnimating
                    && (!(uiAndHintUtil.editText.getContext() instanceof Activity)
                    || !((Activity) uiAndHintUtil.editText.getContext()).isFinishing())) {

                uiAndHintUtil.lineAnimating = true;

                super.drawableStateChanged();

                int[] state = uiAndHintUtil.editText.getDrawableState();
                // True only when the view is laid out and enabled; passed to refreshState.
                boolean enabledChanged =
                        ViewCompat.isLaidOut(uiAndHintUtil.editText) && uiAndHintUtil.editText.isEnabled();

                uiAndHintUtil.refreshState(enabledChanged, false);

                // Underline mode only. Disabling zeroes the line length. Gaining focus grows the
                // focused line from 0 to the width, and losing focus after a grow fades its alpha
                // from 255 to 0.
                if (uiAndHintUtil.backgroundMode == 1) {
                    if (!uiAndHintUtil.editText.isEnabled()) {
                        uiAndHintUtil.lineAnimValue = 0;
                    } else {
                        if (uiAndHintUtil.editText.hasFocus()) {
                            if (!uiAndHintUtil.lineStarted) {
                                // Each animator is created lazily once and then reused.
                                if (uiAndHintUtil.lineAnimator == null) {
                                    uiAndHintUtil.lineAnimator = new ValueAnimator();
                                    uiAndHintUtil.lineAnimator
                                            .setInterpolator(uiAndHintUtil.positionInterpolator);
                                    uiAndHintUtil.lineAnimator
                                            .addUpdateListener(new HintAnimationHelper.HintAnimatorUpdateListener(uiAndHintUtil));
                                }
                                uiAndHintUtil.lineAnimator
                                        .setDuration(uiAndHintUtil.alternateDuration);
                                // Any running fade is finished and alpha is set to full, so the
                                // growing line is opaque.
                                if (uiAndHintUtil.rectAnimator != null && uiAndHintUtil.rectAnimator
                                        .isRunning()) {
                                    uiAndHintUtil.rectAnimator.end();
                                }
                                uiAndHintUtil.rectAnimValue = 0xff;
                                // Before layout the width is 0, so the start is posted to run once
                                // the real width is known.
                                if (uiAndHintUtil.editText.getWidth() == 0) {
                                    uiAndHintUtil.editText.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            uiAndHintUtil.lineAnimator
                                                    .setIntValues(0, uiAndHintUtil.editText.getWidth());
                                            uiAndHintUtil.lineAnimator.start();
                                            // Set only after start, so further focused states do
                                            // not restart the grow.
                                            uiAndHintUtil.lineStarted = true;
                                        }
                                    });
                                } else {
                                    uiAndHintUtil.lineAnimator.setIntValues(0, uiAndHintUtil.editText.getWidth());
                                    uiAndHintUtil.lineAnimator.start();
                                    uiAndHintUtil.lineStarted = true;
                                }
                            }
                        } else {
                            if (uiAndHintUtil.lineStarted) {
                                if (uiAndHintUtil.rectAnimator == null) {
                                    uiAndHintUtil.rectAnimator = new ValueAnimator();
                                    uiAndHintUtil.rectAnimator
                                            .setInterpolator(uiAndHintUtil.positionInterpolator);
                                    uiAndHintUtil.rectAnimator
                                            .addUpdateListener(new HintAnimationHelper.RectAnimatorUpdateListener(uiAndHintUtil));
                                }

                                uiAndHintUtil.rectAnimator
                                        .setDuration(uiAndHintUtil.alternateDuration);
                                // The fade runs 0xff to 0. lineStarted is reset so the next focus
                                // grows the line again.
                                uiAndHintUtil.rectAnimator.setIntValues(0xff, 0);
                                uiAndHintUtil.rectAnimator.start();
                                uiAndHintUtil.lineStarted = false;
                            }
                        }
                    }

                }

                // Bounds and stroke color are refreshed for every background mode.
                uiAndHintUtil.updateBounds();
                uiAndHintUtil.refreshStrokeColor();

                boolean changed = false;
                // The collapsing helper reports whether the new state changed its colors; only
                // then is the view invalidated.
                if (uiAndHintUtil.collapsingHelper != null && uiAndHintUtil.collapsingHelper
                        .setState(state)) {
                    changed = true;
                }

                if (changed) {
                    uiAndHintUtil.editText.invalidate();
                }

                uiAndHintUtil.editText.post(new Runnable() {
                    @Override
                    public void run() {
                        uiAndHintUtil.lineAnimating = false;
                    }
                });
            }
        }

        // Runs whether or not the hint block ran, but only when deletableDependOnFocus is set.
        if (quickDeleteUtil != null) {
            if (deletableDependOnFocus) {
                quickDeleteUtil.updateDeleteIcon(isFocused());
            }
        }
    }

    public int getMaxWords() {
        // Without a counter, Integer.MAX_VALUE means there is no limit.
        if (limitedWordsHelper != null) {
            return limitedWordsHelper.maxLength;
        } else {
            return Integer.MAX_VALUE;
        }
    }

    @Override
    public void setTextCursorDrawable(@DrawableRes int resId) {
        super.setTextCursorDrawable(resId);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    /**
     * Returning true tells the delete helper the deletion was handled and the text is kept;
     * returning false lets it clear the text.
     */
    public interface OnTextDeletedListener {
        boolean onTextDeleted();
    }

    public interface TextDeletedListener {


    }
}
