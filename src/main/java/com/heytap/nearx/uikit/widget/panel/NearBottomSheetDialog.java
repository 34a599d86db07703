/*
 * Builds a bottom sheet dialog whose sheet slides in from the bottom while a dimming scrim fades
 * in behind it, and slides back out before the dialog closes. Configuration fields such as
 * collapsedOffset, isDraggable, startCollapsed and useMaxHeight must be set before onCreate, which
 * copies them into the behavior and sizes the sheet. setContentView wraps the content, unless a
 * fragment hosts the dialog, and records the container that animateSheet translates.
 * onAttachedToWindow sets system bar flags and a window-insets listener that reports keyboard
 * height to a KeyboardPaddingHelper. dismiss runs the exit animation and calls the framework
 * dismiss only from its end callback.
 */
package com.heytap.nearx.uikit.widget.panel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.animation.PathInterpolatorCompat;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.heytap.nearx.uikit.R;
import com.heytap.nearx.uikit.utils.NearDarkModeUtil;
import com.heytap.nearx.uikit.utils.DrawableUtils;
import com.heytap.nearx.uikit.utils.KeyboardPaddingHelper;
import com.heytap.nearx.uikit.utils.DisplayUtils;
import com.heytap.nearx.uikit.utils.NavigationBarUtils;
import com.heytap.nearx.uikit.widget.NearDraggableVerticalLinearLayout;

import java.lang.ref.WeakReference;

public class NearBottomSheetDialog extends BottomSheetDialog {

    /**
     * Set only when the constructor receives an Activity; every reader checks both the reference
     * and get() for null, so the screen-size logic is skipped for other contexts.
     */
    private WeakReference<Activity> activityRef;
    private InputMethodManager inputMethodManager;
    /**
     * When non-null, the content view is used as given instead of being wrapped, and the sheet
     * background is made transparent.
     */
    NearBottomSheetDialogFragment fragment;
    private View contentView;
    private ViewGroup sheetContainer;
    /**
     * The view the spring currently drives; compared with sheetContainer so the spring is rebuilt
     * if the container changes.
     */
    View springView;
    NearDraggableVerticalLinearLayout contentLayout;
    private BottomSheetBehavior behavior;
    private View bottomSheetView;
    Spring spring;
    private ValueAnimator translateAnimator;
    private ValueAnimator alphaAnimator;
    /**
     * When true, the sheet height is fixed and the show animation starts a full availableHeight
     * below its resting place.
     */
    boolean useMaxHeight;
    private int sheetHeight;
    /**
     * Computed in onCreate from the window and screen height; it also scales animation durations
     * in animateSheet.
     */
    int peekHeight = 0;
    private int availableHeight = 0;
    /**
     * Resting translation of the collapsed sheet, passed to NearBottomSheetBehavior and used as
     * the start and end point of the animations when startCollapsed is set.
     */
    int collapsedOffset = 0;
    boolean isDraggable = true;
    boolean startCollapsed = false;

    /**
     * Last translation written by the translate animator; a hide animation starts from it, and the
     * show animation reapplies it when it ends.
     */
    private float translationY = 0.f;
    /**
     * Current scrim alpha, kept so a new fade starts where the previous one stopped instead of
     * jumping.
     */
    private float touchOutsideAlpha = 0.f;
    private View.OnTouchListener outsideTouchListener;
    /**
     * Set just before a running translate animator is forced to end, so the final update that
     * end() delivers is applied to the view but not stored in translationY.
     */
    private boolean ignoreTranslation = false;

    /**
     * Set to null in dismiss, which stops the insets listener from forwarding keyboard changes
     * after closing starts.
     */
    KeyboardPaddingHelper helper;
    /**
     * Keyboard height from the last insets pass; non-zero means the helper was last told the
     * keyboard is shown.
     */
    int bottomInset = 0;

    public NearBottomSheetDialog(Context context, int theme) {
        super(context, theme);
        if (context instanceof Activity) {
            activityRef = new WeakReference<>((Activity) context);
        }
    }

    /**
     * Pushes the configuration fields into the behavior, derives peekHeight from the screen, and
     * styles the window so the dialog covers the screen with its own scrim.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        behavior = getBehavior();
        if (behavior instanceof NearBottomSheetBehavior) {
            ((NearBottomSheetBehavior) behavior).setCollapsedOffset(collapsedOffset);
            ((NearBottomSheetBehavior) behavior).dragEnabled = isDraggable;
            if (startCollapsed) {
                ((NearBottomSheetBehavior) behavior).setState(BottomSheetBehavior.STATE_COLLAPSED);
            } else {
                ((NearBottomSheetBehavior) behavior).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }

        // Example for the non-fullscreen branch: window height 2200, screen 2400, status bar 80,
        // density 3 gives min(2200, 2320) - 24 = 2176 px.
        this.inputMethodManager = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (activityRef != null && activityRef.get() != null) {
            availableHeight = DisplayUtils.getWindowHeight(activityRef.get());
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            int screenHeight = -1;
            if (wm != null) {
                Display display = wm.getDefaultDisplay();
                Point point = new Point();
                if (display != null) {
                    display.getRealSize(point);
                }
                screenHeight = point.y;
            }
            Context context = getContext();
            // The status bar height is read from the platform dimension; if the identifier is not
            // found it stays 0.
            int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = 0;
            if (id > 0) {
                statusBarHeight = context.getResources().getDimensionPixelSize(id);
            }
            if (!DisplayUtils.isFullScreen(activityRef.get())) {
                peekHeight = Math.min(availableHeight, screenHeight - statusBarHeight) - dpToPx(getContext(), 8);
            } else {
                // In fullscreen the reserve below the top is 8 dp when the navigation bar is
                // hidden and 40 dp when it is visible.
                if (DisplayUtils.isNavigationBarHidden(activityRef.get())) {
                    peekHeight = availableHeight - dpToPx(getContext(), 8);
                } else {
                    peekHeight = availableHeight - dpToPx(getContext(), 40);
                }
            }

            sheetHeight = peekHeight;
        }

        Window window = getWindow();
        if (window != null) {
            // The platform dim is turned off because the touch_outside view gets its own
            // translucent black background, whose alpha animateSheet fades.
            window.setDimAmount(0.0f);

            if(fragment != null) {
                window.findViewById(R.id.design_bottom_sheet).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }else {
                window.findViewById(R.id.design_bottom_sheet).setBackground(DrawableUtils.getDrawable(getContext(), R.drawable.nx_bg_panel));
            }

            // -1 is MATCH_PARENT in both directions, so the window fills the screen and the sheet
            // sits at its bottom.
            window.setLayout(-1, -1);
            window.setGravity(Gravity.BOTTOM);

            // Adjust-resize lets the window shrink for the keyboard, which produces the bottom
            // insets the listener in onAttachedToWindow reads.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        bottomSheetView = findViewById(R.id.design_bottom_sheet);
        if (bottomSheetView != null && getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏时，宽度设置为自适应
            ViewGroup.LayoutParams layoutParams = bottomSheetView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            bottomSheetView.setLayoutParams(layoutParams);
        }

        // With max height the sheet is given the content layout's maximum height, or peekHeight
        // when the content was not wrapped.
        if (useMaxHeight) {
            ViewGroup.LayoutParams params = bottomSheetView.getLayoutParams();
            if (contentLayout != null) {
                params.height = contentLayout.getMaxHeight();
            } else {
                params.height = peekHeight;
            }

            bottomSheetView.setLayoutParams(params);
        }

        // 0x99 alpha black scrim; its view alpha is then animated between 0 and 0.6 by
        // animateSheet.
        touchOutsideView = findViewById(R.id.touch_outside);
        if (touchOutsideView != null) {
            touchOutsideView.setBackgroundColor(Color.argb(0x99, 0, 0, 0));
            if (outsideTouchListener != null) {
                touchOutsideView.setOnTouchListener(outsideTouchListener);
            }
        }
        // A fresh helper per creation, since dismiss clears the previous one.
        helper = new KeyboardPaddingHelper();
    }

    /**
     * Chooses the system UI layout flags for the current fullscreen and navigation bar state,
     * installs the insets listener outside fullscreen, and starts the show animation.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        Window window = getWindow();
        if (window != null) {
            final Window win = getWindow();
            if (win != null) {
                View decor = win.getDecorView();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (!isFullScreen()) {
                        // The sheet containers stop fitting system windows whenever the layout is
                        // drawn behind the bars; only fullscreen with a visible navigation bar
                        // makes them fit again.
                        setFitsSystemWindowsForSheet(false);
                        decor.setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    } else {
                        if ((activityRef != null) && (activityRef.get() != null) && DisplayUtils.isNavigationBarHidden(activityRef.get())) {
                            setFitsSystemWindowsForSheet(false);
                            decor.setSystemUiVisibility(
                                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                        } else {
                            setFitsSystemWindowsForSheet(true);
                            decor.setSystemUiVisibility(
                                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                        }
                    }
                    win.setStatusBarColor(Color.TRANSPARENT);
                    // The flags are read back after the calls above so the light and dark bar bits
                    // are combined with the layout flags just set.
                    int status = decor.getSystemUiVisibility();

                    win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    //set status bar mode
                    if (NearDarkModeUtil.isNightMode(getContext())) {
                        status = status & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                        status &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            status = status | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                        } else {
                            status = status | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                        }
                    }
                    decor.setSystemUiVisibility(status);
                }
            }

                if (!isFullScreen()) {
                    if (window != null) {
                        ViewCompat.setOnApplyWindowInsetsListener(window.getDecorView(), insetsListener = new OnApplyWindowInsetsListener() {
                            @Override
                            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                                // Keyboard height is the bottom system inset minus the navigation
                                // bar height when that bar shows; for example an inset of 900 with
                                // a 130 px bar gives 770.
                                int paddingBottom = 0;
                                if (NavigationBarUtils.isNavigationBarShowing(getContext())) {
                                    paddingBottom = NavigationBarUtils.getNavigationBarHeight(getContext());
                                }
                                paddingBottom = insets.getSystemWindowInsetBottom() - (isFullScreen() ? 0 : paddingBottom);
                                // Results above 1200 px are returned without being dispatched or
                                // passed to the helper.
                                if (paddingBottom > 1200) {
                                    return insets;
                                }
                                if (paddingBottom > 0) {
                                    bottomInset = paddingBottom;
                                    if (helper != null) {
                                        helper.onKeyboardChanged(contentLayout, true, bottomInset);
                                    }
                                } else {
                                    // A non-positive result hides the keyboard only once, when a
                                    // non-zero height was reported before, then clears it.
                                    if (bottomInset != 0) {
                                        if (helper != null) {
                                            helper.onKeyboardChanged(contentLayout, false, bottomInset);
                                        }
                                        bottomInset = 0;
                                    }
                                }
                                ViewCompat.onApplyWindowInsets(v, insets);
                                return insets;
                            }
                        });
                    }
                }
        }
        // On start, a sheet left hidden by a previous drag is put back to expanded so the behavior
        // does not keep it off screen.
        animateSheet(true, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (behavior != null && behavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
                    ((NearBottomSheetBehavior) behavior).setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }

            @Override
            public void onAnimationEnd(Animator valueAnimator) {
                if (sheetContainer != null) {
                    sheetContainer.setTranslationY(translationY);
                }
            }
        });
        if (helper != null) {
            // Marks the helper so it recomputes on the next keyboard change after reattachment.
            helper.dirty = true;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Removes the insets listener so no keyboard callbacks reach the detached dialog.
        Window window = getWindow();
        if (window != null) {
            ViewCompat.setOnApplyWindowInsetsListener(window.getDecorView(), null);
            insetsListener = null;
        }
        super.onDetachedFromWindow();
    }

    private OnApplyWindowInsetsListener insetsListener = null;

    /**
     * Rounds half up; for example 8 dp at density 2.75 is 22 + 0.5, truncated to 22 px.
     */
    private static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Without a fragment the content is wrapped in a draggable vertical layout, 360 dp wide and
     * centered in landscape, full width otherwise; sheetContainer becomes the parent the dialog
     * gives that wrapper, the view the animations move.
     */
    @Override
    public void setContentView(View contentView) {
        if (fragment == null) {
            contentLayout = new NearDraggableVerticalLinearLayout(getContext());
            FrameLayout.LayoutParams params;
            if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                int width = Math.round(360 * getContext().getResources().getDisplayMetrics().density);
                params = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_HORIZONTAL;
            } else {
                params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            contentLayout.setLayoutParams(params);
            this.contentView = contentView;
            contentLayout.addView(contentView);
            super.setContentView(contentLayout);
            sheetContainer = (ViewGroup) contentLayout.getParent();
        } else {
            // With a fragment a null view is ignored, leaving contentView and sheetContainer as
            // they were.
            if (contentView != null) {
                this.contentView = contentView;
                super.setContentView(contentView);
                sheetContainer = (ViewGroup) contentView.getParent();
            }
        }
    }

    /**
     * The helper's animators are cancelled first; a showing dialog hides the keyboard and only
     * reaches the framework dismiss after the slide-out ends, while a hidden one dismisses at
     * once.
     */
    @Override
    public void dismiss() {
        if(helper != null){
            helper.cancelAnimators();
            helper = null;
        }
        if (isShowing()) {
            hideKeyboard();
            animateSheet(false, new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animation) {
                        NearBottomSheetDialog.super.dismiss();
                }
            });
        } else {
            super.dismiss();
        }
    }

    /**
     * Moves sheetContainer between an off-screen offset and 0 while fading the scrim, passing the
     * listener to the translate animator, or calling its end callback directly when there is
     * nothing to animate.
     */
    private void animateSheet(boolean show, Animator.AnimatorListener listener) {
        // Ending an unfinished animation fires its listener's end callback first, so a pending
        // show or dismiss step still runs.
        if (translateAnimator != null && translateAnimator.isRunning()) {
            ignoreTranslation = true;
            translateAnimator.end();
        }

        int maxTranslation;
        if (useMaxHeight) {
            maxTranslation = availableHeight;
        } else {
            // The measured content height is capped at availableHeight; if the view has not been
            // measured yet it is measured now at its current width.
            int viewHeight = contentView.getMeasuredHeight();
            if (viewHeight != 0) {
                viewHeight = Math.min(viewHeight, availableHeight);
            } else {
                maxTranslation = measureViewHeight(contentView);
                viewHeight = Math.min(maxTranslation, availableHeight);
            }
            maxTranslation = viewHeight;
        }

        int startTranslationY;
        if (show) {
            // A show starts from the collapsed offset when startCollapsed is set, otherwise one
            // content height below rest; a hide starts from the last stored offset.
            if (startCollapsed) {
                startTranslationY = collapsedOffset;
            } else {
                startTranslationY = maxTranslation;
            }
        } else {
            startTranslationY = (int) translationY;
        }
        int endTranslationY;
        if (show) {
            endTranslationY = 0;
        } else {
            // A collapsed sheet with startCollapsed slides back to its collapsed offset, otherwise
            // it slides down by the container's full height.
            if (startCollapsed && behavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                endTranslationY = collapsedOffset;
            } else {
                endTranslationY = sheetContainer.getHeight();
            }
        }

        // Nothing animates when there is no container, no measured height, or the start already
        // equals the end. In that case the listener's end callback is called directly, so a
        // dismiss on this path still reaches super.dismiss().
        if (sheetContainer != null && maxTranslation > 0 && startTranslationY != endTranslationY) {
            translateAnimator = ValueAnimator.ofFloat(startTranslationY, endTranslationY);
            // Duration is 300 ms plus 120 ms per peekHeight of travel; with peekHeight 2000,
            // moving 1000 px up takes 360 ms.
            float duration = 300 + Math.abs((startTranslationY - endTranslationY) * 120.f / peekHeight);
            // Downward moves, where start is less than end, are 1.5 times longer, so the same 1000
            // px slide-out takes 540 ms.
            duration = startTranslationY < endTranslationY ? 1.5f * duration : duration;
            translateAnimator.setDuration((long) duration);
            translateAnimator.setInterpolator(PathInterpolatorCompat.create(0, 0, 0.15f, 1));
            translateAnimator.addListener(listener);
            translateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    if (sheetContainer != null) {
                        float y = (Float) valueAnimator.getAnimatedValue();
                        sheetContainer.setTranslationY(y);
                        if (!ignoreTranslation) {
                            translationY = y;
                        }
                        ignoreTranslation = false;
                    }
                }
            });
            translateAnimator.start();

            if (touchOutsideView == null) {
                touchOutsideView = findViewById(R.id.touch_outside);
            }
            float endValue;
            if (show) {
                endValue = 0.6f;
            } else {
                endValue = 0.0f;
            }
            // The scrim fade shares the translate duration and curve so both finish together,
            // ending at 0.6 when showing and 0 when hiding.
            alphaAnimator = ValueAnimator.ofFloat(touchOutsideAlpha, endValue);
            alphaAnimator.setDuration((long) duration);
            alphaAnimator.setInterpolator(PathInterpolatorCompat.create(0, 0, 0.15f, 1));
            alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alpha = (float) animation.getAnimatedValue();
                    if (touchOutsideView != null) {
                        touchOutsideAlpha = alpha;
                        touchOutsideView.setAlpha(touchOutsideAlpha);
                    }
                }
            });
            alphaAnimator.start();
        } else if (listener != null) {
            listener.onAnimationEnd(null);
        }
    }

    private View touchOutsideView;

    /**
     * Pushes the sheet down and springs it back: the spring heads toward 100 px, and once the
     * value reaches 100 its target flips to 0. It runs only after a translate animator exists and
     * has finished.
     */
    public final void startSpringSettle() {
        if (this.sheetContainer != null && (this.translateAnimator != null && !this.translateAnimator.isRunning()) && this.sheetContainer != null) {
            // The spring is created once and reused until sheetContainer is replaced.
            if (this.spring == null || this.springView != this.sheetContainer) {
                this.springView = this.sheetContainer;
                this.spring = SpringSystem.create().createSpring();
                this.spring.setSpringConfig(SpringConfig.defaultConfig);
                this.spring.addListener(new SimpleSpringListener() {
                    @Override
                    public final void onSpringUpdate(Spring spring) {
                        if (NearBottomSheetDialog.this.spring != null && NearBottomSheetDialog.this.springView != null) {
                            int translationY = (int) spring.getCurrentValue();
                            if (translationY >= 100) {
                                NearBottomSheetDialog.this.spring.setEndValue(0.0D);
                            }
                            NearBottomSheetDialog.this.springView.setTranslationY((float) translationY);
                        }
                    }
                });
            }

            this.spring.setEndValue((double) 100);
        }
    }

    /**
     * Measures at the view's current exact width with unbounded height; a null or GONE view
     * measures as 0, which makes animateSheet skip animating.
     */
    private static int measureViewHeight(View child) {
        if (child == null || child.getVisibility() == View.GONE) {
            return 0;
        }
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(child.getWidth(), View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        child.measure(widthMeasureSpec, heightMeasureSpec);
        return child.getMeasuredHeight();
    }

    /**
     * The listener is stored so onCreate can attach it if the touch_outside view does not exist
     * yet when this is called.
     */
    public void setOutSideViewTouchListener(View.OnTouchListener listener) {
        this.outsideTouchListener = listener;
        View view = findViewById(R.id.touch_outside);
        if(view != null) {
            view.setOnTouchListener(outsideTouchListener);
        }
    }

    /**
     * Registers a state callback on the behavior that dismisses the dialog when the sheet is
     * dragged to hidden and, if hideKeyboardOnSettling is set, hides the keyboard in state 2, the
     * settling state.
     */
    @Override
    public void onStart() {
        super.onStart();
            NearBottomSheetBehavior behavior = ((NearBottomSheetBehavior) NearBottomSheetDialog.this.behavior);
            NearBottomSheetBehavior.StateCallback callback = new NearBottomSheetBehavior.StateCallback() {
                @Override
                public void onStateChanged(int newState) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        NearBottomSheetDialog.this.dismiss();
                    }
                    if (newState == 2 && ((NearBottomSheetBehavior) NearBottomSheetDialog.this.behavior).hideKeyboardOnSettling) {
                        NearBottomSheetDialog.this.hideKeyboard();
                    }
                }
            };
            if(!behavior.stateCallbacks.contains(callback)){
                behavior.stateCallbacks.add(callback);
            }
    }

    /**
     * Hiding uses the sheet view's window token, so it applies to input focused in this dialog's
     * window.
     */
    private void hideKeyboard() {
        if (inputMethodManager != null && inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(bottomSheetView.getWindowToken(), 0);
        }
    }

   private boolean isFullScreen() {
        return activityRef != null
                && activityRef.get() != null
                && DisplayUtils.isFullScreen(activityRef.get());
    }

    /**
     * Sets fitsSystemWindows on the sheet's parent containers.
     */
    public void setFitsSystemWindowsForSheet(boolean value) {
        if (sheetContainer != null) {
            CoordinatorLayout container = (CoordinatorLayout) sheetContainer.getParent();
            if (container != null) {
                container.setFitsSystemWindows(value);
                FrameLayout layout = (FrameLayout) container.getParent();
                if (layout != null) {
                    layout.setFitsSystemWindows(value);
                }
            }
        }
    }
}
