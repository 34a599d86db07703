/*
 * Abstract base for eID screens, parameterized by the presenter type it creates. onCreate applies
 * either full-screen mode or a themed status bar, then calls initData and getLayoutId, and for a
 * positive layout id calls createPresenter followed by start. Subclasses must set fullScreen or
 * themeResId before this onCreate reads them. Each lifecycle callback reports an event keyed by
 * the page id plus a fixed suffix, and onDestroy also unregisters from EventBus and clears the
 * fragment-tag active flag. checkNfcAvailable gates NFC use, finishing the screen or prompting for
 * setup when NFC is not ready.
 */
package com.nearme.eid;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.heytap.nearx.uikit.internal.widget.dialog.BaseSecurityAlertDialog;
import com.heytap.nearx.uikit.internal.widget.dialog.SecurityAlertDialog;
import com.nearme.eid.event.EidEventReporter;
import com.nearme.eid.mvp.EidPresenter;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.utils.DeviceFeatures;
import com.nearme.utils.ToastUtil;
import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.common.util.StatusBarUtil;
import com.nearme.wallet.tagcard.FragmentTagHelper;

import org.greenrobot.eventbus.EventBus;

public abstract class EidBaseActivity<P extends EidPresenter> extends BaseActivityEx {

    /**
     * Read once in onCreate. True selects full-screen mode and ignores themeResId.
     */
    protected boolean fullScreen = false;
    protected int themeResId = 0;
    /**
     * Stays null when getLayoutId returns zero or less, because creation is skipped.
     */
    protected P presenter;
    /**
     * Created on the first failed readiness check and reused, so repeated checks do not stack
     * dialogs.
     */
    private BaseSecurityAlertDialog nfcDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Event ids are built by string concatenation, so a page id of "E1" reports "E1101" here
        // and "E1107" in onDestroy.
        EidEventReporter.reportEvent(getPageId() + "101", "onCreate");
        FragmentTagHelper.setActive(true);
        if (fullScreen) {
            StatusBarUtil.setFullScreen(this);
        } else {
            StatusBarUtil.setStatusBarTheme(this, themeResId);
        }
        // Runs before getLayoutId and presenter creation, so subclasses can prepare state those
        // calls depend on.
        initData();
        int layoutId = getLayoutId();
        // A layout id of zero or less skips both the content view and the presenter.
        if (layoutId > 0) {
            setContentView(layoutId);
            presenter = createPresenter();
            presenter.start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        EidEventReporter.reportEvent(getPageId() + "104", "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        EidEventReporter.reportEvent(getPageId() + "105", "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        EidEventReporter.reportEvent(getPageId() + "106", "onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Safe whether or not the subclass registered, since the isRegistered check makes it a
        // no-op otherwise.
        unRegisterEventBus();
        FragmentTagHelper.setActive(false);
        EidEventReporter.reportEvent(getPageId() + "107", "onDestroy");
    }

    public abstract void initData();

    public abstract P createPresenter();

    public abstract int getLayoutId();

    /**
     * Returns true only when the device feature is enabled and NFC payment is ready. Without the
     * feature, it toasts and finishes the context if that is an Activity. With the feature but not
     * ready, it shows the setup dialog and returns false; callers keep getting false until a later
     * call finds NFC ready.
     */
    public final boolean checkNfcAvailable(final Context context) {
        if(!DeviceFeatures.getInstance().isFeatureEnabled()) {
            if(context instanceof Activity) {
                ToastUtil.getInstance(context).showShort("do not support NFC");
                ((Activity)context).finish();
            }
            return false;
        }
        if(NfcSettingHelper.isNfcPaymentReady(context)) {
            return true;
        } else {
            if(nfcDialog == null) {
                nfcDialog = NfcSettingHelper.showNfcSetupDialog(this, new SecurityAlertDialog.OnSelectedListener() {
                    @Override
                    public void onSelected(DialogInterface dialog, int which, boolean isChecked) {
                        // -2 and -1 are DialogInterface.BUTTON_NEGATIVE and BUTTON_POSITIVE.
                        // Negative closes this screen, and positive rechecks readiness.
                        if(which == -2) {
                            EidBaseActivity.this.finish();
                        } else if(which == -1) {
                            NfcSettingHelper.isNfcPaymentReady(EidBaseActivity.this);
                        }
                    }
                });
            }
            // show the NFC dialog unless it is already visible
            if(!nfcDialog.isShowing()) {
                nfcDialog.show();
            }
        }
        return false;
    }

    @Override
    public void registerEventBus() {
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void unRegisterEventBus() {
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    protected abstract String getPageId();
}
