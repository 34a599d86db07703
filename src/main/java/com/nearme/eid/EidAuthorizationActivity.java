/*
 * Screen that, when launched with the showAuthDialog extra set, shows a non-cancelable dialog
 * asking the user to authorize. The dialog offers cancel, which closes the screen, or proceed,
 * which navigates through Router to a password-verification page. onCreate reads the flag and
 * registers on the default EventBus. onResume shows the dialog once per true flag, clearing the
 * flag afterwards. Any EidConstants event posted on the bus dismisses the dialog and finishes the
 * screen.
 */
package com.nearme.eid;

import android.content.DialogInterface;
import android.os.Bundle;

import com.heytap.nearx.uikit.widget.NearToolbar;
import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.nearme.common.lib.BaseActivity;
import com.nearme.eid.util.EidConstants;
import com.nearme.router.Router;
import com.nearme.utils.ActivityUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class EidAuthorizationActivity extends BaseActivity {
    /**
     * Written by ARouter injection and again in onCreate, then cleared in onResume after the
     * dialog shows, so later resumes skip the dialog.
     */
    protected boolean showAuthDialog;
    AlertDialog authDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eid_my_card);
        registerEventBus();

        Bundle extras = getIntent().getExtras();
        // Overwrites any injected value with the extra; Bundle.getBoolean yields false when the
        // key is absent.
        showAuthDialog = extras.getBoolean("showAuthDialog");

        NearToolbar actionBar = (NearToolbar) findViewById(R.id.action_bar);
        actionBar.hideBottomDivider();
        setSupportActionBar(actionBar);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (showAuthDialog) {
            // The dialog is built on first need and reused on later resumes.
            if (authDialog == null) {
                authDialog = new AlertDialog
                        .Builder(this)
                        .setTitle(R.string.hint_eid_auth_dialog_title)
                        .setMessage("")
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Finishes only if the activity context is still alive when the
                                // click arrives.
                                if (ActivityUtil.isContextAlive(EidAuthorizationActivity.this)) {
                                    authDialog.dismiss();
                                    finish();
                                }
                            }
                        })
                        .setPositiveButton(R.string.hint_eid_auth_dialog_go_auth, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Dismisses before navigating; this screen is not finished here,
                                // only by the cancel button or an EidConstants event.
                                authDialog.dismiss();
                                String targetUrl = Router.baseUrl + "/bank/pswOnly?stage=payment_psw_verify";
                                Bundle bundle = new Bundle();
                                bundle.putString("from", "7005");
                                Router.navigate(EidAuthorizationActivity.this, targetUrl, bundle, -99999999, 1082130432, null);
                            }
                        })
                        .create();
                // Back presses cannot dismiss it, so the user must pick one of the two buttons.
                authDialog.setCancelable(false);
            }
            authDialog.show();
            showAuthDialog = false;
        }
    }

    @Subscribe
    public void onFinishEidActivityEvent(EidConstants event) {
        if (authDialog != null && authDialog.isShowing()) {
            authDialog.dismiss();
        }
        if (ActivityUtil.isContextAlive(EidAuthorizationActivity.this)) {
            finish();
        }
    }

    @Override
    public void registerEventBus() {
        // EventBus throws when a subscriber registers twice, so the isRegistered check makes
        // repeat calls harmless.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void unRegisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
