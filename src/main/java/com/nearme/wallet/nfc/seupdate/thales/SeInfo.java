/*
 * Serializable holder for a platform id and three COS-related version numbers, read back from
 * stored JSON in SeUpgradeUtils and logged there.
 */
package com.nearme.wallet.nfc.seupdate.thales;

import java.io.Serializable;

public class SeInfo implements Serializable {
    /**
     * The three versions default to -2, the same value CosUpdateManagerTask returns when it cannot
     * work out a version.
     */
    private int curCOSVersion = -2;
    private int fileLatestCOSVersion = -2;
    private int fileVersion = -2;
    private String platformId;

    public String getPlatformId() {
        return this.platformId;
    }

    public void setPlatformId(String str) {
        this.platformId = str;
    }

    public int getCurCOSVersion() {
        return this.curCOSVersion;
    }

    public void setCurCOSVersion(int i) {
        this.curCOSVersion = i;
    }

    public int getFileVersion() {
        return this.fileVersion;
    }

    public void setFileVersion(int i) {
        this.fileVersion = i;
    }

    public int getFileLatestCOSVersion() {
        return this.fileLatestCOSVersion;
    }

    public void setFileLatestCOSVersion(int i) {
        this.fileLatestCOSVersion = i;
    }
}
