package com.nearme.wallet.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.heytap.nearx.uikit.widget.progress.NearCircleProgressBar;

/**
 * The loading and error state of a page: a loading circle while content loads, or an image and a
 * message when it failed or is empty. Code 3 is "no network".
 */
public class NetStatusErrorView extends LinearLayout {
    public static final int ERROR_NO_NETWORK = 3;

    private final NearCircleProgressBar loadingView;
    private final ImageView errorImage;
    private final TextView errorText;
    private boolean finishTag;
    private int errorCode = -1;

    public NetStatusErrorView(Context context) {
        this(context, null);
    }

    public NetStatusErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetStatusErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        loadingView = new NearCircleProgressBar(context);
        errorImage = new ImageView(context);
        errorText = new TextView(context);
        errorText.setGravity(Gravity.CENTER);
        addView(loadingView);
        addView(errorImage);
        addView(errorText);
        reset();
    }

    /** Back to blank: no loading, no error; a finished view may show loading again. */
    public void reset() {
        finishTag = false;
        errorCode = -1;
        loadingView.setVisibility(GONE);
        errorImage.setVisibility(GONE);
        errorText.setVisibility(GONE);
    }

    public void showLoading() {
        if (finishTag) {
            return;
        }
        errorCode = -1;
        loadingView.setVisibility(VISIBLE);
        errorImage.setVisibility(GONE);
        errorText.setVisibility(GONE);
    }

    /** Once finished, a loading that was still scheduled is not shown. */
    public void setFinishTag(boolean finished) {
        finishTag = finished;
    }

    public void setBg(int colorRes) {
        setBackgroundColor(getResources().getColor(colorRes));
    }

    public void showError() {
        showError(errorCode, null);
    }

    public void showError(String message) {
        showError(-1, message);
    }

    /** Shows the message for an error code; with no message, the default one for the code. */
    public void showError(int code, String message) {
        errorCode = code;
        loadingView.setVisibility(GONE);
        errorImage.setVisibility(VISIBLE);
        errorImage.setImageResource(android.R.drawable.ic_dialog_alert);
        if (message == null) {
            message = getResources().getString(code == ERROR_NO_NETWORK
                    ? com.nearme.lib.common.R.string.network_status_tips_no_connect
                    : com.nearme.lib.common.R.string.load_failed);
        }
        errorText.setText(message);
        errorText.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    public void showError(boolean clickable, int code, String message) {
        showError(code, message);
        setClickable(clickable);
    }

    public void showErrorState(int code, String message) {
        showError(code, message);
    }

    public void showErrorStatus(int code, String message) {
        showError(code, message);
    }

    public void showErrorByType(int code, String message) {
        showError(code, message);
    }

    public void showStatus(int code, String message) {
        showError(code, message);
    }

    public void showMessage(int code, String message) {
        showError(code, message);
    }

    public void showErrorMessage(String message) {
        showError(message);
    }

    public void showErrorTip(String message) {
        showError(message);
    }

    public void showLoadFailed(String message) {
        showError(message);
    }

    public void setErrorMessage(String message) {
        showError(message);
    }

    /** Shows an image with a message, as for an empty page. */
    public void showEmpty(int imageRes, String message) {
        showError(-1, message);
        errorImage.setImageResource(imageRes);
    }

    public void showErrorWithImage(int imageRes, String message) {
        showEmpty(imageRes, message);
    }

    /** Whether the error image and message show. */
    public boolean getErrorLayoutVisible() {
        return getVisibility() == VISIBLE && errorText.getVisibility() == VISIBLE;
    }
}
