/*
 * Test screen that shows the "quota" values of the secure-element apps reported by the UnionPay
 * TSM add-on. loadSeAppList runs once from onCreate and again on each tap of tvGetNewPayFree; each
 * run first initializes CupToolsManager and only asks for the app list in onInitComplete. The
 * reply Bundle holds an AcquireSeAppListResult under "result", whose app details are reduced to
 * their quota strings and written to tvAmount. Init failures and list errors are toasted, and
 * exceptions thrown while making the request are only logged.
 */
package com.nearme.wallet.bank.test;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.utils.ToastUtil;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.base.BankBaseActivity;
import com.nearme.wallet.bank.openaccount.CupToolsManager;
import com.unionpay.tsmservice.ITsmCallback;
import com.unionpay.tsmservice.data.SeAppDetail;
import com.unionpay.tsmservice.request.AcquireSEAppListRequestParams;
import com.unionpay.tsmservice.result.AcquireSeAppListResult;

import java.util.ArrayList;
import java.util.List;

public class TestPayFreeActivity extends BankBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_pay_free);
        // Loads at once so the quota shows without a tap.
        loadSeAppList();
        findViewById(R.id.tvGetNewPayFree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSeAppList();
            }
        });
    }

    /**
     * Each call starts CupToolsManager init again; the list request depends on the add-on that
     * init provides, so it runs only after init completes.
     */
    private void loadSeAppList() {
        CupToolsManager.getInstance().initCupTools(TestPayFreeActivity.this, new CupToolsManager.CupInitListener() {
            @Override
            public void onInitComplete() {
                // Only exceptions thrown while getting the add-on or making the request are caught
                // here; they are logged and the screen shows nothing new.
                try {
                    AcquireSEAppListRequestParams params = new AcquireSEAppListRequestParams();
                    CupToolsManager.getInstance()
                            .getTsmAddon()
                            .acquireSEAppList(params, new ITsmCallback() {
                                @Override
                                public void onResult(Bundle data) throws RemoteException {
                                    LogUtil.w("TestPayFreeActivity", data.toString());
                                    // The reply must hold a non-null result with a non-null detail
                                    // array, or this loop throws.
                                    AcquireSeAppListResult result = data.getParcelable("result");
                                    SeAppDetail[] seAppDetails = result.getSeAppDetails();
                                    List<String> s = new ArrayList<>();
                                    for (SeAppDetail detail : seAppDetails) {
                                        // Each app adds its detail map's "quota" entry, null when
                                        // absent; e.g. quotas "100" and "200" show as "[100,
                                        // 200]".
                                        s.add((String) detail.getDetail().get("quota"));
                                    }
                                    ((TextView) findViewById(R.id.tvAmount)).setText(s.toString());
                                }

                                @Override
                                public void onError(String result, String msg) throws RemoteException {
                                    // Shows the add-on's error code and message together in one
                                    // toast.
                                    ToastUtil.getInstance(AppUtil.getAppContext()).showToast("acquireSEAppList " + result + ":" + msg, Toast.LENGTH_SHORT);
                                }

                                @Override
                                public IBinder asBinder() {
                                    return null;
                                }
                            });
                } catch (Exception e) {
                    LogUtil.d("TestPayFreeActivity", "mUPTsmAddon.init::onResult:" + e.toString());
                    if (LogUtil.getDecideResult()) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onInitError(String err) {
                // A failed init is only toasted and logged; no list request is made.
                ToastUtil.getInstance(AppUtil.getAppContext()).showToast("init fail", Toast.LENGTH_SHORT);
                LogUtil.w("TestPayFreeActivity", "onError:" + String.valueOf(err));
            }

            @Override
            public void onProgressChanged(int progress) {

            }
        });
    }
}
