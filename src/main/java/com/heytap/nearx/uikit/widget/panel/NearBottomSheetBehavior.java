package com.heytap.nearx.uikit.widget.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.List;

/**
 * The bottom sheet behaviour of the kit's panels (the app's resources name it as
 * bottom_sheet_behavior): a BottomSheetBehavior that can be made undraggable, keeps a collapsed
 * offset, and tells its state callbacks of each new state.
 */
public class NearBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {
    /** Whether the sheet follows drags. */
    public boolean dragEnabled = true;
    /** Whether the keyboard is hidden while the sheet settles. */
    public boolean hideKeyboardOnSettling;
    /** The state callbacks. */
    public final List<StateCallback> stateCallbacks = new ArrayList<>();
    private int collapsedOffset;

    public NearBottomSheetBehavior() {
        listenToStates();
    }

    public NearBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        listenToStates();
    }

    private void listenToStates() {
        addBottomSheetCallback(new BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                for (StateCallback callback : new ArrayList<>(stateCallbacks)) {
                    callback.onStateChanged(newState);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
    }

    /** Sets the collapsed offset: how far below its top the collapsed sheet stands. */
    public void setCollapsedOffset(int offset) {
        collapsedOffset = offset;
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull V child, int layoutDirection) {
        if (collapsedOffset > 0 && child.getHeight() > collapsedOffset) {
            setPeekHeight(child.getHeight() - collapsedOffset);
        }
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        return dragEnabled && super.onInterceptTouchEvent(parent, child, event);
    }

    @Override
    public boolean onTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        return dragEnabled && super.onTouchEvent(parent, child, event);
    }

    /** A state callback. */
    public interface StateCallback {
        void onStateChanged(int newState);
    }
}
