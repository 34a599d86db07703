/*
 * Developer screen for React Native: it switches between the debug and release environments,
 * toggles auto-degrade, starts the bundle manager and opens bundles by name. Both environment
 * settings are stored in WalletPrefs, and the toasts ask for a process restart before they take
 * effect. A typed bundle name must pass isBundleNameValid. It is then saved under
 * "key_bundle_test" and shown again in the input the next time the screen opens.
 */
package com.nearme.wallet.test;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nearme.common.lib.BaseActivity;
import com.nearme.wallet.pref.WalletPrefs;
import com.nearme.rn.activities.RNModuleTestActivity;
import com.nearme.rn.bundle.AppBundleManager;
import com.nearme.rn.bundleinfo.RnDegradeHelper;
import com.nearme.router.Router;
import com.nearme.utils.ToastUtil;
import com.nearme.wallet.R;
import com.nearme.wallet.utils.Navigator;

public class RNTestActivity extends BaseActivity {
    EditText bundleNameInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rn_test);
        bundleNameInput=findViewById(R.id.et_bundle_name);
        // Prefills the last bundle name saved by the two bundle-launch methods.
        bundleNameInput.setText(RnDegradeHelper.getString(this,"key_bundle_test"));

        TextView rnEnv = findViewById(R.id.rn_env);
        // Reads the same "RN_DEBUG" flag that rnSwitchToDebug and rnSwitchToRelease write,
        // defaulting to release when unset.
        boolean isRNDebugEnv = WalletPrefs.getBoolean("RN_DEBUG", false);
        rnEnv.setText("当前RN 环境为："+(isRNDebugEnv ? "开发环境":"正式环境"));
    }

    public void forwardCredit(View view){
        Router.navigate(this, Router.baseUrl+"/reactnative/common?bundleName=business");
    }

    public void startAppBundleService(View view){
        AppBundleManager.getInstance().init(getApplication());
    }

    public void rnAutoDegrade(View view){
        // Flips the stored flag, which defaults to on when unset. The toast describes the new
        // state, so a stored true turns degrade off.
        boolean isRNAutoDegrade = WalletPrefs.getBoolean("auto_degrade", true);
        WalletPrefs.setBoolean("auto_degrade",!isRNAutoDegrade);
        if (isRNAutoDegrade){
            ToastUtil.getInstance(this).showToast("RN已关闭自动降级,请杀掉进程重启钱包",Toast.LENGTH_LONG);
        }else {
            ToastUtil.getInstance(this).showToast("RN已打开自动降级,请杀掉进程重启钱包",Toast.LENGTH_LONG);
        }
    }

    public void rnSwitchToRelease(View view){
        WalletPrefs.setBoolean("RN_DEBUG", false);
        ToastUtil.getInstance(this).showToast("RN环境Release,请杀掉进程重启钱包",Toast.LENGTH_LONG);
    }

    public void rnSwitchToDebug(View view){
        WalletPrefs.setBoolean("RN_DEBUG", true);
        ToastUtil.getInstance(this).showToast("RN环境Debug,请杀掉进程重启钱包",Toast.LENGTH_LONG);
    }

    public void forward(View view) {
        Navigator.navigate(this, Router.baseUrl+"/main/web?bundleName=business&url=https://www.baidu.com");
    }

    public void startWealthHomeRN(View view){
        Router.navigate(this, Router.baseUrl + "/main/web?bundleName=fin-wealth-rn");
    }

    public void startLoanHomeRN(View view){
        Router.navigate(this, Router.baseUrl + "/main/web?bundleName=fin-loan-rn");
    }

    /**
     * 跳转到测试方法调起的界面
     */
    public void startRNModuleTest(View view){
        Intent intent = new Intent(this, RNModuleTestActivity.class);
        startActivity(intent);
    }

    public void startRNTestActivityWithoutCommon(View view){
        if (!isBundleNameValid()){
            return;
        }
        String bundleName=bundleNameInput.getText().toString();
        // Saved only after validation passes, so the prefill never holds an empty name or one that
        // was rejected.
        RnDegradeHelper.setString("key_bundle_test",bundleName);
        Router.navigate(this, Router.baseUrl + "/main/web?bundleName="+bundleName);
    }

    public void startRNTestActivityWithBundleName(View view){
        if (!isBundleNameValid()){
            return;
        }
        String bundleName=bundleNameInput.getText().toString();
        RnDegradeHelper.setString("key_bundle_test",bundleName);
        com.alibaba.android.arouter.launcher.ARouter.getInstance();
        // Opens the common RN route with the bundle name as an extra, while the method above
        // passes it in a web URL query.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/reactnative/common")
                .withString("bundleName",bundleName)
                .navigation();
    }

    /**
     * Checks run in order: empty name, then unknown bundle, then global or per-bundle degrade. The
     * first failure shows its toast and stops the launch.
     */
    private boolean isBundleNameValid() {
        EditText bundleNameInput=findViewById(R.id.et_bundle_name);
        String bundleName=bundleNameInput.getText().toString();
        if(TextUtils.isEmpty(bundleName)){
            ToastUtil.getInstance(this).showToast("bundleName不能为空",Toast.LENGTH_LONG);
            return  false;
        }
        if(AppBundleManager.getInstance().getBundleEntity(bundleName) == null){
            ToastUtil.getInstance(this).showToast("bundleName不存在或无效",Toast.LENGTH_LONG);
            return  false;
        }
        if (RnDegradeHelper.isRnDegraded() || AppBundleManager.getInstance().isBundleDegraded(bundleName)){
            ToastUtil.getInstance(this).showToast("RN 已经被降级为:"+RnDegradeHelper.isRnDegraded()+"此bundle被降级:"+AppBundleManager.getInstance().isBundleDegraded(bundleName),Toast.LENGTH_LONG);
            return  false;
        }
        return true;
    }
}
