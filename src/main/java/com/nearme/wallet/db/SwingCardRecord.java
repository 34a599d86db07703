/*
 * Holds one card swing record and lets it cross Android component boundaries as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the fields in the same order, and CREATOR
 * connects that constructor to Parcel readers. The ten-argument constructor and the setters are
 * what SwingCardRecordDao uses to build objects from database rows.
 */
package com.nearme.wallet.db;

import android.os.Parcel;
import android.os.Parcelable;

public class SwingCardRecord implements Parcelable {
    private Long uid;
    private String aid;
    private Long swingTime;
    private String adr;
    private Long gx;
    private Long ty;
    private Integer weekDay;
    /**
     * These three are primitives, so they default to 0 and can never be null, matching the NOT
     * NULL columns in SwingCardRecordDao.
     */
    private int holiday;
    private int swingType;
    private int stationStatus;
    /**
     * This field is neither set by the ten-argument constructor nor stored by SwingCardRecordDao,
     * so it survives only through parcelling or the setter.
     */
    private String swingTimeStr;


    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }
    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }
    public Long getSwingTime() {
        return swingTime;
    }

    public void setSwingTime(Long swingTime) {
        this.swingTime = swingTime;
    }
    public String getAdr() {
        return adr;
    }

    public void setAdr(String adr) {
        this.adr = adr;
    }
    public Long getGx() {
        return gx;
    }

    public void setGx(Long gx) {
        this.gx = gx;
    }
    public Long getTy() {
        return ty;
    }

    public void setTy(Long ty) {
        this.ty = ty;
    }
    public Integer getWeekDay() {
        return weekDay;
    }

    public void setWeekDay(Integer weekDay) {
        this.weekDay = weekDay;
    }

    public int getHoliday() {
        return holiday;
    }

    public void setHoliday(int holiday) {
        this.holiday = holiday;
    }

    /**
     * Widens the byte with its sign: (byte) 1 stores 1, and (byte) -1 stores -1.
     */
    public void setHoliday(byte holiday) {
        this.holiday = holiday;
    }

    public String getSwingTimeStr() {
        return swingTimeStr;
    }

    public void setSwingTimeStr(String swingTimeStr) {
        this.swingTimeStr = swingTimeStr;
    }

    public int getSwingType() {
        return swingType;
    }

    public void setSwingType(int swingType) {
        this.swingType = swingType;
    }

    public int getStationStatus() {
        return stationStatus;
    }

    public void setStationStatus(int stationStatus) {
        this.stationStatus = stationStatus;
    }



    /**
     * Leaves the boxed fields null and the int fields 0.
     */
    public SwingCardRecord() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Boxed fields go through writeValue, which also records null, while the int fields use
        // writeInt because they cannot be null.
        dest.writeValue(this.uid);
        dest.writeString(this.aid);
        dest.writeValue(this.swingTime);
        dest.writeString(this.adr);
        dest.writeValue(this.gx);
        dest.writeValue(this.ty);
        dest.writeValue(this.weekDay);
        dest.writeInt(this.holiday);
        dest.writeInt(this.swingType);
        dest.writeInt(this.stationStatus);
        dest.writeString(this.swingTimeStr);
    }

    /**
     * Reads fields in exactly the writeToParcel order; adding a field to one side only would
     * misalign every later read.
     */
    protected SwingCardRecord(Parcel in) {
        this.uid = (Long) in.readValue(Long.class.getClassLoader());
        this.aid = in.readString();
        this.swingTime = (Long) in.readValue(Long.class.getClassLoader());
        this.adr = in.readString();
        this.gx = (Long) in.readValue(Long.class.getClassLoader());
        this.ty = (Long) in.readValue(Long.class.getClassLoader());
        this.weekDay = (Integer) in.readValue(Integer.class.getClassLoader());
        this.holiday = in.readInt();
        this.swingType = in.readInt();
        this.stationStatus = in.readInt();
        this.swingTimeStr = in.readString();
    }

    public static final Parcelable.Creator<SwingCardRecord> CREATOR = new Parcelable.Creator<SwingCardRecord>() {
        @Override
        public SwingCardRecord createFromParcel(Parcel source) {
            return new SwingCardRecord(source);
        }

        @Override
        public SwingCardRecord[] newArray(int size) {
            return new SwingCardRecord[size];
        }
    };

    /**
     * Takes the ten persisted columns in table order, leaving swingTimeStr null;
     * SwingCardRecordDao calls it when reading a row.
     */
    public SwingCardRecord(Long uid, String aid, Long swingTime,
                           String adr, Long gx, Long ty, Integer weekDay,
                           int holiday, int swingType, int stationStatus) {
        this.uid = uid;
        this.aid = aid;
        this.swingTime = swingTime;
        this.adr = adr;
        this.gx = gx;
        this.ty = ty;
        this.weekDay = weekDay;
        this.holiday = holiday;
        this.swingType = swingType;
        this.stationStatus = stationStatus;
    }
}
