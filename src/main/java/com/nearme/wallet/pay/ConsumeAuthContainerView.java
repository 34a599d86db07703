/*
 * Shows a payment verification sheet that hosts either a password or a fingerprint fragment and
 * reports one result code to a caller. initFragment places the chosen fragment in the auth
 * container and slides the sheet in; when that animation ends, a resumed fingerprint page starts
 * listening. Closing the sheet, the verify callbacks and the two link spans all follow the same
 * order: record a code in the shared result field, stop any fingerprint presenter, then collapse.
 * Collapsing removes the hosted fragment, clears both fragment fields and passes authType, the
 * recorded code and resultBundle to the ResultCallback.
 */
package com.nearme.wallet.pay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Views;
import com.nearme.common.util.AppUtil;
import com.nearme.wallet.pref.WalletPrefs;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.fingerpay.FingerPayHelper;
import com.nearme.wallet.bank.verifypsw.VerifyPswFragment;
import com.nearme.wallet.keyguard.FingerprintHelper;
import com.nearme.wallet.nfc.ui.VerifyCallbackImpl;
import com.nearme.wallet.soter.SoterBiometricManager;
import com.nearme.wallet.statistic.ComponentStatisticManager;
import com.nearme.wallet.utils.ThreadUtils;
import com.nearme.wallet.widget.ViewAnimations;

/**
 * FrameLayout that owns the sheet's expand and collapse animations and the single result handed
 * back per verification round.
 */
public class ConsumeAuthContainerView extends FrameLayout implements android.view.View.OnClickListener {

    private View verifyBg;
    private RelativeLayout verifyArea;
    private FragmentManager fragmentManager;
    private TextView selectCardView;
    private VerifyPswFragment pswFragment;
    /**
     * Package-private so the animation listener and the spans can start or stop it; null whenever
     * the password page is shown or after a collapse finishes.
     */
    VerifyFingerprintFragment fingerprintFragment;

    /**
     * 200 selects the password page and 204 the fingerprint page; it is also the type reported
     * back and the check that allows onWindowFocusChanged to restart the sensor.
     */
    public int authType;
    /**
     * Code reported on collapse: 300 success, 301 cancel, 302 close or retry, 303 forget password,
     * 304 use-finger link, 305 change-card link; reset to 0 by initFragment.
     */
    private int result;
    private Bundle resultBundle = new Bundle();
    private ResultCallback resultCallback;

    /**
     * True from the start of the expand animation until collapse begins; it stops a second expand
     * or a second collapse from stacking animations.
     */
    public boolean expanded;
    private AnimatorSet animatorSet;
    /**
     * 0 selects the first branch of getBean; any other value selects the branch that checks device
     * and Soter support.
     */
    private int authMode = 0;


    public ConsumeAuthContainerView(Context context) {
        super(context);
    }

    public ConsumeAuthContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Views.setViewClickListener(this, R.id.close,
                this);
        verifyBg = Views.findViewById(this, R.id.verify_bg);
        verifyBg.setOnClickListener(this);
        verifyArea = (RelativeLayout) Views.findViewById(this, R.id.verify_area);
        verifyArea.setOnClickListener(this);
        selectCardView = (TextView) Views.findViewById(this, R.id.tv_select_card);
        setupChangeCardText();
    }

    /**
     * Must be set before initFragment or collapse, because both begin transactions on it.
     */
    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Each call starts a new round: it clears both fragment fields and the result, and an authType
     * other than 200 or 204 commits nothing while the sheet still expands.
     */
    public final void initFragment(int authType, ResultCallback result, String cardID, int authMode,boolean onlineFinger, boolean activate) {
        Log.d("ConsumeAuthContainer", "initFragment: "+authType+"result : "+result);
        this.resultCallback = result;
        this.authType = authType;
        fingerprintFragment = null;
        pswFragment = null;
        this.result = 0;
        this.authMode = authMode;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (authType) {
            case 200: // password
                pswFragment = VerifyPswFragment.newInstance(verifyCallback, getBean(), cardID, activate);
                transaction.replace(R.id.auth_container, pswFragment);
                // commitAllowingStateLoss lets the swap go through even after the host has saved
                // its state.
                transaction.commitAllowingStateLoss();
                break;
            case 204: // fingerprint
                fingerprintFragment = VerifyFingerprintFragment.newInstance(verifyCallback, onlineFinger);
                transaction.replace(R.id.auth_container, fingerprintFragment);
                transaction.commitAllowingStateLoss();
                break;
            default:
                break;
        }
        ThreadUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                // If the sheet is already open, only the hosted fragment is swapped and no second
                // slide-in runs.
                if (!expanded) {
                    expanded = true;
                    animatorSet = new AnimatorSet();
                    Log.d("ConsumeAuthContainer", "expand height = " + verifyArea.getHeight());
                    animatorSet.playTogether(
                            ViewAnimations.dimAnimation(verifyBg, true),
                            ViewAnimations.slideAnimation(verifyArea,
                                    true,
                                    verifyArea.getHeight())
                    );
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // The sensor starts only after the slide-in and only if the page has
                            // reached onResume; otherwise onWindowFocusChanged starts it later.
                            if (fingerprintFragment != null && fingerprintFragment.isResumed()) {
                                fingerprintFragment.startFingerprint();
                            }
                        }

                    });
                    animatorSet.start();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the close button and the dimmed background dismiss the sheet, and both report code
        // 302.
        if (id != R.id.close && id != R.id.verify_bg) {
            // clicks inside the verify area are consumed without action
            return;
        }
        ComponentStatisticManager.getInstance()
        .onPopViewClick("1000",
        "pop2",
        "Verify",
        "view3",
        "Close",
        null
        );
        setResult(302);
        collapse();
    }

    /**
     * The result must already be recorded before this runs, because the callback reads the field
     * when the animation ends; the call does nothing if the sheet is not expanded.
     */
    public final void collapse() {
        if (!expanded) {
            return;
        }

        expanded = false;
        animatorSet = new AnimatorSet();
        int height = verifyArea.getHeight();
        Log.d("ConsumeAuthContainer", "collapse height = " + height);
        animatorSet.playTogether(
                ViewAnimations.dimAnimation(verifyBg, false),
                ViewAnimations.slideAnimation(verifyArea, false, height)
        );
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The hosted fragment is removed as soon as the slide-out begins, so it is no
                // longer on screen while the animation is still running.
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                Fragment fragment = fragmentManager.findFragmentById(R.id.auth_container);
                if (fragment != null) {
                    transaction.remove(fragment);
                    transaction.commitAllowingStateLoss();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Fragment fields are cleared before the callback, so a caller that calls
                // initFragment from onAuthResult starts from an empty state.
                pswFragment = null;
                fingerprintFragment = null;
                if (resultCallback != null) {
                    resultCallback.onAuthResult(authType, result, resultBundle);
                }
            }
        });
        animatorSet.start();
    }

    /**
     * Callback passed to both pages; each handler stops the fingerprint presenter before
     * collapsing so the sensor is not left listening after the sheet closes.
     */
    private VerifyCallbackImpl verifyCallback = new VerifyCallbackImpl() {
        @Override
        public void onVerifySuccess() {
            setResult(300);
            if (fingerprintFragment != null) {
                fingerprintFragment.authenticator.stop();
            }if (isAttachedToWindow())collapse();
        }

        @Override
        public void onCancel() {
            setResult(301);
            if (fingerprintFragment != null) {
                fingerprintFragment.authenticator.stop();
            }
            if (isAttachedToWindow())collapse();
        }
        @Override
        public void onRetry() {
            setResult(302);
            if (fingerprintFragment != null) {
                fingerprintFragment.authenticator.stop();
            }
            if (isAttachedToWindow())collapse();
        }
        @Override
        public void onForgetPassword() {
            ComponentStatisticManager.getInstance()
            .onPopViewClick("1000",
            "pop2",
            "Verify",
            "view3",
            "Use pin",
            null
            );
            setResult(303);
            if (fingerprintFragment != null) {
                fingerprintFragment.authenticator.stop();
            }if(isAttachedToWindow())collapse();
        }

        @Override
        public void onVerifyFailed(String pinToken) {
            result = 300;
            // The token is kept in resultBundle, which collapse hands to the ResultCallback
            // together with the code.
            resultBundle.putString("pinToken", pinToken);
            if (fingerprintFragment != null) {
                fingerprintFragment.authenticator.stop();
            }if(isAttachedToWindow())collapse();
        }
    };

    /**
     * Builds the title, subtitle and link handling for the password page. When no branch returns
     * early, it falls through to a title whose embedded link is a FingerSpan. Example: authMode 0
     * with fingerprint available and the finger feature disabled gives showNormal false, and with
     * finger pay also off the method reaches the linked title at the end.
     */
    private VerifyPswFragment.TextBean getBean() {
        VerifyPswFragment.TextBean b = new VerifyPswFragment.TextBean();
        if (authMode == 0) {
            // Plain title when fingerprint is unavailable, or when the finger feature is on but
            // the finger tries are used up or the next finger attempt is not available.
            boolean showNormal = !FingerprintHelper.getInstance(getContext()).isAvailable()
                    || (WalletPrefs.isFingerFeatureEnabled() && (WalletPrefs.isFingerVerifyBeyondMaxTimes() || !WalletPrefs.isNextFingerAvailable()));
            if (showNormal) {
                String text = getResources().getString(R.string.nfc_verify_container_psw_normal);
                b.title = text;
                b.subTitle = "";
                b.movementMethod = null;
                return b;
            } else {
                if (FingerPayHelper.isFingerPayEnabled()) {
                    String tips = getContext().getString(R.string.please_verify_pin_tips);
                    String subTitle = getContext().getString(R.string.verify_pin_subtitle_restore);
                    b.title = tips;
                    b.subTitle = subTitle;
                    b.movementMethod = null;
                    return b;
                }
            }
        } else {
            // Branch for non-zero authMode: plain title when the device lacks Soter support.
            if (!SoterBiometricManager.isDeviceSupported()) {
                String text = getContext().getString(R.string.nfc_verify_container_psw_normal);
                b.title = text;
                b.subTitle = "";
                b.movementMethod = null;
                return b;
            }
            // With no enrolled fingerprint or the feature off, the title embeds the finger link.
            if (!FingerprintHelper.getInstance(AppUtil.getAppContext())
                    .isEnrolled() || !WalletPrefs.isFingerFeatureEnabled()) {
                String span = getResources().getString(R.string.nfc_verify_container_psw_span);
                String strInActivity = getResources().getString(R.string.nfc_verify_container_psw_tips, span);
                // Requires the formatted tips to contain the span text; indexOf would return -1
                // otherwise and setSpan would throw.
                int startIndex = strInActivity.indexOf(span);
                int endIndex = startIndex + span.length();
                // No subTitle is set on this path, so the bean keeps whatever default TextBean
                // gives it.
                SpannableString spanInActivity = new SpannableString(strInActivity);
                spanInActivity.setSpan(new FingerSpan(), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                b.title = spanInActivity;
                b.movementMethod = LinkMovementMethod.getInstance();
                return b;
            } else {
                if (FingerPayHelper.isFingerPayEnabled()) {
                    String tips = getContext().getString(R.string.please_verify_pin_tips);
                    String subTitle = getContext().getString(R.string.verify_pin_subtitle_restore);
                    b.title = tips;
                    b.subTitle = subTitle;
                    b.movementMethod = null;
                    return b;
                } else if (!SoterBiometricManager.isAuthEnabled()) {
                    String tips = getContext().getString(R.string.please_verify_pin_tips);
                    String subTitle = getContext().getString(R.string.verify_pin_subtitle_invalid);
                    b.title = tips;
                    b.subTitle = subTitle;
                    b.movementMethod = null;
                    return b;
                } else if (!WalletPrefs.isNextFingerAvailable()){
                    String text = getContext().getString(R.string.nfc_verify_container_psw_normal);
                    b.title = text;
                    b.subTitle = "";
                    b.movementMethod = null;
                    return b;
                }
            }
        }
        // Default title: the formatted tips with the finger link span over the inserted text, made
        // clickable by LinkMovementMethod.
        String span = getResources().getString(R.string.nfc_verify_container_psw_span);
        String strInActivity = getResources().getString(R.string.nfc_verify_container_psw_tips, span);
        int startIndex = strInActivity.indexOf(span);
        int endIndex = startIndex + span.length();
        SpannableString spanInActivity = new SpannableString(strInActivity);
        spanInActivity.setSpan(new FingerSpan(), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        b.title = spanInActivity;
        b.movementMethod = LinkMovementMethod.getInstance();
        return b;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        LogUtil.w("ConsumeAuthContainer", "[tamsin]:onWindowFocusChanged() called with: hasWindowFocus = [" + hasWindowFocus + "]");
        super.onWindowFocusChanged(hasWindowFocus);
        if (fingerprintFragment != null && fingerprintFragment.isVisible()) {
            if (hasWindowFocus && authType == 204){
                fingerprintFragment.startFingerprint();
            } else {
                fingerprintFragment.stopFingerprint();
            }
        }
    }

    private void setResult(int resultCode) {
        this.result = resultCode;
    }

    /**
     * Span text and full text come from the same resource, so the link covers the whole string
     * from index 0; called again after a click to rebuild the text.
     */
    public final void setupChangeCardText() {
        String span = getResources().getString(R.string.nfc_verify_container_change_card_tips);
        String strInActivity = getResources().getString(R.string.nfc_verify_container_change_card_tips);
        int startIndex = strInActivity.indexOf(span);
        int endIndex = startIndex + span.length();
        final SpannableString spanInActivity = new SpannableString(strInActivity);
        spanInActivity.setSpan(new ChangeCardSpan(), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        selectCardView.setMovementMethod(LinkMovementMethod.getInstance());
        selectCardView.setText(spanInActivity);
    }

    /**
     * Link that ends the round with code 305 so the caller can offer another card.
     */
    final class ChangeCardSpan extends ClickableSpan {
        public ChangeCardSpan(){}
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Draws the link in the app's blue with no underline.
            ds.setColor(AppUtil.getAppContext().getResources().getColor(R.color.color_007AFF));
            ds.setUnderlineText(false);
        }
        @Override
        public void onClick(View widget) {
            ComponentStatisticManager.getInstance()
            .onPopViewClick("1000",
            "pop2",
            "Verify",
            "view1",
            getResources().getString(R.string.nfc_verify_container_change_card_tips),
            null
            );
            setResult(305);
            setupChangeCardText();
            if (fingerprintFragment != null) {
                fingerprintFragment.authenticator.stop();
            }
            if (isAttachedToWindow()) {
                collapse();
            }
        }
    }

    /**
     * Link on the password page that ends the round with code 304.
     */
    final class FingerSpan extends ClickableSpan {
        public FingerSpan(){}
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(AppUtil.getAppContext().getResources().getColor(R.color.color_007AFF));
            ds.setUnderlineText(false);
        }
        @Override
        public void onClick(View widget) {
            ComponentStatisticManager.getInstance()
            .onPopViewClick("1000",
            "pop2",
            "Verify",
            "view2",
            "Use Finger",
            null
            );
            setResult(304);
            // Refreshes the password page's texts from getBean before the sheet closes; isAdded
            // guards the fragment's views.
            if (pswFragment != null && pswFragment.isAdded()) {
                VerifyPswFragment.TextBean b = getBean();
                pswFragment.titleView.setText(b.title);
                pswFragment.subTitleView.setText(b.subTitle);
                pswFragment.titleView.setMovementMethod(b.movementMethod);
            }
            if (fingerprintFragment != null) {
                fingerprintFragment.authenticator.stop();
            }
            if (isAttachedToWindow()) {
                collapse();
            }
        }
    }


    /**
     * Receives the authType of the round, the recorded result code and resultBundle once the
     * collapse animation ends.
     */
    public interface ResultCallback {
        void onAuthResult(int type, int result, Bundle extra);
    }


}
