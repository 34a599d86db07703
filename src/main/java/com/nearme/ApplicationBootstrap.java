/*
 * Application start-up hook: it runs the inherited initializer first, then records one entry in
 * the shared NfcResultStore singleton.
 */
package com.nearme;

import android.app.Application;

import com.nearme.init.NoOpAppInitializer;
import com.nearme.nfc.NfcResultStore;

public final class ApplicationBootstrap extends NoOpAppInitializer {
    @Override
    public final void onAppCreate(Application application) {
        super.onAppCreate(application);
        NfcResultStore.getInstance().addResult("");
    }
}
