/*
 * Builds an activity whose window is a shared layout holding an app bar with a toolbar above a
 * constraint container, and lets subclasses place their own layout inside that container. onCreate
 * sets the shared layout and then looks up the views, so the three view fields are only filled
 * after super.onCreate returns, and setContentResource must be called after that. Once the app bar
 * has been measured, the container is padded by the bar's height so content starts below it.
 * setAppBarVisibility redoes that padding whenever the bar is shown or hidden, while the title,
 * subtitle, icon and divider calls go straight to the toolbar.
 */
package com.platform.usercenter.support.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.heytap.nearx.uikit.widget.NearAppBarLayout;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.common.lib.utils.Version;
import com.platform.usercenter.data.R;
import com.platform.usercenter.utils.TranslucentBarUtil;

public class BaseToolbarActivity extends BaseCommonActivity {
    protected NearToolbar mToolbar;
    protected NearAppBarLayout mColorAppBarLayout;
    protected ConstraintLayout mContentLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared layout must be in place before initBaseView, or its lookups of the toolbar,
        // container and app bar ids would find nothing.
        setContentView(R.layout.activity_fragment_toolbar);
        initBaseView();
    }

    /**
     * Adds the layout to the container, filling it both ways, so it sits under the padded app bar;
     * if the container was not found, it falls back to replacing the whole content view, which
     * drops the toolbar layout.
     */
    protected void setContentResource(int layoutResID) {
        if (mContentLayout != null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            // Inflated with no parent, so any root layout params in the resource are ignored; the
            // MATCH_PARENT params below are what take effect.
            View layout = inflater.inflate(layoutResID, null);
            ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
            mContentLayout.addView(layout, lp);
        } else {
            setContentView(layoutResID);
        }
    }

    protected void initBaseView() {
        mToolbar = findViewById(R.id.toolbar);
        mContentLayout = findViewById(R.id.container);
        mColorAppBarLayout = findViewById(R.id.abl);
        // The bar's measured height is only known after layout, so the padding is set in a posted
        // runnable; for example, a bar measuring 168 px gives the container 168 px of top padding,
        // and clipToPadding false lets content scroll up behind the bar.
        mColorAppBarLayout.post(new Runnable() {
            public void run() {
                UCLogUtil.d("contentLayout add appbarLayout height top padding");
                int height = mColorAppBarLayout.getMeasuredHeight();
                mContentLayout.setPadding(0, height, 0, 0);
                mContentLayout.setClipToPadding(false);
            }
        });

        // A subclass that returns false here skips the action bar setup, the title and the status
        // bar padding, but the toolbar and its divider handling remain.
        if (supportToolBarAsActionBar()) {
            setSupportActionBar(mToolbar);
            // getSupportActionBar is non-null here because setSupportActionBar has just installed
            // the toolbar.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            // The action bar's own title display is off, so the activity title is copied onto the
            // toolbar instead.
            setTitle(getWindowTitle());
            // When the inherited flag is set and Version.hasL_MR1() is true, the app bar gets top
            // padding equal to the status bar height so the toolbar sits below a translucent
            // status bar.
            if (mIsNeedRedrawTranslucentBar && Version.hasL_MR1()) {
                //需要添加padding-top高度。
                int paddingTop = TranslucentBarUtil.getStatusBarHeight(this);
                mColorAppBarLayout.setPadding(0, paddingTop, 0, 0);
            }
        }

        hideDivider();
    }

    /**
     * Does nothing when the toolbar is not the action bar, so it never touches a missing action
     * bar.
     */
    protected void setDisplayHomeAsUpEnabled(boolean b) {
        if (supportToolBarAsActionBar()) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(b);
        }
    }

    protected String getWindowTitle() {
        CharSequence title = getTitle();
        // Null or empty titles become "", so setTitle never receives null.
        return TextUtils.isEmpty(title) ? "" : title.toString();
    }

    /**
     * This String overload is separate from Activity.setTitle(CharSequence); a non-empty title
     * passes the divider drawable to setNavigationDivider, which does nothing here unless a
     * subclass overrides it.
     */
    public void setTitle(String title) {
        mToolbar.setTitle(title);
        if (!TextUtils.isEmpty(title)) {
            setNavigationDivider(getResources().getDrawable(R.drawable.nx_navigation_linear_divider));
        }
    }

    public void setSubtitle(String text) {
        mToolbar.setSubtitle(text);
    }

    protected void setNavigationDivider(Drawable drawable) {
    }

    public void setIsTitleCenterStyle(boolean isCenterStyle) {
        mToolbar.setIsTitleCenterStyle(isCenterStyle);
    }

    protected void hideDivider() {
        mToolbar.hideBottomDivider();
    }

    public void setNavigationIcon(int resId) {
        mToolbar.setNavigationIcon(resId);
    }
    
    public void setNavigationIcon(Drawable d) {
        mToolbar.setNavigationIcon(d);
    }

    /**
     * The visibility changes at once, and the container's top padding is reset after the next
     * layout: to 0 for GONE, otherwise to the bar's measured height, so INVISIBLE keeps the gap.
     * If either view is missing, it only logs.
     */
    public void setAppBarVisibility(final int visibility){
        UCLogUtil.d("appbarLayout set visibility:"+visibility);
        if(mColorAppBarLayout != null && mContentLayout!= null){
            mColorAppBarLayout.setVisibility(visibility);
            mColorAppBarLayout.post(new Runnable() {
                public void run() {
                    int height = mColorAppBarLayout.getMeasuredHeight();
                    if(visibility == View.GONE){
                        height = 0;
                    }
                    mContentLayout.setPadding(0, height, 0, 0);
                }
            });
        }else{
            UCLogUtil.d("appbarLayout or contentLayout is null");
        }
    }

    /**
     * Hook for subclasses that manage their own action bar; returning false turns off the action
     * bar calls in this class.
     */
    protected boolean supportToolBarAsActionBar() {
        return true;
    }
}
