/*
 * Lets the user set a password after a Google sign-in, showing the masked email and avatar that
 * are read from shared preferences. The typed password is checked locally, then sent with the
 * stored process token through GooglePasswordPresenter, which reports back through
 * passwordSetSuccess or passwordFail. On success the screen opens GoogleBindPhoneActivity when the
 * "content" extra contains "MOBILE", and otherwise the login page, then finishes. In onCreate,
 * initView must run before initIntent, because initIntent writes into tvEmail and ivHead;
 * mPresenter is assigned only at the end of onCreate.
 */
package com.platform.usercenter.account.presentation.password;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.platform.usercenter.account.R;
import com.platform.usercenter.account.domain.interactor.password.GoogleSetPasswordProtocol;
import com.platform.usercenter.account.presentation.UserCenterOperateActivity;
import com.platform.usercenter.account.presentation.telephone.GoogleBindPhoneActivity;
import com.platform.usercenter.common.lib.BaseApp;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.platform.usercenter.common.lib.utils.CustomToast;
import com.platform.usercenter.common.lib.utils.NoDoubleClickListener;
import com.platform.usercenter.common.lib.utils.Utilities;
import com.platform.usercenter.common.lib.utils.Views;
import com.platform.usercenter.support.net.CommonResponse;
import com.platform.usercenter.support.ui.BaseToolbarActivity;
import com.platform.usercenter.support.webview.StatisticsHelper;
import com.platform.usercenter.support.widget.PasswordInputViewV3;
import com.nearme.wallet.common.widget.SuitableFontButton;
import com.platform.usercenter.support.widget.TextWatcherAdapter;
import com.platform.usercenter.support.widget.ViewExt;
import com.platform.usercenter.utils.MaskUtil;
import com.platform.usercenter.utils.StringUtil;

public class GooglePasswordActivity extends BaseToolbarActivity implements GooglePasswordContract.View{
    /**
     * Created at the end of onCreate; requestSetPassword dereferences it, so it must exist before
     * any submit click.
     */
    public GooglePasswordPresenter mPresenter;
    private PasswordInputViewV3 vPassword;
    private ImageView ivHead;
    private TextView tvEmail;
    private SuitableFontButton vSubmit;
    private String photoUrl;
    private String email;
    private String content;
    private String processToken;
    /**
     * When true, finish plays a zoom and push-down transition and onCreateOptionsMenu hides the up
     * arrow; it defaults to false.
     */
    boolean animModal;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views.
        setContentResource(R.layout.activity_google_set_password);
        setTitle(getString(R.string.quick_register_title_register_hint));
        initView();
        initIntent();
        mPresenter = new GooglePasswordPresenter(this);
    }

    private void initIntent() {
        Intent intent = getIntent();
        // Without this extra, content stays null, and passwordSetSuccess treats null as "no phone
        // binding", going to the login page.
        if (intent.hasExtra("content")) {
            content = intent.getStringExtra("content");
        }
        // Each value is read from shared preferences rather than from the intent, so it must
        // already have been stored when this screen starts.
        processToken = SPreferenceCommonHelper.getString(this, "processToken");
        email = SPreferenceCommonHelper.getString(this, "google_email");
        photoUrl = SPreferenceCommonHelper.getString(this, "google_photoUrl");
        // Only the masked form of the email is displayed.
        String emailStr = MaskUtil.maskEmail(email);
        tvEmail.setText(emailStr);
        ViewExt.setCircularImage(ivHead, photoUrl);
    }

    private void initView() {
        ivHead = findViewById(R.id.user_avatar_img);
        tvEmail = findViewById(R.id.tv_google_email);
        vSubmit = findViewById(R.id.set_info_done_view);
        vPassword = findViewById(R.id.input_password_layout_1);
        vPassword.requestFocus();
        // The watcher keeps the submit button enabled only while the field has content.
        vPassword.addTextChangedListener(mTextWatcherPsw);
        vPassword.setPwdVisibility(true);
        // The submit button goes through NoDoubleClickListener rather than a plain click listener
        // and always calls requestSetPassword.
        Views.setViewClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                requestSetPassword();
            }
        }, vSubmit);
    }

    @Override
    public void setPresenter(GooglePasswordContract.Presenter presenter) {

    }

    public void requestSetPassword() {
        // Validates the untrimmed input, so surrounding spaces count, and the same untrimmed text
        // is what gets sent. Codes 1, 2 and 3 each show their own toast and stop; any other value
        // sends the request.
        int pswLegal = StringUtil.checkPswIsLegal(vPassword.getInputContentNoTrim());
        if (pswLegal == 1) {
            CustomToast.showToast(BaseApp.mContext, R.string.quick_register_set_psw_empty);
        } else if (pswLegal == 2) {
            CustomToast.showToast(BaseApp.mContext, R.string.quick_register_set_psw_length_error);
        } else if (pswLegal == 3) {
            CustomToast.showToast(BaseApp.mContext, R.string.quick_register_set_psw_error);
        } else {
            Utilities.hideSoftKeyboard(vPassword);
            // The activity's hashCode is passed as the request tag, and the keyboard is hidden
            // before the request starts.
            mPresenter.setGoogleLoginPassword(hashCode(), vPassword.getInputContentNoTrim(),processToken);
        }
    }

    @Override
    public void passwordSetSuccess(GoogleSetPasswordProtocol.GoogleSetPasswordResponse response) {
        new StatisticsHelper.StatBuilder().logTag("101").eventId("10105900301").statistics();
        // A null content or one without "MOBILE" takes the else branch. CLEAR_TOP makes an
        // existing GoogleBindPhoneActivity instance in the task come to the front, with the
        // activities above it cleared.
        if (content != null && content.contains("MOBILE")) {
            Intent intent = new Intent(this, GoogleBindPhoneActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            UserCenterOperateActivity.jumpLoginPage(this);
            finish();
        }
    }

    @Override
    public void passwordFail(CommonResponse.ErrorResp errorResp) {
        // With a null errorResp the toast is given a null message.
        CustomToast.showToast(this, errorResp != null ? errorResp.message : null);
    }

    @Override
    public void showError(int errorType, String msg) {

    }

    @Override
    public void showRetry() {

    }

    @Override
    public void hideRetry() {

    }

    @Override
    public void showLoading(boolean canGesture, int title) {
        // Both arguments are ignored; the base loading indicator is shown as is.
        super.showLoading();
    }

    @Override
    public void finish() {
        // overridePendingTransition is called right after super.finish so that it replaces the
        // default exit animation for this close.
        super.finish();
        if (animModal) {
            overridePendingTransition(R.anim.nx_zoom_fade_enter, R.anim.nx_push_down_exit_activitydialog);
        }
    }

    @Override
    public Context getComponentContext() {
        // Callers of getComponentContext always receive null from this activity.
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (animModal) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        getMenuInflater().inflate(R.menu.menu_google_bindtelephone, menu);
        menu.findItem(R.id.google_bindtel_menu);
        return true;
    }

    /**
     * 密码非空时启用提交按钮
     */
    private TextWatcherAdapter mTextWatcherPsw = new TextWatcherAdapter() {

        // Uses getInputContent, unlike the submit path, which reads getInputContentNoTrim.
        @Override
        public void afterTextChanged(Editable editable) {
            String inputContent = vPassword.getInputContent();
            vSubmit.setEnabled(!TextUtils.isEmpty(inputContent));
        }
    };
}
