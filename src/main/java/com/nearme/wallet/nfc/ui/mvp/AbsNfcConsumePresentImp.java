/*
 * Base presenter that holds its view only through a WeakReference, so a destroyed screen is not
 * kept alive by the presenter. Subclasses reach the view through getView.
 */
package com.nearme.wallet.nfc.ui.mvp;

import com.nearme.common.lib.utils.LogUtil;

import java.lang.ref.WeakReference;

public abstract class AbsNfcConsumePresentImp implements NfcConsumeContract.NfcConsumePresenter {
    public WeakReference<NfcConsumeContract.NfcConsumeView> view;

    public AbsNfcConsumePresentImp(NfcConsumeContract.NfcConsumeView mrView) {
        view = new WeakReference<>(mrView);
    }

    /**
     * Returns null and logs a warning when the reference is null or its view has been collected,
     * so callers must null-check the result.
     */
    public final NfcConsumeContract.NfcConsumeView getView() {
        if (view != null && view.get() != null) {
            return view.get();
        }
        LogUtil.w("AbsNfcConsumePresentImp", "mView is null or weakReference is lost "  );
        return null;
    }
}
