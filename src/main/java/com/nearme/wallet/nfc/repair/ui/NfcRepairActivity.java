/*
 * Screen that runs a three-step repair flow and shows its progress and outcome. onCreate builds
 * the AidUnlockFlow with its steps and listener, and onCplcReady binds the views. The action
 * button starts the flow, resumes it after an error, or closes the screen once it has finished.
 * The flow reports back through repairCallback, whose onProgress, onFinished and onError update
 * the texts, the Lottie animation and the dot runnable. They also set the state and busy fields
 * that onClick and onBackPressed read. A static Handler, shared with DotAnimationRunnable, drives
 * the dot animation.
 */
package com.nearme.wallet.nfc.repair.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.heytap.nearx.uikit.internal.widget.dialog.BaseSecurityAlertDialog;
import com.heytap.nearx.uikit.widget.NearButton;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.nearme.bus.R;
import com.nearme.common.lib.BaseActivity;
import com.nearme.common.lib.utils.Maps;
import com.nearme.common.util.AppUtil;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.utils.DarkModeUtil;
import com.nearme.utils.DeviceFeatures;
import com.nearme.utils.FeedbackLauncher;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.bus.stat.BusLogger;
import com.nearme.wallet.bus.ui.BusBaseActivity;
import com.nearme.wallet.nfc.repair.core.AidUnlockFlow;

import java.util.ArrayList;
import java.util.HashMap;

public class NfcRepairActivity extends BusBaseActivity {
    /**
     * Static, so it is shared by every instance and outlives any one of them; DotAnimationRunnable
     * reposts itself on it.
     */
    static Handler handler = new Handler();
    private NearToolbar toolbar;
    private ImageView startImage;
    private LottieAnimationView animationView;
    private TextView titleView;
    private TextView subTitleView;
    private TextView helpView;
    private NearButton actionButton;

    // 0 = not started, 1 = finished, 2 = stopped with an error
    private int state = 0;
    /**
     * Last code from onFinished or onError; reportClickStat uses it to pick the extra value when
     * state is 1 and resultType is 2.
     */
    private int detailCode;

    /**
     * Set while a repair is running; back navigation is ignored meanwhile.
     */
    private boolean busy = false;

    /**
     * Built in onCreate; onClick reads and writes its stepIndex to start the flow or resume it.
     */
    private AidUnlockFlow repairManager;

    private final String tag = getClass().getSimpleName();

    private BaseSecurityAlertDialog netErrorDialog;

    // Animated dots shown while the repair runs
    boolean dotScheduled;
    TextView dotView;
    /**
     * Created on the first start click; it reposts itself every 500 ms until onFinished, onError
     * or onDestroy removes it.
     */
    Runnable dotRunnable;
    /**
     * Current dots; DotAnimationRunnable adds one dot per run and clears the text after three.
     */
    String dotText = "";
    /**
     * Result type from the last onFinished call; 0, 1 and 2 select the texts shown and the extra
     * value reported on the next click.
     */
    private int resultType;

    /**
     * Assigned as the flow's listener in onCreate; all three methods use view fields that
     * onCplcReady binds, without null checks.
     */
    AidUnlockFlow.FlowListener repairCallback = new AidUnlockFlow.FlowListener() {

        @Override
        public void onFinished(int resultType, int code, String message) {
            Log.d(tag, "fnshstyl = " + resultType + "," + code);
            BusLogger.logEvent("Wallet_001001 022 503",
                    "fnh [" + resultType + "," + code + "]" + message);
            // The dots are stopped first so the repost chain ends before the result texts are
            // shown.
            handler.removeCallbacks(dotRunnable);
            dotView.setVisibility(View.GONE);
            busy = false;

            // playAnimation does nothing while the view is animating, so the looping progress
            // animation must be cancelled before the completion animation can load.
            stopAnimation();
            animationView.loop(false);
            playAnimation("status_complete.json");

            // state 1 makes the next button click report the click and finish instead of starting
            // the flow again.
            NfcRepairActivity.this.state = 1;
            NfcRepairActivity.this.detailCode = code;
            NfcRepairActivity.this.resultType = resultType;

            if (resultType == 0) {
                String titleTxt = NfcRepairActivity.this.getResources().getString(R.string.repair_complete_not_found);
                titleView.setText(titleTxt);
                helpView.setVisibility(View.VISIBLE);
                subTitleView.setVisibility(View.VISIBLE);
                subTitleView.setText(NfcRepairActivity.this.getResources().getString(R.string.repair_complete_tip));

            } else if (resultType == 1) {
                // Codes other than 1000 and 1005 leave the title showing the last progress text.
                if (code == 1000) {
                    String titleTxt = NfcRepairActivity.this.getResources().getString(R.string.repair_complete);
                    titleView.setText(titleTxt);
                } else if (code == 1005) {
                    String titleTxt = NfcRepairActivity.this.getResources().getString(R.string.repair_complete_reboot);
                    titleView.setText(titleTxt);
                }
                subTitleView.setVisibility(View.GONE);

            } else if (resultType == 2) {
                String titleTxt = NfcRepairActivity.this.getResources().getString(R.string.repair_fail);
                titleView.setText(titleTxt);

                StringBuilder sb = new StringBuilder();
                // For example, code 1004 with message "x" gives the reboot-app tip, a space and
                // "x". With no matching code and an empty message, sb stays empty and the subtitle
                // keeps its progress text.
                if (code == 1005) {
                    sb.append(NfcRepairActivity.this.getResources().getString(R.string.repair_fail_tip_reboot_phone));
                } else if (code == 1004) {
                    sb.append(NfcRepairActivity.this.getResources().getString(R.string.repair_fail_tip_reboot_app));
                }

                if (!TextUtils.isEmpty(message)) {
                    sb.append(" ");
                    sb.append(message);
                }
                if (sb.length() > 0) {
                    subTitleView.setText(sb.toString());
                }
                subTitleView.setVisibility(View.VISIBLE);
                // status_complete was started just above, so it is cancelled again before the fail
                // animation can be played.
                stopAnimation();
                animationView.loop(false);
                playAnimation("status_fail.json");
                helpView.setVisibility(View.VISIBLE);
            }
            actionButton.setVisibility(View.VISIBLE);
            if (resultType == 2) {
                actionButton.setText(NfcRepairActivity.this.getResources().getString(R.string.exit));
            } else {
                actionButton.setText(NfcRepairActivity.this.getResources().getString(R.string.complete));
            }
        }


        @Override
        public void onProgress(int progress) {

            // progress fills the format argument of the title string, the same string that onClick
            // fills with 0 when a run starts.
            String titleTxt = NfcRepairActivity.this.getResources().getString(R.string.repair_progress_title, progress);
            titleView.setText(titleTxt);
            String subTitleTxt = NfcRepairActivity.this.getResources().getString(R.string.repair_progress_subtitle);
            subTitleView.setText(subTitleTxt);
        }


        @Override
        public void onError(int code, String message) {
            Log.d(tag, "stdby");
            BusLogger.logEvent("Wallet_001001 022 502", "std " + code + message);

            // state 2 turns the next button click into a resume of the failed step rather than a
            // restart from the first one.
            busy = false;
            NfcRepairActivity.this.state = 2;
            NfcRepairActivity.this.detailCode = code;

            StringBuilder sb = new StringBuilder();

            if (code == 1001) {
                // The cast requires the activity to be a BaseActivity; the dialog is shown only if
                // the helper returns one.
                BaseSecurityAlertDialog dlg = NfcSettingHelper.showNfcSetupDialog((BaseActivity) NfcRepairActivity.this.getActivity(), null);
                if (dlg != null) {
                    dlg.show();
                }
                sb.append(NfcRepairActivity.this.getResources().getString(R.string.repair_fail_tip_nfc));

            } else if (code == 1002) {
                sb.append(NfcRepairActivity.this.getResources().getString(R.string.repair_fail_tip_nfc_restart));

            } else if (code == 1003) {
                // Offer to open the wireless settings when the network is unavailable
                if (netErrorDialog == null) {
                    // The dialog is built once and reused on later 1003 errors; its listener opens
                    // the wireless settings on the positive button.
                    WirelessSettingsListener listener = new WirelessSettingsListener(NfcRepairActivity.this);
                    BaseSecurityAlertDialog.DialogBuilder builder = new BaseSecurityAlertDialog.DialogBuilder(NfcRepairActivity.this);
                    builder.pendingShowCheckBox = false;
                    builder.pendingChecked = false;
                    netErrorDialog = builder
                            .withTitle(R.string.repair_net_unable_title)
                            .withPositiveText(R.string.repair_net_unable_ok)
                            .withNegativeText(R.string.cancel)
                            .withOnSelectedListener(listener)
                            .build();
                }
                // Skipped while the activity is finishing, and not shown a second time while it is
                // still open.
                if (netErrorDialog != null && !isFinishing() && !netErrorDialog.isShowing()) {
                    netErrorDialog.show();
                }
                sb.append(NfcRepairActivity.this.getResources().getString(R.string.repair_fail_tip_net));

            } else if (code == 1006) {
                sb.append(NfcRepairActivity.this.getResources().getString(R.string.repair_fail_tip_net_req_fail));

            } else if (code == 1007) {
                // A token is requested from this activity, and the login tip is still used as the
                // failure text.
                AccountUtils.requestToken(NfcRepairActivity.this.getActivity());
                sb.append(NfcRepairActivity.this.getResources().getString(R.string.repair_fail_tip_login));

            } else if (code == 1005) {
                sb.append(NfcRepairActivity.this.getResources().getString(R.string.repair_fail_tip_reboot_phone));

            } else if (code == 1004) {
                sb.append(NfcRepairActivity.this.getResources().getString(R.string.repair_fail_tip_reboot_app));
            }

            // Unlike onFinished, the message is appended with no space, so the subtitle is the tip
            // followed directly by the message.
            if(!TextUtils.isEmpty(message)){
                sb.append(message);
            }

            titleView.setText(NfcRepairActivity.this.getResources().getString(R.string.repair_fail));
            subTitleView.setVisibility(View.VISIBLE);
            subTitleView.setText(sb.toString());

            // The dots stop, and the button returns with the continue text so that the user can
            // retry.
            handler.removeCallbacks(dotRunnable);
            dotView.setVisibility(View.GONE);
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(NfcRepairActivity.this.getResources().getString(R.string.repair_button_continue));

            stopAnimation();
            animationView.loop(false);
            playAnimation("status_fail.json");
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Steps are added in this order: environment check, APDU check, then network unlock;
        // onClick indexes this list when resuming.
        repairManager = new AidUnlockFlow();
        AppUtil.getAppContext();
        AidUnlockFlow repairManager = this.repairManager;
        // The flow gets its own Handler, separate from the static one used for the dots.
        Handler handler = new Handler();
        repairManager.handler = handler;
        repairManager.addStep(new AidUnlockFlow.EnvironmentCheckStep());
        repairManager.addStep(new AidUnlockFlow.ApduCheckStep());
        repairManager.addStep(new AidUnlockFlow.NetworkUnlockStep());
        // The feature-disabled branch in onClick calls listener.onFinished without a null check,
        // so it relies on this assignment.
        repairManager.listener = repairCallback;

        toolbar = (NearToolbar) findViewById(R.id.action_bar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        toolbar.setTitle("");
        toolbar.setIsTitleCenterStyle(true);

        setSupportActionBar(toolbar);
    }


    @Override
    public final String requestCplc() {
        // The same prefix begins every BusLogger event id in this class.
        return "Wallet_001001 022 ";
    }

    @Override
    public final void onCplcReady() {
        // Views are bound here rather than in onCreate; onClick and the callbacks use them without
        // null checks, so they rely on this having run first.
        startImage = (ImageView) findViewById(R.id.iv_start);
        animationView = (LottieAnimationView) findViewById(R.id.animation_view);
        titleView = (TextView) findViewById(R.id.tv_title);
        subTitleView = (TextView) findViewById(R.id.tv_sub_title);
        helpView = (TextView) findViewById(R.id.tv_help_feedback);
        actionButton = (NearButton) findViewById(R.id.button);

        dotView = (TextView) findViewById(R.id.tv_dot);

        setOnclickListenerNonDouble(actionButton);
        setOnclickListenerNonDouble(helpView);
    }


    @Override
    public void onBackPressed() {
        // Back is ignored while a repair runs; onFinished and onError clear busy again.
        if (!busy) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.button) {
            // The first start and a retry after onError share this UI setup and differ only in how
            // the flow is driven below.
            if (state == 0 || state == 2) {
                startImage.setVisibility(View.GONE);
                actionButton.setVisibility(View.GONE);
                animationView.setVisibility(View.VISIBLE);

                String titleTxt = NfcRepairActivity.this.getResources().getString(R.string.repair_progress_title, 0);
                titleView.setText(titleTxt);
                String subTitleTxt = NfcRepairActivity.this.getResources().getString(R.string.repair_progress_subtitle);
                subTitleView.setText(subTitleTxt);

                // The toolbar is hidden from here on; nothing in this class shows it again.
                toolbar.setVisibility(View.GONE);

                // Looping keeps the progress animation running until a callback cancels it and
                // plays a one-shot result animation.
                animationView.loop(true);

                if (DarkModeUtil.isSystemDarkModeOn(this)) {
                    playAnimation("status_progressing_night.json");
                } else {
                    playAnimation("status_progressing.json");
                }

                // dotScheduled keeps a second runnable from being posted; two chains would each
                // add a dot every 500 ms.
                if (!dotScheduled) {
                    dotScheduled = true;
                    dotRunnable = new DotAnimationRunnable(this);
                    handler.post(dotRunnable);
                }

                busy = true;

                // From state 0, stepIndex is reset to -1 before runNextStep is called. With the
                // feature off or with no steps, the outcome is reported directly as result type 0
                // with code 1000, which shows the not-found texts.
                if (state == 0) {
                    // Start the flow from the first step
                    repairManager.stepIndex = -1;

                    if (!DeviceFeatures.getInstance().isFeatureEnabled()) {
                        repairManager.listener.onFinished(0, 1000, null);

                    } else if (repairManager.steps.size() > 0) {
                        repairManager.runNextStep();

                    } else if (repairManager.listener != null) {
                        repairManager.listener.onFinished(0, 1000, null);
                    }

                } else if (state == 2) {
                    // Resume from the step that failed
                    int stepIndex = repairManager.stepIndex;
                    // The failed step is restarted in place. Progress is reported as its share of
                    // all steps: index 1 of 3 gives 1 * 100 / 3 = 33 with integer division. An
                    // out-of-range index does nothing.
                    ArrayList<AidUnlockFlow.Step> steps = repairManager.steps;
                    if(stepIndex >= 0 && stepIndex < steps.size()) {
                        if (repairManager.listener != null) {
                            repairManager.listener.onProgress(stepIndex * 100 / repairManager.stepCount());
                        }

                        AidUnlockFlow.Step currentStep = steps.get(stepIndex);
                        currentStep.start();
                    }
                }


                // reportClickStat reads state, resultType and detailCode as they stand after the
                // flow has been started.
                reportClickStat();
                BusLogger.logEvent("Wallet_001001 022 501", "clk " + state);

            } else if (state == 1) {
                // After a result, the button reports the click and then closes the screen.
                reportClickStat();
                finish();
            }

        } else if (id == R.id.tv_help_feedback) {
            FeedbackLauncher.getInstance().openFeedbackByBrand(this);
        }
    }

    /**
     * Does nothing while an animation runs, so callers cancel with stopAnimation first when
     * switching files.
     */
    private void playAnimation(String filePath) {
        if (animationView != null && !animationView.isAnimating()) {
            animationView.setAnimation(filePath);
            animationView.playAnimation();
        }
    }

    private void stopAnimation() {
        if (animationView != null) {
            animationView.pauseAnimation();
            animationView.cancelAnimation();
        }
    }

    @Override
    public void onDestroy() {
        // The static handler would otherwise keep running the dot runnable, which holds a
        // reference to this activity.
        handler.removeCallbacks(dotRunnable);
        stopAnimation();
        super.onDestroy();
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_nfc_repair;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.action_mode_menu_1, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the cancel item finishes the screen; every item is still passed to the superclass.
        if (item.getItemId() == R.id.cancel_select) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reports the button click; the "extra" code depends on the current state and result.
     */
    private void reportClickStat(){
        // Extra is chosen by state, then by result: state 0 gives "00" and state 2 gives "14".
        // State 1 gives "03" for type 0 and "15" or "16" for type 2 with code 1004 or 1005, with
        // none for other codes. Any other type gives "01".
        HashMap<String, String> map = Maps.newHashMap();
        map.put("buttonId", "1001");
        if(state == 0){
            map.put("extra", "00");

        }else if (state == 2) {
            map.put("extra", "14");

        }else if(state == 1){

            if (resultType == 0) {
                map.put("extra", "03");

            }else if (resultType == 2) {
                if (detailCode == 1004) {
                    map.put("extra", "15");
                } else if (detailCode == 1005) {
                    map.put("extra", "16");
                }

            } else {
                map.put("extra", "01");
            }

        }
        reportStaticEvent("1009", "1001",
                map
        );
    }
}
