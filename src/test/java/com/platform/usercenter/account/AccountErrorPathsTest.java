package com.platform.usercenter.account;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.heytap.uccreditlib.internal.CreditSignTest;
import com.heytap.usercenter.accountsdk.AccountAgent;
import com.platform.oms.bean.OMSOAuthRequest;
import com.platform.oms.bean.OMSOAuthResponse;
import com.platform.oms.oauth.OMSOAuthApi;
import com.platform.oms.oauth.OMSOAuthPreLoadService;
import com.platform.usercenter.account.presentation.login.PasswordLoginTest;
import com.platform.usercenter.account.presentation.logout.LogoutDialogActivity;
import com.platform.usercenter.account.presentation.sms.SmsInputVerifyCodeForeignFragment;
import com.platform.usercenter.account.presentation.sms.SmsLoginActivity;
import com.platform.usercenter.account.sdk.SDKAccountAgentWrapper;
import com.platform.usercenter.common.lib.utils.WeakHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.backend.AccountApi;
import standin.backend.Backend;

import static com.platform.usercenter.account.presentation.login.PasswordLoginTest.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The refusals the account flows rest on: a wrong SMS code, a cancelled logout, an OAuth request without a valid session. */
@RunWith(RobolectricTestRunner.class)
public class AccountErrorPathsTest {

    private Application app;

    @Before
    public void usercenter() {
        app = RuntimeEnvironment.getApplication();
        AccountAgent.register(app, new SDKAccountAgentWrapper(), null, null);
    }

    @Test
    public void wrongSmsCodeKeepsTheCodeStepAndMakesNoAccount() throws Exception {
        ActivityController<SmsLoginActivity> controller = Robolectric.buildActivity(SmsLoginActivity.class,
                new Intent(app, SmsLoginActivity.class).putExtra(SmsLoginActivity.SWITCHSTEP, 1)).setup();
        SmsLoginActivity activity = controller.get();
        views(activity.findViewById(R.id.phoneInputView), EditText.class, new ArrayList<>()).get(0).setText("13900000011");
        activity.findViewById(R.id.fu_btn_bind).performClick();
        CreditSignTest.await(() -> AccountApi.smsTo("13900000011").size() == 1);
        Fragment code = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SmsInputVerifyCodeForeignFragment).findFirst().get();
        int checks = Backend.get().calls("/api/3000025").size();
        views(code.getView().findViewById(R.id.fragment_resend_verifycode_btn), EditText.class, new ArrayList<>())
                .get(0).setText("000000".equals(lastCode()) ? "111111" : "000000");
        code.getView().findViewById(R.id.fu_btn_bind).performClick();
        CreditSignTest.await(() -> Backend.get().calls("/api/3000025").size() == checks + 1);
        Thread.sleep(500);
        CreditSignTest.await(() -> true);
        assertTrue(code.isResumed());
        assertFalse(AccountAgent.isLogin(app, app.getPackageName()));
        controller.destroy();
    }

    private static String lastCode() {
        List<String> sms = AccountApi.smsTo("13900000011");
        String text = sms.get(sms.size() - 1);
        return text.substring(text.length() - 6);
    }

    @Test
    public void cancelledLogoutKeepsTheAccount() throws Exception {
        PasswordLoginTest.signIn(app, "13800000012", "secret-12");
        AccountAgent.reqLogout(app, app.getPackageName());
        LogoutDialogActivity activity = Robolectric.buildActivity(LogoutDialogActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        CreditSignTest.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertTrue(AccountAgent.isLogin(app, app.getPackageName()));
    }

    @Test
    public void oauthWithoutAValidSessionFails() throws Exception {
        OMSOAuthRequest request = new OMSOAuthRequest();
        request.responseType = OMSOAuthRequest.OAUTH_RESPONSE_TYPE_CODE;
        request.appId = "app-42";
        request.scope = OMSOAuthApi.VALUES_AUTH_SCOPE;
        request.prompt = "login";
        request.display = OMSOAuthRequest.DISPLAY_TYPE_PAGE;
        request.appPackage = "com.example.client";
        request.appType = "android";
        request.packageSign = "0f1e2d3c";
        request.token = "not-a-session";
        List<OMSOAuthResponse> results = new ArrayList<>();
        OMSOAuthApi.sendAuthRequest(app, request, new WeakHandler<AccountErrorPathsTest>(this) {
            @Override
            protected void handleMessage(Message msg, AccountErrorPathsTest owner) {
                results.add(msg.getData().getParcelable(OMSOAuthResponse.KEY_OAUTH_RESULT_DATA));
            }
        });
        Robolectric.buildService(OMSOAuthPreLoadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        CreditSignTest.await(() -> results.size() == 1);
        assertFalse(results.get(0).success);
        assertEquals("3031", results.get(0).errorCode);
    }
}
