/*
 * Base activity that wraps each screen's layout in a shared frame with a toolbar and divider, sets
 * status and navigation bar styling, and offers a reusable loading dialog, an in-page loading and
 * error view, optional NFC dispatch and fragment switching. onCreate styles the bars, reads the
 * returnToWalletIndex extra and registers with the default EventBus, which onDestroy undoes, so a
 * FinishActivityEvent on the bus closes each live registered instance. setContentView(int, true)
 * inflates the shared frame, places the subclass layout in its container, then applies theme
 * attributes to the toolbar; the toolbar and divider helpers depend on that path having run.
 * finish hides the loading dialog before either route-and-finish or a plain finish.
 */
package com.nearme.common.lib;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.heytap.EncryptionSwitch;
import com.heytap.nearx.uikit.widget.NearAppBarLayout;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.heytap.nearx.uikit.widget.dialog.NearAlertDialog;
import com.heytap.nearx.uikit.widget.dialog.NearRotatingSpinnerDialog;
import com.heytap.webview.extension.theme.H5ThemeHelper;
import com.nearme.common.lib.eventbus.FinishActivityEvent;
import com.platform.usercenter.support.permissions.PermissionsResultAction;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.common.lib.utils.ContentLoadingManager;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.NfcDispatchManager;
import com.nearme.common.lib.utils.Version;
import com.nearme.lib.common.R;
import com.nearme.router.Router;
import com.nearme.utils.ActivityUtil;
import com.nearme.utils.DarkModeUtil;
import com.nearme.utils.GreyScaleUtil;
import com.nearme.wallet.common.hepler.AppInfoUtil;
import com.nearme.wallet.common.util.StatusBarUtil;
import com.nearme.wallet.common.widget.NetStatusErrorView;
import com.nearme.wallet.statistic.IStatisticPageVisit;
import com.nearme.wallet.utils.KeyGuardHelper;

import java.util.Map;

import me.jessyan.autosize.AutoSizeCompat;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BaseActivity extends AppCompatActivity implements IStatisticPageVisit {
    /**
     * Built from the runtime class, so log lines from a subclass carry the subclass name rather
     * than this base class.
     */
    public String TAG = getClass().getSimpleName();
    private Dialog mLoadingDialog;
    /**
     * Filled from the returnToWalletIndex extra in onCreate; when true, finish may open the index
     * route and plays a custom transition.
     */
    private boolean mJudgeIndex;
    public static final int REQ_CODE = 100;
    public static final int RESULT_CODE_FINISH = 101;
    /**
     * Read in onCreate and in applyTheme, so a subclass must set it in a field initializer or
     * before calling super.onCreate for it to have any effect.
     */
    public boolean mIsNeedRedrawTranslucentBar = false;
    /**
     * Passed to StatusBarUtil.setStatusBarColor only when the translucent bar is not requested.
     */
    protected int mStatusBarBkgColor = 0;
    private NearAppBarLayout mAppBarLayout;
    private View contentView;
    private FrameLayout container;
    private View dividerLine;
    private NearToolbar toolbar;
    private View mActivityBase;
    private ContentLoadingManager contentLoadingManager;
    private String apkInfo = "";
    private NetStatusErrorView loadingView;
    private Dialog mSecurityDialog;
    /**
     * Static, so its value is shared by every instance for the life of the process.
     */
    public static boolean hasShowWifiToast = false;
    private NfcDispatchManager nfcDispatchManager;
    /**
     * Guards onResume so the grey-scale filter is applied to this window at most once, even though
     * onResume runs many times.
     */
    private boolean isRefreshGlobalGraySuccess = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The system-bar-backgrounds flag is added first because the window only paints a
        // navigation bar color when it draws those backgrounds itself.
        if (Version.hasL() && RuntimeEnvironment.mRomVersionCode >= 6) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setNavigationBarColor(getResources().getColor(R.color.navigation_bar_color));
        }
        if (mIsNeedRedrawTranslucentBar) {
            StatusBarUtil.setTranslucentStatusBar(this);
        } else {
            StatusBarUtil.setStatusBarColor(this, mStatusBarBkgColor);
        }

        // The extra defaults to false, so activities started without it finish normally.
        if (getIntent() != null) {
            mJudgeIndex = getIntent().getBooleanExtra("returnToWalletIndex", false);
        }
        checkSignatures();
        checkRoot();
        checkWifi();
        printApkInfo();
        // Paired with unRegisterEventBus in onDestroy, which keeps the subscription alive for the
        // whole lifetime of the activity.
        registerEventBus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The manager exists only after setOpenNfcDispatch was called; otherwise resume and pause
        // skip NFC entirely.
        if (nfcDispatchManager != null) {
            nfcDispatchManager.startNfcDispatch(this);
        }

        // The filter is applied only when the stored flag is false; a missing flag defaults to
        // true, so nothing is applied.
        boolean isOpenGrey = SPreferenceCommonHelper.getBoolean(this,
                SPreferenceCommonHelper.KEY_CHANGE_GREY_WITH_ONE_KEY_CLOSE, true);
        if (!isOpenGrey && !isRefreshGlobalGraySuccess) {
            isRefreshGlobalGraySuccess = true;
            GreyScaleUtil.applyGreyScale(getWindow());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (nfcDispatchManager != null) {
            nfcDispatchManager.stopNfcDispatch(this);
        }
    }

    /**
     * Each call replaces the manager; calling it in onCreate lets the first onResume start
     * dispatch.
     */
    public void setOpenNfcDispatch(boolean isOpenNfcDispatch) {
        nfcDispatchManager = new NfcDispatchManager();
        nfcDispatchManager.setOpenNfcDispatch(isOpenNfcDispatch);
        nfcDispatchManager.initNfcData(this);
    }

    /**
     * The version tag is built once per instance and cached in apkInfo, so later calls only log
     * it.
     */
    private void printApkInfo() {
        if (TextUtils.isEmpty(apkInfo)) {
            StringBuilder sb = new StringBuilder();
            sb.append(AppInfoUtil.getVersionTag(this))
                    .append(", isDebug = false");
            apkInfo = sb.toString();
        }
        LogUtil.w("apkInfo: [ " + apkInfo + " ]");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On Android 9 and below with EncryptionSwitch on, dark mode is blocked instead of passing
        // the new configuration to the web theme helper.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && EncryptionSwitch.isOn()) {
            DarkModeUtil.forbidDarkMode();
        } else {
            H5ThemeHelper.notifyThemeChanged(this, newConfig);
        }
    }

    private void checkWifi() {
    }

    private void checkSignatures() {
    }

    private void checkRoot() {
    }

    /**
     * Reads four flags from the WalletCustomize styleable of the current theme; each defaults to
     * false, so a theme that sets none of them hides the toolbar and leaves the container
     * unpadded.
     */
    private void applyTheme() {
        TypedArray a = getTheme().obtainStyledAttributes(R.styleable.WalletCustomize);
        boolean hasActionBar = a.getBoolean(R.styleable.WalletCustomize_walletWindowActionBar, false);
        boolean hasNoTitle = a.getBoolean(R.styleable.WalletCustomize_walletWindowNoTitle, false);
        boolean hasBack = a.getBoolean(R.styleable.WalletCustomize_walletHomeAsUpIndicator, false);
        boolean isOverlay = a.getBoolean(R.styleable.WalletCustomize_walletActionBarOverlay, false);

        // toolbar is used without a null check here, so the shared frame layout must contain
        // action_bar.
        toolbar.setVisibility(hasActionBar ? View.VISIBLE : View.GONE);

        if (hasActionBar) {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(hasBack);
                actionBar.setHomeButtonEnabled(hasBack);
                actionBar.setDisplayShowTitleEnabled(!hasNoTitle);
            }
            // In overlay mode content starts under the toolbar; otherwise the top padding is the
            // sum of the declared toolbar and divider heights, e.g. 56 + 1 = 57 px, so both must
            // be exact sizes, since the negative wrap or match constants would skew the sum.
            if (isOverlay) {
                if (container != null) {
                    container.setPadding(0, 0, 0, 0);
                }
            } else {
                if (container != null) {
                    int height = toolbar.getLayoutParams().height + dividerLine.getLayoutParams().height;
                    container.setPadding(0, height, 0, 0);
                }
            }

            // The container padding was fixed above, so the status bar height added here grows
            // only the toolbar, not the content offset.
            if (toolbar != null) {
                int statusBarHeight = 0;
                // Extra space for the status bar is added only when the content root does not fit
                // system windows, a translucent bar is requested, and the API level is below 21 or
                // at least 23; e.g. a 56 px toolbar with a 24 px status bar becomes 80 px tall
                // with 24 px top padding.
                if (!contentView.getFitsSystemWindows() && mIsNeedRedrawTranslucentBar
                        && (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                        || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
                    statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
                }

                NearAppBarLayout.LayoutParams lp = (NearAppBarLayout.LayoutParams) toolbar.getLayoutParams();
                lp.height += statusBarHeight;
                toolbar.setLayoutParams(lp);
                toolbar.setPadding(0, statusBarHeight, 0, 0);
            }
        }
        // The TypedArray is recycled only after all four reads; reading after recycle is not
        // allowed.
        a.recycle();
    }

    /**
     * Called only from setContentView with the shared frame; without it these fields stay null.
     */
    private void initView() {
        mAppBarLayout = findViewById(R.id.actionBarLayout);
        toolbar = findViewById(R.id.action_bar);
        dividerLine = findViewById(R.id.divider_line);
        container = findViewById(R.id.activity_container);
        mActivityBase = findViewById(R.id.activity_base);
        applyTheme();
    }

    /**
     * Measured height is 0 until the first layout pass, so callers should wait for layout before
     * relying on it.
     */
    public int getToolbarHeight() {
        return mAppBarLayout.getMeasuredHeight();
    }

    /**
     * Shows the divider and, once the app bar has been laid out, pads the list by the bar's
     * measured height and scrolls back by the same amount, e.g. a 150 px bar gives 150 px padding
     * and a 150 px upward smooth scroll.
     */
    public void setToolbarDiver(final RecyclerView mRecyclerView, final boolean needToolbarPadding) {
        ViewCompat.setNestedScrollingEnabled(mRecyclerView, true);
        dividerLine.setVisibility(View.VISIBLE);
        mAppBarLayout.addOnScaleRangeChangedListener(new NearAppBarLayout.OnScaleRangeChangedListener() {
            @Override
            public void onScaleRangeChanged(NearAppBarLayout appBarLayout, float scaleRatio) {

            }
        });
        // Posting defers the work until after layout, so getMeasuredHeight returns the real bar
        // height instead of 0.
        mAppBarLayout.post(new Runnable() {
            @Override
            public void run() {
                int paddingTop = 0;
                if (needToolbarPadding) {
                    paddingTop = mAppBarLayout.getMeasuredHeight();
                }
                mRecyclerView.setPadding(0, paddingTop, 0, 0);
                mRecyclerView.setClipToPadding(true);
                mRecyclerView.smoothScrollBy(0, -paddingTop);
            }
        });
    }

    /**
     * ListView variant: clears padding and clipping and requests a zero-offset smooth scroll after
     * layout.
     */
    public void setToolbarDiver(final ListView mListView) {
        ViewCompat.setNestedScrollingEnabled(mListView, true);
        dividerLine.setVisibility(View.VISIBLE);
        mAppBarLayout.addOnScaleRangeChangedListener(new NearAppBarLayout.OnScaleRangeChangedListener() {
            @Override
            public void onScaleRangeChanged(NearAppBarLayout appBarLayout, float scaleRatio) {
            }
        });
        mAppBarLayout.post(new Runnable() {
            @Override
            public void run() {
                mListView.setPadding(0, 0, 0, 0);
                mListView.setClipToPadding(false);
                mListView.smoothScrollByOffset(0);
            }
        });
    }

    /**
     * FrameLayout variant without a toolbar offset: resets padding and scroll to the top after
     * layout.
     */
    public void setToolbarDiver(final FrameLayout mScrollView) {
        ViewCompat.setNestedScrollingEnabled(mScrollView, true);
        dividerLine.setVisibility(View.VISIBLE);
        mAppBarLayout.addOnScaleRangeChangedListener(new NearAppBarLayout.OnScaleRangeChangedListener() {
            @Override
            public void onScaleRangeChanged(NearAppBarLayout appBarLayout, float scaleRatio) {
            }
        });
        mAppBarLayout.post(new Runnable() {
            @Override
            public void run() {
                mScrollView.setPadding(0, 0, 0, 0);
                mScrollView.setClipToPadding(false);
                mScrollView.scrollTo(0, 0);
            }
        });
    }

    /**
     * FrameLayout variant that optionally pads by the measured app bar height after layout.
     */
    public void setToolbarDiver(final FrameLayout mScrollView, final boolean needToolbarPadding) {
        ViewCompat.setNestedScrollingEnabled(mScrollView, true);
        dividerLine.setVisibility(View.VISIBLE);
        mAppBarLayout.addOnScaleRangeChangedListener(new NearAppBarLayout.OnScaleRangeChangedListener() {
            @Override
            public void onScaleRangeChanged(NearAppBarLayout appBarLayout, float scaleRatio) {
            }
        });
        mAppBarLayout.post(new Runnable() {
            @Override
            public void run() {
                int paddingTop = 0;
                if (needToolbarPadding) {
                    paddingTop = mAppBarLayout.getMeasuredHeight();
                }
                mScrollView.setPadding(0, paddingTop, 0, 0);
                mScrollView.setClipToPadding(false);
                // Scrolls to a negative y equal to the padding, e.g. 150 px padding gives scrollY
                // = -150; with needToolbarPadding false both stay 0.
                mScrollView.scrollTo(0, -paddingTop);
            }
        });
    }

    @Override
    public void setContentView(int layoutResID) {
        // The single-argument form always uses the shared frame, so subclasses get the toolbar by
        // default.
        setContentView(layoutResID, true);
    }

    /**
     * Inner loading dialog that runs the activity hook after the dialog's own back handling.
     */
    public class BaseActivityLoadingDialog extends NearRotatingSpinnerDialog {
        public BaseActivityLoadingDialog(Context context) {
            super(context);
        }

        public BaseActivityLoadingDialog(Context context, int themeResId) {
            super(context, themeResId);
        }

        public BaseActivityLoadingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
            super(context, cancelable, cancelListener);
        }

        @Override
        public void onBackPressed() {
            super.onBackPressed();
            onLoadingDialogOnBackPressed();
        }
    }

    /**
     * Empty hook subclasses override to react when the loading dialog is dismissed with back.
     */
    public void onLoadingDialogOnBackPressed() {

    }

    public void setContentView(int layoutResID, boolean needCommonBg) {
        // A fresh manager is made on each call, so any loading view must be registered again
        // through setLoadingView afterwards.
        contentLoadingManager = new ContentLoadingManager();
        if (needCommonBg) {
            super.setContentView(R.layout.activity_wallet_base);
            // Inflating with a null parent drops the root's layout_ attributes; the container then
            // gives the view its default parameters.
            contentView = LayoutInflater.from(this).inflate(layoutResID, null);
            // contentView must be assigned before initView, because applyTheme reads its
            // fitsSystemWindows flag.
            initView();
            container.removeAllViews();
            container.addView(contentView);
            // Copies the subclass root's fitsSystemWindows to the shared base so the frame honours
            // insets as the subclass layout requested.
            mActivityBase.setFitsSystemWindows(contentView.getFitsSystemWindows());
        } else {
            super.setContentView(layoutResID);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the activity through finish, so the index routing in finish also
        // applies; the item is still passed to super afterwards.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    public void showLoading() {
        showLoading(R.string.loading_content, null);
    }

    public void showLoading(boolean cancelable) {
        showLoading(R.string.loading_content, null, cancelable);
    }

    public void showLoading(int resId) {
        showLoading(resId, null);
    }

    /**
     * A zero or negative resource id shows nothing.
     */
    public void showLoading(int resId, DialogInterface.OnCancelListener listener) {
        if (resId > 0) {
            showLoading(getString(resId), listener);
        }
    }

    public void showLoading(int resId, DialogInterface.OnCancelListener listener, boolean cancelable) {
        if (resId > 0) {
            showLoading(getString(resId), listener, cancelable);
        }
    }

    /**
     * Without an explicit flag the dialog is cancelable.
     */
    public void showLoading(String msg, DialogInterface.OnCancelListener listener) {
        showLoading(msg, listener, true);
    }

    /**
     * One dialog instance is reused; title, cancelable flag and cancel listener are overwritten on
     * every call, and a null listener clears the previous one.
     */
    public void showLoading(String msg, DialogInterface.OnCancelListener listener, boolean cancelable) {
        if (isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new BaseActivityLoadingDialog(this);
        }
        mLoadingDialog.setTitle(msg);
        mLoadingDialog.setCancelable(cancelable);
        mLoadingDialog.setOnCancelListener(listener);
        GreyScaleUtil.applyGreyIfNeeded(mLoadingDialog);
        try {
            // Not shown again if already visible; exceptions thrown by show are swallowed so a
            // failed display does not crash the caller.
            if (!mLoadingDialog.isShowing() && !isFinishing()) {
                mLoadingDialog.show();
            }
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * The dialog is only dismissed, not released, so the next showLoading reuses it.
     */
    public void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * The view must be attached to a window for its token to close the keyboard.
     */
    public void hideSoftInput(View v) {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * super is not called, so the default back handling, including popping fragment back stack
     * entries, does not run; back always finishes.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void finish() {
        hideLoading();
        // When launched with returnToWalletIndex, the index route may be opened before finishing,
        // with a zoom-fade enter and slide exit.
        if (mJudgeIndex) {
            baseJudgeIndex();
            super.finish();
            overridePendingTransition(R.anim.nx_zoom_fade_enter, R.anim.nx_close_slide_exit);
        } else {
            super.finish();
        }
    }

    protected void baseJudgeIndex() {
        LogUtil.w(TAG, "baseJudgeIndex");
        // Routes to /main/index only when the keyguard is not locked and
        // ActivityUtil.isSingleActivityTop reports true.
        if (!KeyGuardHelper.isKeyguardLocked(this)) {
            if (ActivityUtil.isSingleActivityTop(this)) {
                Router.open(this, "/main/index");
            }
        }
    }

    /**
     * Arguments are set only when b is non-null, so a fragment's existing arguments are kept
     * otherwise; a null fragment does nothing.
     */
    protected void showNewFragment(Fragment targetFragment, int targetId, Bundle b, boolean withAnimation) {
        if (targetFragment != null) {
            if (b != null) {
                targetFragment.setArguments(b);
            }
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            try {
                if (withAnimation) {
                    // The four animations are enter, exit, pop-enter and pop-exit, applied to this
                    // transaction and its back-stack reversal.
                    ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out,
                            R.anim.push_right_in, R.anim.push_right_out);
                }
                ft.replace(targetId, targetFragment).addToBackStack(null);
                // Committing with state loss avoids an exception after state is saved, at the cost
                // that the transaction may not survive a restore.
                ft.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called often by the framework; either applies the auto-size library's global density
     * conversion or, on Android 7+, pins densityDpi to the stable device density so a user
     * display-size change does not rescale layouts.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        if (me.jessyan.autosize.Configuration.isEnableAutoSize) {
            AutoSizeCompat.autoConvertDensityOfGlobal(resources);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Configuration configuration = resources.getConfiguration();
                // updateConfiguration runs only when the density differs, so it and the log line
                // fire once per change rather than on every call.
                if (configuration.densityDpi != DisplayMetrics.DENSITY_DEVICE_STABLE) {
                    LogUtil.d(BaseActivity.this.TAG, "updateConfiguration");
                    configuration.densityDpi = DisplayMetrics.DENSITY_DEVICE_STABLE;
                    resources.updateConfiguration(configuration, resources.getDisplayMetrics());
                }
            }
        }
        return resources;
    }

    private PermissionsResultAction mPermissionsResultAction = new PermissionsResultAction() {
        @Override
        public void onGranted() {
            SPreferenceCommonHelper.setCtaPass(true);
        }

        @Override
        public void onDenied(String permission) {
            finish();
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Shown only while the application's security check flag is set; the dialog is built once and
     * only its title changes per call. Confirming clears the flag so later calls show nothing;
     * declining finishes the activity.
     */
    private void showAlert(String title) {
        if (((BaseApplication) getApplication()).isCheckSecurity()) {
            if (mSecurityDialog == null) {
                mSecurityDialog = new NearAlertDialog.NearAlertDialogBuilder(this)
                        .setMessage(R.string.security_dialog_message)
                        .setPositiveButton(R.string.security_dialog_positive_btn,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        ((BaseApplication) getApplication()).setCheckSecurity(false);
                                    }
                                }).setNegativeButton(R.string.security_dialog_nagative_btn,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        }).create();
            }
            if (!mSecurityDialog.isShowing()) {
                mSecurityDialog.setTitle(title);
                mSecurityDialog.show();
            }
        }
    }

    /**
     * Reports false once the activity is finishing, even if the dialog is still on screen.
     */
    public boolean isLoadingNow() {
        return !isFinishing() && mLoadingDialog != null && mLoadingDialog.isShowing();
    }

    public void setLoadingCancelable(boolean cancelable) {
        if (!isFinishing() && mLoadingDialog != null) {
            mLoadingDialog.setCancelable(cancelable);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The content loading manager is stopped on every onStop; it is null only before
        // setContentView.
        if (null != contentLoadingManager) contentLoadingManager.stop();
    }

    /**
     * Prefers the baseErrorView stub and inflates it once; a stub is removed from the hierarchy
     * after inflation, so the fallback lookup by errorViewStub covers layouts without the stub.
     * The view starts hidden on a white background.
     */
    protected void initErrorView() {
        if (loadingView == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.baseErrorView);
            if (null != viewStub) {
                loadingView = (NetStatusErrorView) viewStub.inflate();
            } else {
                loadingView = (NetStatusErrorView) findViewById(R.id.errorViewStub);
            }
            if (null != loadingView) {
                loadingView.setBg(R.color.white);
                loadingView.setVisibility(View.GONE);
                setLoadingView(loadingView);
            }
        }
    }

    /**
     * Does nothing before setContentView, since the manager is created there.
     */
    protected void setLoadingView(NetStatusErrorView loadingView) {
        if (null != contentLoadingManager) contentLoadingManager.initLoadingView(loadingView);

    }

    /**
     * These wrappers all forward to the manager and become no-ops before setContentView.
     */
    public void retryShowContentLoading() {
        if (null != contentLoadingManager) contentLoadingManager.retryShowContentLoading();
    }

    public void showContentLoading() {
        if (null != contentLoadingManager) contentLoadingManager.showContentLoading();
    }

    public void showLoadingResult(String msg) {
        if (null != contentLoadingManager) contentLoadingManager.showLoadingResult(msg);
    }

    public void showLoadingResult(int errorCode, String msg) {
        if (null != contentLoadingManager) contentLoadingManager.showLoadingResult(errorCode, msg);
    }

    public void hideContentLoading() {
        if (null != contentLoadingManager) contentLoadingManager.hideContentLoading();
    }

    protected void finishLoading() {
        if (null != contentLoadingManager) contentLoadingManager.finishLoading();
    }

    protected void finishLoadingWithErrorView() {
        if (null != contentLoadingManager) contentLoadingManager.finishLoadingWithErrorView();
    }

    public void showEmptyLayout(int resId, String msg) {
        if (null != contentLoadingManager) contentLoadingManager.showEmptyLayout(resId, msg);
    }

    /**
     * Manual start and stop for subclasses; without setOpenNfcDispatch there is no manager and
     * both do nothing.
     */
    public void startNfcDispatch() {
        if (nfcDispatchManager != null) {
            nfcDispatchManager.startNfcDispatch(this);
        }
    }

    public void stopNfcDispatch() {
        if (nfcDispatchManager != null) {
            nfcDispatchManager.stopNfcDispatch(this);
        }
    }

    /**
     * Null when the layout was set without the shared frame.
     */
    public NearToolbar getNearToolbar() {
        return toolbar;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here ends event delivery to this instance once it is destroyed.
        unRegisterEventBus();
    }

    /**
     * Page-visit defaults: automatic visits on, an empty page id, not ignored, and a no-op visit
     * callback; subclasses override as needed.
     */
    @Override
    public boolean autoVisit() {
        return true;
    }

    @Override
    public String pageId() {
        return "";
    }

    @Override
    public boolean isIgnorePage() {
        return false;
    }

    @Override
    public void onPageVisit(Map<String, String> result) {
    }

    /***
     * 关闭界面
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishActivityEvent event) {
        // Delivered on the main thread because finish dismisses the dialog and changes window
        // state.
        finish();
    }

    protected void registerEventBus() {
        // The isRegistered check lets this be called more than once; EventBus throws when the same
        // subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    protected void unRegisterEventBus() {
        // Guarded the same way, so unregistering an instance that never registered is skipped.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
