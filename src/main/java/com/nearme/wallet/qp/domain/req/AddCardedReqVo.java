/*
 * Carries the same eleven tagged fields as AddCardReqVo, with the same tag numbers 1 to 11, plus
 * mobileNo, issuerId and cardType at tags 12 to 14. All fields are plain strings with no checks.
 * They are set through the fourteen-argument constructor or through setters and read back
 * unchanged.
 */
package com.nearme.wallet.qp.domain.req;

import io.protostuff.Tag;

public class AddCardedReqVo {

    /**
     * Tags 1 to 11 match AddCardReqVo number for number, so changing one of these tags here breaks
     * that match between the two request types.
     */
    @Tag(1)
    private String cardInfo;
    @Tag(2)
    private String cvn2;
    @Tag(3)
    private String tncStatus;
    @Tag(4)
    private String teeId;
    @Tag(5)
    private String virtualCardNo;

    @Tag(6)
    private String deviceName;
    @Tag(7)
    private String extensiveDeviceLocation;
    @Tag(8)
    private String captureMethod;
    @Tag(9)
    private String deviceNumber;
    @Tag(10)
    private String fullDeviceNumber;
    @Tag(11)
    private String deviceSIMNumber;

    /**
     * Tags 12 to 14 extend the numbering past the shared block, and each number must stay unique
     * within this class.
     */
    @Tag(12)
    private String mobileNo;

    @Tag(13)
    private String issuerId;

    @Tag(14)
    private String cardType;


    /**
     * Leaves all fourteen fields null until setters fill them.
     */
    public AddCardedReqVo() {
    }

    /**
     * Arguments run in tag order 1 to 14. Since every one is a String, a misordered call, for
     * example issuerId and cardType swapped, compiles and quietly stores each value in the other
     * field.
     */
    public AddCardedReqVo(String cardInfo, String cvn2, String tncStatus, String teeId, String virtualCardNo,
                          String deviceName, String extensiveDeviceLocation, String captureMethod,
                          String deviceNumber, String fullDeviceNumber, String deviceSIMNumber,
                          String mobileNo, String issuerId, String cardType) {
        this.cardInfo = cardInfo;
        this.cvn2 = cvn2;
        this.tncStatus = tncStatus;
        this.teeId = teeId;
        this.virtualCardNo = virtualCardNo;
        this.deviceName = deviceName;
        this.extensiveDeviceLocation = extensiveDeviceLocation;
        this.captureMethod = captureMethod;
        this.deviceNumber = deviceNumber;
        this.fullDeviceNumber = fullDeviceNumber;
        this.deviceSIMNumber = deviceSIMNumber;
        this.mobileNo = mobileNo;
        this.issuerId = issuerId;
        this.cardType = cardType;
    }

    /**
     * The issuerId accessors come before the others in the source, but source position has no
     * effect on the serialized form, which goes by tag number.
     */
    public String getIssuerId() {
        return issuerId;
    }

    public void setIssuerId(String issuerId) {
        this.issuerId = issuerId;
    }

    public String getCardInfo() {
        return cardInfo;
    }

    public void setCardInfo(String cardInfo) {
        this.cardInfo = cardInfo;
    }

    public String getCvn2() {
        return cvn2;
    }

    public void setCvn2(String cvn2) {
        this.cvn2 = cvn2;
    }

    public String getTncStatus() {
        return tncStatus;
    }

    public void setTncStatus(String tncStatus) {
        this.tncStatus = tncStatus;
    }

    public String getTeeId() {
        return teeId;
    }

    public void setTeeId(String teeId) {
        this.teeId = teeId;
    }

    public String getVirtualCardNo() {
        return virtualCardNo;
    }

    public void setVirtualCardNo(String virtualCardNo) {
        this.virtualCardNo = virtualCardNo;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getExtensiveDeviceLocation() {
        return extensiveDeviceLocation;
    }

    public void setExtensiveDeviceLocation(String extensiveDeviceLocation) {
        this.extensiveDeviceLocation = extensiveDeviceLocation;
    }

    public String getCaptureMethod() {
        return captureMethod;
    }

    public void setCaptureMethod(String captureMethod) {
        this.captureMethod = captureMethod;
    }

    public String getDeviceNumber() {
        return deviceNumber;
    }

    public void setDeviceNumber(String deviceNumber) {
        this.deviceNumber = deviceNumber;
    }

    public String getFullDeviceNumber() {
        return fullDeviceNumber;
    }

    public void setFullDeviceNumber(String fullDeviceNumber) {
        this.fullDeviceNumber = fullDeviceNumber;
    }

    public String getDeviceSIMNumber() {
        return deviceSIMNumber;
    }

    public void setDeviceSIMNumber(String deviceSIMNumber) {
        this.deviceSIMNumber = deviceSIMNumber;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }
}
