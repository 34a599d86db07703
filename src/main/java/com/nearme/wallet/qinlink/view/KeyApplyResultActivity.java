/*
 * Shows the outcome of a permission request, chosen by the RESULT_CODE extra, and turns the single
 * acknowledge button into a route onward. The code read in initViews drives both the texts set in
 * initListeners and the branch taken in onClick. initListeners also needs the views looked up in
 * initData, so those two must run first. Success and an existing grant lead to the card list after
 * a refresh event is posted, while cancellation or any other code returns to the entrance
 * category. The back key is ignored, so the button is the way out.
 */
package com.nearme.wallet.qinlink.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.heytap.nearx.uikit.widget.NearButton;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.nearme.router.Router;
import com.nearme.wallet.entrance.EntranceBaseActivity;
import com.nearme.wallet.entrance.R;
import com.nearme.wallet.entrance.navigation.EntranceLauncher;
import com.nearme.wallet.entrance.navigation.EntranceNavigator;
import com.nearme.wallet.entrance.utils.event.CardDeleteEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class KeyApplyResultActivity extends EntranceBaseActivity {
    /**
     * Expected values are applySuccess, applyExist and applyCancel; it stays null when the intent
     * or the extra is absent.
     */
    protected String resultCode;

    protected String resultMsg;

    private NearToolbar toolbar;
    private TextView titleView;
    private TextView contentView;
    private NearButton ackButton;

    public KeyApplyResultActivity() {
        super(R.layout.activity_key_apply_result);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = (NearToolbar) findViewById(R.id.action_bar);
        toolbar.setVisibility(View.GONE);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
    }

    @Override
    public final void initViews() {
        // A missing intent leaves both fields null, which later sends the button to backToEntrance
        // without any tracking.
        Intent intent = getIntent();
        if (intent != null) {
            resultCode = intent.getStringExtra("RESULT_CODE");
            resultMsg = intent.getStringExtra("RESULT_MSG");
        }
    }

    @Override
    public final void initData() {
        titleView = findViewById(R.id.title);
        contentView = findViewById(R.id.content);
        ackButton = findViewById(R.id.ackBtn);
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this page.
    }

    /**
     * Posts a CREATE_CARD event on the default bus before closing the entrance. The card list is
     * opened only when its URL is non-empty, with SINGLE_TOP so an instance already on top is
     * reused rather than stacked.
     */
    private void openCardCreation() {
        CardDeleteEvent refreshCardsEvent = new CardDeleteEvent();
        refreshCardsEvent.type = "CREATE_CARD";
        EventBus.getDefault().post(refreshCardsEvent);
        EntranceLauncher.closeEntranceWithAnim(this);
        if (!TextUtils.isEmpty(EntranceNavigator.CARD_LIST_URL)) {
            Router.RouterBuilder builder = new Router.RouterBuilder(this);
            builder.path = EntranceNavigator.CARD_LIST_URL;
            builder.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP;
            builder.build().go();
        }
    }

    private void backToEntrance() {
        EntranceLauncher.closeEntranceWithAnim(KeyApplyResultActivity.this);
        EntranceLauncher.openCategory(KeyApplyResultActivity.this, (String) null, (String) null);
    }

    @Override
    public final void initListeners() {
        // The empty check also keeps null out of the string switch, which would throw. An unknown
        // code keeps the layout's default texts but is still tracked.
        if (!TextUtils.isEmpty(resultCode)) {
            switch (resultCode) {
                case "applySuccess":
                    titleView.setText(getResources().getString(R.string.apply_permission_suc_title));
                    contentView.setText(getResources().getString(R.string.apply_permission_suc_content));
                    ackButton.setText(getResources().getString(R.string.apply_permission_suc_btn));
                    break;
                case "applyExist":
                    titleView.setText(getResources().getString(R.string.apply_permission_repeat_title));
                    contentView.setText(getResources().getString(R.string.apply_permission_repeat_content));
                    ackButton.setText(getResources().getString(R.string.apply_permission_suc_btn));
                    break;
                case "applyCancel":
                    titleView.setText( getResources().getString(R.string.apply_permission_fail_title));
                    contentView.setText( getResources().getString(R.string.apply_permission_fail_content));
                    ackButton.setText(getResources().getString(R.string.apply_permission_fail_btn));
                    break;
            }
            Map<String, String> map = new HashMap<>();
            map.put("resultCode", resultCode);
            trackEventWithMap("PermissionApplyResultPage", map);
        }
    }

    @Override
    public final void loadContent() {
        bindClickListener(ackButton);
    }

    @Override
    public void onClick(View v) {
        // For example, applyExist opens the card list just like applySuccess, while applyCancel
        // and unknown codes go back to the entrance; the click is tracked after navigating.
        if (v.getId() == R.id.ackBtn) {
            if (!TextUtils.isEmpty(resultCode)) {
                switch (resultCode) {
                    case "applySuccess":
                    case "applyExist":
                        openCardCreation();
                        break;
                    case "applyCancel":
                    default:
                        backToEntrance();
                        break;
                }
                Map<String, String> map = new HashMap<>();
                map.put("resultCode", resultCode);
                trackEventWithValueAndMap("PermissionApplyResultPage", "BackButton", map);
            } else {
                backToEntrance();
            }
        }
    }
}
