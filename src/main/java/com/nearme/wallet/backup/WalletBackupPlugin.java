/*
 * Backs up three wallet settings as key=value lines in wallet.xml under the backup root's Wallet
 * folder. onCreate fixes the item count, onPreview and onPrepare report it, and onBackup writes
 * one line per item and reports progress after each. onPause, onContinue and onCancel set flags
 * that the backup loop checks, with mPauseLock used to park and wake the writing thread. onDestroy
 * reports the result code together with the total and completed counts.
 */
package com.nearme.wallet.backup;

import android.content.Context;
import android.os.Bundle;

import com.heytap.backup.sdk.common.host.BREngineConfig;
import com.heytap.backup.sdk.compat.DataSizeUtils;
import com.heytap.backup.sdk.component.BRPluginHandler;
import com.heytap.backup.sdk.component.plugin.BackupPlugin;
import com.heytap.backup.sdk.host.listener.ProgressHelper;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.wallet.pref.WalletPrefs;
import com.nearme.wallet.db.WalletSPHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * Wallet 设置项 备份Plugin
 */
public class WalletBackupPlugin extends BackupPlugin {
    private static final String TAG = "WalletBackupPlugin";
    private static final String BACKUP_FOLDER = "Wallet";
    private static final String BACKUP_FILE = "wallet.xml";

    private BREngineConfig mBackupConfig;
    /**
     * Item total, set to 3 by getMaxCount in onCreate.
     */
    private int mMaxCount = 0;
    /**
     * Items written so far; it also selects which setting the next pass writes.
     */
    private int mCompleteCount = 0;
    /**
     * 备份是否被取消
     */
    private boolean mIsCancel = false;
    /**
     * 是否被暂停
     */
    private boolean mIsPause = false;
    /**
     * Monitor the backup loop waits on while paused; onContinue and onCancel call notifyAll on it.
     */
    private Object mPauseLock = new Object();



    @Override
    public void onCreate(final Context context,
                         BRPluginHandler pluginHandler, BREngineConfig backupConfig) {
        super.onCreate(context, pluginHandler, backupConfig);
        mMaxCount  = getMaxCount();
        mBackupConfig = backupConfig;

        LogUtil.d(TAG, "onCreate");
    }

    @Override
    public Bundle onPreview(Bundle previewBundle) {
        Bundle result = new Bundle();

        // Size estimate passes 80 + 256 and the item count to DataSizeUtils.estimateSize.
        long wallet_setting_size = DataSizeUtils.estimateSize(80 + 256, mMaxCount);
        ProgressHelper.putMaxCount(result, mMaxCount);
        ProgressHelper.putPreviewDataSize(result, wallet_setting_size);

        LogUtil.d(TAG, "onPreview:" + result);
        return result;
    }

    @Override
    public Bundle onPrepare(Bundle prepareBundle) {
        Bundle result = new Bundle();
        result.putInt("max_count", mMaxCount);
        LogUtil.d(TAG, "onPrepare:" + result);
        return result;
    }

    @Override
    public void onBackup(Bundle bundle) {
        BufferedWriter bufferedWriter = null;
        try{
            // The path is the backup root plus Wallet/wallet.xml; the writer goes through the
            // descriptor from getFileDescriptor.
            final String backupPath = mBackupConfig.getBackupRootPath()
                    + File.separator + BACKUP_FOLDER + File.separator + BACKUP_FILE;
            FileDescriptor fd = getFileDescriptor(backupPath);
            OutputStreamWriter writer = new OutputStreamWriter(
                    new FileOutputStream(fd),  "UTF-8");
            bufferedWriter = new BufferedWriter(writer);
            if(mMaxCount > 0){
                // Runs until cancel or until every item is written; each pass writes at most one
                // line.
                while(!mIsCancel && mCompleteCount < mMaxCount){
                    synchronized (mPauseLock) {
                        // The wait is in a loop, so only a cleared flag lets it continue; an
                        // interrupt is swallowed and the thread waits again.
                        while (mIsPause) {
                            try {
                                LogUtil.d(TAG, "on pause wait lock here");
                                mPauseLock.wait();
                            } catch (InterruptedException ignore) {
                            }
                        }
                    }
                    // Index 0 writes ctaPass, 1 the privacy agreement flag, 2 the net permission;
                    // a higher index writes nothing but is still counted.
                    if (mCompleteCount == 0) {
                        bufferedWriter.write("ctaPass=" + WalletSPHelper.getCtaPass() + "\n");
                    } else if(mCompleteCount == 1) {
                        bufferedWriter.write("wallet_pravicy_agreement=" + WalletPrefs.needsPrivacyAgreement() + "\n");
                    } else if(mCompleteCount == 2) {
                        bufferedWriter.write("key_net_permission=" + SPreferenceCommonHelper.getNetPermission() + "\n");
                    }
                    mCompleteCount++;

                    Bundle data = new Bundle();
                    ProgressHelper.putMaxCount(data, mMaxCount);
                    ProgressHelper.putCompletedCount(data, mCompleteCount);

                    // Progress follows each item, so three items report 1/3, 2/3 and 3/3.
                    getPluginHandler().updateProgress(data);
                }

                bufferedWriter.flush();
            }
        } catch (IOException e){
            e.printStackTrace();
        }finally {
            try {
                if(bufferedWriter != null){
                    bufferedWriter.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        LogUtil.d(TAG, "onBackup");
    }

    @Override
    public void onPause(Bundle extras) {
        // Only sets the flag; the loop notices it at the start of its next item.
        mIsPause = true;
    }

    @Override
    public void onContinue(Bundle extras) {
        // The flag is cleared before notifyAll so the woken thread sees false and leaves its wait
        // loop.
        mIsPause = false;
            synchronized (mPauseLock) {
                mPauseLock.notifyAll();
            LogUtil.d(TAG, "onContinue mPauseLock.notifyAll()");
        }
    }

    @Override
    public void onCancel(Bundle extras) {
        // Cancelling also clears pause and wakes the waiter, so a paused loop exits instead of
        // blocking.
        mIsCancel = true;
        mIsPause = false;
        synchronized (mPauseLock) {
            mPauseLock.notifyAll();
            LogUtil.d(TAG, "onCancel mLock.notifyAll()");
        }
    }

    @Override
    public Bundle onDestroy(Bundle bundle) {
        Bundle res = new Bundle();

        // Result code 3 when cancelled, otherwise 1, passed to putBRResult.
        int result = (mIsCancel) ? 3 : 1;
        ProgressHelper.putBRResult(res, result);

        ProgressHelper.putMaxCount(res, mMaxCount);
        ProgressHelper.putCompletedCount(res, mCompleteCount);

        LogUtil.d(TAG, "onDestroy:" + res);
        return res;
    }

    /**
     * Fixed at 3, one per setting branch in onBackup.
     */
    private int getMaxCount() {

        return 3;
    }
}
