package com.nearme.dispatch;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.nfc.NfcAdapter;

import java.util.List;

/**
 * Hands an NFC tag intent that reached a screen in the foreground on to the app's own screen that
 * declares (in the manifest) to handle that NFC action, as the system's tag dispatch would.
 */
public final class NfcIntentDispatcher {
    private static final NfcIntentDispatcher INSTANCE = new NfcIntentDispatcher();

    private NfcIntentDispatcher() {
    }

    public static NfcIntentDispatcher getInstance() {
        return INSTANCE;
    }

    public static boolean isNfcIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        String action = intent.getAction();
        return NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action) || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_TAG_DISCOVERED.equals(action);
    }

    /** Starts the first other screen of this app that handles the intent's action; none, nothing happens. */
    public void dispatch(Activity activity, Intent intent) {
        Intent target = new Intent(intent).setComponent(null).setPackage(activity.getPackageName());
        List<ResolveInfo> handlers = activity.getPackageManager().queryIntentActivities(target, 0);
        for (ResolveInfo handler : handlers) {
            ComponentName component = new ComponentName(handler.activityInfo.packageName, handler.activityInfo.name);
            if (!component.getClassName().equals(activity.getClass().getName())) {
                activity.startActivity(target.setComponent(component));
                return;
            }
        }
    }
}
