/*
 * Builds and shows a confirm-style dialog whose title, message and two button labels travel in the
 * fragment's argument Bundle under the keys TITLE, MESSAGE, POSITIVE and NEGATIVE. Builder
 * collects these strings, from literals or resource ids, and the click listeners. create() writes
 * each non-empty string into the Bundle and passes the listeners straight to the new fragment.
 * When the view is built, initData shows or hides each TextView by whether its key holds text, and
 * initListener wires clicks only on the buttons left visible. onViewCreated sizes the window, and
 * onResume picks night or light colors.
 */
package com.customer.feedback.sdk.widget;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.customer.feedback.sdk.R;
import com.customer.feedback.sdk.util.LogUtil;
import com.customer.feedback.sdk.util.Utils;

public final class FeedbackDialogFragment extends DialogFragment {
    private static final String TAG = FeedbackDialogFragment.class.getSimpleName();

    /**
     * The views are bound once in initView and read later by initData, initListener and
     * switchDarkMode.
     */
    private TextView mTitleTv;
    private TextView mContentTv;
    private TextView mPositiveTv;
    private TextView mNegativeTv;
    private RelativeLayout mContainerBg;

    /**
     * Listeners live only in these fields, set by Builder.create(), and are not written into the
     * arguments Bundle.
     */
    private AlertPositiveListener mAlertPositiveListener;
    private AlertNegativeListener mAlertNegativeListener;

    public interface AlertPositiveListener {
        void onClickPositive();
    }

    public interface AlertNegativeListener {
        void onClickNegative();
    }

    private void setPositiveListener(AlertPositiveListener alertPositiveListener) {
        mAlertPositiveListener = alertPositiveListener;
    }

    private void setNegativeListener(AlertNegativeListener alertNegativeListener) {
        mAlertNegativeListener = alertNegativeListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set in onCreate because setStyle has to run before the dialog is created to
        // take effect.
        setStyle(android.app.DialogFragment.STYLE_NORMAL, R.style.Feedback_alert_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // For a DialogFragment being shown as a dialog, the Dialog already exists when this runs,
        // so initListener can call getDialog().
        return initView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        // The width is 90% of the screen width, truncated by the int cast. For example, a width of
        // 1081 px gives 972.9, which becomes 972. The height wraps the content.
        this.getDialog().getWindow().setLayout((int) (Double.valueOf(screenWidth) * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent window background leaves only the drawable on mContainerBg visible as the
        // dialog's frame.
        this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private View initView() {
        // The layout is inflated with a null root, so its root layout params are ignored. The
        // window size set in onViewCreated is what governs the dialog's width.
        View view = LayoutInflater.from(this.getActivity()).inflate(R.layout.feedback_alert_dialog, null);
        mContainerBg = view.findViewById(R.id.rl_bg);
        mTitleTv = view.findViewById(R.id.tv_title);
        mContentTv = view.findViewById(R.id.tv_content);
        mNegativeTv = view.findViewById(R.id.tv_negative);
        mPositiveTv = view.findViewById(R.id.tv_positive);

        // initData must run before initListener, because initListener decides which buttons get
        // click handlers from the visibility that initData sets.
        initData();
        initListener();

        return view;
    }

    /**
     * In night mode the title and message are drawn in the white color over the night background,
     * and otherwise in the dark color over the light background. Button text colors are left as
     * they are.
     */
    public void switchDarkMode(Context context, boolean isNightMode) {
        Resources resources = context.getResources();
        int darkColor = resources.getColor(R.color.feedback_dialog_ssl_dark);
        int whiteColor = resources.getColor(R.color.feedback_dialog_ssl_wihte);

        if (isNightMode) {
            Drawable drawableNight = resources.getDrawable(R.drawable.dialog_bg_night);
            Utils.setAndRecycleBackground(mContainerBg, drawableNight);
            mTitleTv.setTextColor(whiteColor);
            mContentTv.setTextColor(whiteColor);
        } else {
            Drawable drawableLight = resources.getDrawable(R.drawable.dialog_bg_light);
            Utils.setAndRecycleBackground(mContainerBg, drawableLight);
            mTitleTv.setTextColor(darkColor);
            mContentTv.setTextColor(darkColor);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.mContainerBg != null) {
            mContainerBg = null;
        }
    }

    private void initData() {
        // A missing key reads as "", which TextUtils.isEmpty counts as empty, so that view is set
        // to GONE. If there are no arguments at all, every view keeps its inflated visibility.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String title = bundle.getString("TITLE", "");
            String msg = bundle.getString("MESSAGE", "");
            String positive = bundle.getString("POSITIVE", "");
            String negative = bundle.getString("NEGATIVE", "");

            if (!TextUtils.isEmpty(title)) {
                mTitleTv.setVisibility(View.VISIBLE);
                mTitleTv.setText(title);
            } else {
                mTitleTv.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(msg)) {
                mContentTv.setVisibility(View.VISIBLE);
                mContentTv.setText(msg);
            } else {
                mContentTv.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(positive)) {
                mPositiveTv.setVisibility(View.VISIBLE);
                mPositiveTv.setText(positive);
            } else {
                mPositiveTv.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(negative)) {
                mNegativeTv.setVisibility(View.VISIBLE);
                mNegativeTv.setText(negative);
            } else {
                mNegativeTv.setVisibility(View.GONE);
            }
        }
    }

    private void initListener() {
        // A button gets a handler only when it has a label and a listener was supplied. For
        // example, a NEGATIVE label with no negative listener stays visible but does nothing when
        // tapped.
        if (mNegativeTv.getVisibility() == View.VISIBLE && mAlertNegativeListener != null) {
            mNegativeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is called before dismiss(), so it runs while the fragment is
                    // still attached.
                    mAlertNegativeListener.onClickNegative();
                    dismiss();
                }
            });
        }

        if (mPositiveTv.getVisibility() == View.VISIBLE && mAlertPositiveListener != null) {
            mPositiveTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAlertPositiveListener.onClickPositive();
                    dismiss();
                }
            });
        }

        this.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the ACTION_DOWN of Back is acted on, so a single press finishes the host
                // activity once rather than again on ACTION_UP.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    Activity activity = FeedbackDialogFragment.this.getActivity();
                    activity.finish();
                }
                // Returning false leaves the key unconsumed, so the dialog still gets its own
                // default Back handling after the activity is told to finish.
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so a change in the night-mode flag reported by
        // Utils.isNightMode since the last resume is applied to the colors.
        switchDarkMode(getActivity().getApplicationContext(), Utils.isNightMode(getActivity().getApplicationContext()));
    }

    public void show(Activity activity, String tag) {
        try {
            FragmentManager fm = activity.getFragmentManager();
            // If this instance is already attached, it is removed first and then added again in a
            // separate transaction.
            if (isAdded()) {
                // commitAllowingStateLoss lets the transaction commit even after the activity has
                // saved its state.
                fm.beginTransaction().remove(this).commitAllowingStateLoss();
            }
            fm.beginTransaction().add(this, tag).commitAllowingStateLoss();
        } catch (Exception e) {
            LogUtil.e(TAG, "show() IllegalAccessException");
        }
    }

    public static class Builder {
        private AlertPositiveListener positiveListener;
        private AlertNegativeListener negativeListener;
        /**
         * The Context is used only to resolve string resource ids in the int overloads, at the
         * moment each setter is called.
         */
        private Context mContext;

        private String title;
        private String msg;
        private String positivBtnText;
        private String negativeBtnText;

        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder setPositiveListener(AlertPositiveListener alertPositiveListener) {
            this.positiveListener = alertPositiveListener;
            return this;
        }

        public Builder setNegativeListener(AlertNegativeListener alertNegativeListener) {
            this.negativeListener = alertNegativeListener;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * The resource id is turned into a String right away, so only the text reaches the
         * fragment.
         */
        public Builder setTitle(int title) {
            this.title = mContext.getString(title);
            return this;
        }

        public Builder setMessage(String msg) {
            this.msg = msg;
            return this;
        }

        public Builder setMessage(int msg) {
            this.msg = mContext.getString(msg);
            return this;
        }

        public Builder setPositiveBtnText(String positiveButtonText) {
            this.positivBtnText = positiveButtonText;
            return this;
        }

        public Builder setPositiveBtnText(int positiveButtonText) {
            this.positivBtnText = mContext.getString(positiveButtonText);
            return this;
        }

        public Builder setNegativeBtnText(String negativeButtonText) {
            this.negativeBtnText = negativeButtonText;
            return this;
        }

        public Builder setNegativeBtnText(int negativeButtonText) {
            this.negativeBtnText = mContext.getString(negativeButtonText);
            return this;
        }

        /**
         * A null or empty string is left out of the Bundle, so the matching view is hidden. For
         * example, setting only a title and a positive label gives a dialog with no message and
         * one button.
         */
        public FeedbackDialogFragment create() {
            FeedbackDialogFragment fragment = new FeedbackDialogFragment();
            Bundle bundle = new Bundle();

            if (!TextUtils.isEmpty(title)) {
                bundle.putString("TITLE", this.title);
            }
            if (!TextUtils.isEmpty(msg)) {
                bundle.putString("MESSAGE", this.msg);
            }
            if (!TextUtils.isEmpty(positivBtnText)) {
                bundle.putString("POSITIVE", this.positivBtnText);
            }
            if (!TextUtils.isEmpty(negativeBtnText)) {
                bundle.putString("NEGATIVE", this.negativeBtnText);
            }
            fragment.setArguments(bundle);
            // A null listener is simply not passed on, so the fragment's field keeps its default
            // null and initListener skips that button.
            if (negativeListener != null) {
                fragment.setNegativeListener(this.negativeListener);
            }
            if (positiveListener != null) {
                fragment.setPositiveListener(this.positiveListener);
            }
            return fragment;
        }

    }
}
