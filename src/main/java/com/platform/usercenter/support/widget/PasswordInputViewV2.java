/*
 * A password entry widget: an edit field with a checkbox that switches between masked and plain
 * display. init inflates the layout and starts the field masked. It sets the end padding to 48dp
 * when the layout gave none, then applies the hint and enabled state from the InputView styleable.
 * Focus changes on the inner field are forwarded to a listener set through
 * setInputViewOnFocusChangeListener, and most other methods pass straight to the field.
 */
package com.platform.usercenter.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.heytap.nearx.uikit.widget.NearEditText;
import com.platform.usercenter.common.lib.utils.Views;
import com.platform.usercenter.data.R;
import com.platform.usercenter.tools.UIUtils;

public class PasswordInputViewV2 extends ConstraintLayout implements View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener {

    private NearEditText mInputText;
    private CheckBox mPswCheckBox;
    /**
     * Stays null until set; onFocusChange then forwards nothing.
     */
    private OnFocusChangeListener mInputViewOnFocusChangeListener = null;

    /**
     * Passes null attributes, so loadAttrs returns at once and the layout's own hint and enabled
     * state stay.
     */
    public PasswordInputViewV2(final Context context) {
        super(context);
        init(context, null);
    }

    public PasswordInputViewV2(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PasswordInputViewV2(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(final Context context, final AttributeSet attrs) {
        inflate(context, R.layout.widget_psw_input_view_v2, this);
        mInputText = (NearEditText) Views.findViewById(this, R.id.edit_input_content);
        mPswCheckBox = (CheckBox) Views.findViewById(this, R.id.psw_show_checkbox);
        mPswCheckBox.setOnCheckedChangeListener(this);
        // The listener is attached first, and the branch below sets the masking explicitly,
        // whether or not this call triggered onCheckedChanged.
        mPswCheckBox.setChecked(false);
        mInputText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        if (mPswCheckBox.isChecked()) {
            mInputText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            mInputText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        mInputText.setOnFocusChangeListener(this);

        // End padding is read with the API matching the padding setter used below; a nonzero value
        // from the layout is kept as is.
        int endPadding = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? mInputText.getPaddingEnd() : mInputText.getPaddingRight();
        if (endPadding == 0){
            int pswPadding = UIUtils.dp2px(context, 48);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mInputText.setPaddingRelative(mInputText.getPaddingStart(), mInputText.getPaddingTop(),
                    pswPadding, mInputText.getPaddingBottom());
            } else {
                mInputText.setPadding(mInputText.getPaddingLeft(), mInputText.getPaddingTop(),
                    pswPadding, mInputText.getPaddingBottom());
            }
        }

        loadAttrs(context, attrs);
    }

    private void loadAttrs(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        // The hint from XML goes to the top hint, and the field stays enabled unless the attribute
        // says false; the array is recycled after reading.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.InputView);
        if (a != null) {

            String inputHint = a.getString(R.styleable.InputView_input_hint);
            if (!TextUtils.isEmpty(inputHint)) {
                mInputText.setTopHint(inputHint);
            }
            boolean enable = a.getBoolean(R.styleable.InputView_input_enable, true);
            mInputText.setEnabled(enable);
            a.recycle();
        }
    }

    public void setInputHint(final int resId) {
        mInputText.setHint(resId);
    }

    public void setInputText(final String text) {
        mInputText.setText(text);
    }

    public void setTypeFace(Typeface tf) {
        mInputText.setTypeface(tf);
    }

    public void setSelection(int index) {
        mInputText.setSelection(index);
    }

    public void setSelected(boolean selected) {
        mInputText.setSelected(selected);
    }

    public void setInputHint(final String hint) {
        mInputText.setHint(hint);
    }

    public void setInputViewEnable(final boolean enable) {
        mInputText.setEnabled(enable);
    }

    /**
     * Leading and trailing spaces are trimmed, so "  abc " comes back as "abc".
     */
    public String getInputContent() {
        return mInputText.getText().toString().trim();
    }

    public void inputFocus() {
        mInputText.requestFocus();
    }

    public void clearInputFocus() {
        mInputText.clearFocus();
    }


    public void setInputViewOnFocusChangeListener(OnFocusChangeListener l) {
        mInputViewOnFocusChangeListener = l;
    }

    public void addTextChangedListener(TextWatcher listen) {
        mInputText.addTextChangedListener(listen);
    }

    public boolean getInputViewFoucsStatus() {
        return mInputText.isFocused();
    }

    public void clearContent() {
        mInputText.setText("");
    }

    /**
     * Replaces every filter on the field with a single length filter.
     */
    public void setMaxLenght(final int maxLength) {
        InputFilter[] filtersd = new InputFilter[1];
        filtersd[0] = new InputFilter.LengthFilter(maxLength);
        mInputText.setFilters(filtersd);
    }

    @Override
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean isCheck) {
        if (isCheck) {
            mInputText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            mInputText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        setSelection(mInputText.getText().length());
    }

    @Override
    public void onFocusChange(final View view, final boolean isFocus) {
        if (view.getId() == R.id.edit_input_content) {
            if (null != mInputViewOnFocusChangeListener) {
                mInputViewOnFocusChangeListener.onFocusChange(view, isFocus);
            }
        }
    }

    public void setImeOptions(int nextId) {
        mInputText.setImeOptions(nextId);
    }

    public void setEditorActionListener(final TextView.OnEditorActionListener listener) {
        mInputText.setOnEditorActionListener(listener);
    }

    /**
     * Same effect as addTextChangedListener: the watcher is added to the inner field.
     */
    public void addPswTextChangedListener(TextWatcher listen) {
        mInputText.addTextChangedListener(listen);
    }

    public void setInputEditOnTouchListener(OnTouchListener onTouchListener) {
        mInputText.setOnTouchListener(onTouchListener);
    }

    public boolean isInputFocus() {
        return mInputText.isFocused();
    }
}
