/*
 * Produces the CPLC string at CRITICAL priority, reusing the value cached under the "cplc"
 * preference unless it is empty or forceRefresh is set. A refresh runs the CPLC content and reads
 * the second command's result.
 */
package com.nearme.nfc.apdu.job;

import android.text.TextUtils;

import com.nearme.common.util.AppUtil;
import com.nearme.nfc.bean.Command;
import com.nearme.nfc.bean.TaskResult;
import com.nearme.nfc.oma.SecureElement;
import com.nearme.nfc.setting.CommandFactory;
import com.nearme.wallet.pref.WalletPrefs;

public class CplcJob extends ApduJob<String> {

    private boolean forceRefresh = false;

    public CplcJob() {
        this(false);
    }

    public CplcJob(boolean forceRefresh) {
        super(BaseApduJob.Priority.CRITICAL);
        this.forceRefresh = forceRefresh;
    }

    @Override
    public void execute(SecureElement seService) {
        String cplc = WalletPrefs.getString(AppUtil.getAppContext(), "cplc", "");
        if (TextUtils.isEmpty(cplc) || forceRefresh) {
            TaskResult cplcResult = executeContent(seService, CommandFactory.getCplcContent(), false);
            // At least two commands are needed because the value comes from index 1.
            if (cplcResult != null
                    && cplcResult.getContent() != null
                    && cplcResult.getContent().getCommands() != null
                    && cplcResult.getContent().getCommands().size() >= 2) {
                String result =
                        cplcResult.getContent().getCommands().get(1).getResult();
                // Failures go to handleResult with a message and return without caching or calling
                // notifySuccess.
                if (TextUtils.isEmpty(result) || result.length() < 10) {
                    handleResult("get cplc empty");
                    return;
                }
                // Drops the first 6 and last 4 characters; a 20-character result keeps characters
                // 6 to 15, ten in all.
                cplc = result.substring(6, result.length() - 4);
                WalletPrefs.setString("cplc", cplc);
            } else {
                handleResult("get cplc error ");
                return;
            }
        }
        notifySuccess(cplc);
    }
}
