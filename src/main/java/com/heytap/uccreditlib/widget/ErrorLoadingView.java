/*
 * Shared panel for the loading, error and empty states. Its child views are bound in
 * onFinishInflate, so it must be inflated from a layout that holds those ids before any other
 * method runs. Callers switch states through showLoading, setErrorVisible/showErrorState and
 * setType. The error text follows the live network state reported by NetInfoHelper.
 */
package com.heytap.uccreditlib.widget;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privevik.ErrorLoadingClickListener;
import com.privevik.OpenSettingsClickListener;
import com.heytap.uccreditlib.R;
import com.platform.usercenter.common.helper.NetInfoHelper;

/**
 * Description: 加载中、错误与空状态共用的View
 */

public class ErrorLoadingView extends RelativeLayout {

    /**
     * Values for setType; any value other than TYPE_EMPTY_MODE is treated as error mode.
     */
    public static final int TYPE_EMPTY_MODE = 1;
    public static final int TYPE_ERROR_MODE = 2;

    /**
     * 加载中的进度布局
     **/
    public View loadingProgress;

    /**
     * 空布局
     **/
    public View emptyLayout;

    /**
     * 提示文字
     **/
    public TextView emptyTips;

    /**
     * 设置按钮
     **/
    public Button settingButton;

    public Context context;
    /**
     * View 的类型
     * - 空状态  {@link #TYPE_EMPTY_MODE }
     * - 失败状态   {@link #TYPE_ERROR_MODE }
     */
    public int type = TYPE_ERROR_MODE;

    public ErrorLoadingView(Context context) {
        super(context);
        this.context = context;
    }

    public ErrorLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * 获取构造时传入的 Context
     */
    public static Context contextOf(ErrorLoadingView view) {
        return view.context;
    }

    /**
     * 初始化页面变量
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Each lookup depends on the inflated children; a layout missing one of these ids leaves
        // the field null, and later setText or setVisibility calls on it fail.
        emptyLayout = findViewById(R.id.credits_empty_layout);
        emptyTips = findViewById(R.id.empty_tips);
        // 设置按钮
        settingButton = (Button) findViewById(R.id.empty_setting_btn);
        loadingProgress = findViewById(R.id.error_loading_progress);

        initErrorViews();
    }

    /**
     * The tip and the button get the same string until showErrorState replaces the tip text;
     * button clicks are routed to an OpenSettingsClickListener that holds this view.
     */
    public final void initErrorViews() {
        emptyTips.setText(R.string.dialog_net_error_set);
        emptyLayout.setVisibility(VISIBLE);

        // 设置按钮
        settingButton.setVisibility(VISIBLE);
        settingButton.setText(R.string.dialog_net_error_set);
        settingButton.setOnClickListener(new OpenSettingsClickListener(this));
    }

    @Override
    public void setOnClickListener(final OnClickListener listener) {
        // The caller's listener is not set directly; it is wrapped in an ErrorLoadingClickListener
        // together with this view.
        super.setOnClickListener(new ErrorLoadingClickListener(this, listener));
    }

    /**
     * 是否正在加载
     */
    public boolean isLoading() {
        // Loading is judged from the progress view alone, so showLoading uses this to skip
        // repeated calls.
        return loadingProgress.getVisibility() == VISIBLE;
    }

    /**
     * 用于获取当前状态 {@link ErrorLoadingView#type}
     *
     * @return 当前的类型
     */
    public int getType() {
        return type;
    }

    /**
     * 用于刷新状态
     */
    public void refreshState() {
        boolean isNetConnected = NetInfoHelper.isConnectNet(context);
        showErrorState(isNetConnected);
    }

    /**
     * 显示错误,或者空的状态
     */
    public void showErrorState(boolean isNetConnected) {
        // 设置消息
        if (isNetConnected) {
            // A connected device gets the server-error text and a disconnected one the no-network
            // text; both branches keep the tip and the button visible.
            emptyTips.setVisibility(VISIBLE);
            settingButton.setVisibility(VISIBLE);
            emptyTips.setText(R.string.error_view_server_error);
        } else {
            emptyTips.setVisibility(VISIBLE);
            settingButton.setVisibility(VISIBLE);
            emptyTips.setText(R.string.error_view_none_net);
        }

        // Showing an error always reveals the panel and hides the progress, so isLoading returns
        // false afterwards.
        setVisibility(VISIBLE);
        loadingProgress.setVisibility(GONE);
    }

    public void setType(int type) {
        // Resets to the network error display first, so both modes start from a visible panel with
        // the progress hidden.
        setErrorVisible(false);
        if (type == TYPE_EMPTY_MODE) {
            // 空的状态
            this.type = TYPE_EMPTY_MODE;

            // Empty mode keeps the tip text set by the preceding refreshState; call setMessage
            // afterwards to show empty-specific text.
            emptyLayout.setVisibility(VISIBLE);

            // 设置按钮
            settingButton.setVisibility(INVISIBLE);
            emptyTips.setTextColor(getContext().getResources().getColor(R.color.credits_empty_text_color));
            emptyTips.setVisibility(VISIBLE);

        } else {
            // 错误状态
            this.type = TYPE_ERROR_MODE;
            // Error mode rewires the settings button, then reads the network state again to pick
            // the text, so refreshState runs twice on this path.
            initErrorViews();
            refreshState();
        }
    }

    /**
     * 显示加载过程的View
     */
    public void showLoading() {
        // Does nothing while the progress is visible. The empty layout stays as it was; only the
        // tip and the button are hidden, and INVISIBLE keeps their space.
        if (!isLoading()) {
            setVisibility(VISIBLE);
            loadingProgress.setVisibility(VISIBLE);
            emptyTips.setVisibility(INVISIBLE);
            settingButton.setVisibility(INVISIBLE);
        }
    }

    /**
     * 设置提示消息
     *
     * @param resId 提示内容的资源id
     */
    public void setMessage(int resId) {
        setMessage(this.getResources().getString(resId));
    }

    /**
     * 设置空状态栏的提示消息
     *
     * @param msg 提示内容
     */
    public void setMessage(String msg) {
        // 设置文字
        emptyTips.setText(msg);
    }

    /**
     * 为 true 时隐藏整个View，否则按网络状态显示错误
     */
    public void setErrorVisible(boolean errorVisible) {
        if (errorVisible) {
            setVisibility(GONE);
            loadingProgress.setVisibility(GONE);
            return;
        }
        refreshState();
    }

    /** Shows the loading progress; same as {@link #showLoading()}. */
    public void startLoading() {
        showLoading();
    }

    /**
     * Ends the loading state: hides the view after success, shows the error for the current
     * network state otherwise.
     */
    public void endLoading(boolean success) {
        loadingProgress.setVisibility(GONE);
        setErrorVisible(success);
    }

    /** Switches to the empty ({@link #TYPE_EMPTY_MODE}) or error ({@link #TYPE_ERROR_MODE}) layout. */
    public void setErrorType(int type) {
        setType(type);
    }

    /** Shows the error for the current network state. */
    public void showError() {
        setErrorVisible(false);
    }

    /** True shows the loading progress, false hides the whole view. */
    public void setLoading(boolean loading) {
        if (loading) {
            showLoading();
        } else {
            // False maps to setErrorVisible(true), which hides the whole panel instead of showing
            // an error.
            setErrorVisible(true);
        }
    }

    /**
     * Tries the general settings screen first; if starting it throws, it falls back to the
     * wireless settings screen, and a second failure is swallowed so the caller sees no exception.
     */
    public void openNetworkSettings(Context context) {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_SETTINGS);
            context.startActivity(intent);

        } catch (Exception e) {
            try {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_WIRELESS_SETTINGS);
                context.startActivity(intent);
            } catch (Exception ee) {
                //ignore
            }
        }
    }
}
