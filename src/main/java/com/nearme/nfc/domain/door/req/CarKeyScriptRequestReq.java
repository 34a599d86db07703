/*
 * Holds text fields for aid, cplc, action type, current step and session, plus a command results
 * object, each under a protostuff tag. All fields start null and are filled by setters before
 * serialization.
 */
package com.nearme.nfc.domain.door.req;

import io.protostuff.Tag;

public class CarKeyScriptRequestReq {
    @Tag(1)
    private String aid;

    @Tag(2)
    private String cplc;

    @Tag(3)
    private String actionType;

    @Tag(4)
    private String currentStep;

    @Tag(5)
    private String session;

    /**
     * Uses the CommandResultsVO from the common package, not the same-named class in this req
     * package. The two cannot be swapped without changing this type and its tag 6 payload.
     */
    @Tag(6)
    private com.nearme.nfc.domain.common.CommandResultsVO commandResultsVO;


    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getCplc() {
        return cplc;
    }

    public void setCplc(String cplc) {
        this.cplc = cplc;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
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

    public com.nearme.nfc.domain.common.CommandResultsVO getCommandResultsVO() {
        return commandResultsVO;
    }

    public void setCommandResultsVO(com.nearme.nfc.domain.common.CommandResultsVO commandResultsVO) {
        this.commandResultsVO = commandResultsVO;
    }
}
