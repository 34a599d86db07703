/*
 * A click closes the scan activity with RESULT_CANCELED, so a caller waiting for a result sees a
 * cancel.
 */
package com.pelrofen.ccrengine.key;

import android.app.Activity;
import android.util.Log;
import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    private ISBaseScanActivityJH activity;

    CancelClickListener(final ISBaseScanActivityJH activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        Log.e("closeImageViewonClick", "onClick");
        // The result code is set before finish() so that it goes back with the closing activity.
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }

}
