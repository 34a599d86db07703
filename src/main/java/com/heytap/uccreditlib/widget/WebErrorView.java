/*
 * Overlay for a web page that shows either a loading layout or an error layout with a retry
 * button, and keeps a finished flag in the view's tag. showLoading marks the page unfinished.
 * updateState marks it finished and either hides the overlay or shows an error text chosen by the
 * current network state. The tag must stay a Boolean: isUnfinished and getFinishTag cast it
 * directly, while isLoading checks its type first.
 */
package com.heytap.uccreditlib.widget;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privevik.ErrorViewClickListener;
import com.privevik.WebErrorRetryListener;
import com.heytap.uccreditlib.R;
import com.platform.usercenter.common.helper.NetInfoHelper;

/**
 * 网页加载失败或加载中时显示的View，tag 记录是否已完成
 */
public class WebErrorView extends RelativeLayout {
    public TextView operateText;
    public RelativeLayout emptyLayout;
    public RelativeLayout loadingLayout;
    public Button settingButton;
    public Context context;

    public WebErrorView(Context context) {
        super(context);
        this.context = context;
    }

    public WebErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * 获取构造时传入的 Context
     */
    public static Context contextOf(WebErrorView view) {
        return view.context;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        operateText = findViewById(R.id.error_operate);
        emptyLayout = findViewById(R.id.credits_error_empty_layout);
        loadingLayout = findViewById(R.id.credits_error_loading_view);
        settingButton = (Button) findViewById(R.id.empty_error_setting_btn);
        // The button's clicks go to a WebErrorRetryListener holding this view; the flag stays
        // unfinished until the first updateState.
        settingButton.setOnClickListener(new WebErrorRetryListener(this));
        // 标记处于刷新未完成状态
        setFinishTag(false);
    }

    //region 公开的方法
    @Override
    public void setOnClickListener(final OnClickListener listener) {
        // The caller's listener is wrapped in an ErrorViewClickListener with this view rather than
        // set directly.
        super.setOnClickListener(new ErrorViewClickListener(this, listener));
    }

    /**
     * 设置文本内容
     */
    public void setErrorContent(String content) {
        // Null or empty content keeps the current text.
        if (!TextUtils.isEmpty(content)) {
            operateText.setText(content);
        }
    }

    public void setErrorOperate(int resId) {
        operateText.setText(resId);
    }


    /**
     * 更新状态：为 true 时隐藏，否则显示错误提示，并标记为已完成
     */
    public void updateState(boolean isWifiConnected) {
        // False shows the clickable error layout, with the server-error text when the device is
        // online and the no-network text otherwise. True hides the overlay and makes it
        // unclickable.
        if (!isWifiConnected) {
            setClickable(true);//当前view可以被点击
            setVisibility(VISIBLE);//显示当前view
            emptyLayout.setVisibility(VISIBLE);//显示空白view
            loadingLayout.setVisibility(GONE);//隐藏刷新view
            boolean isNetConnected = NetInfoHelper.isConnectNet(context);
            operateText.setText(isNetConnected ? R.string.error_view_server_error : R.string.error_view_none_net);
        } else {
            setClickable(false);
            setVisibility(GONE);
        }
        // Both outcomes mark the page finished, so isLoading returns false afterwards.
        setFinishTag(true);
    }

    /**
     * 显示加载过程的View
     */
    public void showLoading() {
        setVisibility(VISIBLE);
        setFinishTag(false);
        // Clickability is off here and in the hidden state, and on only in the error state.
        setClickable(false);
        emptyLayout.setVisibility(GONE);
        loadingLayout.setVisibility(VISIBLE);
    }

    /** Same as {@link #showLoading()}. */
    public void startLoading() {
        showLoading();
    }

    public boolean isUnfinished() {
        return !getFinishTag();
    }

    public void setFinishTag(Boolean finishTag) {
        setTag(finishTag);
    }

    /**
     * Ends the loading state: hides the view after a successful load, shows the error otherwise.
     */
    public void endLoading(boolean success) {
        updateState(success);
    }

    /**
     * Whether the page is still loading, that is, the view is not marked finished.
     */
    public boolean isLoading() {
        // A missing or non-Boolean tag yields false here, while getFinishTag would return null or
        // fail on the cast.
        return getTag() instanceof Boolean && !((Boolean) getTag());
    }

    public Boolean getFinishTag() {
        return (Boolean) getTag();
    }

    /**
     * Opens the general settings screen first and the wireless settings screen if that start
     * throws; a second failure is swallowed.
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
    //endregion
}
