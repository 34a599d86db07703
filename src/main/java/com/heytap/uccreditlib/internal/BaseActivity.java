package com.heytap.uccreditlib.internal;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.platform.usercenter.common.lib.utils.UCLogUtil;

/**
 * Base of the credits pages: an app bar with a toolbar laid over the top of the page, optionally
 * transparent so a header image shows under the status bar ({@link #useTransparentStatusBar},
 * set before {@code super.onCreate}).
 * <p>
 * The credits layouts carry no toolbar of their own; {@link #setupToolbar} adds one.
 */
public class BaseActivity extends AppCompatActivity {

    /** Set by a subclass before super.onCreate: the page draws under a transparent status bar. */
    public boolean useTransparentStatusBar = false;

    /** Whether the app bar currently sits transparent over the page (it turns opaque on scroll). */
    public boolean translucentBar = false;

    public Toolbar toolbar;

    /** The bar holding the toolbar; appBarLayout is the same view. */
    public View appBar;
    public View appBarLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (useTransparentStatusBar) {
            applyTransparentStatusBar(getWindow());
        }
    }

    public Activity getActivity() {
        return this;
    }

    public Context getActivityContext() {
        return this;
    }

    public boolean isActiveAndNotFinishing() {
        return !isFinishing() && !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed());
    }

    public void showToast(String msg) {
        if (msg != null && !isFinishing()) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void showToastRes(int resId) {
        if (!isFinishing()) {
            Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adds the toolbar over the page and makes it the action bar.
     *
     * @param translucent   the bar starts transparent over the page's header; otherwise the page
     *                      content is moved below the bar
     * @param contentView   the view holding the page content
     * @param scrollingView the view that scrolls under the bar (may be the content view)
     */
    public void setupToolbar(boolean translucent, View contentView, View scrollingView) {
        translucentBar = translucent;
        ensureToolbar();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getTitle());
        }
        if (translucent) {
            appBar.setBackgroundColor(Color.TRANSPARENT);
            int statusBar = statusBarHeight();
            appBar.setPadding(0, statusBar, 0, 0);
        } else {
            appBar.setBackgroundColor(Color.WHITE);
            final View content = contentView != null ? contentView : scrollingView;
            if (content != null) {
                appBar.post(new Runnable() {
                    @Override
                    public void run() {
                        content.setPadding(content.getPaddingLeft(), appBar.getMeasuredHeight(),
                                content.getPaddingRight(), content.getPaddingBottom());
                    }
                });
            }
        }
    }

    /** The toolbar over a list or scroll view that is itself the page content. */
    public void setupToolbarWithGroup(boolean translucent, View group) {
        setupToolbar(translucent, group, group);
        if (group instanceof ViewGroup) {
            ((ViewGroup) group).setClipToPadding(false);
        }
    }

    public void setAppBarBackgroundColor(int color) {
        if (appBar != null) {
            appBar.setBackgroundColor(color);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void ensureToolbar() {
        if (toolbar != null) {
            return;
        }
        toolbar = new Toolbar(this);
        LinearLayout bar = new LinearLayout(this);
        bar.setOrientation(LinearLayout.VERTICAL);
        bar.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, actionBarHeight()));
        appBar = bar;
        appBarLayout = bar;
        ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
        if (root != null) {
            root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        try {
            setSupportActionBar(toolbar);
        } catch (IllegalStateException e) {
            // The theme already has an action bar: that one is used and the added bar is dropped.
            UCLogUtil.w("credits toolbar not used: " + e.getMessage());
            if (root != null) {
                root.removeView(bar);
            }
        }
    }

    private int actionBarHeight() {
        TypedValue value = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, getResources().getDisplayMetrics());
        }
        return (int) (56 * getResources().getDisplayMetrics().density);
    }

    private int statusBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    private static void applyTransparentStatusBar(Window window) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
