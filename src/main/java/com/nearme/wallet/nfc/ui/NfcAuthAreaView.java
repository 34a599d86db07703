/*
 * Shows the verification area of the NFC consume screen as one lazily created child at a time:
 * fingerprint or PIN verification, a looping prompt, a completion tick or amount, or a swipe
 * result. The base animator asks createView for each child's view by type, and each show method
 * switches through showChild, which records the type in currentState and binds pending click
 * listeners. View fields stay null until createView has built their child. Screen state changes
 * are also posted on the EventBus.
 */
package com.nearme.wallet.nfc.ui;

import android.content.Context;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;
import com.nearme.event.ScreenStateEvent;
import com.nearme.wallet.R;
import com.nearme.wallet.bank.fingerpay.FingerPayHelper;
import com.nearme.wallet.entrance.utils.sticky.ErrorCodes;
import com.nearme.wallet.entrance.utils.sticky.LottieAnimHelper;
import com.nearme.wallet.widget.LazyLoadViewAnimator;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Iterator;

public class NfcAuthAreaView extends LazyLoadViewAnimator {

    private static final int AREA_COMPLETE = 6;
    private static final int CHILD_COMPLETE = 4;
    private static final int CHILD_COMPLETE_WITCH_TRANSAMOUNT = 5;
    private static final int CHILD_PROMPT = 3;
    private static final int ANIMATION_START_FRAME = 40;
    private static final int ANIMATION_END_FRAME = 159;
    /**
     * Type last passed to showChild; 0 until a child has been shown.
     */
    public int currentState;
    private Context context;
    private LottieAnimationView promptAnimation;
    private TextView promptTips;
    private TextView transAmountText;
    private AnimatedVectorDrawable completeIcon;
    private TextView pinVerifyTips;
    private SparseIntArray childIndexMap = new SparseIntArray();
    /**
     * Pending click listeners keyed by view id; each entry is removed once attached, so only
     * listeners whose view has not been found yet remain.
     */
    private HashMap<Integer, OnClickListener> childClickListeners = new HashMap<>();
    private LottieAnimationView swipeResultAnimation;
    private TextView swipeResultMsg;
    private TextView swipeResultReason;

    public NfcAuthAreaView(Context context) {
        this(context, null);
    }

    public NfcAuthAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The area starts invisible; construction runs before any child is created.
        hideView();
    }

    /**
     * Besides the base handling, the new screen state is posted as a ScreenStateEvent for other
     * subscribers.
     */
    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        EventBus.getDefault().post(new ScreenStateEvent(screenState));
    }

    @Override
    public final View createView(int type) {
        // Types 1 and 2 inflate the fingerprint and PIN layouts; any type outside 1 to 6 yields
        // null.
        switch (type) {
            case 1:
                return inflate(context, R.layout.widget_nfc_consume_verify_fingerprint, null);
            case 2:
                View rootView = inflate(context, R.layout.widget_nfc_consume_verify_pin, null);
                pinVerifyTips = rootView.findViewById(R.id.tvPinVerifyTips);
                return rootView;
            case CHILD_PROMPT:
                View promptView = inflate(context, R.layout.widget_nfc_consume_prompt, null);
                promptAnimation = promptView.findViewById(R.id.animation_prompt);
                promptAnimation.setImageAssetsFolder("images");
                promptAnimation.setAnimation("nfc_consume_prompt.json");
                // Playback is limited to frames 40 to 159, and showPrompt later loops over that
                // range.
                promptAnimation.setMinAndMaxFrame(ANIMATION_START_FRAME, ANIMATION_END_FRAME);
                promptAnimation.setRenderMode(RenderMode.HARDWARE);
                promptTips = promptView.findViewById(R.id.tv_prompt_tips);

                return promptView;
            case CHILD_COMPLETE:
                // The animated tick is used only above API 21; at or below it, type 4 falls
                // through to the amount layout and completeIcon stays null.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    View completeView = inflate(context, R.layout.widget_nfc_consume_complete, null);
                    completeIcon = (AnimatedVectorDrawable) ((ImageView) completeView.findViewById(R.id.complete))
                            .getDrawable();
                    return completeView;
                }
                // on older SDKs the amount view is shown instead
            case CHILD_COMPLETE_WITCH_TRANSAMOUNT:
                View completeWithAmountView = inflate(context, R.layout.widget_nfc_consume_complete_witch_transamount, null);
                transAmountText = completeWithAmountView.findViewById(R.id.consume_trans_amount);
                return completeWithAmountView;

            case AREA_COMPLETE:
                View swipeResultView = inflate(context, R.layout.widget_nfc_consume_complete_witch_key, null);
                swipeResultAnimation = swipeResultView.findViewById(R.id.swipeResultImg);
                swipeResultMsg = swipeResultView.findViewById(R.id.swipeResultMsg);
                swipeResultReason = swipeResultView.findViewById(R.id.swipeResultReason);
                return swipeResultView;
        }
        return null;
    }

    /**
     * Picks fingerprint verification when FingerPayHelper reports it available, otherwise PIN
     * verification with its tips text hidden.
     */
    public final void showVerify(boolean animate) {

        if (FingerPayHelper.isFingerPayAvailable(getContext())) {
            showChild(1, animate);

        } else {
            showChild(2, animate);

            // pinVerifyTips is assigned only in createView for type 2, so it can still be null
            // here.
            if (pinVerifyTips != null) {
                pinVerifyTips.setVisibility(GONE);
            }


        }
    }

    @Override
    public final void showChild(int childIndex, boolean animate) {
        // Listeners are bound after the base switch, so a listener whose view belongs to the child
        // just shown can attach now.
        super.showChild(childIndex, animate);
        bindChildClickListeners();
        currentState = childIndex;
    }

    public final void ensureListeners() {
        showVerify(false);
    }

    /**
     * Switches to the prompt child, starts its animation looping unless already running, and sets
     * the tips; a repeated call only updates the text.
     */
    public final void showPrompt(String tips) {
        showChild(CHILD_PROMPT, false);
        if (promptAnimation != null && !promptAnimation.isAnimating()) {
            promptAnimation.loop(true);
            promptAnimation.playAnimation();
        }

        if (promptTips != null) {
            promptTips.setText(tips);
        }
    }

    /**
     * A positive amount is divided by 100 and shown as text, e.g. 250 becomes "2.5" and 1200
     * becomes "12.0"; zero or a negative amount shows the animated tick instead.
     */
    public final void notifyListeners(int transAmount) {
        if (transAmount > 0) {
            String amount = "" + transAmount / 100.0;
            showChild(CHILD_COMPLETE_WITCH_TRANSAMOUNT, false);
            transAmountText.setText(amount);
            return;
        }
        showChild(CHILD_COMPLETE, false);
        if (completeIcon != null) {
            completeIcon.start();
        }
    }

    /**
     * Shows the result child with a success or failure animation; on success swipeResultIntent is
     * the message, on failure the message is looked up in ErrorCodes.codes by errorCode, and the
     * reason line is hidden either way.
     */
    public final void showSwipeResult(boolean ret, String swipeResultIntent, String errorCode) {
        showChild(AREA_COMPLETE, false);
        if (ret) {
            // Stopping first halts an animation still playing from an earlier call before the new
            // file is loaded.
            stopSwipeAnimation();
            LottieAnimHelper.play(swipeResultAnimation, "entrance_swipe_success.json", "images", 0, 24, false);
            swipeResultMsg.setText(swipeResultIntent);
            swipeResultReason.setVisibility(GONE);
        } else {
            stopSwipeAnimation();
            LottieAnimHelper.play(swipeResultAnimation, "entrance_swipe_fail.json", "images", 0, 20, false);
            swipeResultMsg.setText(ErrorCodes.codes.get(errorCode));
            swipeResultReason.setVisibility(GONE);
        }
    }

    private void stopSwipeAnimation() {
        if (swipeResultAnimation != null) {
            swipeResultAnimation.pauseAnimation();
            swipeResultAnimation.cancelAnimation();
        }
    }

    /**
     * Cancels the prompt animation only if it is running, then hides the whole area; currentState
     * and the shown child are left unchanged.
     */
    public final void hideView() {
        if (promptAnimation != null && promptAnimation.isAnimating()) {

            promptAnimation.cancelAnimation();
        }
        setVisibility(INVISIBLE);
    }

    private int getCurrentDisplayChild() {
        return childIndexMap.keyAt(childIndexMap.indexOfValue(this.getDisplayedChild()));
    }

    /**
     * The key is used as a view id: the listener attaches on the next showChild in which that view
     * is found, and a later put for the same key replaces a pending one.
     */
    public final void setChildClickListener(int childIndex, OnClickListener listener) {
        childClickListeners.put(childIndex, listener);
    }

    /**
     * Removing through the iterator avoids ConcurrentModificationException; listeners whose views
     * are not found yet stay in the map for a later showChild.
     */
    private void bindChildClickListeners() {
        if (childClickListeners.isEmpty()) {
            return;
        }
        Iterator<Integer> it = childClickListeners.keySet().iterator();
        while (it.hasNext()) {
            int childId = it.next();
            View view = findViewById(childId);
            if (view != null) {
                view.setOnClickListener(childClickListeners.get(childId));
                it.remove();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (promptAnimation != null) {
            // Drops outside update listeners; the drawable keeps its own progress listener so the
            // animation still renders.
            promptAnimation.removeAllUpdateListeners();
        }
    }

}
