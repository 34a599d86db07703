/*
 * Holds the all-device card response: a shift-in card count, two QR code URLs and one entry per
 * device. getShiftEnableCardList walks every device's card list and gathers the cards that allow
 * shift-in. Callers get one flat list without handling the nested structure or its null lists.
 */
package com.nearme.nfc.domain.transit.rsp;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserAllDeviceCardListRsp implements Serializable {
    private static final long serialVersionUID = -1L;
    @Tag(1)
    private int shiftInCardNum;
    @Tag(2)
    private String qrCodeShiftUrl;
    @Tag(3)
    private List<UserAllDeviceCardListDto> userAllDeviceCardListDtoList;

    @Tag(4)
    private String darkQrCodeShiftUrl;

    public String getDarkQrCodeShiftUrl() {
        return darkQrCodeShiftUrl;
    }

    public void setDarkQrCodeShiftUrl(String darkQrCodeShiftUrl) {
        this.darkQrCodeShiftUrl = darkQrCodeShiftUrl;
    }

    public int getShiftInCardNum() {
        return shiftInCardNum;
    }

    public void setShiftInCardNum(int shiftInCardNum) {
        this.shiftInCardNum = shiftInCardNum;
    }

    public String getQrCodeShiftUrl() {
        return qrCodeShiftUrl;
    }

    public void setQrCodeShiftUrl(String qrCodeShiftUrl) {
        this.qrCodeShiftUrl = qrCodeShiftUrl;
    }

    public List<UserAllDeviceCardListDto> getUserAllDeviceCardListDtoList() {
        return userAllDeviceCardListDtoList;
    }

    public void setUserAllDeviceCardListDtoList(List<UserAllDeviceCardListDto> userAllDeviceCardListDtoList) {
        this.userAllDeviceCardListDtoList = userAllDeviceCardListDtoList;
    }

    @Override
    public String toString() {
        return "UserAllDeviceCardListRsp{" +
                "shiftInCardNum=" + shiftInCardNum +
                ", qrCodeShiftUrl='" + qrCodeShiftUrl + '\'' +
                ", userAllDeviceCardListDtoList=" + userAllDeviceCardListDtoList +
                '}';
    }

    /**
     * Returns a new list, never null, holding every non-null card whose isAllowedShiftIn() is
     * true, in device order and then card order; a null device list or a null card list adds
     * nothing for that part. Example: devices with cards [A allowed, B not] and [C allowed] give
     * [A, C].
     */
    public List<UserAllDeviceCardDto> getShiftEnableCardList() {
        // A fresh list per call, so adding to or removing from the result leaves this response's
        // own lists untouched.
        List<UserAllDeviceCardDto> result = new ArrayList<>();
        if (userAllDeviceCardListDtoList != null) {
            for (UserAllDeviceCardListDto userAllDeviceCardListDto : userAllDeviceCardListDtoList) {
                if (userAllDeviceCardListDto.getUseCardList() != null) {
                    for (UserAllDeviceCardDto userAllDeviceCardDto : userAllDeviceCardListDto.getUseCardList()) {
                        if (userAllDeviceCardDto != null && userAllDeviceCardDto.isAllowedShiftIn()) {
                            result.add(userAllDeviceCardDto);
                        }
                    }
                }
            }
        }
        return result;
    }
}
