/*
 * Shows a status overlay that switches between a loading layout and an error layout, the error
 * layout having a message, an icon and an optional settings button. Whether a load is in progress
 * is kept in the view's tag as a Boolean: startLoading sets it false, onFinishInflate and every
 * endLoading path set it true, and isLoading reads it. setOnClickListener wraps the caller's
 * listener, so a click first calls startLoading and is dropped while loading. While attached, the
 * view is registered on the default EventBus. When the network returns and the view is visible and
 * clickable, it replays the wrapped click after 100 ms as an automatic retry.
 */
package com.platform.usercenter.support.eventbus;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.platform.usercenter.common.lib.utils.Views;
import com.platform.usercenter.data.R;
import com.nearme.wallet.common.widget.SuitableFontButton;
import com.platform.usercenter.utils.NoNetworkUtil;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NetStatusErrorView extends RelativeLayout {


    private LinearLayout mErrorLayout;
    private LinearLayout mLoadingLayout;
    private TextView mErrorOperate;
    private ImageView mStatusImg;
    /**
     * Holds the wrapper built in setOnClickListener, not the caller's listener. The network retry
     * calls it, and onDestroy clears it, which stops retries until setOnClickListener is called
     * again.
     */
    private View.OnClickListener mOnClickListener;
    private SuitableFontButton mSettingBtn;
    /**
     * Context from the constructor, used for NoNetworkUtil calls and string lookups.
     */
    private Context mContext;

    public NetStatusErrorView(Context context) {
        super(context);
        mContext = context;
    }

    public NetStatusErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mErrorOperate = (TextView) findViewById(R.id.error_operate);
        mErrorLayout = (LinearLayout) findViewById(R.id.empty_layout1);
        // Looked up among the children: this view itself may carry the same id in a page layout.
        mLoadingLayout = (LinearLayout) findChildById(R.id.error_loading_view);
        // The status icon is searched for only inside the error layout.
        mStatusImg = (ImageView) Views.findViewById(mErrorLayout, R.id.status_img);
        mSettingBtn = (SuitableFontButton) findViewById(R.id.empty_setting_btn);
        // The settings button hands off to NoNetworkUtil with the stored context; endLoading shows
        // it only for type 2.
        mSettingBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NoNetworkUtil.onClickLoginBtn(mContext);
            }
        });
        // Marks the view idle so the first click can start loading. isLoading unboxes this tag, so
        // it needs this call to have run and the tag not to be replaced.
        setFinishTag(true);
    }

    /**
     * Posted by onNetworkChanged. It checks the conditions again when it runs, because within the
     * 100 ms delay a load may have started (clickable false), or the view may have been hidden or
     * destroyed.
     */
    private final Runnable mNetChangeTask = new Runnable() {

        @Override
        public void run() {
            if (mOnClickListener != null && isClickable() && getVisibility() == VISIBLE) {
                mOnClickListener.onClick(NetStatusErrorView.this);
            }
        }
    };

    @Override
    public void setOnClickListener(final OnClickListener listener) {
        mOnClickListener = null;
        // startLoading runs before the caller's listener. A listener that calls endLoading
        // synchronously therefore leaves its final state in place, instead of having startLoading
        // overwrite it.
        mOnClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null && !isLoading()) {
                    startLoading();
                    listener.onClick(v);
                }
            }
        };
        // View.setOnClickListener also makes the view clickable, so the overlay takes clicks even
        // for a null listener, though the wrapper then does nothing.
        super.setOnClickListener(mOnClickListener);
    }

    /**
     * Only the top padding is new; left, right and bottom are copied from this view's own padding
     * onto both child layouts.
     */
    public void setPaddingTop(int paddingTop) {
        mErrorLayout.setPadding(getPaddingLeft(), paddingTop, getPaddingRight(), getPaddingBottom());
        mLoadingLayout.setPadding(getPaddingLeft(), paddingTop, getPaddingRight(), getPaddingBottom());
    }


    /**
     * 显示重新加载界面
     */
    public void startLoading() {
        // A second click or retry during a load is a no-op here and does not restart the load.
        if (isLoading()) {
            return;
        }
        setVisibility(VISIBLE);
        setFinishTag(false);
        // Not clickable while loading, which blocks taps and makes onNetworkChanged and the retry
        // task skip.
        setClickable(false);
        mErrorLayout.setVisibility(View.GONE);
        mLoadingLayout.setVisibility(View.VISIBLE);
    }

    public void endLoading() {
        endLoading(true, -1);
    }

    public void endLoading(String errorTipForMainLoading) {
        // Failure with type -1. An empty message falls back to NoNetworkUtil's text for -1, and if
        // that is also empty, to the no-connection string.
        endLoading(false, -1, errorTipForMainLoading);
    }

    /**
     * 结束重新加载界面，依据状态来设置是否显示成功，加载界面还是失败界面
     *
     * @param SUCCESS 为是是否请求成功
     * @param type    网络状态类型
     */
    private void endLoading(boolean SUCCESS, int type, String content) {
        if (SUCCESS) {
            setClickable(false);
            setVisibility(GONE);
        } else {
            setBackgroundResource(R.drawable.activity_bg);
            // in airplane mode, type 3 is shown as type 0
            if (type == 3) {
                if (NoNetworkUtil.isAirplaneMode(mContext)) {
                    type = 0;
                } else {
                    type = 3;
                }
            }
            // Example: type 3 in airplane mode becomes 0, so the button is hidden, the message for
            // 0 is used and the empty icon is shown. Outside airplane mode it stays 3 and gets the
            // network-error icon.
            if (type == 2) {
                mSettingBtn.setText(R.string.network_status_tips_authenticate);
                mSettingBtn.setVisibility(View.VISIBLE);
            } else {
                mSettingBtn.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(content)) {
                content = NoNetworkUtil.getNetStatusMessage(getContext(), type);
            }
            if (!TextUtils.isEmpty(content)) {
                mErrorOperate.setText(content);
            } else {
                mErrorOperate.setText(R.string.network_status_tips_no_connect);
            }
            // Clickable again, so a tap or a network-change retry can restart loading.
            setClickable(true);
            setVisibility(VISIBLE);
            mErrorLayout.setVisibility(VISIBLE);
            mLoadingLayout.setVisibility(GONE);
            if (type == 1 || type == 3) {
                mStatusImg.setImageResource(R.drawable.icon_net_error);
            } else {
                mStatusImg.setImageResource(R.drawable.icon_empty);
            }
        }
        // Set in both branches, so isLoading is false after any endLoading.
        setFinishTag(true);
    }

    public void endLoading(boolean SUCCESS, int type) {
        endLoading(SUCCESS, type, "");
    }

    public void endLoadingWithShowEmpty(int resId) {
        // The view is hidden first, and a resId of 0 or less leaves it hidden.
        endLoading(true, -1);
        if (resId > 0) {
            showEmptyLayout(mContext.getString(resId));
        }
    }

    public void endLoadingWithShowEmpty(String message) {
        endLoading(true, -1);
        showEmptyLayout(message);
    }

    /**
     * An empty message does nothing, so after the success path the view stays hidden. Clickable
     * stays false from that path, so network retries do not fire over this empty state.
     */
    private void showEmptyLayout(String message) {
        if (!TextUtils.isEmpty(message)) {
            mErrorOperate.setText(message);
            setVisibility(VISIBLE);
            mSettingBtn.setVisibility(GONE);
            mLoadingLayout.setVisibility(GONE);
            mErrorLayout.setVisibility(VISIBLE);
            mStatusImg.setImageResource(R.drawable.icon_empty);
        }
    }

    public void setErrorContent(String text) {
        // Empty text keeps the current message.
        if (!TextUtils.isEmpty(text)) {
            mErrorOperate.setText(text);
        }
    }

    public void setErrorOperate(int resId) {
        mErrorOperate.setText(resId);
    }

    /**
     * @return 是否正在加载中
     */
    public boolean isLoading() {
        // True only between startLoading and the next endLoading.
        return !getFinishTag();
    }

    private void setFinishTag(Boolean finish) {
        setTag(finish);
    }

    public Boolean getFinishTag() {
        return (Boolean) getTag();
    }

    /**
     * 普通view destroy
     */
    public void onDestroy() {
        // Guarded because onDestroy may be called directly and then again from
        // onDetachedFromWindow.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // A retry already posted still runs, but it finds this null and does nothing.
        mOnClickListener = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        DeviceStatusDispatcher.getInstance(getContext());
        // Attach can happen more than once, so registration is checked first to avoid registering
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters before leaving the window, so no further events reach a detached view.
        onDestroy();
        super.onDetachedFromWindow();
    }

    /**
     * 系统网络变化的通知.
     *
     * @param event 网络变化事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChanged(NetStateChangeEvent event) {
        // Runs on the main thread. Events reporting no network are ignored, so only a return of
        // connectivity triggers a retry.
        if (event != null && !event.isNoneNet()) {
            if (mOnClickListener != null && isClickable() && getVisibility() == VISIBLE) {
                // Removing the pending task first debounces: several events within 100 ms lead to
                // a single retry.
                removeCallbacks(mNetChangeTask);
                postDelayed(mNetChangeTask, 100);
            }
        }
    }


    private android.view.View findChildById(int id) {
        // Searches each direct child's subtree in order and returns the first match, or null if
        // there is none; this view itself is never matched.
        for (int i = 0; i < getChildCount(); i++) {
            android.view.View found = getChildAt(i).findViewById(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
