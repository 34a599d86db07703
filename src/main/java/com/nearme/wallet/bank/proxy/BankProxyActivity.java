/*
 * Transparent entry activity that chooses one ProxyHandler from the injected action string and
 * hands it a router Uri taken from the intent extras. Each handler gets a weak reference to this
 * activity as its ProxyHost, which it uses to set the result, close the activity and get a
 * context. Results from started activities go to the handler, after which the activity finishes.
 * onDestroy calls release on the handler.
 */
package com.nearme.wallet.bank.proxy;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.router.Router;
import com.nearme.utils.ToastUtil;
import com.nearme.utils.TranslucentThemeUtil;
import com.nearme.wallet.R;
import com.nearme.wallet.bank.base.BankBaseActivity;
import com.nearme.wallet.common.hepler.NetworkHelper;
import com.nearme.wallet.common.util.StatusBarUtil;

import java.lang.ref.WeakReference;

/**
 * bank代理入口
 */
public class BankProxyActivity extends BankBaseActivity implements ProxyHost {


    /**
     * Static and mutable; ProxyHandler copies its value into defaultRequestCode when that
     * interface is initialised.
     */
    public static int requestCode = 101;
    /**
     * 动作
     */
    public String action = "";

    /**
     * 代理方法实际处理者
     */
    ProxyHandler proxy = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        TranslucentThemeUtil.applyTranslucentTheme(this);
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this);
        setContentView(R.layout.activity_bank_proxy);
        //初始化ARouter并注入参数
        ARouter.getInstance();
        // inject fills action from the "action" extra, so the emptiness check below sees the real
        // value; an empty or missing action finishes the activity at once.
        ARouter.getInstance().inject(this);
        try {
            if (getIntent() == null) {
                finish();
                return;
            } else {
                if (TextUtils.isEmpty(action)) {
                    finish();
                    return;
                }
                // Without network, a toast is shown and the activity finishes before any handler
                // is built.
                if(NetworkHelper.isNetworkAvailable(AppUtil.getAppContext())){
                    LogUtil.w("BankProxyActivity", "/bank/proxy" + action);

                    //确定哪个代理器进入处理方法
                    if ("open_pay_for_change".equals(action)) {
                        // Each known action maps to exactly one handler; an unknown action
                        // finishes the activity and leaves proxy null, so no Uri is handed over.
                        proxy = new OpenPayForChangeProxy(new WeakReference<ProxyHost>(BankProxyActivity.this));
                    } else if ("start_online_pay".equals(action)) {
                        proxy = new StartOnlinePayProxy(new WeakReference<ProxyHost>(BankProxyActivity.this));
                    } else if ("delete_specified_card".equals(action)) {
                        proxy = new DeleteSpecifiedCardProxy(new WeakReference<ProxyHost>(BankProxyActivity.this));
                    } else if ("download_cup_tool".equals(action)) {
                        proxy = new DownloadCupToolProxy(new WeakReference<ProxyHost>(BankProxyActivity.this));
                    } else if ("delete_all_card".equals(action)) {
                        proxy = new DeleteAllCardProxy(new WeakReference<ProxyHost>(BankProxyActivity.this));
                    } else {
                        finish();
                    }

                    Uri uri = Uri.parse("");
                    if (proxy != null) {
                        //寻找Uri的key值
                        if (getIntent().getExtras() != null) {
                            // Scans every extra and keeps a String value that contains the router
                            // scheme; if several qualify, the one the loop visits last wins, and
                            // with no match the Uri parsed above is passed on.
                            for (String key : getIntent().getExtras().keySet()) {
                                if (getIntent().getExtras().get(key) instanceof String) {
                                    String uriValue = getIntent().getExtras().getString(key, "");
                                    if (!TextUtils.isEmpty(uriValue) && uriValue.contains(Router.SCHEME)) {
                                        uri = Uri.parse(uriValue);
                                    }
                                }
                            }
                        }

                        //进入代理器处理
                        if (uri == null) {
                            proxy.handleUri(null);
                        } else {
                            proxy.handleUri(uri);
                        }
                    }
                }else{
                    ToastUtil.getInstance(AppUtil.getAppContext()).showToast(AppUtil.getAppContext().getString(com.nearme.wallet.bank.R.string.network_status_tips_no_connect), Toast.LENGTH_SHORT);
                    finish();
                    return;
                }
            }
        } catch (Exception e) {
            LogUtil.w("BankProxyActivity", e.getMessage());
            finish();
        }
    }

    /**
     * Any result is passed to the handler, which may forward it through deliverResult, and then
     * the activity finishes whatever the requestCode.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        LogUtil.w("BankProxyActivity", "" + requestCode + resultCode);
        if(proxy!=null){
            proxy.onResult(resultCode,intent);
        }
        finish();
    }

    @Override
    public final void deliverResult(int resultCode, Intent resultIntent) {
        // Only records the result; it reaches the caller when the activity finishes.
        setResult(resultCode, resultIntent);
    }

    @Override
    public final void close() {
        finish();
    }

    @Override
    public final Context getHostContext() {
        return this;
    }

    @Override
    public boolean isIgnorePage() {
        return true;
    }

    /**
     * Releasing lets the handler drop its host reference and unregister from EventBus, so later
     * events and callbacks find no host.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(proxy!=null){
            proxy.release();
        }
    }
}
