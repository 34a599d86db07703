/*
 * Holds the protobuf body of the script-request step. It has cplc, currentStep and session as
 * strings under tags 1 to 3, and the CommandResultsVO from the previous round under tag 4.
 */
package com.nearme.wallet.nfc.unlock;

import com.nearme.nfc.domain.common.CommandResultsVO;

import io.protostuff.Tag;

public class UnlockSdRequestReq {

    @Tag(1)
    private String cplc;

    @Tag(2)
    private String currentStep;

    @Tag(3)
    private String session;

    /**
     * The tag numbers fix the field numbers on the wire, so changing any of them changes the
     * encoding the server decodes.
     */
    @Tag(4)
    private CommandResultsVO commandResults;

    public String getCplc() {
        return cplc;
    }

    public void setCplc(String cplc) {
        this.cplc = cplc;
    }

    public String getCurrentStep() {
        return currentStep;
    }

    public void setCurrentStep(String currentStep) {
        this.currentStep = currentStep;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public CommandResultsVO getCommandResults() {
        return commandResults;
    }

    public void setCommandResults(CommandResultsVO commandResults) {
        this.commandResults = commandResults;
    }
}
