/*
 * Captcha host that shows the page in a DialogFragment instead of its own layout. initView puts
 * the html and the raw size from the Intent into CaptchaDialog's arguments. The fragment scales
 * the size, builds the captcha view and reports back through this activity, which turns verify
 * success, failure and cancel into results with the superclass methods. CaptchaDialog accepts only
 * this activity as its host.
 */
package com.platform.usercenter.sdk.captcha;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.heytap.nearx.uikit.widget.dialog.NearAlertDialog;

public class UCCaptchaDialogActivity3 extends UCCaptchaVerifyActivity implements UCVerifyCaptcha.UCCaptchaVerifyLisenter {

    @Override
    protected void initView(String html) {
        // The size may be null if the Intent lacks it; CaptchaDialog's onCreate then uses default
        // values.
        CaptchaDialog captchaDialog = CaptchaDialog.getInstance(html, (CaptchaPageResponse.DialogSize)
                getIntent().getParcelableExtra(UCCaptchaConstants.KEY_EXTRA_CAPTCHA_DIALOG_SIZE));
        // No dialog is shown once the activity is finishing.
        if (!isFinishing()) {
            captchaDialog.show(getSupportFragmentManager(), "captcha");
        }
    }

    @Override
    public void onVerifySuccess(String data) {
        sendSuccessResult(data);
    }

    @Override
    public void onVerifyFail() {
        sendFailResult();
    }

    /**
     * html and the size come from arguments, which a recreated fragment gets back. mLisenter is
     * set again on every attach.
     */
    public static class CaptchaDialog extends DialogFragment {
        private CaptchaPageResponse.DialogSize mDialogSize;
        private UCCaptchaDialogActivity3 mLisenter;
        private String mHtml;

        /**
         * Values go into arguments, not fields, so they are still there when the fragment is
         * recreated; a null size is stored as null.
         */
        public static CaptchaDialog getInstance(String html, CaptchaPageResponse.DialogSize dialogSize) {
            CaptchaDialog dialog = new CaptchaDialog();
            Bundle bundle = new Bundle();
            bundle.putString(UCCaptchaConstants.KEY_EXTRA_CAPTCHA_HTML, html);
            bundle.putParcelable(UCCaptchaConstants.KEY_EXTRA_CAPTCHA_DIALOG_SIZE, dialogSize);
            dialog.setArguments(bundle);
            return dialog;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            mHtml = getArguments().getString(UCCaptchaConstants.KEY_EXTRA_CAPTCHA_HTML);
            final CaptchaPageResponse.DialogSize dialogSize = getArguments().getParcelable(UCCaptchaConstants.KEY_EXTRA_CAPTCHA_DIALOG_SIZE);
            // The values are copied into a new object so the scaling below does not change the
            // instance held in the arguments Bundle.
            mDialogSize = new CaptchaPageResponse.DialogSize();
            if (dialogSize != null) {
                mDialogSize.dialogHeight = dialogSize.dialogHeight;
                mDialogSize.dialogWidth = dialogSize.dialogWidth;
            }
            // A height of zero or below becomes the default dimension and a width of zero or below
            // the screen width. Positive values are multiplied by density and truncated, so 400 at
            // density 3.0 becomes 1200.
            if (mDialogSize.dialogHeight <= 0) {
                mDialogSize.dialogHeight = getResources().getDimensionPixelOffset(R.dimen.captcha_dialog_height_default);
            } else {
                mDialogSize.dialogHeight *= getResources().getDisplayMetrics().density;
            }
            if (mDialogSize.dialogWidth <= 0) {
                mDialogSize.dialogWidth = getResources().getDisplayMetrics().widthPixels;
            } else {
                mDialogSize.dialogWidth *= getResources().getDisplayMetrics().density;
            }
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            // Only a UCCaptchaDialogActivity3 host works here; any other host is rejected by this
            // check.
            if (activity instanceof UCCaptchaDialogActivity3) {
                // onAttach runs before onCreateDialog, which hands this listener to the captcha
                // view.
                mLisenter = (UCCaptchaDialogActivity3) activity;
            } else {
                throw new IllegalAccessError("activity must be UCCaptchaDialogActivity3");
            }
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // Cancelling the dialog, for example with Back, is reported in the same way as the
            // close button.
            super.onCancel(dialog);
            if (mLisenter != null) {
                mLisenter.sendCancleResult();
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Inflated without a parent because the dialog builder supplies the container.
            View contentView = getActivity().getLayoutInflater().inflate(R.layout.widget_captcha_dialog_layout, null, false);
            contentView.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLisenter != null) {
                        mLisenter.sendCancleResult();
                    }
                }
            });

            RelativeLayout webContainer = contentView.findViewById(R.id.web_container);
            // The height is already in pixels from onCreate, and the host activity receives the
            // verify callbacks.
            View captchaView = UCVerifyCaptcha.getVerifyCaptcha().getCaptchaView(getActivity(), mHtml, mDialogSize.dialogHeight, mLisenter);
            webContainer.addView(captchaView);
            NearAlertDialog.NearAlertDialogBuilder builder = new NearAlertDialog.NearAlertDialogBuilder(getActivity());
            builder.setView(contentView);
            // Returning the built dialog lets DialogFragment handle showing and dismissing it.
            return builder.create();
        }
    }
}
