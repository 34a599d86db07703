/*
 * Handles a tap on the reset link of the credits history page by starting the credits instructions
 * screen with an explicit intent from the history activity it was built with.
 */
package com.privevik;

import android.content.Intent;
import android.view.View;

import com.heytap.uccreditlib.internal.CreditsInstructionsActivity;
import com.heytap.uccreditlib.internal.UserCreditsHistoryActivity;

/**
 * "How credits reset": opens the credits instructions.
 */
public class ResetInstructionsClickListener implements View.OnClickListener {
    public final UserCreditsHistoryActivity activity;

    public ResetInstructionsClickListener(UserCreditsHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The activity itself is the context, so the new screen starts in its task without extra
        // flags.
        activity.startActivity(new Intent(activity, CreditsInstructionsActivity.class));
    }
}
