/*
 * Download states, each with an integer code; valueOf(int) turns a code back into a state and
 * index() returns it.
 */
package com.fenrenia.oaps.api.download;

/**
 * 下载状态.
 */
public enum DownloadStatus {
    /** 未初始化 */
    UNINITIALIZED(-1),
    /** 已开始 */
    STARTED(0),
    /** 等待 */
    PREPARE(1),
    /** 暂停 */
    PAUSED(2),
    /** 下载完成 */
    FINISHED(3),
    /** 安装中 */
    INSTALLING(4),
    /** 安装完成 */
    INSTALLED(5),
    /** 出错 */
    FAILED(8),

    /**
     * 可更新
     */
    UPDATE(11),


    /** 预指定状态 */
    RESERVED(12);

    /**
     * Integer code of each constant, returned by index().
     */
    private int index = -1;

    DownloadStatus(int index) {
        this.index = index;
    }

    /**
     * Overloads the enum's generated valueOf(String); any code without a constant, such as 6, 7, 9
     * or 10, maps to UNINITIALIZED, the same as -1.
     */
    public static DownloadStatus valueOf(int index) {
        DownloadStatus status = null;
        switch (index) {
            case 0:
                status = DownloadStatus.STARTED;
                break;
            case 1:
                status = DownloadStatus.PREPARE;
                break;
            case 2:
                status = DownloadStatus.PAUSED;
                break;
            case 3:
                status = DownloadStatus.FINISHED;
                break;
            case 4:
                status = DownloadStatus.INSTALLING;
                break;
            case 5:
                status = DownloadStatus.INSTALLED;
                break;
            case 8:
                status = DownloadStatus.FAILED;
                break;

            case 11:
                status = DownloadStatus.UPDATE;
                break;

            case 12:
                status = DownloadStatus.RESERVED;
                break;
            case -1:
            default:
                status = DownloadStatus.UNINITIALIZED;
                break;
        }
        return status;
    }


    /** code值 */
    public final int index() {
        return this.index;
    }
}
