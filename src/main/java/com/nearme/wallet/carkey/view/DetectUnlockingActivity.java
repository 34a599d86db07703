/*
 * Shows a small unlock prompt for one car and unlocks its Bluetooth key when the user confirms.
 * initViews reads the carId, companyId and unlock_type extras. initData looks up the views.
 * initListeners fills the car model and image from the stored BleKeyDetail, and loadContent
 * registers the three click targets. initListeners uses views found in initData, so it depends on
 * initData having run first. Any CarKeyStateEvent closes the screen.
 */
package com.nearme.wallet.carkey.view;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.heytap.nearx.uikit.widget.NearButton;
import com.nearme.wallet.carkey.data.BleKeyDetailRepository;
import com.nearme.wallet.carkey.request.CarServiceClient;
import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.nearme.wallet.db.BleKeyDetail;
import com.nearme.wallet.entrance.EntranceBaseActivity;
import com.nearme.wallet.entrance.R;
import com.nearme.wallet.entrance.utils.event.CarKeyStateEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DetectUnlockingActivity extends EntranceBaseActivity {
    protected String carId;
    protected String companyId;
    protected int unlockType;
    private NearButton ackButton;
    private TextView carModelText;
    private CircleNetworkImageView carImage;
    private RelativeLayout detectLayout;
    private LinearLayout dialogLayout;
    private CarServiceClient unlocker;

    public DetectUnlockingActivity() {
        super(R.layout.activity_detect_unlocking);
    }

    @Override // com.nearme.wallet.entrance.EntranceBaseActivity
    public final void initViews() {
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the window fills the width and sizes its
        // height to the content.
        getWindow().setLayout(-1, -2);
        Intent intent = getIntent();
        if (intent != null) {
            this.companyId = intent.getStringExtra("companyId");
            this.carId = intent.getStringExtra("carId");
            // When the extra is absent, unlockType is 0, which takes the direct-unlock branch in
            // onClick.
            this.unlockType = intent.getIntExtra("unlock_type", 0);
        }
    }

    @Override // com.nearme.wallet.entrance.EntranceBaseActivity
    public final void initData() {
        this.ackButton = (NearButton) findViewById(R.id.ackBtn);
        this.detectLayout = (RelativeLayout) findViewById(R.id.layoutDetectUnlocking);
        this.dialogLayout = (LinearLayout) findViewById(R.id.dialogDetectUnlocking);
        this.carModelText = (TextView) findViewById(R.id.carModel);
        this.carImage = (CircleNetworkImageView) findViewById(R.id.carImg);
    }

    @Override // com.nearme.wallet.entrance.EntranceBaseActivity
    public final void initListeners() {
        // When no stored record matches carId, the model text and image keep their layout
        // defaults.
        BleKeyDetail findByCarId = BleKeyDetailRepository.findByCarId(this.carId);
        if (findByCarId != null) {
            this.carModelText.setText(findByCarId.getCarModel());
            this.carImage.setImageUrl(findByCarId.getCarImg());
        }
    }

    @Override // com.nearme.wallet.entrance.EntranceBaseActivity
    public final void loadContent() {
        bindClickListener(this.detectLayout);
        bindClickListener(this.dialogLayout);
        bindClickListener(this.ackButton);
    }

    @Override // com.nearme.wallet.entrance.EntranceBaseActivity, android.view.View.OnClickListener
    public void onClick(View view) {
        if (view.getId() == R.id.ackBtn) {
            if (this.unlocker == null) {
                this.unlocker = new CarServiceClient();
            }
            // Every unlock type other than 2 unlocks straight away, with no credential check.
            if (this.unlockType != 2) {
                CarServiceClient.unlockBluetoothKey(this, this.carId, this.companyId);
                return;
            }
            boolean z = false;
            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            // isDeviceSecure exists only from M. Below M, z stays false and the unlock goes ahead
            // without a credential prompt.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                z = keyguardManager.isDeviceSecure();
            }
            if (z) {
                // This is the system's confirm-device-credential screen. The two extras supply a
                // custom header text for it.
                Intent intent = new Intent("android.app.action.CONFIRM_DEVICE_CREDENTIAL");
                intent.putExtra("start_type", "customize_head");
                intent.putExtra("customize_head_str", "打开车门需验证锁屏密码");
                // The request code 1001 is matched in onActivityResult, which performs the unlock
                // only if the user passes the check.
                startActivityForResult(intent, 1001);
                z = true;
            }
            if (!z) {
                CarServiceClient.unlockBluetoothKey(this, this.carId, this.companyId);
            }
        } else if (view.getId() == R.id.layoutDetectUnlocking) {
            // A tap on the outer layout closes the screen. A tap on the dialog layout reaches the
            // last branch, which has no effect, so it does not close the screen.
            finish();
        } else {
            view.getId();
            int i = R.id.dialogDetectUnlocking;
        }
    }

    @Override // com.nearme.wallet.entrance.EntranceBaseActivity, android.app.Activity
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // -1 is RESULT_OK. Cancelling or failing the credential prompt leaves the car locked and
        // the screen open.
        if (requestCode == 1001 && resultCode == -1) {
            CarServiceClient.unlockBluetoothKey(this, this.carId, this.companyId);
        }
    }

    /**
     * Runs on the main thread so that finish is called from the UI thread. The event's content is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishCurrentActivity(CarKeyStateEvent carKeyStateEvent) {
        finish();
    }
}
