/*
 * Gathers what a follow-up script request needs: the device CPLC, several card identifiers, the
 * after-command and confirm status, a union pay number, the previous command results, the host
 * app, a type and a city code. The ten-argument constructor leaves cityCode null, and the
 * eleven-argument one sets it as well; otherwise both assign the same fields. The no-argument
 * constructor leaves every field null for the setters and for protostuff decoding.
 */
package com.nearme.nfc.domain.transit.req;

import com.nearme.nfc.domain.common.CommandResultsVO;
import io.protostuff.Tag;

/**
 * Follow-up script request, carrying the results of the last commands.
 */
public class ScriptRequestReq {
    @Tag(1)
    private String cplc;
    @Tag(2)
    private String cardId;
    @Tag(3)
    private String payCardId;
    @Tag(4)
    private String cardNo;
    @Tag(5)
    private String afterCommand;
    @Tag(6)
    private String confirmStatus;
    @Tag(7)
    private String unionPayNo;
    @Tag(8)
    private CommandResultsVO commandResultsVO;
    @Tag(9)
    private String hostApp;
    /**
     * type is a boxed Integer and can be null, unlike an int field. Callers that pass null leave
     * the field unset.
     */
    @Tag(10)
    private Integer type;
    /**
     * cityCode is the only field the ten-argument constructor does not set; it can still be filled
     * later through setCityCode.
     */
    @Tag(11)
    private String cityCode;

    public ScriptRequestReq() {
    }

    /**
     * Argument order matters here. Eight of the ten arguments are Strings, so swapping two of
     * them, such as cardId and payCardId, compiles without complaint and sends wrong values.
     */
    public ScriptRequestReq(String cplc, String cardId, String payCardId, String cardNo, String afterCommand, String confirmStatus, String unionPayNo, CommandResultsVO commandResultsVO, String hostApp, Integer type) {
        this.cplc = cplc;
        this.cardId = cardId;
        this.payCardId = payCardId;
        this.cardNo = cardNo;
        this.afterCommand = afterCommand;
        this.confirmStatus = confirmStatus;
        this.unionPayNo = unionPayNo;
        this.commandResultsVO = commandResultsVO;
        this.hostApp = hostApp;
        this.type = type;
    }

    /**
     * Matches the ten-argument constructor with cityCode appended as the last argument, which
     * makes nine String arguments.
     */
    public ScriptRequestReq(String cplc, String cardId, String payCardId, String cardNo, String afterCommand, String confirmStatus, String unionPayNo, CommandResultsVO commandResultsVO, String hostApp, Integer type, String cityCode) {
        this.cplc = cplc;
        this.cardId = cardId;
        this.payCardId = payCardId;
        this.cardNo = cardNo;
        this.afterCommand = afterCommand;
        this.confirmStatus = confirmStatus;
        this.unionPayNo = unionPayNo;
        this.commandResultsVO = commandResultsVO;
        this.hostApp = hostApp;
        this.type = type;
        this.cityCode = cityCode;
    }

    public String getCplc() {
        return cplc;
    }

    public void setCplc(String cplc) {
        this.cplc = cplc;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getPayCardId() {
        return payCardId;
    }

    public void setPayCardId(String payCardId) {
        this.payCardId = payCardId;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getAfterCommand() {
        return afterCommand;
    }

    public void setAfterCommand(String afterCommand) {
        this.afterCommand = afterCommand;
    }

    public String getConfirmStatus() {
        return confirmStatus;
    }

    public void setConfirmStatus(String confirmStatus) {
        this.confirmStatus = confirmStatus;
    }

    public String getUnionPayNo() {
        return unionPayNo;
    }

    public void setUnionPayNo(String unionPayNo) {
        this.unionPayNo = unionPayNo;
    }

    public CommandResultsVO getCommandResultsVO() {
        return commandResultsVO;
    }

    public void setCommandResultsVO(CommandResultsVO commandResultsVO) {
        this.commandResultsVO = commandResultsVO;
    }

    public String getHostApp() {
        return hostApp;
    }

    public void setHostApp(String hostApp) {
        this.hostApp = hostApp;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }
}
