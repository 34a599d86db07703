/*
 * Auto-complete text field that can show a clear icon at the end of its text and wipe the text
 * when that icon is tapped. Quick-delete mode comes from the nxQuickDelete attribute or
 * setFastDeletable; while it is on, a text watcher and focus changes keep the icon visible only
 * when the field has text and focus. onTouchEvent hit-tests the icon's strip, swaps to the pressed
 * icon on ACTION_DOWN, and clears the text on ACTION_UP unless the OnTextDeletedListener reports
 * the deletion as handled. The delete key in this mode also notifies the
 * OnPasswordDeletedListener.
 */
package com.platform.usercenter.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.widget.ViewUtils;

import com.heytap.nearx.uikit.widget.NearAutoCompleteTextView;
import com.platform.usercenter.data.R;

/**
 * 设置自定义EditText 有删除功能
 */
public class ColorAutoCompleteTextView extends NearAutoCompleteTextView {
    private static final String LOG_TAG = "ColorEditText";
    private static final boolean LOG_DBG = false;
    private Context mContext;
    /**
     * delete icon size
     */
    private int mArea;
    private int mDrawablePadding;
    /**
     * Width of the end drawable currently shown, kept current by setCompoundDrawables and used as
     * the icon's touch strip; 0 when no icon is shown.
     */
    private int mDrawableSizeRight;
    /**
     * Set on ACTION_DOWN over a visible icon; ACTION_UP clears the text only while this is true.
     */
    boolean mShouldHandleDelete;
    /**
     * fast delete flag
     */
    private boolean mQuickDelete = false;
    /**
     * True while the delete icon is shown, so repeated updates do not reset the drawables.
     */
    private boolean mDeletable = false;
    private Drawable mDeleteNormal;
    private Drawable mDeletePressed;
    private OnTextDeletedListener mTextDeleteListener = null;
    private OnPasswordDeletedListener mPasswordDeleteListener = null;
    private boolean mForceFinishDetach = false;
    /**
     * Created and registered once, the first time quick delete is turned on.
     */
    private HeytapTextWatcher mHeytapTextWatcher = null;

    public ColorAutoCompleteTextView(Context context) {
        this(context, null);
    }

    public ColorAutoCompleteTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ColorAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mQuickDelete = false;
        mShouldHandleDelete = false;
        mContext = context;
        // Reads the quick-delete switch from the NearEditText styleable; it defaults to false.
        TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.NearEditText, 0, 0);
        boolean fastDelete = a.getBoolean(R.styleable.NearEditText_nxQuickDelete, false);
        a.recycle();
        setFastDeletable(fastDelete);

        mDeleteNormal = getResources().getDrawable(R.drawable.nx_color_edit_text_delete_icon_normal);

        mDeletePressed = getResources().getDrawable(R.drawable.nx_color_edit_text_delete_icon_pressed);
        if (null != mDeleteNormal) {
            mArea = mDeleteNormal.getIntrinsicWidth();
            // Both icons get the same square bounds, so the pressed icon can replace the normal
            // one without changing the touch area.
            mDeleteNormal.setBounds(0, 0, mArea, mArea);
        }
        if (null != mDeletePressed) {
            mDeletePressed.setBounds(0, 0, mArea, mArea);
        }
    }

    /**
     * Only a change of state does anything. Turning quick delete on registers the watcher if
     * needed and applies the drawable padding; turning it off only clears the flag, and the
     * watcher stays registered.
     */
    public void setFastDeletable(boolean enable) {
        if (mQuickDelete != enable) {
            mQuickDelete = enable;
            if (mQuickDelete) {
                if (mHeytapTextWatcher == null) {
                    mHeytapTextWatcher = new HeytapTextWatcher();
                    addTextChangedListener(mHeytapTextWatcher);
                }
                mDrawablePadding = mContext.getResources().getDimensionPixelSize(R.dimen.nx_edit_text_drawable_padding);
                setCompoundDrawablePadding(mDrawablePadding);
            }
        }
    }

    public boolean isFastDeletable() {
        return mQuickDelete;
    }

    /**
     * hask is whether the field has focus. Empty text always hides the icon; non-empty text shows
     * it when focused and hides it when not. The mDeletable check skips redundant drawable
     * updates.
     */
    private void updateDeletableStatus(boolean hask) {
        String editString = getText().toString();
        if (TextUtils.isEmpty(editString)) {
            setCompoundDrawables(null, null, null, null);
            mDeletable = false;
        } else if (hask) {
            if (mDeleteNormal != null) {
                if (!mDeletable) {
                    setCompoundDrawables(null, null, mDeleteNormal, null);
                    mDeletable = true;
                }
            }
        } else if (mDeletable) {
            setCompoundDrawables(null, null, null, null);
            mDeletable = false;
        }
    }

    @Override
    protected void onFocusChanged(boolean hasFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(hasFocus, direction, previouslyFocusedRect);
        if (mQuickDelete) {
            updateDeletableStatus(hasFocus);
        }
    }

    public void setOnTextDeletedListener(OnTextDeletedListener listener) {
        mTextDeleteListener = listener;
    }

    public void setTextDeletedListener(OnPasswordDeletedListener listener) {
        mPasswordDeleteListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        String editString = getText().toString();
        int eventX;
        int eventY;
        boolean hasIcon;

        // Without quick delete, or with empty text, touches follow normal handling. A null string
        // is not treated as empty here.
        if (!mQuickDelete || isEmpty(editString)) {
            return super.onTouchEvent(event);
        }
        // X position where the icon strip starts in left-to-right layout. Example: width 600,
        // right padding 20 and a 48 px icon give 532, so any touch with x above 532 hits the icon.
        int start = getRight() - getLeft() - getPaddingRight() - mDrawableSizeRight;
        // A field narrower than icon plus both paddings consumes no touch at all.
        if (getWidth() < mDrawableSizeRight + getPaddingRight() + getPaddingLeft()) {
            return false;
        }
        eventX = (int) event.getX();
        eventY = (int) event.getY();
        boolean bool = false;
        //判断是自动变换布局时更改删除图标的区域
        if (ViewUtils.isLayoutRtl(this)) {
            if (eventX < getPaddingLeft() + mDrawableSizeRight) {
                bool = true;
            }
        } else {
            if (eventX > start) {
                bool = true;
            }
        }
        hasIcon = bool;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!hasIcon || !mDeletable) {
                    return super.onTouchEvent(event);
                }
                // Arms the delete so a following ACTION_UP over the icon clears the text.
                mShouldHandleDelete = true;
                if (mDeletePressed != null) {
                    setCompoundDrawables(null, null, mDeletePressed, null);
                }
                return true;

            case MotionEvent.ACTION_UP:
                if (!hasIcon || !mDeletable || !mShouldHandleDelete) {
                    break;
                }

                if (mDeleteNormal != null) {
                    setCompoundDrawables(null, null, mDeleteNormal, null);
                }

                boolean handle = false;
                if (mTextDeleteListener != null) {
                    handle = mTextDeleteListener.onTextDeleted();
                }
                // When the listener returns true, the text is kept, the flag stays set and the
                // event goes on to the superclass.
                if (!handle) {
                    onFastDelete();
                    mShouldHandleDelete = false;
                    return true;
                }

                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                if (mDeleteNormal != null) {
                    setCompoundDrawables(null, null, mDeleteNormal, null);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // out of boundary or out of the DRAWABLE REGION
                if (!hasIcon || (eventY < 0) || (eventY > getHeight())) {
                    if (mDeleteNormal != null) {
                        setCompoundDrawables(null, null, mDeleteNormal, null);
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    private void onFastDelete() {
        //Right drawable is clicked
        Editable text = getText();
        text.delete(0, text.length());
        // setText also runs the override below, which puts the cursor at the end of the now-empty
        // text.
        setText("");
    }

    private boolean isEmpty(String string) {
        if (string == null) {
            return false;
        }
        return TextUtils.isEmpty(string);
    }

    /**
     * Routes through the relative variant, so right means the end side, and records the end
     * drawable's width for hit-testing.
     */
    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        setCompoundDrawablesRelative(left, top, right, bottom);
        if (right != null) {
            mDrawableSizeRight = right.getBounds().width();
        } else {
            mDrawableSizeRight = 0;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In quick-delete mode the delete key is still processed by the superclass, then the
        // password listener is notified; the event is always reported as consumed.
        if (mQuickDelete) {
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                super.onKeyDown(keyCode, event);
                if (null != mPasswordDeleteListener) {
                    mPasswordDeleteListener.onPasswordDeleted();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        // Keeps the cursor after the last character whenever text is set programmatically.
        Selection.setSelection(getText(), length());
    }

    /**
     * One-way switch: once set, it is never cleared.
     */
    public void forceFinishDetach() {
        mForceFinishDetach = true;
    }

    @Override
    public void dispatchStartTemporaryDetach() {
        super.dispatchStartTemporaryDetach();
        // After forceFinishDetach, onStartTemporaryDetach is invoked again on top of the
        // superclass dispatch.
        if (mForceFinishDetach) {
            onStartTemporaryDetach();
        }
    }

    public interface OnTextDeletedListener {
        boolean onTextDeleted();
    }

    public interface OnPasswordDeletedListener {
        /**
         * The returned value is ignored by onKeyDown.
         */
        boolean onPasswordDeleted();
    }

    class HeytapTextWatcher implements TextWatcher {

        private HeytapTextWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Recomputes icon visibility after every edit, using the current focus.
            updateDeletableStatus(hasFocus());
        }
    }
}
