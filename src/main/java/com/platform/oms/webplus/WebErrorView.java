/*
 * An overlay that switches between a loading layout and an error layout, keeping a Boolean finish
 * flag in its view tag that isLoading reads. startLoading shows the loading layout and blocks
 * clicks; endLoading(true) hides the whole view, while endLoading(false) shows the error with a
 * message chosen by connectivity and makes the view clickable. setOnClickListener wraps the
 * caller's listener so clicks during loading are ignored and each retry first restarts loading.
 */
package com.platform.oms.webplus;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.platform.oms.oauth.R;
import com.platform.oms.utils.OMSUtils;

public class WebErrorView extends RelativeLayout {
    private RelativeLayout mLoadingLayout;
    private RelativeLayout mErrorLayout;
    private TextView mErrorOperate;
    private Button mSettingBtn;
    private Context mContext;

    public WebErrorView(Context context) {
        super(context);
        mContext = context;
    }

    public WebErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        // The inflated layout must contain these ids, or the button listener setup throws a
        // NullPointerException.
        super.onFinishInflate();
        mErrorOperate = (TextView) findViewById(R.id.error_operate);
        mErrorLayout = (RelativeLayout) findViewById(R.id.empty_layout);
        mLoadingLayout = (RelativeLayout) findViewById(R.id.error_loading_view);
        mSettingBtn = (Button) findViewById(R.id.empty_setting_btn);
        mSettingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToNetworkSetting(mContext);
            }
        });

        // Starts in the loading state, so clicks are ignored until endLoading runs.
        setFinishTag(false);
    }

    @Override
    public void setOnClickListener(final OnClickListener listener) {
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener leaves clicks doing nothing.
                if (null != listener && !isLoading()) {
                    startLoading();
                    listener.onClick(v);
                }
            }
        });
    }

    public void jumpToNetworkSetting(Context context){
        try {
            // General settings are tried first, wireless settings if that start fails; if both
            // fail nothing happens.
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_SETTINGS);
            context.startActivity(intent);
        }catch (Exception ex) {
            try {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_WIRELESS_SETTINGS);
                context.startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    public void startLoading() {
        setVisibility(View.VISIBLE);
        setFinishTag(false);
        this.setClickable(false);
        mErrorLayout.setVisibility(View.GONE);
        mLoadingLayout.setVisibility(View.VISIBLE);
    }

    public void endLoading(boolean success) {
        if (success) {
            this.setClickable(false);
            setVisibility(View.GONE);
        } else {
            // Clickable only in the error state, so the wrapped listener can start a retry.
            this.setClickable(true);
            setVisibility(View.VISIBLE);
            mErrorLayout.setVisibility(View.VISIBLE);
            mLoadingLayout.setVisibility(View.GONE);
            // Connected means a server error tip; no connection means the no-network tip.
            mErrorOperate.setText(OMSUtils.isConnectNet(mContext) ? R.string.auth_server_error_tips : R.string.auth_no_network_tips);
        }
        setFinishTag(true);
    }

    public void setErrorContent(String message) {
        // An empty or null message keeps the current text.
        if (!TextUtils.isEmpty(message)) {
            mErrorOperate.setText(message);
        }
    }

    public void setErrorOperate(int tip) {
        mErrorOperate.setText(tip);
    }

    /**
     * Precondition: the tag must hold a Boolean; a null tag makes the unboxing throw.
     */
    public boolean isLoading() {
        return !getFinishTag();
    }

    private void setFinishTag(Boolean isFinish) {
        setTag(isFinish);
    }

    public Boolean getFinishTag() {
        return (Boolean) getTag();
    }
}
