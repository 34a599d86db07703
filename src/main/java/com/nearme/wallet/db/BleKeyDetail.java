/*
 * Car key record serialized with protostuff. The eleven @Tag fields, numbered 1 to 11, form the
 * serialized data. The four @Exclude fields hold unlock settings and an upload flag that exist
 * only at runtime and are left out. The class has no logic beyond its constructors and accessors.
 * Two boolean fields have more than one accessor name for the same value.
 */
package com.nearme.wallet.db;

import io.protostuff.Exclude;
import io.protostuff.Tag;

public class BleKeyDetail {

    /**
     * Tag numbers, not field order, identify each value in the serialized data, so they must stay
     * unique and unchanged for stored data to keep reading correctly.
     */
    @Tag(1)
    private String carId;
    @Tag(2)
    private String carName;
    @Tag(3)
    private long createTime;
    @Tag(4)
    private String plateNum;
    @Tag(5)
    private String carImg;
    @Tag(6)
    private String carModel;
    @Tag(7)
    private String bleMac;
    @Tag(8)
    private String carUUID;
    @Tag(9)
    private String pkgName;
    @Tag(10)
    private String carColor;
    @Tag(11)
    private String appId;

    /**
     * ble unlock & lock
     */
    @Exclude
    private boolean bleUnlockAble;

    /**
     * Not serialized; 0 unless set.
     */
    @Exclude
    private int unlockType;

    /**
     * Not serialized; null unless set.
     */
    @Exclude
    private String unlockDistance;
    /**
     * flag of temp upload , don't record to db
     */
    @Exclude

    private boolean isUpload;

    /**
     * Leaves every field at its default.
     */
    public BleKeyDetail() {
    }

    /**
     * Sets all fifteen fields, including the excluded ones that serialization ignores.
     */
    public BleKeyDetail(String carId, String carName, long createTime, String plateNum, String carImg,
                        String carModel, String bleMac, String carUUID, String pkgName, String carColor, String appId,
                        boolean bleUnlockAble, int unlockType, String unlockDistance, boolean isUpload) {
        this.carId = carId;
        this.carName = carName;
        this.createTime = createTime;
        this.plateNum = plateNum;
        this.carImg = carImg;
        this.carModel = carModel;
        this.bleMac = bleMac;
        this.carUUID = carUUID;
        this.pkgName = pkgName;
        this.carColor = carColor;
        this.appId = appId;
        this.bleUnlockAble = bleUnlockAble;
        this.unlockType = unlockType;
        this.unlockDistance = unlockDistance;
        this.isUpload = isUpload;
    }

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getPlateNum() {
        return plateNum;
    }

    public void setPlateNum(String plateNum) {
        this.plateNum = plateNum;
    }

    public String getCarImg() {
        return carImg;
    }

    public void setCarImg(String carImg) {
        this.carImg = carImg;
    }

    public String getCarModel() {
        return carModel;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public String getBleMac() {
        return bleMac;
    }

    public void setBleMac(String bleMac) {
        this.bleMac = bleMac;
    }

    public String getCarUUID() {
        return carUUID;
    }

    public void setCarUUID(String carUUID) {
        this.carUUID = carUUID;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getCarColor() {
        return carColor;
    }

    public void setCarColor(String carColor) {
        this.carColor = carColor;
    }

    /**
     * isBleUnlockAble and getBleUnlockAble return the same field.
     */
    public boolean isBleUnlockAble() {
        return bleUnlockAble;
    }

    public void setBleUnlockAble(boolean bleUnlockAble) {
        this.bleUnlockAble = bleUnlockAble;
    }

    public int getUnlockType() {
        return unlockType;
    }

    public void setUnlockType(int unlockType) {
        this.unlockType = unlockType;
    }

    public String getUnlockDistance() {
        return unlockDistance;
    }

    public void setUnlockDistance(String unlockDistance) {
        this.unlockDistance = unlockDistance;
    }

    /**
     * isUpload, getIsUpload, setUpload and setIsUpload all read or write this same flag.
     */
    public boolean isUpload() {
        return isUpload;
    }

    public void setUpload(boolean upload) {
        isUpload = upload;
    }

    public boolean getBleUnlockAble() {
        return this.bleUnlockAble;
    }

    public boolean getIsUpload() {
        return this.isUpload;
    }

    public void setIsUpload(boolean isUpload) {
        this.isUpload = isUpload;
    }


    /**
     * Serialized under tag 11.
     */
    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
