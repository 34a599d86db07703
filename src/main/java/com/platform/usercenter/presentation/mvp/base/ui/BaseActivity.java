/*
 * Base screen that builds a shared frame: a toolbar inside an app bar over a content container,
 * into which each subclass inflates its own layout. onCreate sets the frame layout, wires the
 * toolbar, makes the status bar transparent, reads the push flag and only then inflates the
 * subclass layout. Content is padded by the app bar's measured height once layout has run. The
 * class also owns one reusable loading dialog, swaps fragments into the container, routes home-key
 * and permission callbacks, and closes the screen on Back or the toolbar's up button.
 */
package com.platform.usercenter.presentation.mvp.base.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.heytap.nearx.uikit.widget.NearAppBarLayout;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.heytap.nearx.uikit.widget.dialog.NearRotatingSpinnerDialog;
import com.platform.usercenter.common.helper.HomeKeyDispacherHelper;
import com.platform.usercenter.common.helper.NetInfoHelper;
import com.platform.usercenter.common.lib.utils.CustomToast;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.common.lib.utils.Version;
import com.platform.usercenter.data.R;
import com.platform.usercenter.support.permissions.PermissionsManager;
import com.platform.usercenter.utils.DayNightThemeUtils;
import com.platform.usercenter.utils.TranslucentBarUtil;

/**
 * Description: 封装了一些基本的容错处理, 网络容错, title保存
 */

public abstract class BaseActivity extends AppCompatActivity implements HomeKeyDispacherHelper.HomeKeyDispatcherListener {

    protected NearAppBarLayout mColorAppBarLayout;
    protected FrameLayout mContentLayout;
    public Context mContext;
    protected NearToolbar mToolbar;
    /**
     * True when the launching intent marks the screen as opened from a push; set once in onCreate.
     */
    protected boolean mIsFromPush = false;
    /**
     * Created lazily on the first showLoading and reused afterwards, so a title or cancel listener
     * set earlier stays until replaced.
     */
    private Dialog mLoadingDialog;

    /**
     * ===================================================================================
     * For onHomeKeyDown
     * ===================================================================================
     */

    private HomeKeyDispacherHelper mHomeKeyDispacherHelper;

    /**
     * For onHomeKeyDown
     */
    protected void registerHomeKeyPress() {
        // Each call creates a new helper, and unRegisterHomeKeyPress only reaches the most recent
        // one.
        mHomeKeyDispacherHelper = new HomeKeyDispacherHelper(this);
        mHomeKeyDispacherHelper.registerHomeKeyPress(this);
    }

    /**
     * For onHomeKeyDown
     */
    protected void unRegisterHomeKeyPress() {
        // Unregistering before any registration does nothing.
        if (mHomeKeyDispacherHelper != null) {
            mHomeKeyDispacherHelper.unRegisterHomeKeyPress(this);
        }
    }

    /**
     * For onHomeKeyDown
     */
    @Override
    public void onHomeKeyPress() {

    }

    /**
     * ===================================================================================
     * END For onHomeKeyDown
     * ===================================================================================
     */

    protected abstract ViewGroup getAddPaddingView();

    /**
     * Layout resource inflated into the container during onCreate.
     */
    protected abstract int getContentResource();

    /**
     * Inflates with the container as parent and attaches the views to it; does nothing before the
     * container has been found.
     */
    protected void setContentResource(int resource) {
        if (mContentLayout != null) {
            getLayoutInflater().inflate(resource, mContentLayout);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        mContext = this;
        // Must run before setStatusBar and setContentResource, which read the app bar and
        // container that this call looks up.
        initToolBarView();
        setStatusBar();
        initFromPush();
        setContentResource(getContentResource());
    }

    private void setStatusBar() {
        Window window = getWindow();
        // Transparent status bars and drawing under them need API 21. On those versions the app
        // bar is padded by the status bar height so the toolbar sits below it.
        if (Version.hasL()) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setStatusBarColor(Color.TRANSPARENT);
            mColorAppBarLayout.setPadding(0, TranslucentBarUtil.getStatusBarHeight(this), 0, 0);
        }
        // The status bar text color follows the day/night state on every version, not only on API
        // 21 and up.
        TranslucentBarUtil.setStatusBarTextColor(window, DayNightThemeUtils.getDarkLightStatus(mContext));
    }

    private void initToolBarView() {
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Copies the activity's title, or an empty string, into the toolbar through the String
        // overload below.
        setTitle(getWindowTitle());
        mContentLayout = findViewById(R.id.container);
        mColorAppBarLayout = findViewById(R.id.app_bar_layout);
        // The measured height is known only after layout, so padding is applied in a posted
        // runnable. Content or the subclass's view starts below the bar, and clipToPadding false
        // lets it scroll under the bar.
        mColorAppBarLayout.post(new Runnable() {
            @Override
            public void run() {
                int height = mColorAppBarLayout.getMeasuredHeight();
                if (getAddPaddingView() != null) {
                    getAddPaddingView().setPadding(0, height, 0, 0);
                    getAddPaddingView().setClipToPadding(false);
                } else {
                    mContentLayout.setPadding(0, height, 0, 0);
                    mContentLayout.setClipToPadding(false);
                }
            }
        });
        // The blur target is the same view that receives the padding above.
        if (getAddPaddingView() != null) {
            mColorAppBarLayout.setBlurView(getAddPaddingView());
        } else {
            mColorAppBarLayout.setBlurView(mContentLayout);
        }
        mToolbar.hideBottomDivider();
    }

    /**
     * Returns an empty string rather than null when the activity has no title.
     */
    protected String getWindowTitle() {
        String result = "";
        CharSequence title = getTitle();
        if (!TextUtils.isEmpty(title)) {
            result = title.toString();
        }
        return result;
    }

    /**
     * This String overload is chosen for String arguments; the divider is applied only for a
     * non-empty title.
     */
    public void setTitle(String title) {
        mToolbar.setTitle(title);
        if (!TextUtils.isEmpty(title)) {
            setNavigationDivider(getResources().getDrawable(R.drawable.nx_navigation_linear_divider));
        }
    }

    public void setSubtitle(String title) {
        mToolbar.setSubtitle(title);
    }


    public void setIsTitleCenterStyle(boolean isTitleCenterStyle) {
        mToolbar.setIsTitleCenterStyle(isTitleCenterStyle);
    }

    protected void hideDivider() {
        mToolbar.hideBottomDivider();
    }

    protected void setNavigationDivider(Drawable drawable) {
    }

    protected void setNavigationIcon(int resId) {
        mToolbar.setNavigationIcon(resId);
    }


    /**
     * With GONE the padding becomes 0 and content moves up; with INVISIBLE the bar keeps its
     * measured height, so its space stays reserved.
     */
    public void setAppBarVisibility(final int visibility) {
        UCLogUtil.d("appbarLayout set visibility:" + visibility);
        if (mColorAppBarLayout != null && mContentLayout != null) {
            mColorAppBarLayout.setVisibility(visibility);
            mColorAppBarLayout.post(new Runnable() {
                @Override
                public void run() {
                    int height = mColorAppBarLayout.getMeasuredHeight();
                    if (visibility == View.GONE) {
                        height = 0;
                    }
                    mContentLayout.setPadding(0, height, 0, 0);
                }
            });
        } else {
            UCLogUtil.d("appbarLayout or contentLayout is null");
        }
    }

    private void initFromPush() {
        // Either a true boolean extra or an intent action equal to the same string marks the
        // launch as coming from a push.
        mIsFromPush = getIntent().getBooleanExtra("com.usercenter.action.activity.FROM_PUSH", false) || "com.usercenter.action.activity.FROM_PUSH".equals(getIntent().getAction());
    }

    @Override
    public void onDestroy() {
        // Runs before super.onDestroy so the dialog is dismissed while the activity window still
        // exists.
        hideLoadingDialog();
        super.onDestroy();
    }

    public void hideLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            // Dismiss errors are printed and ignored so that destroy can continue.
            try {
                mLoadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean showNetErrorToast() {
        // Returns true only when a toast was shown, meaning the activity is still alive and there
        // is no connection.
        if (!isFinishing() && !NetInfoHelper.isConnectNet(this)) {
            CustomToast.showToast(this, R.string.network_status_tips_no_connect);
            return true;
        }
        return false;
    }

    public boolean isLoading() {
        return mLoadingDialog != null && mLoadingDialog.isShowing();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button finishes the activity, and the item is still passed to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void showLoading() {
        // Uses the default loading text with no cancel listener.
        showLoading(R.string.NXcolor_loading_view_access_string, null);
    }

    public void showLoading(int toastId, DialogInterface.OnCancelListener listener) {
        // A finishing activity cannot show a dialog, so the call is ignored.
        if (isFinishing()) {
            return;
        }

        if (mLoadingDialog == null) {
            mLoadingDialog = new NearRotatingSpinnerDialog(this);
        }
        // A zero or negative id keeps the title from an earlier call, because the dialog is
        // reused.
        if (toastId > 0) {
            mLoadingDialog.setTitle(getString(toastId));
        }
        // Replaced on every call; passing null removes an earlier listener.
        mLoadingDialog.setOnCancelListener(listener);
        // Showing an already visible dialog is skipped; show failures are printed and ignored.
        if (!mLoadingDialog.isShowing() && !isFinishing()) {
            try {
                mLoadingDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes without calling super, so fragments put on the back stack by replaceFragment
        // are not popped one at a time; the whole screen closes.
        finish();
    }

    /**
     * A null fragment does nothing. A non-null bundle becomes the fragment's arguments, and
     * frameId 0 targets the base container. commitAllowingStateLoss lets a commit after state
     * saving go through instead of throwing, and any other exception is printed and swallowed.
     */
    public void replaceFragment(int frameId, Fragment fragment, boolean isAnimation, boolean isAddBackStack, Bundle bundle) {
        if (fragment == null) {
            return;
        }
        if (bundle != null) {
            fragment.setArguments(bundle);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        try {
            if (isAnimation) {
                // The animations are given in enter, exit, pop-enter, pop-exit order.
                ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out);
            }
            if (frameId == 0) {
                frameId = R.id.container;
            }
            if (isAddBackStack) {
                ft.replace(frameId, fragment).addToBackStack(null);
            } else {
                ft.replace(frameId, fragment);
            }
            ft.commitAllowingStateLoss();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the results to the shared PermissionsManager after the framework has handled
        // them.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }
}
