/*
 * Translucent activity that starts a delete-all-cards request through the bank proxy route and
 * reports the outcome as a SessionState event. It subscribes to EventBus before navigating. It
 * turns the TextPair reply or a TagHolder dialog event into SessionState true or false, and
 * finishes after either event.
 */
package com.nearme.wallet.sdk.nfc.service;

import android.os.Bundle;

import com.nearme.bus.R;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.event.TagHolder;
import com.nearme.event.TextPair;
import com.nearme.utils.TranslucentThemeUtil;
import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.utils.Navigator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FrmtseActivity extends BaseActivityEx
{
    private static final String TAG = "FrmtActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate so the translucent theme is in effect when the window is
        // set up.
        TranslucentThemeUtil.applyTranslucentTheme(this);
        super.onCreate(savedInstanceState);
        LogUtil.w(TAG, "onCreate ");
        setContentView(R.layout.layout_scan_entrance_aty2);

        try
        {
            registerEventBus();
            Navigator.navigate(this, "/bank/proxy?action=delete_all_card");
        }
        catch (Exception e)
        {
            // A failure to subscribe or navigate closes the activity without posting any
            // SessionState.
            LogUtil.w(TAG, e.getMessage());
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveDeviceStatusChange(TextPair pair)
    {
        // Only the exact string success counts; null or any other value posts a failure.
        if ("success".equals(pair.first))
        {
            LogUtil.w(TAG, "format suc");
            EventBus.getDefault().post(new SessionState(true));
        }
        else
        {
            LogUtil.w(TAG, "format fail:" + pair.first);
            EventBus.getDefault().post(new SessionState(false));
        }

        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveToolDialogEvent(TagHolder tagHolder)
    {
        if (tagHolder != null && "event_cancel_download".equals(tagHolder.tag))
        {
            LogUtil.w(TAG, "format fail dlg cancel");
            EventBus.getDefault().post(new SessionState(false));
        }
        // Any TagHolder event closes the screen, but only the cancel tag posts a failure first.
        finish();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        unRegisterEventBus();
    }
}
