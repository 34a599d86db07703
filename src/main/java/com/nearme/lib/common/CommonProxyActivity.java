/*
 * Translucent proxy activity that picks a ProxyHandler by its injected action and hands it a
 * deep-link URI found in the launch extras. ARouter.inject must run before action is read, since
 * that call is what fills action from the "action" extra. "tryLogin" gets an AccountUriHandler and
 * "setPaymentPsw" a PaymentPasswordUriHandler, each holding this activity as ProxyHost through a
 * weak reference. Other actions, no network or an exception finish the activity. A handler that
 * was set is released in onDestroy, and any activity result finishes the host.
 */
package com.nearme.lib.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.nearme.common.lib.BaseActivity;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.lib.common.b.AccountUriHandler;
import com.nearme.lib.common.b.PaymentPasswordUriHandler;
import com.nearme.router.Router;
import com.nearme.utils.TranslucentThemeUtil;
import com.nearme.wallet.common.hepler.NetworkHelper;
import com.nearme.wallet.common.util.StatusBarUtil;

import java.lang.ref.WeakReference;

public class CommonProxyActivity extends BaseActivity implements ProxyHost{
    /**
     * Copied once into ProxyHandler.defaultRequestCode when that interface is initialized; later
     * assignments here do not change that constant.
     */
    public static int requestCode=101;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        TranslucentThemeUtil.applyTranslucentTheme(this);
        super.onCreate(savedInstanceState);

        StatusBarUtil.setStatusBar(this);

        setContentView(R.layout.activity_common_proxy);
        com.alibaba.android.arouter.launcher.ARouter.getInstance();
        com.alibaba.android.arouter.launcher.ARouter.getInstance().inject(this);
        try {

            if (getIntent() != null) {
                if (!TextUtils.isEmpty(action)) {
                    StringBuilder stringBuilder = new StringBuilder();
                    if (NetworkHelper.isNetworkAvailable(AppUtil.getAppContext())) {
                        stringBuilder.append("/public/newProxy").append(action);
                        LogUtil.w("BankProxyActivity", stringBuilder.toString());
                        if("tryLogin".equals(action)){
                            handler=new AccountUriHandler(new WeakReference<>(this));
                        }else if("setPaymentPsw".equals(action)){
                            handler=new PaymentPasswordUriHandler(new WeakReference<>(this));
                        }else{
                            // An unknown action leaves handler null, so the URI step below is
                            // skipped after finish().
                            finish();
                        }

                        // When no string extra holds Router.SCHEME, the handler receives this
                        // empty URI rather than null.
                        Uri uri = Uri.parse("");
                        if (handler != null) {
                            if (getIntent().getExtras() != null) {
                                 // Each string extra that contains Router.SCHEME replaces uri, so
                                 // with several matches the last one in keySet order wins; values
                                 // that are not strings are ignored.
                                 for (String s : getIntent().getExtras().keySet()) {
                                     if (getIntent().getExtras().get(s) instanceof String) {
                                        String str=getIntent().getExtras().getString(s,"");
                                         if(!TextUtils.isEmpty(str)&&str.contains(Router.SCHEME)) {
                                             uri=Uri.parse(str);
                                         }
                                     }
                                 }
                            }
                            if(uri==null){
                                handler.handleUri(null);
                            }else {
                                handler.handleUri(uri);
                            }
                        }

                    } else {
                        finish();
                    }
                } else {
                    finish();
                }

            } else {
                finish();
            }

        } catch (Exception e) {
            LogUtil.w("BankProxyActivity", e.getMessage());
            finish();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.w("BankProxyActivity", requestCode + "" + resultCode);

        // Any returned result, whatever its code, closes the proxy.
        finish();
    }

    @Override
    public final void finishHost() {
        finish();
    }

    @Override
    public boolean isIgnorePage() {
        return true;
    }

    @Override
    public final Context getHostContext() {
        return this;
    }

    ProxyHandler handler=null;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(handler!=null){
            handler.release();
        }
    }

    /**
     * 要进入的业务标志
     */
    public String action = "";

}
