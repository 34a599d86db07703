/*
 * Fingerprint page hosted by the verification sheet; its arguments decide whether a Soter
 * presenter or a local fingerprint presenter performs authentication. The presenter gets the
 * VerifyCallback and this page as its view, and the container calls startFingerprint and
 * stopFingerprint as the sheet and window focus change. Results come back through the
 * PayBiometricView methods, which show or hide the host's loading state or change the tips text.
 */
package com.nearme.wallet.pay;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nearme.common.lib.BaseActivity;
import com.nearme.common.lib.utils.Views;
import com.nearme.common.util.AppUtil;
import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.common.util.DeviceIdentifier;
import com.nearme.wallet.common.util.StatusBarUtil;
import com.nearme.wallet.keyguard.FingerprintHelper;
import com.nearme.wallet.nfc.ui.callback.VerifyCallback;
import com.nearme.wallet.pay.presenter.VerifyFingerPresenter;
import com.nearme.wallet.pay.presenter.VerifyFingerPrintPresenter;
import com.nearme.wallet.pay.presenter.SoterFingerPresenter;
import com.nearme.wallet.pay.view.PayBiometricView;

import java.lang.ref.WeakReference;

public class VerifyFingerprintFragment extends Fragment implements PayBiometricView {

    /**
     * Package-private so the container can stop it directly; created in onCreate and released in
     * onDestroy.
     */
    VerifyFingerPresenter authenticator;

    private VerifyCallback callback;

    private TextView tipsView;
    private ImageView fingerIcon;

    private BaseActivityEx activity;

    /**
     * Values read from FingerprintHelper for this device model; -1 from either makes onCreateView
     * use the fixed height dimension instead.
     */
    private int topInset;
    private int bottomInset;

    @Override
    public void onAuthSuccess() {
        // Loading is shown only if the host activity is a BaseActivity.
        if(getActivity() instanceof BaseActivity){
            ((BaseActivity)getActivity()).showLoading();
        }
    }

    @Override
    public void onAuthCancel() {
        if(getActivity() instanceof BaseActivity){
            ((BaseActivity)getActivity()).hideLoading();
        }
    }

    /**
     * The callback travels through the arguments Bundle as a Parcelable, and ONLINE_FINGER chooses
     * the presenter in onCreate.
     */
    public static VerifyFingerprintFragment newInstance(VerifyCallback verifyCallback, boolean onlineFinger) {
        VerifyFingerprintFragment f = new VerifyFingerprintFragment();
        Bundle b = new Bundle();
        b.putParcelable("callback", verifyCallback);
        b.putBoolean("ONLINE_FINGER", onlineFinger);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // These are the fragment arguments rather than saved state; without them the callback
        // stays null and the local presenter is used.
        Bundle savedInstanceState = getArguments();
        boolean onlineFinger = false;
        if (savedInstanceState != null) {
            callback = (VerifyCallback) savedInstanceState.getParcelable("callback");
            onlineFinger = savedInstanceState.getBoolean("ONLINE_FINGER");
        }

        if (onlineFinger){
            authenticator = new SoterFingerPresenter();
        } else {
            authenticator = new VerifyFingerPrintPresenter();
        }
        // Attaching here means the presenter exists before any startFingerprint call from the
        // container.
        authenticator.attach(callback, this);

        topInset = FingerprintHelper.getInstance(AppUtil.getAppContext()).getIconLocation(DeviceIdentifier.getDeviceModel());
        bottomInset = FingerprintHelper.getInstance(AppUtil.getAppContext()).getIconDiameter(DeviceIdentifier.getDeviceModel());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Applies the status bar styling to the host when the fragment attaches.
        StatusBarUtil.applyTo(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.verify_finger_content, container, false);

        tipsView = (TextView) Views.findViewById(view, R.id.tvFingerprintTips);
        fingerIcon = (ImageView) Views.findViewById(view, R.id.finger_icon);

       // Sets the default tips and change link; tipsView must already be found above.
       dismissDialog();

        if (fingerIcon != null) {
            LinearLayout.LayoutParams
            fingerLP = (LinearLayout.LayoutParams) fingerIcon.getLayoutParams();
            if (fingerLP == null) {
                fingerLP = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            int height;
            if (bottomInset != -1 && topInset != -1) {
                // Example: topInset 300 and bottomInset 120 give a height of 300 + 60 = 360
                // pixels.
                height = topInset + bottomInset / 2;
            } else {
                height = getResources().getDimensionPixelSize(R.dimen.nfc_consume_finger_view_height);
            }
            fingerLP.height = height;

            FingerprintHelper fingerprintHelper = FingerprintHelper.getInstance(AppUtil.getAppContext());
            // Optical-brand devices get no drawable; all others show the default finger icon.
            if (fingerprintHelper.isOpticalBrand(AppUtil.getAppContext())) {
                fingerIcon.setImageDrawable(null);
            } else {
                fingerIcon.setImageResource(R.drawable.finger_default_icon);
            }
            fingerIcon.setLayoutParams(fingerLP);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the presenter release its resources when the page is destroyed.
        authenticator.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casting assumes the host activity is a BaseActivityEx; any other host throws
        // ClassCastException here.
        activity = (BaseActivityEx) getActivity();
    }

    @Override
    public void onAuthError(int errorResId) {
        // Errors that arrive after detach are dropped, since getText and tipsView need an attached
        // fragment.
        if (isAdded()) {
            tipsView.setText(getText(errorResId));
        }
    }

    @Override
    public void dismissDialog() {
        if (isAdded()) {
            String span = getString(R.string.nfc_fingerprint_verify_change_text);
            String strInActivity = getString(R.string.nfc_fingerprint_verify_text, span);
            int startIndex = strInActivity.indexOf(span);
            int endIndex = startIndex + span.length();
            final SpannableString spanInActivity = new SpannableString(strInActivity);
            spanInActivity.setSpan(new FingerprintChangeSpan(new WeakReference<Fragment>(this)), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tipsView.setMovementMethod(LinkMovementMethod.getInstance());
            tipsView.setText(spanInActivity);
        }
    }
    public final void startFingerprint() {
        authenticator.start();
    }
    public final void stopFingerprint() {
        authenticator.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The presenter is told to pause whenever the page pauses.
        authenticator.onPause();
    }

    /**
     * Change link inside the tips; it holds the fragment weakly and does nothing once that
     * reference is cleared.
     */
    final class FingerprintChangeSpan extends ClickableSpan {
        private WeakReference<? extends Fragment> fragmentRef;
        public FingerprintChangeSpan(WeakReference<? extends  Fragment> fragmentHandler){
            fragmentRef = fragmentHandler;
        }
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(AppUtil.getAppContext().getResources().getColor(R.color.color_007AFF));
            ds.setUnderlineText(false);
        }
        @Override
        public void onClick(View widget) {
            if (fragmentRef == null || fragmentRef.get() == null) return;
            // Restores the tips, reports forget password through the presenter, then destroys the
            // presenter so this page does no further authentication.
            dismissDialog();
            authenticator.onForgetPassword();
            authenticator.onDestroy();
        }
    }

}
