package com.heytap.uccreditlib.internal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.heytap.uccreditlib.helper.CreditConstants;
import com.heytap.uccreditlib.helper.CreditsHelper;
import com.heytap.uccreditlib.parser.CreditsCenterProtocol;
import com.heytap.usercenter.accountsdk.AccountAgent;
import com.heytap.usercenter.accountsdk.http.UCRequestCallBack;
import com.platform.usercenter.common.lib.utils.UCLogUtil;

/**
 * A page about the signed-in user's credits: the subclass gives the content and the credits
 * callback ({@link #creditsCallback}, set before {@code super.onCreate}); this class signs in if
 * needed, asks the credits center for the balance and shows it.
 */
public abstract class AbsCreditsCenterActivity extends BaseActivity {

    /** Receives the credits center's answer; usually calls {@link #updateCreditsUi}. */
    @SuppressWarnings("rawtypes")
    public UCRequestCallBack creditsCallback;

    /** The signed-in account the page is about. */
    public String accountName;

    public TextView balanceView;
    public TextView resetInstructionsView;

    public abstract View createContentView();

    /** Shows the last credits kept on the device while the request runs. */
    public abstract void showCachedCredits();

    public abstract void initViews(View containerView);

    /** Asks for the credits of the account whose token is given (usually via requestCredits). */
    public abstract void loadCredits(String token);

    /** The balance has been shown; the subclass continues from here. */
    public abstract void onCreditsLoaded(CreditsCenterProtocol.CreditsCenterResult credits);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View content = createContentView();
        setContentView(content);
        initViews(content);
        accountName = AccountAgent.getUserName(this, CreditConstants.APP_CODE);
        showCachedCredits();
        String token = CreditsHelper.getToken(this, CreditConstants.APP_CODE);
        if (TextUtils.isEmpty(token)) {
            reSignIn();
        } else {
            loadCredits(token);
        }
    }

    @SuppressWarnings("unchecked")
    public void requestCredits(String token) {
        if (TextUtils.isEmpty(token)) {
            reSignIn();
            return;
        }
        CreditsCenterProtocol.requestTask(CreditsCenterProtocol.CreditsCenterParam.buildParam(this, token),
                creditsCallback);
    }

    /** Opens the sign-in again; the page is closed when there is nothing to show. */
    public void reSignIn() {
        AccountAgent.reqReSignin(this, null, CreditConstants.APP_CODE);
    }

    public void updateCreditsUi(CreditsCenterProtocol.CreditsCenterResult result) {
        if (result == null || isFinishing()) {
            return;
        }
        if (balanceView != null && result.getData() != null) {
            balanceView.setText(String.valueOf(result.getAmount()));
        }
        onCreditsLoaded(result);
    }

    /**
     * A failed credits request: the codes the sign page treats as an invalid sign-in (3031, 3040,
     * 10202) sign in again, others show the server's message.
     */
    public void handleError(int code, String message) {
        UCLogUtil.e("credits center error " + code + " " + message);
        if (code == 3031 || code == 3040 || code == 10202) {
            reSignIn();
        } else if (!TextUtils.isEmpty(message) && !isFinishing()) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }
}
