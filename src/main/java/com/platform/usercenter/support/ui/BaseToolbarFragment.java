/*
 * Builds a fragment view from the same toolbar layout as the activity, installs its toolbar as the
 * host's action bar, and inflates a layout chosen by the subclass into the container. Subclasses
 * steer it through hooks for the title, the content layout, the top padding and the two menu
 * resources, which default to "", 0, false and 0. onCreate must run first because it caches the
 * host activity that onCreateView and the action bar helpers use. onCreateView also makes the
 * status bar transparent and pads the app bar to sit below it, and the loading dialog overrides do
 * nothing.
 */
package com.platform.usercenter.support.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.heytap.nearx.uikit.widget.NearAppBarLayout;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.platform.usercenter.common.lib.utils.Version;
import com.platform.usercenter.data.R;
import com.platform.usercenter.support.eventbus.NetStatusErrorView;
import com.platform.usercenter.support.webview.IProcessStatus;
import com.platform.usercenter.utils.DayNightThemeUtils;
import com.platform.usercenter.utils.TranslucentBarUtil;

/**
 * 通用的，有toolbar的fragment
 */
public abstract class BaseToolbarFragment extends BaseCommonFragment implements IProcessStatus {
    protected NearToolbar mToolbar;
    protected BaseCommonActivity mActivity;
    protected NetStatusErrorView mErrorView;
    protected NearAppBarLayout mColorAppBarLayout;
    protected ConstraintLayout mContentLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws if the host is not a BaseCommonActivity; every later action bar call
        // goes through this cached reference.
        mActivity = (BaseCommonActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.activity_fragment_toolbar, container, false);

        mErrorView = view.findViewById(R.id.error_loading_view);
        
        mToolbar = view.findViewById(R.id.toolbar);
        // Each time a view is created, this fragment's toolbar replaces the host's current action
        // bar, so the most recently created one wins.
        mActivity.setSupportActionBar(mToolbar);
        // Unlike the activity, the up arrow is off by default; setDisplayHomeAsUpEnabled turns it
        // on.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        setTitle(getWindowTitle());
        mContentLayout = view.findViewById(R.id.container);

        // the container only inflates the layout specified by the subclass as content.
        int contentId = getContentResource();
        // A zero resource id skips inflation and leaves the container empty.
        if (contentId != 0 && mContentLayout != null) {
            LayoutInflater mInflater = LayoutInflater.from(view.getContext());
            View layoutView = mInflater.inflate(contentId, null);
            ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
            mContentLayout.addView(layoutView, lp);
        }
        mColorAppBarLayout = view.findViewById(R.id.abl);
        // Only when needPaddingTop returns true is the container padded, after layout, by the app
        // bar's measured height; otherwise content starts at the top and can lie under the bar.
        if (needPaddingTop()) {
            mColorAppBarLayout.post(new Runnable() {
                public void run() {
                    int height = mColorAppBarLayout.getMeasuredHeight();
                    mContentLayout.setPadding(0, height, 0, 0);
                    mContentLayout.setClipToPadding(false);

                }
            });
        }
        // When Version.hasL() is true, content extends under a transparent status bar and the app
        // bar is padded by the status bar height so the toolbar stays below it;
        // setSystemUiVisibility replaces any flags set earlier on the decor view.
        Window window = getActivity().getWindow();
        if (Version.hasL()) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setStatusBarColor(Color.TRANSPARENT);
            int topPadding = TranslucentBarUtil.getStatusBarHeight(getActivity());
            mColorAppBarLayout.setPadding(0, topPadding, 0,
                    0);
        }

        // Status bar icon colour follows the day/night result and is set whatever the version.
        TranslucentBarUtil.setStatusBarTextColor(window, DayNightThemeUtils.getDarkLightStatus(getActivity()));
        
        // When the host's redraw flag is set and Version.hasL_MR1() is true, the app bar's top
        // padding is set again to the status bar height, overwriting any earlier padding.
        if (mActivity.mIsNeedRedrawTranslucentBar && Version.hasL_MR1()) {
            //需要添加padding-top高度。
            int paddingTop = TranslucentBarUtil.getStatusBarHeight(mActivity);
            mColorAppBarLayout.setPadding(0, paddingTop, 0, 0);
        }
        // The container is handed to the app bar as its blur source.
        mColorAppBarLayout.setBlurView(mContentLayout);

        hideDivider();
        return view;
    }

    protected String getWindowTitle() {
        return "";
    }

    protected boolean needPaddingTop() {
        return false;
    }

    protected int getContentResource() {
        return 0;
    }

    protected void hideDivider() {
        mToolbar.hideBottomDivider();
    }

    public void setTitle(String title) {
        mToolbar.setTitle(title);
    }

    /**
     * Returns the host's action bar, which is this fragment's toolbar only after onCreateView has
     * run.
     */
    public ActionBar getSupportActionBar() {
        return mActivity.getSupportActionBar();
    }

    public void setSubtitle(String text) {
        mToolbar.setSubtitle(text);
    }

    public void setDisplayHomeAsUpEnabled(boolean value) {
        mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(value);
    }

    public void setIsTitleCenterStyle(boolean isCenterStyle) {
        mToolbar.setIsTitleCenterStyle(isCenterStyle);
    }

    /**
     * Each of the three menu setters first clears the whole toolbar menu, so repeated calls don't
     * pile up; a getter returning 0 means nothing is inflated.
     */
    public void setIsShowMenu(boolean isShow) {
        mToolbar.getMenu().clear();
        if (isShow && getIconMenuRes() != 0) {
            mToolbar.inflateMenu(getIconMenuRes());
        }
    }

    public void setIsShowOperation(boolean isShow) {
        mToolbar.getMenu().clear();
        if (isShow && getOperaMenuRes() != 0) {
            mToolbar.inflateMenu(getOperaMenuRes());
        }
    }

    public void setIsShowMenuAndOperation(boolean isShow) {
        mToolbar.getMenu().clear();
        if (isShow) {
            // With both menus present, the operation items are inflated first and the icon items
            // are appended after them.
            if (getOperaMenuRes() != 0) {
                mToolbar.inflateMenu(getOperaMenuRes());
            }
            if (getIconMenuRes() != 0) {
                mToolbar.inflateMenu(getIconMenuRes());
            }
        }
    }

    protected int getIconMenuRes() {
        return 0;
    }

    protected int getOperaMenuRes() {
        return 0;
    }

    @Override
    protected String currentPageId() {
        return null;
    }

    @Override
    public void showLoadingDialog(boolean cancelable, int resid) {
    }

    @Override
    public void hideLoadingDialog() {
    }

    private Dialog mLoadingDialog;
}
