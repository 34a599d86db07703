/*
 * Bundles eight strings (cplc, order number, card number, app code, action type, current step,
 * session and extra info) with a CommandResultsVO from this package, which holds a success flag
 * and a list of command results. Each field sits under its own protostuff tag and starts null
 * until a setter fills it.
 */
package com.nearme.nfc.domain.door.req;

import io.protostuff.Tag;

public class ScriptRequestReq {
    @Tag(1)
    private String cplc;
    @Tag(2)
    private String orderNo;
    @Tag(3)
    private String cardNo;
    @Tag(4)
    private String appCode;
    @Tag(5)
    private String actionType;
    @Tag(6)
    private String currentStep;
    @Tag(7)
    private String session;
    /**
     * This is the req-package CommandResultsVO, not the common-package class used by
     * CarKeyScriptRequestReq, so objects built for one do not fit the other.
     */
    @Tag(8)
    private CommandResultsVO commandResults;

    /**
     * Tag 9 comes after the results. It is a free-form string whose content this class does not
     * parse.
     */
    @Tag(9)
    private String extraInfo;

    public String getCplc() {
        return cplc;
    }

    public void setCplc(String cplc) {
        this.cplc = cplc;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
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

    public CommandResultsVO getCommandResults() {
        return commandResults;
    }

    public void setCommandResults(CommandResultsVO commandResults) {
        this.commandResults = commandResults;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
