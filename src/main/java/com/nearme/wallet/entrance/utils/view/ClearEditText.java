/*
 * EditText that shows a clear icon in its right compound-drawable slot while it has focus and
 * holds text, and empties the text when a touch is released over that icon. The view acts as its
 * own focus listener and text watcher. Both paths call setClearIconVisible, which shows or hides
 * the icon by putting clearIcon into the right slot or taking it out, keeping the other three
 * drawables.
 */
package com.nearme.wallet.entrance.utils.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.nearme.wallet.entrance.R;

/**
 * Description: 带有删除按钮的输入框
 *
 *
 */
public class ClearEditText extends AppCompatEditText implements TextWatcher,
		View.OnFocusChangeListener {
	/**
	 * Kept even while removed from the view so it can be put back; taken from a right drawable set
	 * in XML, else the default delete icon.
	 */
	private Drawable clearIcon;
	/**
	 * When false, setClearIconVisible does nothing and the right slot stays as it is.
	 */
	private boolean showIcon = true;
	/**
	 * 当前是否获得焦点
	 */
	private boolean focused;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		clearIcon = getCompoundDrawables()[2];
		if (clearIcon == null) {
			clearIcon = getResources().getDrawable(R.drawable.icon_delete_selector);
		}
		// setCompoundDrawables uses the drawable's own bounds, so they must be set before the icon
		// is first shown.
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
		// 默认,设置清除图标不可见
		setClearIconVisible(false);
		// A caller who later sets another focus listener replaces this one, and the icon stops
		// following focus.
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				if (getCompoundDrawables()[2] != null) {
					// The hit area lies between the start of the right padding-plus-drawable zone
					// and the plain right padding. With width 600, total right padding 80 and
					// right padding 24, an x between 520 and 576 clears the text.
					boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
							&& (event.getX() < ((getWidth() - getPaddingRight())));
					if (touchable) {
						// Clearing fires onTextChanged with an empty text, which hides the icon;
						// the event still goes to super afterwards.
						this.setText("");
					}
				}
				break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		this.focused = hasFocus;
		if (hasFocus) {
			// Regaining focus shows the icon only if text is already present.
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}

	public void setClearIconVisible(boolean visible) {
		if (showIcon) {
			Drawable right = visible ? clearIcon : null;
			setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right,
					getCompoundDrawables()[3]);
		}
	}

	public void setShowIcon(boolean showIcon) {
		this.showIcon = showIcon;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {
		// Text set while unfocused, such as from code, leaves the icon hidden.
		if (focused) {
			setClearIconVisible(s.length() > 0);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

}
