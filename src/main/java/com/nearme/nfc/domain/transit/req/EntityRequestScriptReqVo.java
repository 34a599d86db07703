/*
 * Carries one follow-up step of a physical card top-up. It has the same aid, card number and order
 * number as EntityInitRequestReqVo, plus the current step, a session string and the command
 * results, all set through setters.
 */
package com.nearme.nfc.domain.transit.req;

import com.nearme.nfc.domain.common.CommandResultsVO;
import io.protostuff.Tag;

/**
 * Follow-up script request of a physical card top-up, carrying the last command results.
 */
public class EntityRequestScriptReqVo {
    @Tag(1)
    private String aid;
    @Tag(2)
    private String cardNo;
    @Tag(3)
    private String orderNo;
    /**
     * currentStep and session are plain strings passed through as given. This class neither checks
     * nor advances them.
     */
    @Tag(4)
    private String currentStep;
    @Tag(5)
    private String session;
    /**
     * Holds the results of the commands run so far as a nested CommandResultsVO under tag 6. It is
     * null when no results were attached.
     */
    @Tag(6)
    private CommandResultsVO commandResultsVO;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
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

    public CommandResultsVO getCommandResultsVO() {
        return commandResultsVO;
    }

    public void setCommandResultsVO(CommandResultsVO commandResultsVO) {
        this.commandResultsVO = commandResultsVO;
    }
}
