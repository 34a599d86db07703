/*
 * Shows the outcome of a guided card open or migrate operation. start packs the type, success
 * flag, AID and duration into the Intent. initViews reads them back, picks the statistics page and
 * button names, plays a success or failure animation and sets the texts. onResume reports the page
 * view with status parameters. The finish button posts a ValueEvent, reports the tap and closes
 * the screen, and back is ignored, so that button is the only way out.
 */
package com.nearme.wallet.bus.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.heytap.nearx.uikit.widget.NearButton;
import com.nearme.bus.R;
import com.nearme.wallet.event.ValueEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SysGuideNfcOperationResultActivity extends BusBaseActivity {

    private int operationType;
    private boolean isSuccess;
    private String aid;
    private String spendTime;
    private TextView titleView;
    private TextView subtitleView;
    private NearButton finishButton;
    private LottieAnimationView animationView;
    private String pageName;
    private String buttonName;

    /**
     * type 1 selects the open texts and type 2 the migrate texts.
     */
    public static void start(Context context, boolean isSuccess, int type, String aid, String spendTime, String fragmentPage) {
        Intent intent = new Intent(context, SysGuideNfcOperationResultActivity.class);
        intent.putExtra("operationType", type);
        intent.putExtra("isSuccess", isSuccess);
        intent.putExtra("aid", aid);
        intent.putExtra("spendTime", spendTime);
        intent.putExtra("from", fragmentPage);
        context.startActivity(intent);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_sysguide_operation_result;
    }

    @Override
    public final void initViews() {
        // Missing extras default to an open operation (1) that succeeded.
        operationType = getIntent().getIntExtra("operationType", 1);
        isSuccess = getIntent().getBooleanExtra("isSuccess", true);
        aid = getIntent().getStringExtra("aid");
        spendTime = getIntent().getStringExtra("spendTime");
        // Every type other than 1 is reported as the migrate page, but texts are only set for
        // types 1 and 2, so other types keep the layout's texts.
        if (operationType == 1) {
            pageName = "WelcomeActivateCardResultPage";
        } else {
            pageName = "WelcomeMoveCardResultPage";
        }
        if (isSuccess) {
            buttonName = "DoneButton";
        } else {
            buttonName = "KnowButton";
        }


        titleView = (TextView) findViewById(R.id.tv_title);
        subtitleView = (TextView) findViewById(R.id.tv_subtitle);
        finishButton = (NearButton) findViewById(R.id.btn_finish);
        animationView = (LottieAnimationView) findViewById(R.id.operation_Anim);
        finishButton.setOnClickListener(this);
        // Any running animation is stopped before the new asset plays; both assets load their
        // images from the "images" folder.
        if (isSuccess) {
            stopAnimation();
            playAnimation(animationView, "nfc_success_blue.json", "images");
        } else {
            stopAnimation();
            playAnimation(animationView, "nfc_fail_blue.json", "images");
        }
        if (operationType == 1) {
            if (isSuccess) {
                titleView.setText(getString(R.string.sysguide_title_open_success));
                subtitleView.setText(getString(R.string.sysguide_subtitle_open_migrate_success));
                finishButton.setText(getString(R.string.finish));
            } else {
                titleView.setText(getString(R.string.sysguide_title_open_fail));
                subtitleView.setText(getString(R.string.sysguide_subtitle_open_fail));
                finishButton.setText(getString(R.string.sure));
            }
        } else if (operationType == 2) {
            if (isSuccess) {
                titleView.setText(getString(R.string.sysguide_title_migrate_success));
                subtitleView.setText(getString(R.string.sysguide_subtitle_open_migrate_success));
                finishButton.setText(getString(R.string.finish));
            } else {
                titleView.setText(getString(R.string.sysguide_title_migrate_fail));
                subtitleView.setText(getString(R.string.sysguide_subtitle_migrate_fail));
                finishButton.setText(getString(R.string.sure));
            }
        }
    }

    private void stopAnimation() {
        if (animationView != null) {
            animationView.pauseAnimation();
            animationView.cancelAnimation();
        }
    }

    /**
     * Plays frames 0 through 24 once without looping; a null view does nothing.
     */
    private static void playAnimation(LottieAnimationView view, String animName, String assetFolder) {
        if (view != null) {
            view.setImageAssetsFolder(assetFolder);
            view.setAnimation(animName);
            view.setMinFrame(0);
            view.setMaxFrame(24);
            view.loop(false);
            view.playAnimation();
        }
    }

    @Override
    public final boolean checkNfcAndService(Context context) {
        return true;
    }

    @Override
    protected final String requestCplc() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        Map<String, String> ext = buildStatusParams();
        reportPageEvent(pageName, ext);
    }

    /**
     * duration appends "s" to spendTime, e.g. "12" gives "12s". Used for both the page view and
     * the button tap.
     */
    private Map<String, String> buildStatusParams() {
        Map<String, String> ext = new HashMap<>();
        ext.put("cardAid", aid);
        ext.put("status", isSuccess ? "success" : "fail");
        ext.put("duration", spendTime.concat("s"));
        return ext;
    }

    /**
     * Back is swallowed so the user must press the finish button, which posts the result event.
     */
    @Override
    public void onBackPressed() {
        //ignore
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the animation so it doesn't keep running after the screen is gone.
        stopAnimation();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_finish) {
            // Posts -1 on success and 2 on failure; the card list screen finishes on any
            // ValueEvent.
            EventBus.getDefault().post(new ValueEvent(isSuccess ? -1 : 2));
            reportStaticEvent(pageName, buttonName, buildStatusParams());
            finish();
        }
    }
}
