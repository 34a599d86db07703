/*
 * Hosts a web page showing the user agreement, the privacy policy or a credit-market privacy text,
 * chosen by the intent action that the static start helpers set. onCreate reads the action and,
 * for the custom action, an int "type" extra. It then sets the toolbar title and menu and places a
 * web fragment, loaded with the URL from ProtocolManager, into the container. Tapping any toolbar
 * menu item finishes the activity, and finish plays a fixed exit animation.
 */
package com.platform.usercenter.support.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.platform.usercenter.data.R;
import com.platform.usercenter.heytap.UCHeyTapConstantProvider;
import com.platform.usercenter.support.protocol.ProtocolManager;

public class ModeMenuContainerActivity extends BaseModToolbarActivity {

    /**
     * The three action strings come from the constant provider and are matched with equals in
     * onCreate.
     */
    private static final String KEY_ACTION_MODE_CONTAINER = UCHeyTapConstantProvider.getActionModeContainerTerm();

    private static final String KEY_CONTAINER_USER_TERM = UCHeyTapConstantProvider.getActionUserTerm();
    
    private static final String KEY_CONTAINER_PRIVACY_POLICY_TERM = UCHeyTapConstantProvider.getaAtionPrivacyPolicyUserTerm();

    public static void startUserTermPage(Context context) {
        Intent intent = new Intent(context, ModeMenuContainerActivity.class);
        intent.setAction(KEY_CONTAINER_USER_TERM);
        // Starting an activity from a non-activity context, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK; an activity context keeps the caller's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startPrivacyTermPage(Context context) {
        Intent intent = new Intent(context, ModeMenuContainerActivity.class);
        intent.setAction(KEY_CONTAINER_PRIVACY_POLICY_TERM);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
    
    /**
     * @param context 上下文
     * @param type    值为1的时候是打开信用市场
     */
    public static void startCustomTermPage(Context context, int type) {
        Intent intent = new Intent(context, ModeMenuContainerActivity.class);
        intent.setAction(KEY_ACTION_MODE_CONTAINER);
        // Read back in onCreate with a default of 0; only 1 shows a page, and any other value
        // leaves the container empty.
        intent.putExtra("type", type);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);

    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }
        String action = intent.getAction();
        int type = intent.getIntExtra("type", 0);
        // An action matching none of the three, or no action at all, adds no fragment and leaves
        // only the base toolbar layout.
        if (KEY_CONTAINER_USER_TERM.equals(action)) {
            showUserTermFragment();
        } else if (KEY_CONTAINER_PRIVACY_POLICY_TERM.equals(action)) {
            showPrivacyPolicyTermFragment();
        } else if (KEY_ACTION_MODE_CONTAINER.equals(action)) {
            if (type == 1) {
                showCreditMarketPrivacy();
            }
        }
    }

    private void showUserTermFragment() {
        // Sets the title, the complete menu and the finishing listener; only this path also calls
        // setTitle with the same string.
        updateToolBar(getSelfContext().getString(R.string.activity_registration_title), true, R.menu.toolbar_complete, onMenuItemClickListener);
        setTitle(getSelfContext().getString(R.string.activity_registration_title));
        // Passing false means the fragment shows no bottom accept/decline bar; the page is
        // view-only here.
        RegitserTermWebFragment fragment = RegitserTermWebFragment.newInstance(ProtocolManager.getInstance().getUserTerm(), false);
        showNewFragment(fragment, R.id.container, null, false);
    }

    private void showPrivacyPolicyTermFragment() {
        updateToolBar(getSelfContext().getString(R.string.uc_guide_privacy_policy_title), true, R.menu.toolbar_complete, onMenuItemClickListener);
        RegitserTermWebFragment fragment = RegitserTermWebFragment.newInstance(ProtocolManager.getInstance().getPrivacyPolicyTerm(), false);
        showNewFragment(fragment, R.id.container, null, false);
    }

    private void showCreditMarketPrivacy() {
        updateToolBar(getSelfContext().getString(R.string.uc_guide_privacy_policy_title), true, R.menu.toolbar_complete, onMenuItemClickListener);
        RegitserTermWebFragment fragment = RegitserTermWebFragment.newInstance(ProtocolManager.getInstance().getCreditMarketPrivacy(), false);
        showNewFragment(fragment, R.id.container, null, false);
    }

    /**
     * Any menu item, whatever its id, finishes the activity; returning false reports the click as
     * not consumed.
     */
    private Toolbar.OnMenuItemClickListener onMenuItemClickListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            finish();
            return false;
        }
    };

    @Override
    public void finish() {
        // Every call to finish, including the one from the menu listener, plays the same exit
        // animation.
        super.finish();
        overridePendingTransition(R.anim.nx_zoom_fade_enter, R.anim.nx_push_down_exit_activitydialog);
    }
}
