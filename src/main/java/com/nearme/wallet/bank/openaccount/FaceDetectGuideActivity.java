/*
 * Greets the user by the descName extra and runs a single liveness detection when the button is
 * tapped. It hands the detector's JSON result to any subscriber on the default EventBus, then
 * closes.
 */
package com.nearme.wallet.bank.openaccount;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nearme.living.LivenessDetector;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.base.BankBaseActivity;
import com.nearme.wallet.bank.event.JsonPayloadHolder;
import com.nearme.wallet.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the named account holder ("descName") to verify their face before the account is opened.
 * The button runs the liveness check; its photos go back to the opening page as a
 * JsonPayloadHolder, and the page closes.
 */
public class FaceDetectGuideActivity extends BankBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_detect_guide);
        TextView nameView = findViewById(R.id.tv_face_detect_name);
        // A missing descName extra reaches the format string as null.
        nameView.setText(getString(R.string.face_detect_guide_name, getIntent().getStringExtra("descName")));
        findViewById(R.id.btn_face_detect_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDetection();
            }
        });
    }

    private void startDetection() {
        JSONObject option = new JSONObject();
        try {
            // JSONObject.put declares JSONException, so the call is wrapped. On failure the trace
            // is printed and detection still starts with an empty option.
            option.put("detectionTypeNum", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LivenessDetector.startLivenessDetection(this, option, new LivenessDetector.LivenessCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                JsonPayloadHolder holder = new JsonPayloadHolder();
                holder.payload = data;
                // The holder is posted before finish so a listener gets the photos as this page
                // closes. A plain post is not kept, so a subscriber must already be registered.
                EventBus.getDefault().post(holder);
                finish();
            }

            @Override
            public void onError(String reason) {
                // Errors only show a toast and leave the page open, so the button can be tapped
                // again.
                ToastUtils.showToast(reason);
            }

            // Cancel does nothing, leaving the user on this page.
            @Override
            public void onCancel() {
            }
        });
    }
}
