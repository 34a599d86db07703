/*
 * Button listener for the flip dialog. It reports an onload_dialog_btn event with type "click",
 * dismisses the dialog, and then turns the dialog's LinkDataCredit into a LinkInfo and opens it
 * from the activity.
 */
package com.privevik;

import android.view.View;

import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.heytap.uccreditlib.internal.CreditSignMainActivity;
import com.heytap.uccreditlib.router.LinkDataCredit;
import com.heytap.uccreditlib.router.LinkInfo;
import com.heytap.uccreditlib.router.LinkInfoHelp;

import java.util.HashMap;

public class FlipDialogLinkClickListener implements View.OnClickListener {
    public final CreditSignMainActivity activity;
    public final AlertDialog dialog;
    public final LinkDataCredit linkData;

    public FlipDialogLinkClickListener(CreditSignMainActivity activity, AlertDialog dialog, LinkDataCredit linkData) {
        this.activity = activity;
        this.dialog = dialog;
        this.linkData = linkData;
    }

    @Override
    public void onClick(View v) {
        HashMap<String, String> creditLink = new HashMap<>();
        creditLink.put("type", "click");
        StatisticsHelper.reportEvent(activity, "onload_dialog_btn", creditLink);
        dialog.dismiss();
        LinkInfo link = LinkInfoHelp.getLinkInfoFromCredit(activity, linkData);
        // When the link data cannot be resolved, the dialog is still dismissed and nothing is
        // opened.
        if (link != null) {
            link.open(activity);
        }
    }
}
