/*
 * Holds the eleven string fields of a card-adding request, each with a fixed protostuff tag from 1
 * to 11, so the serialized form identifies fields by number rather than by name. Values are set
 * either all at once through the full constructor or one by one through setters. Nothing is
 * checked or transformed on the way in or out.
 */
package com.nearme.wallet.qp.domain.req;

import io.protostuff.Tag;

public class AddCardReqVo {

    /**
     * Tag numbers are the field identities in serialized form, so renumbering or reusing one
     * changes what a reader of the bytes sees; any new field needs an unused number.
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

    /**
     * Tags 6 to 11 carry the device-related values and continue the numbering of the first five
     * fields without a gap.
     */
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
     * Leaves every field null, so callers fill the fields through setters.
     */
    public AddCardReqVo() {
    }

    /**
     * Parameters follow tag order 1 to 11. Because all of them are String, two arguments passed in
     * swapped positions, such as deviceNumber and fullDeviceNumber, still compile, and each value
     * then lands in the other's field.
     */
    public AddCardReqVo(String cardInfo, String cvn2, String tncStatus, String teeId, String virtualCardNo,
                        String deviceName, String extensiveDeviceLocation, String captureMethod, String deviceNumber,
                        String fullDeviceNumber, String deviceSIMNumber) {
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
}
