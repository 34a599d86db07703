/*
 * Combines a loading panel and an error panel in one inflated layout. The error panel holds an
 * image, a message and a button that opens the system wireless settings. showErrorMessage switches
 * to the error panel and picks its text from the network state. When the network is available,
 * tapping the error panel calls retry, and so does a connection-regained event while the view is
 * visible. retry sends "onRetry" to JS with this view's id. The view registers with the default
 * EventBus when constructed and when attached, and unregisters when detached.
 */
package com.nearme.rn.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.heytap.nearx.uikit.widget.NearButton;
import com.heytap.nearx.uikit.widget.progress.NearCircleProgressBar;
import com.nearme.common.util.AppUtil;
import com.nearme.rn.R;
import com.nearme.wallet.common.hepler.NetworkHelper;
import com.nearme.wallet.eventbus.NetStateChangeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ErrorView extends LinearLayout {
    /**
     * Public so the view manager can toggle the two panels directly.
     */
    public ViewGroup loadingView;
    public ViewGroup errorLayout;
    private ImageView errorImage;
    private TextView contentText;
    private NearButton settingButton;
    private NearCircleProgressBar loadingProgress;
    private TextView errorTipText;

    public ErrorView(Context context) {
        this(context, null);
    }

    public ErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The isRegistered guard avoids registering twice, since onAttachedToWindow registers
        // again and EventBus rejects a duplicate subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Passing this as the root attaches the inflated children directly to this LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.wallet_error_view,this);
        loadingView = findViewById(R.id.loading_view);
        errorLayout = findViewById(R.id.error_layout);
        errorImage = findViewById(R.id.image);
        contentText = findViewById(R.id.content);
        settingButton = findViewById(R.id.setting_btn);
        loadingProgress = findViewById(R.id.loading_progress);

        errorTipText = findViewById(R.id.error_loading_tip);

        // Opens the system wireless settings
        settingButton.setOnClickListener(v->{
            Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
            // Needed when the context is not an
            // Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops network events from reaching a view that is off screen;
        // reattaching registers it again.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void updateErrorContent(String message) {
        // Checks connectivity through the application context rather than this view's context.
        if (!NetworkHelper.isNetworkAvailable(AppUtil.getAppContext())) {
            contentText.setText(com.nearme.lib.common.R.string.network_status_tips_no_connect);
            // When offline no tap-to-retry listener is set here, but a listener from an earlier
            // online call stays on errorLayout.
            settingButton.setVisibility(View.VISIBLE);
        } else {
            if (!TextUtils.isEmpty(message)) {
                contentText.setText(message);
            } else {
                contentText.setText(R.string.load_failed);
            }
            settingButton.setVisibility(View.INVISIBLE);
            // Each online call replaces errorLayout's click listener with one that calls retry.
            errorLayout.setOnClickListener(v -> retry());
        }
        Drawable drawable = errorImage.getDrawable();
        // The image's animation is started only when its drawable is an AnimatedVectorDrawable on
        // API 21 or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && drawable instanceof AnimatedVectorDrawable) {
            ((AnimatedVectorDrawable) drawable).start();
        }
    }

    public final void showErrorMessage(String errorMessage) {
        errorLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
        updateErrorContent(errorMessage);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChanged(NetStateChangeEvent event) {
        // Retries only when the event reports a connection and this view's own visibility is
        // VISIBLE; the visibility of its ancestors is not checked.
        if (event != null && !event.isNoneNet() && VISIBLE==getVisibility()) {
            retry();
        }
    }

    public final void retry(){
        // Views created by the manager get a ThemedReactContext, which is a ReactContext; with any
        // other context no event is sent.
        if (getContext() instanceof ReactContext) {
            ReactContext reactContext = (ReactContext) getContext();
            // getId is the React tag of this view, so JS receives onRetry for this component, with
            // no payload.
            reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "onRetry", null);
        }
    }
}
