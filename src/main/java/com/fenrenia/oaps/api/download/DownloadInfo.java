package com.fenrenia.oaps.api.download;

/**
 * State of one app download in the market, by package name: status (a DownloadStatus index),
 * progress in percent, total length and speed in bytes, and the error code of a failure.
 */
public class DownloadInfo {
    public String packageName;
    public int status = DownloadStatus.UNINITIALIZED.index();
    public float progress;
    public long totalLength;
    public long speed;
    public int errorCode;

    public DownloadInfo() {
    }

    public DownloadInfo(String packageName, int status, float progress, long totalLength, long speed, int errorCode) {
        this.packageName = packageName;
        this.status = status;
        this.progress = progress;
        this.totalLength = totalLength;
        this.speed = speed;
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return "DownloadInfo{" + packageName + ", status=" + status + ", progress=" + progress
                + ", totalLength=" + totalLength + ", speed=" + speed + ", errorCode=" + errorCode + '}';
    }
}
