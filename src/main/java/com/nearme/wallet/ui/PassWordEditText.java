/*
 * A six-digit password field built from an inflated layout holding a BackEditText for input and a
 * PasswdView that draws the boxes and dots. The two-argument constructor reads the box size and
 * dot radius from attributes and pushes them into the PasswdView. It also caps input at 6
 * characters and registers itself as the text watcher. Each change updates the dot count, and
 * reaching 6 characters notifies the PasswordListener. Back-key handling is forwarded to the inner
 * BackEditText.
 */
package com.nearme.wallet.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.nearme.lib.common.R;

public class PassWordEditText extends FrameLayout implements TextWatcher{
    BackEditText editText;
    PasswdView passwdView;

    Context context;
    /**
     * view的高度
     */
    int rectHeight;
    /**
     * view的宽度
     */
    int rectWidth;
    /**
     * 密码圆点的半径
     */
    float cirRadius;

    public PasswordListener listener;

    public PassWordEditText(Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates the children; the other two leave editText and passwdView
     * unset, so the accessor methods rely on it.
     */
    public PassWordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PasswdView);
        rectHeight = (int) typedArray.getDimension(R.styleable.PasswdView_rectHeight, 0);
        rectWidth = (int) typedArray.getDimension(R.styleable.PasswdView_rectWidth, 0);
        cirRadius = typedArray.getDimension(R.styleable.PasswdView_cirRadius, 0);
        typedArray.recycle();

        LayoutInflater inflater = LayoutInflater.from(this.context);
        View view = inflater.inflate(R.layout.widget_passeword_view, this, true);

        editText =  view.findViewById(R.id.et_input_view);
        passwdView = view.findViewById(R.id.view_passwd);
        // PasswdView reads these fields directly in onMeasure and onDraw, so they are set before
        // it is redrawn.
        passwdView.width = this.rectWidth;
        passwdView.height = this.rectHeight;
        passwdView.cirRadius = this.cirRadius;
        passwdView.invalidate();
        editText.addTextChangedListener(this);
        // Caps typed input at 6 characters, matching the six cells PasswdView draws.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
    }

    public PassWordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Fires on every change that leaves exactly 6 characters, so setting the same full text
        // again reports again.
        if (editText.getText().toString().length() == 6 && listener != null) {
            // Posting delays the callback until the current text-change dispatch finishes. The
            // text is read when the runnable runs, so it reflects any change made in between.
            editText.post(new Runnable() {
                @Override
                public void run() {
                    listener.onPasswordComplete(editText, editText.getText().toString());
                }
            });
        }

        int length = editText.getText().toString().length();
        if (length >= 0 && length <= 6) {
            // The dot count follows the input length, and each drawn dot stands for one entered
            // character.
            passwdView.passwordLength = length;
            passwdView.invalidate();
        }
    }

    public final void clear() {
        editText.setText("");
    }

    public void setListener(PasswordListener listener) {
        this.listener = listener;
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public String getText() {
        return editText.getText().toString();
    }

    public final void addTextWatcher(TextWatcher textWatcher){
        editText.addTextChangedListener(textWatcher);
    }

    public EditText getEditText(){
        return editText;
    }

    public void setOnBackPressListener(BackEditText.BackPressListener listener) {
        editText.setListener(listener);
    }

    public interface PasswordListener {
        void onPasswordComplete(View view, String password);
    }
}
