/*
 * A click logs at error level and asks the activity to close its preview page, passing the
 * activity itself as the argument.
 */
package com.pelrofen.ccrengine.key;

import android.util.Log;
import android.view.View;

final class CloseImageClickListenerJH implements View.OnClickListener {

    private ISBaseScanActivityJH activity;
    
    CloseImageClickListenerJH(final ISBaseScanActivityJH activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        Log.e("closeImageViewonClick", "onClick");
        activity.closePreviewPage(activity);
    }

}
