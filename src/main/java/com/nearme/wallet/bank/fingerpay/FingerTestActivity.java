/*
 * Fingerprint integration test screen that inflates its layout and offers two View-taking
 * handlers. One deletes the Soter biometric auth key; the other routes to the open-fingerprint
 * verification page with a fixed token.
 */
package com.nearme.wallet.bank.fingerpay;

import android.os.Bundle;
import android.view.View;

import com.nearme.router.Router;
import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.soter.SoterBiometricManager;

/**
 * Describe :指纹集成测试用
 */
public class FingerTestActivity extends BaseActivityEx {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finger_test);
    }


    public void deleteAuthKey(View view) {
        SoterBiometricManager.Companion companion = SoterBiometricManager.Companion;
        // The manager instance is obtained before the static key deletion below.
        SoterBiometricManager.Companion.getInstance();
        SoterBiometricManager.deleteAuthKey();
    }

    public void openBiometric(View view) {
        // Fixed test token 1 and router type 0; the path is the same for every call.
        new Router.RouterBuilder(this).setUri("/bank_new/verifyOpenFingerPrint?token=1").setType(0).build().navigate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
