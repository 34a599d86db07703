/*
 * Shows a test page that opens module test screens, toggles a sandbox flag kept in WalletSPHelper,
 * and shows the push register ID and current host. It also reacts to scan and online-pay events
 * sent over EventBus. The activity registers with the default EventBus in onCreate and unregisters
 * in onDestroy, so its @Subscribe handlers get events on the main thread only while it is
 * registered. isGrayEnvironment resolves the host through HttpDns and checks the first IP against
 * a configured list.
 */
package com.nearme.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nearme.common.WalletHostsConstant;
import com.nearme.common.lib.BaseActivity;
import com.nearme.common.lib.push.PushUtils;
import com.nearme.common.lib.push.RegisterCallback;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.event.TextPair;
import com.nearme.logging.UserTraceLogTrigger;
import com.nearme.network.httpdns.HttpDns;
import com.nearme.network.httpdns.entity.IpInfoLocal;
import com.nearme.utils.ToastUtil;
import com.nearme.wallet.bank.verifypsw.OnlinePayVerifyPswResultEvent;
import com.nearme.wallet.db.WalletSPHelper;
import com.nearme.wallet.scan.zxingscanner.ScanCancelEvent;
import com.nearme.wallet.scan.zxingscanner.ScanCodeEvent;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.nearme.wallet.test.BankModuleTestActivity;
import com.nearme.wallet.test.CommonTestActivity;
import com.nearme.wallet.test.H5TestActivity;
import com.nearme.wallet.test.LoganTestActivity;
import com.nearme.wallet.test.NfcTestActivity;
import com.nearme.wallet.test.RNTestActivity;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.ToastUtils;
import com.nearme.wallet.web.LoadingWebActivity;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TestActivity extends BaseActivity {


    /**
     * Read once when the instance is built and used as the log tag throughout.
     */
    private String simpleName = getClass().getSimpleName();



    private TextView hostTextView;



    private Button sandboxButton;

    private TextView pushIdTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_gate);
        // Checked first because EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        sandboxButton = (Button) findViewById(R.id.btn_change_alipay_sandbox);
        sandboxButton.setOnClickListener(sandboxClickListener);
        // The label reflects the stored flag: already on (tap to turn off) or off (tap to turn
        // on).
        sandboxButton.setText(
            WalletSPHelper.needAlipaySandbox() ? "当前已开启沙箱环境，点击关闭" : "当前未开启沙箱环境，点击开启");
        pushIdTextView = (TextView) findViewById(R.id.tv_push_id);
        // getRegisterID returns the ID it has now and may also report it through onSuccess; both
        // paths write the same text and log line. onFail does nothing, so the text set from the
        // returned value remains.
        String registerID = PushUtils.getRegisterID(new RegisterCallback() {
            @Override
            public void onSuccess(String registerId) {
                pushIdTextView.setText("registerID:" + registerId);
                LogUtil.d(simpleName, "registerID:" + registerId);
            }

            @Override
            public void onFail(int code, String message) {
            }
        });
        pushIdTextView.setText("registerID:" + registerID);
        LogUtil.d(simpleName, "registerID:" + registerID);

        hostTextView = (TextView) findViewById(R.id.tvHost2);
        // isGrayEnvironment runs a DNS lookup here while the page is built.
        hostTextView.setText("当前使用的域名2：" + WalletHostsConstant.getHost() + " 是否为灰度环境:" + isGrayEnvironment());

        LogUtil.w(simpleName, "curPageId= " + AppStatisticManager.getInstance().getPageId(
            getClass().getSimpleName()));
        LogUtil.d("hello world");
        UserTraceLogTrigger.requestLogTrace();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the check in onCreate, so unregister is only called for a registered instance.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private View.OnClickListener sandboxClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The id check means this listener acts only for the sandbox button.
            if (view.getId() == R.id.btn_change_alipay_sandbox) {
                // Flips the stored flag, then reads it back for the label; the toast says the
                // change only takes effect after the app restarts.
                WalletSPHelper.setNeedAlipaySandbox(!WalletSPHelper.needAlipaySandbox());
                sandboxButton.setText(
                    WalletSPHelper.needAlipaySandbox() ? "当前已开启沙箱环境，点击关闭"
                        : "当前未开启沙箱环境，点击开启");
                ToastUtils.showToast("请重启APP生效");
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScanCodeEventReceived(ScanCodeEvent event) {
        // Shows the scanned code's URL in a toast.
        ToastUtil.getInstance(AppUtil.getAppContext())
                .showToast(event.scanCodeUrl, 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScanCancelEventReceived(ScanCancelEvent event) {
        LogUtil.w(simpleName, "取消扫一扫");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveDeviceStatusChange(TextPair deviceStatus) {

    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOnlinePayPswResultEventReceived(OnlinePayVerifyPswResultEvent event) {
        LogUtil.w(simpleName, event.toString());
    }

    /**
     * These public methods each take the clicked View, the form Android needs for handlers named
     * in a layout's onClick attribute; most open a test activity by class.
     */
    public void testPublic(View view) {
        startActivity(new Intent(this, CommonTestActivity.class));
    }

    public void testBankModulePages(View view) {
        startActivity(new Intent(this, BankModuleTestActivity.class));
    }

    public void testNfcPages(View view) {
        startActivity(new Intent(this, NfcTestActivity.class));
    }

    public void testBusModulePages(View view) {
        // setPackage limits this implicit action to this app, so only an activity here that
        // declares the action can open; the eid and entrance handlers below work the same way.
        Intent intent = new Intent("com.nearme.wallet.test.busModule");
        intent.setPackage(getPackageName());
        startActivity(intent);
    }

    public void testEidModulePages(View view) {
        Intent intent = new Intent("com.nearme.wallet.test.eidModule");
        intent.setPackage(getPackageName());
        startActivity(intent);
    }

    public void testEntranceModulePages(View view) {
        Intent intent = new Intent("com.nearme.wallet.test.entranceModule");
        intent.setPackage(getPackageName());
        startActivity(intent);
    }

    public void testH5(View view) {
        startActivity(new Intent(this, H5TestActivity.class));
    }

    //测试一修
    public void testRepair(View view) {
        // Opens a route path through Navigator instead of naming an activity class.
        Navigator.navigate(this, "/nfc/autorepair/repair");
    }

    public void testRN(View view) {
        startActivity(new Intent(this, RNTestActivity.class));
    }

    //测试Flutter
    public void testFlutter(View view) {
        Navigator.navigate(this, "/flutter/test");
    }

    public void openKeyGuard(View view) {
    }

    public void testCustomH5(View view) {
        Intent intent = new Intent(this, LoadingWebActivity.class);
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            intent.putExtra("url", "file://" + Environment.getExternalStorageDirectory() + "/wallet/index.html");
            startActivity(intent);
        } else {
            Log.d(simpleName, "No SDCARD");
        }
    }

    public void jumpCityList(View view) {
        Navigator.navigate(this, "/nfc/trip");
    }

    public void testLogan(View view) {
        startActivity(new Intent(this, LoganTestActivity.class));
    }

    /**
     * 方法的作用是比较当前环境是否为灰度环境
     *
     * @return true 为灰度环境
     */
    public static boolean isGrayEnvironment() {
        List<String> grayList = new ArrayList<>();
        // Gray IPs come from a stored comma-separated list, split as is without trimming; when
        // that list is empty, one built-in address is used.
        if (TextUtils.isEmpty(SPreferenceCommonHelper.getGrayEnvIpList())) {
            grayList.add("203.0.113.10");
        } else {
            grayList.addAll(Arrays.asList(SPreferenceCommonHelper.getGrayEnvIpList().split(",")));
        }
        try {
            // Only the host part of the configured base URL is resolved. A malformed URL or lookup
            // exception is printed and leads to false.
            URL url = new URL(WalletHostsConstant.getHost());
            List<IpInfoLocal> ipInfos = HttpDns.getInstance().lookup(url.getHost());
            //若解析获取不到IP，则默认为线上环境
            if (ipInfos == null || ipInfos.isEmpty()) {
                return false;
            } else {
                //取第一个IP判断，判断是否为灰度环境
                String eviromentIp = ipInfos.get(0).ip;
                // Example: stored list "A,B" with first resolved IP B gives true; later IPs in the
                // result are ignored.
                return grayList.contains(eviromentIp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
