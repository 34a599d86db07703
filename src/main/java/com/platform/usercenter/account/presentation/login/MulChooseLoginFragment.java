/*
 * Shows a dialog offering several ways to log in, where each entry posts a ChooseLoginEvent of its
 * own type to the default EventBus for other code to act on. onAttach inflates the content view
 * and creates a MulCheckSimPresenter with this fragment as its view. onCreateDialog then wires the
 * entries, starts the SIM card check and builds the dialog. If the presenter answers through
 * onHideOneKeyBtn, the one-key entry is removed and account login takes over the primary style.
 */
package com.platform.usercenter.account.presentation.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.platform.usercenter.account.R;
import com.platform.usercenter.account.presentation.sms.MulCheckSimContract;
import com.platform.usercenter.account.presentation.sms.MulCheckSimPresenter;
import com.platform.usercenter.app.UCRuntimeEnvironment;
import com.platform.usercenter.common.lib.BaseApp;
import com.platform.usercenter.common.lib.utils.NoDoubleClickListener;
import com.platform.usercenter.common.lib.utils.Views;
import com.platform.usercenter.support.eventbus.ChooseLoginEvent;
import com.platform.usercenter.support.webview.StatisticsHelper;
import com.platform.usercenter.ultro.PublicContext;

import org.greenrobot.eventbus.EventBus;

public class MulChooseLoginFragment extends DialogFragment implements MulCheckSimContract.View {

    /**
     * Fragment tag under which show(Context) looks up an earlier instance to dismiss.
     */
    public static final String TAG = "MulChooseLoginFragment";
    /**
     * Inflated in onAttach with no parent and later set as the dialog's whole view.
     */
    private View mContent;
    private MulCheckSimPresenter mPresenter;
    private final String STRING_BOOLEAN_TRUE = "true";
    private final String STRING_BOOLEAN_FALSE = "false";

    private TextView tvLoginMessage;
    private TextView tvOnekeyLogin;
    private TextView tvAccountLogin;

    public static MulChooseLoginFragment newInstance() {
        Bundle args = new Bundle();
        MulChooseLoginFragment fragment = new MulChooseLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns silently unless the context is an AppCompatActivity. An instance already added under
     * TAG is dismissed first, so repeated calls replace the dialog instead of stacking another.
     */
    public static void show(Context activity) {
        if (!(activity instanceof AppCompatActivity)) {
            return;
        }
        AppCompatActivity mCompatActivity = (AppCompatActivity) activity;
        DialogFragment dialog = (DialogFragment) mCompatActivity.getSupportFragmentManager().
                findFragmentByTag(TAG);
        if (dialog != null && dialog.isAdded()) {
            dialog.dismissAllowingStateLoss();
        }
        MulChooseLoginFragment.newInstance().show(mCompatActivity.getSupportFragmentManager(), TAG);

    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // 为了防止执行super.show(manager, tag) 的时候发生IllegalStateException，这里catch一下内部异常
        try {
            // When the exception is caught the dialog is simply not shown and the caller gets no
            // error.
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // Both the content view and the presenter must exist here, because onCreateDialog runs
        // later and reads mContent and mPresenter.
        super.onAttach(activity);
        mContent = activity.getLayoutInflater().inflate(R.layout.fragment_start_loading, null);
        initPresenter();
    }

    private void initPresenter() {
        mPresenter = new MulCheckSimPresenter(this);
    }

    // 初始化SimCard数据状态
    private void initSimCardState() {
        // The presenter was given this fragment as its view, so its answer comes back through the
        // View methods below.
        mPresenter.checkSimCardState(BaseApp.mContext, "LOGIN");
    }



    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return chooseDialog();
    }

    private Dialog chooseDialog() {
        return getValidateCodeDialog();
    }

    private AlertDialog getValidateCodeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        tvLoginMessage = mContent.findViewById(R.id.tvLoginMessage);
        tvOnekeyLogin = mContent.findViewById(R.id.tvOnekeyLogin);
        tvAccountLogin = mContent.findViewById(R.id.tvAccountLogin);
        TextView tvSmsLogin = mContent.findViewById(R.id.tvSmsLogin);
        TextView tvGoogleLogin = mContent.findViewById(R.id.tvGoogleLogin);
        //隐藏短信登录入口
        tvSmsLogin.setVisibility(View.GONE);

        //非exp环境隐藏google登录入口
        if (!UCRuntimeEnvironment.sIsExp) {
            tvGoogleLogin.setVisibility(View.GONE);
        }

        // Also hidden in simple mode, so the Google entry shows only in the exp environment
        // outside simple mode.
        if (PublicContext.isSimpleMode()) {
            tvGoogleLogin.setVisibility(View.GONE);
        }

        View ivClose = mContent.findViewById(R.id.ivClose);

        Views.setViewClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Goes back through the host activity only while it is attached and not finishing,
                // since getActivity() is null once detached.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().onBackPressed();
                }
            }
        }, ivClose);

        Views.setViewClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // This fragment does nothing further here; reacting to the chosen type is left to
                // subscribers of ChooseLoginEvent.
                EventBus.getDefault().post(new ChooseLoginEvent(ChooseLoginEvent.TYPE.ONEKEY));
            }
        }, tvOnekeyLogin);
        Views.setViewClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                EventBus.getDefault().post(new ChooseLoginEvent(ChooseLoginEvent.TYPE.GREEN));
            }
        }, tvAccountLogin);
        // The SMS entry was hidden above, so this listener fires only if that view is made visible
        // again.
        Views.setViewClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                EventBus.getDefault().post(new ChooseLoginEvent(ChooseLoginEvent.TYPE.SMS));
            }
        }, tvSmsLogin);
        Views.setViewClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                EventBus.getDefault().post(new ChooseLoginEvent(ChooseLoginEvent.TYPE.GOOGLE));
            }
        }, tvGoogleLogin);



        // The check starts while the dialog is still being built; onHideOneKeyBtn only touches the
        // views found above, which are already set by now.
        initSimCardState();
        AlertDialog dialog = builder
                .setView(mContent)
                .create();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the key release of Back is consumed, and it finishes the whole host
                // activity instead of just dismissing the dialog; isAdded keeps getActivity() from
                // being null.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK && isAdded()) {
                    getActivity().finish();
                    return true;
                } else {
                    return false;
                }
            }
        });

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Records a statistics event each time the dialog becomes visible.
                new StatisticsHelper.StatBuilder()
                        .logTag("101")
                        .eventId("10106000709")
                        .statistics();
            }
        });

        return dialog;
    }

    /**
     * This and the other empty View callbacks (showError, setPresenter, the retry pair and
     * hideLoading) do nothing, so such calls from the presenter have no visible effect.
     */
    @Override
    public void showLoading(boolean isLoading, int msgId) {

    }


    @Override
    public void showError(int msgId, String msg) {
    }

    @Override
    public Context getComponentContext() {
        // May return null once the fragment is detached from its activity.
        return getActivity();
    }

    @Override
    public void setPresenter(MulCheckSimContract.Presenter presenter) {
    }

    @Override
    public void showRetry() {

    }

    @Override
    public void hideRetry() {

    }


    /**
     * Left empty: the one-key entry keeps whatever state it already has.
     */
    @Override
    public void onShowOneKeyBtn(int minSdk, int supSdk) {

    }

    @Override
    public void onHideOneKeyBtn() {
        // getString and getResources throw while the fragment is not attached, so calls at that
        // time change nothing.
        if (!isAdded()) {
            return;
        }
        // With one-key gone, the message is centred and account login is restyled with the primary
        // background and white text as the main choice.
        tvLoginMessage.setText(getString(R.string.login_account_enjoy_more));
        tvLoginMessage.setGravity(Gravity.CENTER);
        tvOnekeyLogin.setVisibility(View.GONE);
        tvAccountLogin.setBackgroundResource(R.drawable.shape_unbind_account_primary);
        tvAccountLogin.setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    public void hideLoading() {

    }
}
