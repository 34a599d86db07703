/*
 * Runnable that FlipDialogCallback starts on its own thread. It clears the stored flip-dialog
 * state through SPreferenceCommonHelper, using the application context and the server time from
 * the response it was given.
 */
package com.privevik;

import com.heytap.uccreditlib.helper.SPreferenceCommonHelper;
import com.heytap.uccreditlib.parser.GetFlipDialogProtocol;

public class ClearFlipDialogTask implements Runnable {
    public final FlipDialogCallback outer;
    public final GetFlipDialogProtocol.GetFlipDialogResult result;

    public ClearFlipDialogTask(FlipDialogCallback outer, GetFlipDialogProtocol.GetFlipDialogResult result) {
        this.outer = outer;
        this.result = result;
    }

    @Override
    public void run() {
        SPreferenceCommonHelper.clearFlipDialog(outer.activity.getApplicationContext(), result.data.serverTime);
    }
}
