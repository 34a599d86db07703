/*
 * Hosts the password keyboard and input for both the offline and online password checks, choosing
 * the presenter from the stage argument and acting as its view. Lifecycle calls are forwarded to
 * it: onResume to onStart, onDestroy to detachView, and keyboard visibility to onDialogDismiss.
 * Results reach the caller through the parcelled VerifyCallback in finishWithResult, while finish
 * itself does nothing.
 */
package com.nearme.wallet.bank.verifypsw;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.method.MovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.attachnfcpay.PayKeyboard;
import com.nearme.wallet.bank.event.AmountHolder;
import com.nearme.wallet.common.util.WalletH5Urls;
import com.nearme.wallet.nfc.ui.callback.VerifyCallback;
import com.nearme.wallet.ui.PassWordEditText;
import com.nearme.wallet.utils.Navigator;

import org.greenrobot.eventbus.EventBus;

public class VerifyPswFragment extends Fragment implements PaymentPswVerifyContract.View2 {
    PayKeyboard payKeyboard;
    PassWordEditText passwordEditText;
    PaymentPswVerifyContract.Presenter presenter;
    public String stage = "";
    public TextView titleView, subTitleView;
    BaseActivityEx activity;
    private VerifyCallback callback;
    private TextBean textBean;
    private TextView forgetPswView, errorHintView;
    private boolean onlineBiometric;

    /**
     * Packs the arguments into the Bundle read back in onCreate; callback and textBean travel as
     * Parcelables.
     */
    public static VerifyPswFragment newInstance(VerifyCallback callback, TextBean textBean, String stage,
                                                boolean onlineBiometric) {
        VerifyPswFragment verifyPswFragment = new VerifyPswFragment();
        Bundle args = new Bundle();
        args.putParcelable("callback", callback);
        args.putParcelable("description", textBean);
        args.putString("stage", stage);
        args.putBoolean("online_biometric", onlineBiometric);
        verifyPswFragment.setArguments(args);
        return verifyPswFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // inject routed dependencies
        com.alibaba.android.arouter.launcher.ARouter.getInstance();
        com.alibaba.android.arouter.launcher.ARouter.getInstance().inject(this);
        stage = getArguments().getString("stage");
        callback = getArguments().getParcelable("callback");
        textBean = getArguments().getParcelable("description");
        onlineBiometric = getArguments().getBoolean("online_biometric");
        // An empty stage or "payment_psw_verify" picks PaymentPswVerifyPresenterImpl, and
        // "pay_psw_verify" picks the online presenter; any other stage leaves presenter null.
        if (TextUtils.isEmpty(stage) || stage.equals("payment_psw_verify")) {
            this.presenter = new PaymentPswVerifyPresenterImpl(this, onlineBiometric);
        } else if (stage.equals("pay_psw_verify")) {
            this.presenter = new OnlinePaymentPswVerifyPresenterImpl(this, onlineBiometric);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.layout_fragment_verify_psw, container, false);
        titleView = view.findViewById(R.id.tvDescription);
        subTitleView = view.findViewById(R.id.tvSubtitle);
        forgetPswView = view.findViewById(R.id.tv_forget_psw);
        passwordEditText = view.findViewById(R.id.pwetSetting);
        payKeyboard = view.findViewById(R.id.pkbVerify);
        payKeyboard.setType(0);
        PayKeyboard.setInputMethod(this.passwordEditText.getEditText());
        payKeyboard.setKeyboardListener(new PayKeyboard.KeyboardVisibilityListener() {
            @Override
            public final void onVisibilityChanged(boolean visible) {

                // Hiding the keyboard is reported as a dismissal, which in the online presenter
                // cancels the verification.
                VerifyPswFragment.this.presenter.onDialogDismiss(visible);
                // block screenshots while the keyboard is shown
                if (activity != null && activity.getWindow() != null) {
                    if (visible) {
                        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    } else {
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    }
                }
            }
        });
        // The keyboard is shown at once and re-shown on every touch of the field; returning false
        // lets the field handle the touch as well.
        payKeyboard.attachAndShow(passwordEditText.getEditText());
        passwordEditText.getEditText().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.performClick();
                payKeyboard.attachAndShow(passwordEditText.getEditText());
                return false;
            }
        });
        // Must run after passwordEditText is found, since the presenter attaches its watcher to
        // it; the activity intent supplies orderNo and aid.
        presenter.onCreate(getActivity().getIntent());
        forgetPswView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getActivity() != null) {
                    // Posts AmountHolder(0) before opening the reset-password page, and only while
                    // the fragment has an activity.
                    EventBus.getDefault().post(new AmountHolder(0));
                    Navigator.open(getActivity(), WalletH5Urls.resetPaymentPwdUrl);
                }
            }
        });
        errorHintView = view.findViewById(R.id.tvPsdErrorHint);

        return view;
    }

    @Override
    public final PassWordEditText getPasswordEditText() {
        return this.passwordEditText;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must be a BaseActivityEx or the cast throws; loading and FLAG_SECURE
        // go through this reference.
        this.activity = (BaseActivityEx) activity;
    }

    /**
     * Does nothing; the outcome reaches the host only through finishWithResult.
     */
    @Override
    public final void finish() {
    }

    @Override
    public final void setLoading(boolean loading) {
        if (activity != null) {
            if (loading) {
                activity.showLoading();
            } else {
                activity.hideLoading();
            }
        }
    }

    public final Context getViewContext() {
        return getActivity();
    }

    @Override
    public final void finishWithResult(int stage) {
        if (callback != null) {
            switch (stage) {
                case 302: {
                    callback.onCancel();
                    break;
                }
                case 300: {
                    callback.onVerifySuccess();
                    break;
                }

                case 301: {
                    callback.onVerifyFailed(null);
                    break;
                }
            }
        }
    }

    @Override
    public final void showHint(String hint) {
        // The hint is the default title with no subtitle; a textBean with a non-empty title
        // overrides it, and the title "***" hides the title view instead.
        titleView.setText(hint);
        subTitleView.setVisibility(View.GONE);
        if (textBean != null && !TextUtils.isEmpty(textBean.title)) {
            if (TextUtils.equals(textBean.title, "***")) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(textBean.title);
            }
            if (TextUtils.isEmpty(textBean.subTitle)) {
                subTitleView.setVisibility(View.GONE);
            } else {
                subTitleView.setVisibility(View.VISIBLE);
                subTitleView.setText(textBean.subTitle);
            }
            // The movement method is applied only when textBean has a title, e.g. to make links in
            // it clickable.
            titleView.setMovementMethod(textBean.movementMethod);
        }
    }

    @Override
    public final void showError(String error) {
        errorHintView.setVisibility(View.VISIBLE);
        errorHintView.setText(error);
    }

    /**
     * Title, subtitle and movement method for showHint; writeToParcel writes no fields and the
     * Parcel constructor reads none.
     */
    public static class TextBean implements Parcelable {
        public static final Parcelable.Creator<TextBean> CREATOR = new Parcelable.Creator<TextBean>() {
            @Override
            public TextBean createFromParcel(Parcel source) {
                return new TextBean(source);
            }


            @Override
            public TextBean[] newArray(int size) {
                return new TextBean[size];
            }
        };

        public MovementMethod movementMethod;
        public CharSequence title, subTitle;

        protected TextBean(Parcel p) {
        }

        public TextBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            // For the online presenter this starts the 60-second idle timeout, so the timeout
            // restarts on every resume.
            presenter.onStart();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // The presenter is detached first so its later callbacks return early, then any
            // loading indicator is hidden.
            presenter.detachView();
        }
        setLoading(false);
    }
}
