/*
 * Decides whether the secure element's COS should be upgraded, runs the upgrade and reports the
 * resulting COS version. getVersion loads a cached SeInfo from preferences. It fills missing
 * fields from a live SE query (queryCosInfo) and from CosUpdateManagerTask.loadMultiscript, and
 * saves the record when anything changed. If the script's version is not older than the card's, it
 * copies the script asset to a temp file and hands it to upgradeCosFromFile. Both SE helpers wait
 * on a CosUpdateJob latch first and unlock the job in finally.
 */
package com.nearme.wallet.nfc.seupdate.thales;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.welrotec.handsetdev.hdlib.util.HexUtils;
import com.nearme.common.lib.BaseApplication;
import com.nearme.utils.JsonUtils;
import com.nearme.utils.WalletDirectories;
import com.nearme.wallet.db.NfcSpHelper;
import com.nearme.wallet.nfc.log.NfcStatLogger;
import com.nearme.wallet.nfc.seupdate.CosUpdateJob;
import com.nearme.wallet.nfc.seupdate.SeUpdateLog;
import com.nearme.wallet.nfc.seupdate.VersionProvider;
import com.nearme.wallet.utils.WalletStringUtils;
import com.valravel.handsetdev.lib.gtocosupdatemanager.COSUpdateManagerException;
import com.valravel.handsetdev.lib.gtocosupdatemanager.CosUpdateTask;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public final class CosUpgradeRunner implements VersionProvider {
    private Context context = BaseApplication.mContext;

    @Override // com.nearme.wallet.nfc.seupdate.VersionProvider
    public final int getVersion() {
        boolean changed;
        File targetFile;
        NfcStatLogger.logNfcEvent("Wallet_001006 ThalesUpgrade", "start");
        SeUpdateLog.log(5, "[GTOCOSUpdateRunner]", "upinfo:strt");
        // The cached record is JSON under this preference key; an absent or empty value gives a
        // fresh SeInfo.
        String storedJson = NfcSpHelper.getString(this.context, "wallet_nfc_stthales");
        SeInfo storedInfo;
        if (storedJson == null || storedJson.length() <= 0) {
            storedInfo = null;
        } else {
            JsonUtils.getInstance();
            storedInfo = JsonUtils.fromJson(storedJson, SeInfo.class);
        }
        SeInfo seInfo = storedInfo == null ? new SeInfo() : storedInfo;
        // This code uses -2 for a version not yet read, so a blank platform id or an unread COS
        // version forces a live query. If that query returns null, the cached values stay and
        // nothing is marked changed.
        if (WalletStringUtils.isBlank(seInfo.getPlatformId()) || -2 == seInfo.getCurCOSVersion()) {
            CosUpdateParams queryCosInfo = queryCosInfo();
            if (queryCosInfo != null) {
                seInfo.setPlatformId(queryCosInfo.platformId);
                seInfo.setCurCOSVersion(queryCosInfo.cosVersion);
                SeUpdateLog.log(5, "[GTOCOSUpdateRunner]", "upinfo:chg1");
                changed = true;
            } else {
                changed = false;
            }
        } else {
            changed = false;
        }
        String platformId = seInfo.getPlatformId();
        // The script's latest version is re-read only when the platform id is known and either the
        // stored file version isn't 343 or the latest version is still -2. Storing 343 afterwards
        // stops later calls from reading it again.
        if (!WalletStringUtils.isBlank(platformId) && (-2 == seInfo.getFileVersion() || 343 != seInfo.getFileVersion() || -2 == seInfo.getFileLatestCOSVersion())) {
            seInfo.setFileLatestCOSVersion(CosUpdateManagerTask.loadMultiscript(this.context, platformId));
            seInfo.setFileVersion(343);
            SeUpdateLog.log(5, "[GTOCOSUpdateRunner]", "upinfo:chg2");
            changed = true;
        }
        if (changed) {
            saveSeInfo(seInfo, "upinfo:");
        }
        int fileLatestCOSVersion = seInfo.getFileLatestCOSVersion();
        int curCOSVersion = seInfo.getCurCOSVersion();
        NfcStatLogger.logNfcEvent("Wallet_001006 ThalesUpgrade", "configCosVersion=" + fileLatestCOSVersion + ",curCosVersion=" + curCOSVersion);
        // Skips the upgrade when either version is negative or the script is older than the card.
        // With latest 4 and current 5 it returns 5 untouched; equal versions, such as 5 and 5,
        // still go on to the upgrade.
        if (fileLatestCOSVersion < 0 || curCOSVersion < 0 || fileLatestCOSVersion < curCOSVersion) {
            return curCOSVersion;
        }
        NfcStatLogger.logNfcEvent("Wallet_001006 ThalesUpgrade", "progress");
        // The asset is copied fresh into nfc/thales/COSUpdateTemp.xml under the wallet directory
        // on each attempt. If the folder or the copy is missing, the method returns -2.
        File file = new File(WalletDirectories.getWalletDir(), "nfc/thales");
        AssetFiles.ensureDirectory(file);
        if (file.isDirectory()) {
            targetFile = new File(file, "COSUpdateTemp.xml");
            AssetFiles.copyAssetToFile(this.context, "thales/NFC412_MultScript20200807.xml", targetFile.getAbsolutePath());
        } else {
            targetFile = null;
        }
        if (targetFile != null && targetFile.exists()) {
            int upgradeCosFromFile = upgradeCosFromFile(targetFile);
            NfcStatLogger.logNfcEvent("Wallet_001006 ThalesUpgrade", "newCosVerion=".concat(String.valueOf(upgradeCosFromFile)));
            // Only a real change is saved: a -2 result or an unchanged version leaves the stored
            // record alone, but the result is returned either way.
            if (upgradeCosFromFile != curCOSVersion && upgradeCosFromFile != -2) {
                seInfo.setCurCOSVersion(upgradeCosFromFile);
                saveSeInfo(seInfo, "upinfo:up:");
            }
            return upgradeCosFromFile;
        }
        return -2;
    }

    /**
     * Reads the SE's AID as the platform id and its COS version over OMAPI, using the reader named
     * in CosUpdateParams; any failure returns null.
     */
    private CosUpdateParams queryCosInfo() {
        CosUpdateParams cosUpdateParams = new CosUpdateParams();
        CosUpdateJob cosUpdateJob = new CosUpdateJob();
        CountDownLatch countDownLatch = new CountDownLatch(1);
        try {
            // Blocks on the latch handed to the job before touching the SE. The finally below
            // unlocks the job on success and on failure alike.
            cosUpdateJob.submitAndWait(countDownLatch);
            countDownLatch.await();
            Context context2 = this.context;
            Map<String, String> hashMap = new HashMap<>();
            hashMap.put("readerName", cosUpdateParams.readerName);
            OmapiSeMedia omapiSeMedia = new OmapiSeMedia(context2, hashMap);
            CosUpdateTask cosUpdateTask = null;
            boolean opened = false;
            try {
                try {
                    cosUpdateTask = new com.valravel.handsetdev.lib.gtocosupdatemanager.COSUpdateManagerTask(cosUpdateParams.logger);
                    if (cosUpdateParams.cosVersionOverride != null) {
                        cosUpdateTask.setSecontextConfig(cosUpdateParams.cosVersionOverride.intValue());
                    }
                    cosUpdateTask.setSEMedia(omapiSeMedia);
                    // The result of open is kept so the error path closes the task only if it was
                    // opened; release runs in every case.
                    opened = cosUpdateTask.open();
                    cosUpdateParams.platformId = cosUpdateTask.getAid();
                    String cosVersion = cosUpdateTask.readCOSVersion();
                    cosUpdateParams.logger.log(4, "COSVersion : ".concat(String.valueOf(cosVersion)));
                    // The version arrives as a hex string and is stored as an int through
                    // HexUtils.toInt.
                    cosUpdateParams.cosVersion = HexUtils.toInt(cosVersion);
                } catch (Exception e) {
                    if (e instanceof COSUpdateManagerException) {
                        throw ((COSUpdateManagerException) e);
                    }
                    // Any other failure is wrapped, so only COSUpdateManagerException leaves this
                    // block; after cleanup, the outer catch turns it into a null return.
                    throw new COSUpdateManagerException("Unable to initialize COSUpdate component", e);
                }
            } catch (Throwable th) {
                if (cosUpdateTask != null) {
                    if (opened) {
                        cosUpdateTask.close();
                    }
                    cosUpdateTask.release();
                }
                throw th;
            }
            cosUpdateTask.close();
            cosUpdateTask.release();
            return cosUpdateParams;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        } finally {
            cosUpdateJob.unlock();
        }
    }

    /**
     * Serialises the record with fastjson, logs it after the given prefix and overwrites the key
     * that getVersion reads; a null record stores null.
     */
    private static void saveSeInfo(final SeInfo seInfo, final String str) {
        String jSONString;
        if (seInfo == null) {
            jSONString = null;
        } else {
            jSONString = JSONObject.toJSONString(seInfo);
        }
        SeUpdateLog.log(5, "[GTOCOSUpdateRunner]", str + jSONString);
        NfcSpHelper.setString("wallet_nfc_stthales", jSONString);
    }

    /**
     * Once the job's latch opens, runs the file through GtocosUpdateRunner and returns its
     * version, or -2 if anything throws; the job is unlocked in every case.
     */
    private int upgradeCosFromFile(File file) {
        GtocosUpdateRunner gtocosUpdateRunner = new GtocosUpdateRunner();
        CosUpdateJob cosUpdateJob = new CosUpdateJob();
        CountDownLatch countDownLatch = new CountDownLatch(1);
        int i = -2;
        try {
            cosUpdateJob.submitAndWait(countDownLatch);
            countDownLatch.await();
            i = gtocosUpdateRunner.runGtocosUpdate(this.context, file);
            NfcStatLogger.logNfcEvent("Wallet_001006 ThalesUpgrade", "upgrade suc");
            return i;
        } catch (Exception e) {
            e.printStackTrace();
            NfcStatLogger.logNfcEvent("Wallet_001006 ThalesUpgrade", "upgrade fail");
        } finally {
            cosUpdateJob.unlock();
        }
        return i;
    }
}
