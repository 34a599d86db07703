/*
 * Carries one SE query's inputs (logger, version override, reader name) and its results, the
 * platform id and the COS version, which stays -2 until read.
 */
package com.nearme.wallet.nfc.seupdate.thales;

import com.valravel.handsetdev.lib.gtocosupdatemanager.Logger;

public final class CosUpdateParams {
    String platformId;
    Logger logger = null;
    int cosVersion = -2;
    Integer cosVersionOverride;
    String readerName;

    public CosUpdateParams() {
        this.logger = new CosUpdateLogBridge();
        this.cosVersionOverride = AssetFiles.defaultVersion;
        this.readerName = "eSE";
    }
}
