/*
 * Holds one step of an app download as plain fields, each with a getter and a setter, under data
 * type 8. Code fills it either through the setters or through switchCursor2Bean, which reads every
 * field from a database row by column name. The fields carry no checks, so any combination of
 * values can be set.
 */
package com.heytap.statistics.data;

import android.database.Cursor;

/** A download step of an app (network, status change, file and timing). */
public class DownloadActionBean extends StatisticBean {
    /**
     * Each field is set and read as given, and none is derived from the others; for example,
     * duration is not computed from the times.
     */
    private String network;
    private int appVersion;
    /**
     * This int eventId is its own field. StatisticBean's eventID is a separate String, and the two
     * accessors differ only in the letter case of "Id".
     */
    private int eventId;
    private long eventTime;
    private String downSeqId;
    private int preDownStatus;
    private int downStatus;
    private int downType;
    /**
     * vipOpen and isStart are kept as int values rather than booleans, so any int can be stored.
     */
    private int vipOpen;
    private String sourceName;
    private int sourceVersion;
    private String fileUrl;
    /**
     * File size, downloaded size and the times are long, while the other numeric fields are int;
     * this matters when a row is read back.
     */
    private long fileSize;
    private String fileType;
    private long downTime;
    private long downSize;
    private long duration;
    private int reason;
    private String fileName;
    private int isStart;

    /**
     * Data type 8 marks download records among the StatisticBean kinds.
     */
    @Override
    public int getDataType() {
        return 8;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public int getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public int getEventId() {
        return eventId;
    }

    /**
     * Does not touch the inherited eventID; setEventID sets that String.
     */
    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public long getEventTime() {
        return eventTime;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public String getDownSeqId() {
        return downSeqId;
    }

    public void setDownSeqId(String downSeqId) {
        this.downSeqId = downSeqId;
    }

    public int getPreDownStatus() {
        return preDownStatus;
    }

    public void setPreDownStatus(int preDownStatus) {
        this.preDownStatus = preDownStatus;
    }

    public int getDownStatus() {
        return downStatus;
    }

    public void setDownStatus(int downStatus) {
        this.downStatus = downStatus;
    }

    public int getDownType() {
        return downType;
    }

    public void setDownType(int downType) {
        this.downType = downType;
    }

    public int getVipOpen() {
        return vipOpen;
    }

    public void setVipOpen(int vipOpen) {
        this.vipOpen = vipOpen;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public int getSourceVersion() {
        return sourceVersion;
    }

    public void setSourceVersion(int sourceVersion) {
        this.sourceVersion = sourceVersion;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public long getDownTime() {
        return downTime;
    }

    public void setDownTime(long downTime) {
        this.downTime = downTime;
    }

    public long getDownSize() {
        return downSize;
    }

    public void setDownSize(long downSize) {
        this.downSize = downSize;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getIsStart() {
        return isStart;
    }

    public void setIsStart(int isStart) {
        this.isStart = isStart;
    }

    /**
     * Builds a fresh bean and copies each column by name. Through StatisticBean's helpers, a
     * column the cursor lacks leaves text fields null and numeric fields 0, so a query that
     * selects fewer columns still returns a bean.
     */
    public static DownloadActionBean switchCursor2Bean(Cursor cursor) {
        DownloadActionBean bean = new DownloadActionBean();
        bean.setColId(number(cursor, "_id"));
        bean.network = string(cursor, "download_action_network");
        // Int fields are read as long and narrowed with a cast, which keeps only the low 32 bits;
        // for example, a stored 4294967297 becomes 1.
        bean.appVersion = (int) number(cursor, "download_action_appversion");
        bean.eventId = (int) number(cursor, "download_action_eventid");
        bean.eventTime = number(cursor, "download_action_eventtime");
        bean.downSeqId = string(cursor, "download_action_downseqid");
        bean.preDownStatus = (int) number(cursor, "download_action_downstatus");
        bean.downStatus = (int) number(cursor, "download_action_predownstatus");
        bean.downType = (int) number(cursor, "download_action_downtype");
        bean.vipOpen = (int) number(cursor, "download_action_vipopen");
        bean.sourceName = string(cursor, "download_action_sourcename");
        bean.sourceVersion = (int) number(cursor, "download_action_sourceversion");
        bean.fileUrl = string(cursor, "download_action_fileurl");
        // Size and time columns stay long, so they are not narrowed.
        bean.fileSize = number(cursor, "download_action_filesize");
        bean.fileType = string(cursor, "download_action_filetype");
        bean.downTime = number(cursor, "download_action_downtime");
        bean.downSize = number(cursor, "download_action_downsize");
        bean.duration = number(cursor, "download_action_duration");
        bean.reason = (int) number(cursor, "download_action_reason");
        bean.fileName = string(cursor, "download_action_filename");
        bean.isStart = (int) number(cursor, "download_action_isstart");
        return bean;
    }
}
