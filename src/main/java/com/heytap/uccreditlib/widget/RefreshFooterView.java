/*
 * Footer for paged lists that shows a progress spinner while loading and otherwise a line of text,
 * optionally with an icon or the two side hint images. Both constructors inflate its children from
 * a layout into this view. Callers switch state with the direct methods or with the state codes
 * handled by setFooterText(int). updateState chooses between those codes and string resources.
 */
package com.heytap.uccreditlib.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.heytap.nearx.uikit.widget.progress.NearCircleProgressBar;
import com.heytap.uccreditlib.R;
import com.platform.usercenter.common.helper.NetInfoHelper;

/**
 * Description:刷新加载更多时的底部，如果加载中则显示progress，否则显示默认状态
 */

public class RefreshFooterView extends RelativeLayout {

    public NearCircleProgressBar progressBar;
    public TextView footerText;
    public ImageView leftHint;
    public ImageView rightHint;
    public View divider;

    public Context context;

    public RefreshFooterView(Context context) {
        super(context);
        initView(context);
    }

    public RefreshFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.credits_refresh_footer, this);
        this.context = context;
        footerText = (TextView) findViewById(R.id.ref_more);
        progressBar = (NearCircleProgressBar) findViewById(R.id.ref_bar);
        leftHint = (ImageView) findViewById(R.id.ref_hint_left);
        rightHint = (ImageView) findViewById(R.id.ref_hint_right);
        divider = findViewById(R.id.footer_divider);
        setGravity(Gravity.CENTER);
    }

    /**
     * 显示加载中状态
     */
    public void showLoading() {
        // The footer is disabled while loading. showMoreState and setFooterTextAndIcon enable it
        // again, while the setFooterText variants leave the enabled state as it is.
        setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        footerText.setText(R.string.loading);
        setHintsVisible(false);
    }

    public void showMoreState() {
        // INVISIBLE keeps the spinner's space in the layout, unlike the GONE used by the
        // setFooterText variants.
        progressBar.setVisibility(View.INVISIBLE);
        footerText.setText(R.string.load_more_footer_more);
        setEnabled(true);
        setHintsVisible(false);
    }


    public void setFooterDividerEnable(boolean enable) {
        divider.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setFooterTextAndIcon(@StringRes int strId, final @DrawableRes int drawId) {
        progressBar.setVisibility(View.INVISIBLE);

        footerText.setText(strId);
        // Negative drawable ids become 0, which removes the left icon.
        int drawRes = drawId >= 0 ? drawId : 0;
        footerText.setCompoundDrawablesWithIntrinsicBounds(drawRes, 0, 0, 0);

        setEnabled(true);
        setHintsVisible(false);
    }

    public void setFooterText(String text) {
        setFooterTextWithHints(text, false);
    }

    public void setFooterTextWithHints(String text, boolean isLeftAndRight) {
        progressBar.setVisibility(View.GONE);
        footerText.setText(text);
        setHintsVisible(isLeftAndRight);
    }

    public void setFooterText(int loadingState) {
        // Only code 18 shows the side hints, and codes not listed here leave the footer unchanged.
        switch (loadingState) {
            // 可以加载更多
            case 16:
            case 19:
                progressBar.setVisibility(View.GONE);
                footerText.setText(R.string.load_more_footer_more);
                setHintsVisible(false);
                break;
            // 没有更多
            case 18:
                progressBar.setVisibility(View.GONE);
                footerText.setText(R.string.load_more_footer_has_none);
                setHintsVisible(true);
                break;
            // 网络错误
            case 17:
                progressBar.setVisibility(View.GONE);
                // The message follows the current connectivity: no network gives the no-network
                // text, and a connected device gives the connection-failed text. The text is
                // parsed as HTML, so markup in the string resources is rendered.
                boolean isNet = NetInfoHelper.isConnectNet(this.getContext());
                String text = !isNet ? context.getString(R.string.net_error_view_none)
                        : context.getString(R.string.net_error_view_conncet_failed);
                footerText.setText(Html.fromHtml(text));
                setHintsVisible(false);
                break;

            default:
        }
    }

    /** Shows the progress; same as {@link #showLoading()}. */
    public void startLoading() {
        showLoading();
    }

    /** Hides the progress and shows "more". */
    public void stopLoading() {
        showMoreState();
    }

    /** A loading state code as in {@link #setFooterText(int)}, or a message with an icon. */
    public void updateState(int state, int drawId) {
        // Example: updateState(18, id) shows the no-more text and ignores id. Any value outside 16
        // to 19 is used as a string resource id and shown with the icon.
        if (state >= 16 && state <= 19) {
            setFooterText(state);
        } else {
            setFooterTextAndIcon(state, drawId);
        }
    }

    public void showMessage(@StringRes int strId, @DrawableRes int drawId) {
        setFooterTextAndIcon(strId, drawId);
    }

    /**
     * Hidden hints use GONE, so they take no space.
     */
    public final void setHintsVisible(boolean isVisible) {
        if (isVisible) {
            leftHint.setVisibility(VISIBLE);
            rightHint.setVisibility(VISIBLE);
        } else {
            leftHint.setVisibility(GONE);
            rightHint.setVisibility(GONE);
        }
    }
}
