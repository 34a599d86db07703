/*
 * Test screen for NFC secure-element features: it can benchmark repeated CPLC reads, show the
 * transit/access priority state and launch NFC pages, guides and settings changes. getCplc100
 * starts or stops a loop that submits one TimedApduJob per round to ApduManager, and the callback
 * submits the next job until the requested count is reached or the user stops it. Each job adds
 * its run time to the activity's counters, and updateStatus turns those counters into the progress
 * text. A run's counters are reset only when a new run starts.
 */
package com.nearme.wallet.test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nearme.common.lib.BaseActivity;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.nfc.apdu.ApduManager;
import com.nearme.nfc.apdu.MainThreadCallback;
import com.nearme.nfc.apdu.job.CplcJob;
import com.nearme.nfc.bean.Content;
import com.nearme.nfc.bean.TaskResult;
import com.nearme.nfc.oma.SecureElement;
import com.nearme.nfc.setting.NfcAdapterUtils;
import com.nearme.wallet.R;
import com.nearme.wallet.autoswitch.AutoSwitchHelper;
import com.nearme.wallet.nfc.seupdate.SeUpgradeUtils;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.WalletStringUtils;
import com.nearme.wallet.widget.DebouncedClickListener;

public class NfcTestActivity extends BaseActivity {
    private EditText cplcInput;
    private TextView cplcResultView;
    private Button cplcButton;
    private android.widget.TextView switchStatusView;
    private Button migrateQrButton;
    private Button abfButton;
    private Button guideButton;
    private Button changeCardButton;

    /**
     * Set while a CPLC loop is active; clearing it makes the next callback stop submitting jobs
     * instead of chaining another one.
     */
    boolean running;
    int maxCount = 100;
    int executedCount = 0;
    int failCount = 0;
    /**
     * Timing counters in milliseconds, written by TimedApduJob.execute and read by updateStatus;
     * index fields record which request produced the extreme value.
     */
    private long totalTime = 0L;
    private long maxTime = 0L;
    private int maxTimeIndex = 0;
    /**
     * Zero means "not yet measured", so the first timed run always replaces it.
     */
    private long minTime = 0L;
    private int minTimeIndex = 0;
    String cplc = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_test);
        this.cplcInput = (EditText) findViewById(R.id.txt_test_get_cplc);
        this.cplcResultView = (TextView) findViewById(R.id.txt_test_get_cplc_result);
        this.cplcButton = (Button) findViewById(R.id.btn_test_get_cplc);
        this.switchStatusView = (android.widget.TextView) findViewById(R.id.tv_switch_status);
        this.guideButton = (Button) findViewById(R.id.tv_test_guide);
        this.migrateQrButton = (Button) findViewById(R.id.tv_test_migrate_qrcode);

        this.guideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("com.jalrovik.wallet.ACTION.PROCESS_SYS_GUIDE_NFC");
                intent.addCategory("android.intent.category.DEFAULT");
                // The result of this request is only echoed as a toast in onActivityResult.
                startActivityForResult(intent, 100);
            }
        });
        this.changeCardButton = (Button) findViewById(R.id.tv_test_change_card);
        this.changeCardButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                Navigator.navigate(AppUtil.getAppContext(), "/nfc/changeCardList");
            }
        });
        this.migrateQrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.navigate(NfcTestActivity.this, "/nfc/QRCodeToMigrate", null);
            }
        });
        this.abfButton = (Button) findViewById(R.id.tv_test_abf);
        this.abfButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NfcAdapterUtils.setAbfListenTechMask(AppUtil.getAppContext(), 1);
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Shows the result code for every returned request, whatever its request code.
        Toast.makeText(this, "resultCode=" + resultCode, Toast.LENGTH_SHORT).show();
    }

    /**
     * Acts as a start/stop toggle. The count is read from the input box and forced to at least 1,
     * and a press during a run only stops it.
     */
    public void getCplc100(View view) {
        if (cplcInput != null) {
            maxCount = WalletStringUtils.parseIntSafe(cplcInput.getText().toString());
            maxCount = Math.max(1, maxCount);
        }
        if (running) {
            running = false;
            updateStatus();
            return;
        }

        running = true;
        if (maxCount <= 0) {
            running = false;
            updateStatus();
            return;
        }

        // Clears the previous run's statistics so averages and extremes cover only this run.
        executedCount = 0;
        failCount = 0;
        totalTime = 0;
        maxTime = 0;
        maxTimeIndex = 0;
        minTime = 0;
        minTimeIndex = 0;
        cplc = null;
        // Starts the chain; each callback schedules the next job itself, so only one job is
        // pending at a time. For example, with a count of 3 the chain stops after the third
        // callback, when executedCount reaches 3.
        executeCommand(1, new MainThreadCallback<String>() {
            @Override
            public void handleResult(final String response) {
                executedCount++;
                cplc = response;
                LogUtil.w(TAG, response);
                updateStatus();
                // Continues only while below the target and not stopped; otherwise the run ends
                // and the button label flips back.
                if (executedCount < maxCount && running) {
                    executeCommand(executedCount, this);
                } else {
                    running = false;
                    updateStatus();
                }
            }

            @Override
            public void handleError(Object error) {
                // Failures count toward progress too, so a run always ends after maxCount attempts
                // whether they succeed or fail.
                executedCount++;
                failCount++;
                cplc = error.toString();
                LogUtil.w(TAG, error.toString());
                updateStatus();
                if (executedCount < maxCount && running) {
                    executeCommand(executedCount, this);
                } else {
                    running = false;
                    updateStatus();
                }
            }
        });
    }

    /**
     * Rebuilds the whole status text from the counters on each call and sets the button label from
     * running: start text when idle, force-stop text while active.
     */
    final void updateStatus() {

        StringBuilder builder = new StringBuilder(200);
        builder.append("执行进度:").append(executedCount).append("/").append(maxCount).append("\n");
        builder.append("cplc:").append(cplc).append("\n");
        builder.append("失败次数:").append(failCount).append("\n");
        builder.append("累计执行指令时间:").append(totalTime).append("\n");
        // Guards the average against division by zero before the first result. It uses integer
        // division, so a total of 250 ms over 3 runs shows 83.
        if (executedCount > 0) {
            builder.append("平均执行指令时间:").append(totalTime / executedCount).append("\n");
        }
        builder.append("最大执行指令时间:").append(maxTime).append("  第").append(maxTimeIndex).append("次").append("\n");
        builder.append("最小执行指令时间:").append(minTime).append("  第").append(minTimeIndex).append("次");

        if (cplcResultView != null) {
            cplcResultView.setText(builder.toString());
        }
        if (!running) {
            cplcButton.setText("开始执行获取Cplc");
        } else {
            cplcButton.setText("强制结束");
        }
    }

    final void executeCommand(int requestIndex, MainThreadCallback<String> callback) {
        // Wraps each request in a TimedApduJob so its duration is added to this activity's
        // counters.
        ApduManager.getInstance().submitJob(new TimedApduJob(requestIndex), callback);
    }

    public void testUpgrade(View view) {
        SeUpgradeUtils upgradeLogic = new SeUpgradeUtils();
        upgradeLogic.startUpgrade(this,null);

    }

    public void testSwitch(View view) {
        int priority = AutoSwitchHelper.getPriority();
        // Priority 1 shows the access-control-first label and 0 the transit-first label; any other
        // value leaves the text unchanged.
        if (priority == 1) {
            LogUtil.w(TAG, "当前门禁优先");
            switchStatusView.setText("当前门禁优先");
        } else if (priority == 0) {
            LogUtil.w(TAG, "当前公交优先");
            switchStatusView.setText("当前公交优先");
        }
    }

    /**
     * CPLC job that records the execution time of each run and closes the session afterwards.
     */
    final class TimedApduJob extends CplcJob {
        private int requestIndex;

        public TimedApduJob(int requestIndex) {
            super(true);
            this.requestIndex = requestIndex;
        }

        /**
         * Measures the wall-clock time of the parent job's run and updates total, maximum and
         * minimum along with the request index that produced them.
         */
        @Override
        public void execute(SecureElement se) {
            long time = System.currentTimeMillis();
            super.execute(se);
            long consume = System.currentTimeMillis() - time;
            totalTime += consume;
            if (consume > maxTime) {
                maxTime = consume;
                maxTimeIndex = requestIndex;
            }

            // Replaces the minimum when this run is faster or no minimum has been recorded yet.
            if (consume < minTime || minTime <= 0) {
                minTime = consume;
                minTimeIndex = requestIndex;
            }
        }

        @Override
        public TaskResult execute(SecureElement se, Content content, boolean flag) {
            // Ends the secure-element session after every command, so each timed run opens a
            // session of its own.
            TaskResult result = super.execute(se, content, flag);
            se.releaseSession();
            return result;
        }
    }

}
