/*
 * Screen that collects a birthday with a date picker capped at the current time and submits it
 * with the third-party token, type and id taken from the intent. Tapping next formats the chosen
 * date, keeps it in birthday and hands it to GoogleBirthdayPresenter, which reports back through
 * birthdaySetSuccess or birthdayFail. Error code 1111017 with error data saves the birthday and
 * process token to shared preferences. It then routes to the password or bind-phone screen,
 * depending on which profile items are absent, and finishes; other errors show a toast.
 */
package com.platform.usercenter.account.presentation.birthday;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;

import com.google.gson.Gson;
import com.heytap.nearx.uikit.widget.picker.NearDatePicker;
import com.platform.usercenter.account.R;
import com.platform.usercenter.account.domain.interactor.birthday.GoogleSetBirtdayProtocol;
import com.platform.usercenter.account.domain.interactor.login.GoogleLoginProtocol;
import com.platform.usercenter.account.presentation.password.GooglePasswordActivity;
import com.platform.usercenter.account.presentation.telephone.GoogleBindPhoneActivity;
import com.platform.usercenter.app.UCRuntimeEnvironment;
import com.platform.usercenter.common.lib.BaseApp;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.platform.usercenter.common.lib.utils.CustomToast;
import com.platform.usercenter.common.lib.utils.NoDoubleClickListener;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.common.lib.utils.Views;
import com.platform.usercenter.support.dialog.DialogCreator;
import com.platform.usercenter.support.ui.BaseToolbarActivity;
import com.platform.usercenter.support.webview.StatisticsHelper;

import java.util.Calendar;
import java.util.List;

public class GoogleBirthdayActivity extends BaseToolbarActivity implements GoogleBirthdayContract.View {
    private GoogleBirthdayPresenter presenter;
    private String birthday;
    private String thirdPartyToken;
    private String thirdPartyType;
    private String thirdPartyId;
    /**
     * Package-private and false by default; finish applies the zoom and push-down transition only
     * when it is true.
     */
    boolean animModal;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentResource(R.layout.fragment_quick_register_birthday_setting);
        setTitle(getString(R.string.quick_register_title_birthday_setting));
        initView();
        // The click listener reads presenter only when tapped, so creating it after initView is
        // enough.
        initPresenter();
        initIntent();
    }

    @Override
    public void setPresenter(GoogleBirthdayContract.Presenter presenter) {
    }

    private void initPresenter() {
        presenter = new GoogleBirthdayPresenter(this);
    }


    private void initIntent() {
        Intent intent = getIntent();
        // The token extra alone gates all three reads; without it, type and id stay null even if
        // the intent carries them.
        if (intent.hasExtra("thirdPartyToken")) {
            thirdPartyToken = intent.getStringExtra("thirdPartyToken");
            thirdPartyType = intent.getStringExtra("thirdPartyType");
            thirdPartyId = intent.getStringExtra("thirdPartyId");
        }
    }

    private void initView() {
        Views.findViewById(this, R.id.register_code_tips);
        NearDatePicker datePicker = (NearDatePicker) Views.findViewById(this, R.id.date_picker);
        // Capping at now keeps future dates out of the submitted birthday.
        datePicker.setMaxDate(System.currentTimeMillis());

        Views.setViewClickListener(this, R.id.activity_reg_birthday_setting_next,
                new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        Calendar c = Calendar.getInstance();
                        c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                        Calendar cNow = Calendar.getInstance();
                        cNow.setTimeInMillis(System.currentTimeMillis());
                        // Only the date part is formatted, so the current time of day left in the
                        // Calendar has no effect; the result looks like "1990-03-05".
                        birthday = DateFormat.format("yyyy-MM-dd",
                                c.getTimeInMillis()).toString();
                        // The activity's hashCode is passed as the loading tag for the request.
                        presenter.setGoogleLoginBirthday(GoogleBirthdayActivity.this.hashCode(), birthday,
                                thirdPartyToken, thirdPartyType, thirdPartyId);
                    }
                });
    }


    /**
     * In sIsExp mode the title slot gets the unavailable_1 message and the age is not shown;
     * otherwise both title and message are formatted with the age.
     */
    private void showAgeUnAvailableDialog(int age) {
        String title = String.format(getString(R.string.quick_register_title_birthday_unavailable),
                String.valueOf(age));
        String ok = getString(R.string.i_know);
        if (UCRuntimeEnvironment.sIsExp) {
            DialogCreator.createSupportMessageDialog(this, true, false,
                    null, getString(R.string.quick_register_msg_birthday_unavailable_1), "", ok, null, null, null, null)
                    .show();
        } else {
            String msg = String.format(getString(R.string.quick_register_msg_birthday_unavailable), String.valueOf(age));
            DialogCreator.createSupportMessageDialog(this, true, false,
                    null, title, msg, ok, null, null, null, null)
                    .show();
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (animModal) {
            overridePendingTransition(R.anim.nx_zoom_fade_enter, R.anim.nx_push_down_exit_activitydialog);
        }

    }

    @Override
    public void birthdaySetSuccess(GoogleSetBirtdayProtocol.GoogleSetBirthdayResponse s) {
        CustomToast.showToast(BaseApp.mContext, "生日设置成功");
    }

    @Override
    public void birthdayFail(GoogleSetBirtdayProtocol.GoogleBirthdayError errorStr) {
        // The presenter passes null when the success response itself is null; the screen then
        // returns silently with no toast.
        if (errorStr == null) {
            return;
        }
        // Both the code and errorData are required; code 1111017 without errorData falls to the
        // toast branch.
        if (errorStr.errorData != null && "1111017".equals(errorStr.code)) {
            // Stored under google_birthday and processToken so the password or bind-phone screen
            // can continue the flow.
            SPreferenceCommonHelper.setString(this, "google_birthday", birthday);
            SPreferenceCommonHelper.setString(this, "processToken", errorStr.errorData.getProcessToken());
            List<GoogleLoginProtocol.LoginErrorData.ProfileAbsentBean> profileAbsentBeanList = errorStr.errorData.getProfileAbsent();
            //autoLogin已注册设置生日 点击下一步统计
            if (errorStr.errorData.isRegistered()) {
                new StatisticsHelper.StatBuilder().logTag("101").
                        eventId("10105900102").statistics();
            }
            // The absent-profile list is serialized and matched by substring. PASSWORD is checked
            // first, so it wins when both items are absent; with neither, the screen just
            // finishes. The same JSON is passed on as the "content" extra.
            String prasejson = new Gson().toJson(profileAbsentBeanList);
            UCLogUtil.i("prasejson---" + prasejson);
            if (prasejson.contains("PASSWORD")) {
                Intent in = new Intent(this, GooglePasswordActivity.class);
                in.putExtra("content", prasejson);
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
            } else if (prasejson.contains("MOBILE")) {
                Intent in = new Intent(this, GoogleBindPhoneActivity.class);
                in.putExtra("content", prasejson);
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
            }
            // Finishes on every path of this branch, including when no next screen was started.
            finish();
        } else {
            // Code 2310802 only adds a statistic; the toast below shows for every error that is
            // not the 1111017-with-data case.
            if ("2310802".equals(errorStr.code)) {
                new StatisticsHelper.StatBuilder().logTag("101").
                        eventId("10105900201").statistics();
            }
            CustomToast.showToast(BaseApp.mContext, errorStr.message);
        }
    }


    @Override
    public void showLoading(boolean cancelable, int uiMoudlue) {
        // Both arguments are ignored; the base class's plain showLoading is used.
        super.showLoading();
    }

    @Override
    public void showError(int type, String name) {
    }

    @Override
    public void showRetry() {
    }

    @Override
    public void hideRetry() {
    }

    @Override
    public Context getComponentContext() {
        return null;
    }
}
