/*
 * Manages a quick-delete icon for a NearEditText, shown as its right compound drawable while quick
 * delete is enabled, the text is non-empty and the field has focus. Enabling quick delete attaches
 * a TextChangeWatcher that re-evaluates the icon after every edit. updateDeleteIcon records in
 * deleteIconShown whether the icon is installed, so drawables are only swapped on a change. An
 * ExploreByTouchHelper subclass exposes the icon to accessibility services as a single virtual
 * view with id 0 at the right edge of the field; a click action on it clears the text when
 * isDeleteIconVisible reports the icon as present.
 */
package com.heytap.nearx.uikit.internal.utils.edittext;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;

import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.customview.widget.ExploreByTouchHelper;

import com.heytap.nearx.uikit.R;
import com.heytap.nearx.uikit.utils.DrawableUtils;
import com.heytap.nearx.uikit.widget.NearEditText;

import java.util.List;

public final class NearEditTextDeleteUtil {
    public NearEditText editText;
    public int pendingState;
    public AccessibilityTouchHelper accessibilityHelper;
    private Context context;
    public boolean visible;
    Drawable deleteDrawable;
    private Drawable pressedDrawable;
    private int deleteIconWidth;
    /**
     * Accessibility description for the virtual icon; set to this class's simple name.
     */
    String contentDescription;
    private int drawablePadding;
    private boolean initialEnabled;
    /**
     * True while the icon is installed as a compound drawable; lets updateDeleteIcon skip
     * redundant setCompoundDrawables calls.
     */
    public boolean deleteIconShown;
    public boolean quickDeleteEnabled;
    private TextChangeWatcher textWatcher;
    public NearEditText.OnTextDeletedListener onTextDeletedListener;
    private NearEditText.TextDeletedListener textDeletedCallback;

    public NearEditTextDeleteUtil(NearEditText input, boolean flag) {
        visible = false;
        contentDescription = this.getClass().getSimpleName();
        deleteIconShown = false;
        quickDeleteEnabled = false;
        textWatcher = null;
        onTextDeletedListener = null;
        textDeletedCallback = null;
        context = input.getContext();
        editText = input;
        initialEnabled = flag;
        accessibilityHelper = new AccessibilityTouchHelper(input);
        deleteDrawable = input.getQuickDeleteDrawable();
        pressedDrawable = DrawableUtils.getDrawable(context, R.drawable.nx_color_edit_text_delete_icon_pressed);
        // quickDeleteEnabled was just set to false, so a false flag returns early here, and a true
        // flag attaches the text watcher and sets the drawable padding.
        this.setQuickDeleteEnabled(flag);
        ViewCompat.setAccessibilityDelegate(input, accessibilityHelper);
        ViewCompat.setImportantForAccessibility(input, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
        // Invalidates after the delegate is set, so accessibility services re-query the virtual
        // view tree.
        accessibilityHelper.invalidateRoot();
        if (deleteDrawable != null) {
            deleteIconWidth = deleteDrawable.getIntrinsicWidth();
            deleteDrawable.setBounds(0, 0, deleteIconWidth, deleteIconWidth);
        }
        if (pressedDrawable != null) {
            // Reuses the normal icon's width, so the pressed icon gets matching square bounds, or
            // 0x0 when there is no normal icon.
            pressedDrawable.setBounds(0, 0, deleteIconWidth, deleteIconWidth);
        }
    }
    public final void setQuickDeleteEnabled(boolean flag) {
        // Repeating the current value does nothing. Turning the flag off only flips it; the
        // watcher stays registered, but updateDeleteIcon returns at once while disabled.
        if (quickDeleteEnabled == flag) {
            return;
        }
        quickDeleteEnabled = flag;
        int pd;
        if (quickDeleteEnabled) {
            // The watcher is created once and reused, so enabling again does not register a second
            // listener.
            if (textWatcher == null) {
                textWatcher = new TextChangeWatcher((byte)0);
                editText.addTextChangedListener(textWatcher);
            }
            pd = (drawablePadding = context.getResources().getDimensionPixelSize(R.dimen.nx_edit_text_drawable_padding));
            editText.setCompoundDrawablePadding(pd);
        }
    }
    public final void setDeleteDrawable(Drawable d) {
        // A null drawable is ignored. If the icon is already shown, the new drawable appears only
        // after it is hidden and shown again, because showing is skipped while deleteIconShown is
        // true.
        if (d != null) {
            deleteDrawable = d;
            deleteIconWidth = deleteDrawable.getIntrinsicWidth();
            deleteDrawable.setBounds(0, 0, deleteIconWidth, deleteIconWidth);
        }
    }
    public final void updateDeleteIcon(boolean hasFocus) {
        if (!quickDeleteEnabled) {
            return;
        }
        String s = editText.getText().toString();
        Boolean empty = TextUtils.isEmpty(s);
        // Empty text removes all four compound drawables, not just the icon, and resets the shown
        // flag.
        if (empty) {
            editText.setCompoundDrawables(null, null, null, null);
            deleteIconShown = false;
            return;
        }
        if (hasFocus) {
            // Installs the icon only on a hidden-to-shown change; with no drawable it stays
            // hidden.
            if (deleteDrawable != null && !deleteIconShown) {
                editText.setCompoundDrawables(null, null, deleteDrawable, null);
                deleteIconShown = true;
                return;
            }
            return;
        }
        // Without focus, a shown icon is removed.
        if (deleteIconShown) {
            editText.setCompoundDrawables(null, null, null, null);
            deleteIconShown = false;
        }
    }
    public final void clearText() {
        // The emptied text reaches the text watchers, so updateDeleteIcon then hides the icon.
        editText.getText().delete(0, editText.getText().length());
        editText.setText("");
    }
    public final void setOnTextDeletedListener(NearEditText.OnTextDeletedListener onTextDeletedListener) {
        this.onTextDeletedListener = onTextDeletedListener;
    }
    public final void setTextDeletedListener(NearEditText.TextDeletedListener textDeletedListener) {
        this.textDeletedCallback = textDeletedListener;
    }
    /**
     * True only when quick delete is enabled, the text is non-empty and the field has focus. This
     * is recomputed from the field's state rather than read from deleteIconShown.
     */
    public final boolean isDeleteIconVisible() {
        if (!quickDeleteEnabled) {
            return false;
        }
        String s = editText.getText().toString();
        boolean isEmpty = false;
        if (s != null) {
            isEmpty = TextUtils.isEmpty(s);
        }
        //noinspection PointlessBooleanExpression
        if (!(isEmpty == false)) {
            return false;
        }
        //noinspection ConstantConditions
        if (!(editText.hasFocus() != false)) {
            return false;
        }
        return true;
    }

    /**
     * Accessibility helper for the host, whose only virtual view is the delete icon with id 0; the
     * icon's hit area is computed lazily and cached in deleteBounds.
     */
    public class AccessibilityTouchHelper extends ExploreByTouchHelper implements View.OnClickListener {
        private View host;
        private Context context;
        private Rect deleteBounds;
        private Rect cachedBounds;
        public AccessibilityTouchHelper(View view) {
            super(view);
            host = null;
            context = null;
            deleteBounds = null;
            cachedBounds = null;
            host = view;
            context = view.getContext();
        }

        /**
         * Bounds are in the host's local coordinates and cover the full height. The left edge is
         * the view width minus right padding and icon width, and the right edge is the view width.
         * Example: width 500, right padding 30 and icon 48 give left 422 and right 500. The
         * rectangle is computed when first needed and not refreshed afterwards.
         */
        private void updateDeleteBounds() {
            deleteBounds = new Rect();
            int dw = 0;
            if (deleteDrawable != null) {
                dw = deleteDrawable.getIntrinsicWidth();
            }
            deleteBounds.left = editText.getRight() - editText.getLeft() - editText.getPaddingRight() - dw;
            deleteBounds.right = editText.getWidth();
            deleteBounds.top = 0;
            deleteBounds.bottom = editText.getHeight();
        }

        @Override
        public int getVirtualViewAt(float x, float y) {
            Rect rect;
            boolean concat;
            if (deleteBounds == null) {
                this.updateDeleteBounds();
            }
            rect = this.deleteBounds;
            // Edges count as inside. Integer.MIN_VALUE is ExploreByTouchHelper's invalid id,
            // meaning there is no virtual view at this point.
            concat = x >= rect.left && x <= rect.right && y >= rect.top && y <= rect.bottom;
            //noinspection PointlessBooleanExpression
            if (concat == false) {
                return Integer.MIN_VALUE;
            }
            // A touch over the icon area still maps to no view while the icon is not shown.
            if (!(NearEditTextDeleteUtil.this.isDeleteIconVisible())) {
                return Integer.MIN_VALUE;
            }
            // the delete icon is the only virtual view, with id 0
            return 0;
        }

        @Override
        public void getVisibleVirtualViews(List<Integer> list) {
            // Lists the icon only while it is visible, so accessibility services otherwise see no
            // virtual views.
            if (NearEditTextDeleteUtil.this.isDeleteIconVisible()) {
                list.add(0);
            }
        }

        @Override
        public void onPopulateEventForVirtualView(int i, AccessibilityEvent accessibilityEvent) {
            // Falls back to contentDescription only when the event has neither text nor a
            // description.
            boolean isEmpty = accessibilityEvent.getText().isEmpty();
            //noinspection ConstantConditions
            if ((isEmpty != false) && (accessibilityEvent.getContentDescription() == null)) {
                accessibilityEvent.setContentDescription(contentDescription);
            }
        }

        @Override
        public void onPopulateNodeForVirtualView(int i, AccessibilityNodeInfoCompat accessibilityNodeInfoCompat) {
            if (i == 0) {
                // Announced as a button that supports the click action.
                accessibilityNodeInfoCompat.setClassName(Button.class.getName());
                accessibilityNodeInfoCompat.addAction(AccessibilityNodeInfoCompat.ACTION_CLICK);
            }
            if (accessibilityNodeInfoCompat.getText() == null && accessibilityNodeInfoCompat.getContentDescription() == null) {
                accessibilityNodeInfoCompat.setContentDescription(contentDescription);
            }
            Rect rect;
            if (i == 0) {
                if (deleteBounds == null) {
                    this.updateDeleteBounds();
                }
                rect = deleteBounds;
            } else {
                // Any other id gets an empty rectangle.
                rect = new Rect();
            }
            accessibilityNodeInfoCompat.setBoundsInParent(rect);
        }

        @Override
        public boolean onPerformActionForVirtualView(int virtualViewId, int action, Bundle bundle) {
            if (action == AccessibilityNodeInfoCompat.ACTION_CLICK) {
                // Text is cleared only for id 0 while the icon is visible, yet a click is reported
                // as handled for any id; other actions return false.
                if (virtualViewId == 0 && NearEditTextDeleteUtil.this.isDeleteIconVisible()) {
                    NearEditTextDeleteUtil.this.clearText();
                }
                return true;
            }
            return false;
        }

        @Override
        public void onClick(View view) {
        }
    }

    final class TextChangeWatcher implements TextWatcher {
        private TextChangeWatcher() {
        }

        /**
         * Package-visible constructor that delegates to the private one; the byte argument is not
         * used.
         */
        TextChangeWatcher(byte b) {
            this();
        }

        public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        public final void afterTextChanged(Editable text) {
            // Re-evaluates the icon after every edit, using the field's current focus.
            NearEditTextDeleteUtil.this.updateDeleteIcon(editText.hasFocus());
        }
    }
}
