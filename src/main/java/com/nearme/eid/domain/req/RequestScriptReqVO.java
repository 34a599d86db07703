/*
 * Request body that combines a cplc string, a current step string and a session string with a
 * CommandResultsVO object and an operation type, serialized by protostuff under tags 1 to 5. It is
 * a pure data carrier: callers build it with the five-argument constructor or fill it through
 * setters.
 */
package com.nearme.eid.domain.req;

import com.nearme.eid.domain.rsp.CommandResultsVO;

import io.protostuff.Tag;

import java.io.Serializable;

public class RequestScriptReqVO implements Serializable {
    private static final long serialVersionUID = -2510957296162350705L;
    @Tag(1)
    private String cplc;
    @Tag(2)
    private String currentStep;
    @Tag(3)
    private String session;
    /**
     * This is a non-scalar field, so protostuff writes it as a nested message holding
     * CommandResultsVO's own fields.
     */
    @Tag(4)
    private CommandResultsVO commandResults;
    /**
     * Tag numbers are scoped to this class, so operateType here is tag 5 although InitScriptReqVO
     * carries it as tag 2.
     */
    @Tag(5)
    private Integer operateType;

    public RequestScriptReqVO() {
    }

    public RequestScriptReqVO(String cplc, String currentStep, String session, CommandResultsVO commandResults, Integer operateType) {
        this.cplc = cplc;
        this.currentStep = currentStep;
        this.session = session;
        this.commandResults = commandResults;
        this.operateType = operateType;
    }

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

    public Integer getOperateType() {
        return operateType;
    }

    public void setOperateType(Integer operateType) {
        this.operateType = operateType;
    }
}
