/*
 * Holds a user's Bluetooth unlock settings: an on/off switch, an unlock type code and a distance
 * kept as a string.
 */
package com.nearme.nfc.domain.door.rsp;

import io.protostuff.Tag;

/**
 *   Response:
 *   bleUnlockSwitch: boolean
 *     蓝牙开锁开关
 *
 *   unlockType: integer
 *     开门方式
 *
 *   unlockDistance: string
 *     蓝牙有效距离
 */
public class UserBleConfigDto {
    /**
     * Boxed types let each setting be null when the reply omits it, so callers must check before
     * unboxing.
     */
    @Tag(1)
    private Boolean bleUnlockSwitch;

    @Tag(2)
    private Integer unlockType;

    @Tag(3)
    private String unlockDistance;

    /**
     * Named with "is" but returns a Boolean, which may be null.
     */
    public Boolean isBleUnlockSwitch() {
        return bleUnlockSwitch;
    }

    public void setBleUnlockSwitch(Boolean bleUnlockSwitch) {
        this.bleUnlockSwitch = bleUnlockSwitch;
    }

    public Integer getUnlockType() {
        return unlockType;
    }

    public void setUnlockType(Integer unlockType) {
        this.unlockType = unlockType;
    }

    public String getUnlockDistance() {
        return unlockDistance;
    }

    public void setUnlockDistance(String unlockDistance) {
        this.unlockDistance = unlockDistance;
    }
}
