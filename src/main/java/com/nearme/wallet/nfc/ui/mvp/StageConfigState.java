/*
 * Holds a single mutable active flag. It also nests a spinner dialog subclass whose protected
 * constructor limits creation to this package or subclasses.
 */
package com.nearme.wallet.nfc.ui.mvp;

import com.heytap.nearx.uikit.widget.dialog.NearRotatingSpinnerDialog;

public final class StageConfigState {
    public boolean active;

    public StageConfigState(boolean active) {
        this.active = active;
    }

    public static class StageConfigLoadingDialog extends NearRotatingSpinnerDialog {
        protected StageConfigLoadingDialog() {
            super(null);
        }

        @Override
        public void onBackPressed() {
            super.onBackPressed();
        }
    }

}
