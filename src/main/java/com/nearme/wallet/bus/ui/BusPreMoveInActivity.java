/*
 * Offers two choices for a card that is waiting to be moved in: open a new card, or continue the
 * migration. onCreate takes an NfcCardDetail from the intent extras before the base setup runs.
 * onCplcReady binds the views and shows the card's name. onClick picks the next screen from the
 * card's status and whether its aid is installed, and every branch finishes this page.
 */
package com.nearme.wallet.bus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.heytap.nearx.uikit.widget.NearButton;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.nearme.bus.R;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.wallet.bus.util.BusNavigator;
import com.nearme.wallet.db.NfcCardDetail;
import com.nearme.wallet.nfc.ui.BusPreOpenActivity;
import com.nearme.wallet.nfc.utils.BusCardUtils;
import com.nearme.wallet.utils.StatisticsUtils;

public class BusPreMoveInActivity extends BusBaseActivity implements View.OnClickListener {
    private NearToolbar toolbar;
    private NfcCardDetail nfcCardDetail;
    private NearButton openNewCardButton;
    private TextView pendingCardText;
    private NearButton startMigrateButton;

    @Override
    protected final String requestCplc() {
        // Tag string returned to the base class; nothing else in this class uses it.
        return "Wallet_001001 015 ";
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        //这里处理参数
        Bundle bundle = getIntent().getExtras();
        // Read before super.onCreate, so the field is already set when the base class's creation
        // work runs. A null card schedules finish, but super.onCreate is still called.
        nfcCardDetail = bundle.getParcelable("nfcCardDetail");
        if (nfcCardDetail == null) {
            finish();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_traffic_migrate_in_pending;
    }

    @Override
    public final void onCplcReady() {
        openNewCardButton = this.findViewById(R.id.open_new_card);
        startMigrateButton = this.findViewById(R.id.start_migrate);
        pendingCardText = this.findViewById(R.id.tv_pending_card);
        setOnclickListenerNonDouble(openNewCardButton);
        setOnclickListenerNonDouble(startMigrateButton);
        toolbar = findViewById(R.id.action_bar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        // Empty, centred title. The toolbar is installed as the action bar only after the
        // getSupportActionBar check above.
        toolbar.setTitle("");
        toolbar.setIsTitleCenterStyle(true);
        setSupportActionBar(toolbar);
        pendingCardText.setText(getString(R.string.migrate_in_pending_card, nfcCardDetail.getCardName()));
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu's cancel_select item closes the page in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.action_mode_menu_1, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.cancel_select) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.open_new_card) {
            // Opens the card-opening screen for the same appCode and closes this one.
            Intent intent = new Intent(this, BusPreOpenActivity.class);
            intent.putExtra("appCode", nfcCardDetail.getAppCode());
            startActivity(intent);
            finish();
        } else if (id == R.id.start_migrate) {
            LogUtil.d(TAG, nfcCardDetail.getStatus());
            String status = nfcCardDetail.getStatus();
            String returnType;
            // SHIFT_OUTING maps to "shiftout", SHIFT_INING or SHIFT_IN to "shiftin", and anything
            // else, including null, to "issuecard". TextUtils.equals accepts a null status without
            // throwing.
            if (TextUtils.equals(status, "SHIFT_OUTING")) {
                returnType = "shiftout";
            } else if (TextUtils.equals(status, "SHIFT_INING") || TextUtils.equals(status, "SHIFT_IN")) {
                returnType = "shiftin";
            } else {
                returnType = "issuecard";
            }
            // With the aid installed, the interrupted flow continues with the mapped type and the
            // raw status. Otherwise the move-in flow starts from the card's appCode, aid and
            // orderNo, along with a statistics event id.
            if (BusCardUtils.isAidInstalled(nfcCardDetail.getAid())) {
                BusNavigator.openContinueOpen(this, returnType, nfcCardDetail.getStatus(), nfcCardDetail.getAppCode());
                finish();
            } else {
                BusNavigator.openMoveIn(this, nfcCardDetail.getAppCode(), nfcCardDetail.getAid(), null, nfcCardDetail.getOrderNo(), 0, StatisticsUtils.eventId7002);
                finish();
            }
        }
    }

    /**
     * Pointer-capture changes are ignored.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {}

}
