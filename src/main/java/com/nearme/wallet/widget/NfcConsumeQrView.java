/*
 * Shows a barcode and QR code area that opens and closes by animating its own bottom edge. A
 * presenter chosen by query type fetches the codes and reports back through PresenterCallback.
 * selectPresenter and onFinishInflate each post a main-thread task that reads the view's top and
 * measured height, builds the expand and collapse animators and resets to the collapsed bottom;
 * expand or collapse must not run before that task, because the animators are null until then. The
 * expanded and hasCode flags are passed to the presenter on every visibility change. FLAG_SECURE
 * on the attached activity's window is added when expanding starts and cleared when collapse ends
 * or the view is hidden.
 */
package com.nearme.wallet.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Views;
import com.nearme.wallet.R;
import com.nearme.wallet.bank.payment.dialogs.BarcodeDialogs;
import com.nearme.wallet.bank.payment.callbacks.PaymentCodeCallback;
import com.nearme.wallet.domain.rsp.PageNoticeRspVO;
import com.nearme.wallet.eventbus.NetStateChangeEvent;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.nearme.wallet.statistic.StatisticManager;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NfcConsumeQrView extends LinearLayout implements View.OnClickListener {
    /**
     * Replaced by selectPresenter; most methods here call it without a null check, so
     * selectPresenter must run first.
     */
    public BaseQrPresenter presenter;
    private Bitmap barCode;
    private String qrCodeNum;
    private Bitmap qrCode;
    private ImageView barcodeImage;
    private ImageView qrcodeImage;
    private ImageView expandOrCollapse;
    private TextView tvClickHide;
    private LinearLayout errorView;
    private LinearLayout qrArea;
    /**
     * Collapsed bottom is top + expandableHeight and expanded bottom is top + qrHeight, all
     * captured in captureLayoutValues.
     */
    int top;
    int expandableHeight;
    int qrHeight;
    Activity attachedActivity;
    AnimatorSet expandAnimator;
    AnimatorSet collapseAnimator;
    boolean expanded = false;
    boolean hasCode = false;
    /**
     * Despite its name this is the bottom coordinate forced in onLayout, set by initCollapseStatus
     * and by each animation frame.
     */
    private int currentHeight;
    private String cardType;
    private String virtualCardRefId;
    private String qrTokenId;
    /**
     * Main-looper handler; posting defers work until the current call returns, so layout values
     * are read later rather than during inflation or presenter setup.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private Context context;
    private Dialog dialog;

    public NfcConsumeQrView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public NfcConsumeQrView(Context context) {
        this(context, null);
    }

    /**
     * @param queryType "eidQr" || "payQr"
     */
    public final void selectPresenter(String queryType) {
        // The old presenter is paused before replacement; for an unknown queryType the old
        // presenter stays and is started and resumed again below.
        if (presenter != null) {
            presenter.onPause();
        }
        switch (queryType) {
            case "eidQr":
                presenter = new EidQrPresenter(new PresenterCallback());
                break;
            case "payQr":
                presenter = new PayQrPresenter(new PresenterCallback());
                break;
            default:
                break;
        }
        // Order is start, bindView, onResume; the posted task then re-reads layout values and
        // rebuilds both animators so the open and closed positions match the current size.
        if (presenter != null) {
            presenter.start();
            presenter.bindView(this);
            presenter.onResume();
            invalidate();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    captureLayoutValues();
                    createAnimators();
                    initCollapseStatus();
                }
            });
        }
    }


    public void setAttachedActivity(Activity attachedActivity) {
        this.attachedActivity = attachedActivity;
    }

    /**
     * true clears FLAG_SECURE and false adds it; without an attached activity or window the call
     * only logs.
     */
    final void setWindowSecure(boolean unSecure) {
        if (attachedActivity != null && attachedActivity.getWindow() != null) {
            if (unSecure) {
                attachedActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                attachedActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        } else {
            Log.e("NfcConsumeQrView", "qr secure failed, clear = " + unSecure);
        }
    }


    /**
     * Binds the child views, routes their clicks and the root's click to onClick, posts the layout
     * setup, then registers for EventBus events.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        barcodeImage = Views.findViewById(this, R.id.image_barcode);
        qrcodeImage = Views.findViewById(this, R.id.image_qrcode);
        expandOrCollapse = Views.findViewById(this, R.id.expand_or_collapse);
        tvClickHide = Views.findViewById(this, R.id.tv_click_hide);
        errorView = Views.findViewById(this, R.id.error_view);
        qrArea = Views.findViewById(this, R.id.qr_area);
        qrcodeImage.setOnClickListener(this);
        barcodeImage.setOnClickListener(this);
        expandOrCollapse.setOnClickListener(this);
        tvClickHide.setOnClickListener(this);
        setOnClickListener(this);
        handler.post(new Runnable() {
            @Override
            public void run() {
                captureLayoutValues();
                createAnimators();
                initCollapseStatus();
            }
        });
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onFinishInflate already registered, so this only re-registers after a detach has
        // unregistered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    public final void resume() {
        if (presenter != null) {
            presenter.onResume();
        }
    }


    /**
     * Stores the card parameters so network changes and error-view taps can repeat the same
     * request; presenter must already be set.
     */
    public final void readyQr(String cardType, String virtualCardRefId, String qrTokenId) {
        Log.d("NfcConsumeQrView", "[foree]:readyQr() called with: cardType = [" + cardType + "], virtualCardRefId = [***], qrTokenId = [***]");
        this.cardType = cardType;
        this.virtualCardRefId = virtualCardRefId;
        this.qrTokenId = qrTokenId;
        presenter.onPayResult(cardType, virtualCardRefId, qrTokenId);
        // Snaps back to the collapsed bottom without animating; expanded is not changed here.
        initCollapseStatus();
    }

    /**
     * 展开二维码
     */
    public final void showQr() {
        Log.d("NfcConsumeQrView", "[foree]:showQr() called with: expand = [" + true + "]");
        setVisibility(View.VISIBLE);
        expand();
    }


    /**
     * 隐藏二维码
     */
    public final void hideQr() {
        // Hides instantly without the collapse animation, drops any enlarged code dialog, clears
        // FLAG_SECURE and tells the presenter the code is no longer visible.
        Log.d("NfcConsumeQrView", "[foree]:hideQr() called");
        setVisibility(View.INVISIBLE);
        expanded = false;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        setWindowSecure(true);
        presenter.setQrVisible(expanded, hasCode);
    }

    /**
     * Posted so it runs after any pending layout setup; expanded is set before start so the start
     * listener reports true to the presenter.
     */
    private void expand() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.d("NfcConsumeQrView", "[foree]:expand() called");
                expanded = true;
                if (!expandAnimator.isRunning()) {
                    expandAnimator.start();
                }
            }
        });
    }


    /**
     * After normal layout the bottom is overridden: e.g. top 300 and qrHeight 500 give bottom 800
     * when open and 300 when closed, a zero-height area since expandableHeight is 0.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        setBottom(currentHeight);
    }

    public final void initCollapseStatus() {
        Log.d("NfcConsumeQrView", "[foree]:initCollapseStatus() called");
        currentHeight = top + expandableHeight;
        requestLayout();
    }

    /**
     * Delivered on the main thread; reloads only while visible, reusing the parameters stored by
     * readyQr.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChanged(NetStateChangeEvent stateChangeEvent) {
        if (getVisibility() == VISIBLE) {
            presenter.onPayResult(cardType, virtualCardRefId, qrTokenId);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_barcode:
                if (barCode != null) {
                    // Kept in the dialog field so hideQr can dismiss it and onBrOrQrUpdate can
                    // refresh its codes.
                    dialog = BarcodeDialogs.createBigBarcodeDialog(context, barCode, qrCodeNum, true);
                }
                break;
            case R.id.tv_see_barcode:
                if (barCode != null) {
                    dialog = BarcodeDialogs.createBigBarcodeDialog(context, barCode, qrCodeNum, true);
                }
                break;
            case R.id.image_qrcode:
                if (qrCode != null) {
                    // Enlarged QR dialog shows the presenter's hint text.
                    dialog = BarcodeDialogs.createBigQrcodeDialog(context, qrCode, presenter.getHint());
                }
                break;
            case R.id.expand_or_collapse:
            case R.id.tv_click_hide:
                // Logs a statistics click with the button's current text before toggling.
                if (tvClickHide != null && presenter != null) {
                    Map<String, String> map = new HashMap<>();
                    map.put("cardType", "1");
                    map.put(StatisticManager.K_VIEW_NAME, tvClickHide.getText().toString());
                    AppStatisticManager.getInstance().onStateViewClick("1000", "view7", map);
                }
                // Collapse mirrors expand: expanded is cleared before the animator starts, so its
                // end listener reports false.
                if (expanded) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("NfcConsumeQrView", "[foree]:collapse() called");
                            expanded = false;
                            if (!collapseAnimator.isRunning()) {
                                collapseAnimator.start();
                            }
                        }
                    });
                } else {
                    expand();
                }
                break;
            // Tapping the container retries loading only while the error view is showing.
            case R.id.nfc_consume_code_container:
                if (errorView.getVisibility() == VISIBLE) {
                    LogUtil.w("NfcConsumeQrView", "load qr again");
                    presenter.onPayResult(cardType, virtualCardRefId, qrTokenId);
                }
                break;
            default:
                break;
        }
    }

    /**
     * expandableHeight is fixed at 0, so the collapsed state hides the whole code area; qrHeight
     * is the fully expanded measured height.
     */
    private void captureLayoutValues() {
        top = getTop();
        expandableHeight = 0;
        qrHeight = getMeasuredHeight();
        Log.d("NfcConsumeQrView", "initValue: top = " + top + ", expandableHeight = " + expandableHeight + ", qrHeight = " + qrHeight);
    }


    /**
     * Each call replaces both sets. Expand animates the bottom from top + expandableHeight to top
     * + qrHeight in 200 ms and collapse runs the reverse. FLAG_SECURE is added when expanding
     * starts and cleared only when collapse ends, so the window is secure the whole time the code
     * is open.
     */
    private void createAnimators() {
        expandAnimator = new AnimatorSet();
        ValueAnimator expandLayoutAnimator = ValueAnimator.ofInt(top + expandableHeight, top + qrHeight);
        expandLayoutAnimator.addUpdateListener(new HeightUpdateListener());

        expandAnimator.playTogether(expandLayoutAnimator);
        expandAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                setWindowSecure(false);
                presenter.setQrVisible(expanded, hasCode);
            }
        });
        expandAnimator.setDuration(200);

        collapseAnimator = new AnimatorSet();
        ValueAnimator collapseLayoutAnimator = ValueAnimator.ofInt(top + qrHeight, top + expandableHeight);
        collapseLayoutAnimator.addUpdateListener(new HeightUpdateListener());
        collapseAnimator.playTogether(collapseLayoutAnimator);
        collapseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setWindowSecure(true);
                presenter.setQrVisible(expanded, hasCode);

            }
        });
        collapseAnimator.setDuration(200);
    }

    /**
     * Receives results from the presenter and updates the view's code images, error state and
     * hasCode flag.
     */
    public final class PresenterCallback extends PaymentCodeCallback {
        @Override
        public final Activity getActivity() {
            // Null until setAttachedActivity is called.
            return attachedActivity;
        }

        @Override
        public final void onBrOrQrUpdate(Bitmap barCode, Bitmap qrCode, String qrCodeNum) {
            // hasCode is set before notifying the presenter so it receives the new state together
            // with the current expanded flag.
            hasCode = true;
            presenter.setQrVisible(expanded, hasCode);

            errorView.setVisibility(GONE);
            qrArea.setVisibility(VISIBLE);
            Log.d("NfcConsumeQrView", "[foree]:onBrOrQrUpdate() called with: barCode = [" + barCode + "], qrCode = [" + qrCode + "], qrCodeNum = [***]");
            NfcConsumeQrView.this.qrCodeNum = qrCodeNum;
            NfcConsumeQrView.this.barCode = barCode;
            barcodeImage.setImageBitmap(barCode);
            NfcConsumeQrView.this.qrCode = qrCode;
            qrcodeImage.setImageBitmap(qrCode);
            // Pushes the new codes into an enlarged dialog if one was opened.
            BarcodeDialogs.updateDialogCodes(dialog, barCode, qrCode, qrCodeNum);
        }

        @Override
        public final void onPageNotice(PageNoticeRspVO pageNoticeRspVO) {

        }

        @Override
        public final void onError(int code, Object msg) {
            // Swaps the code area for the error view; a container tap then triggers a retry.
            hasCode = false;
            presenter.setQrVisible(expanded, hasCode);
            errorView.setVisibility(VISIBLE);
            qrArea.setVisibility(GONE);
        }

        @Override
        public final void onLoadComplete() {

        }
    }

    /**
     * Each frame stores the animated integer as the new bottom and requests layout, which onLayout
     * then applies.
     */
    final class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private HeightUpdateListener() {
        }

        @Override
        public final void onAnimationUpdate(ValueAnimator animation) {
            currentHeight = (int) animation.getAnimatedValue();
            requestLayout();
        }
    }
}
