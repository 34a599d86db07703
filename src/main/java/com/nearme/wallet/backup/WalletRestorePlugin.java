/*
 * Restores wallet settings from a backed-up text file as a plugin of the backup SDK's restore
 * flow. onCreate keeps the handler and engine config. onPrepare then reads Wallet/wallet.xml under
 * the restore root, splits it into lines and reports the line count as max_count. onRestore walks
 * those lines in order, applies the key=value flags it recognises to preferences, and reports
 * progress after each line. onPause, onContinue and onCancel set flags that the loop checks, using
 * mPauseLock to block and wake it, and onDestroy reports the outcome and counts.
 */
package com.nearme.wallet.backup;

import android.content.Context;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.heytap.backup.sdk.common.host.BREngineConfig;
import com.heytap.backup.sdk.component.BRPluginHandler;
import com.heytap.backup.sdk.component.plugin.RestorePlugin;
import com.heytap.backup.sdk.host.listener.ProgressHelper;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.wallet.pref.WalletPrefs;
import com.nearme.wallet.db.WalletSPHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class WalletRestorePlugin extends RestorePlugin {
    private static final String TAG = "WalletBackupPlugin";

    private static final String RESTORE_FOLDER = "Wallet";

    private static final String RESTORE_FILE = "wallet.xml";

    private static final int DEFAULT_BUFFER_SIZE = 512;

    private BRPluginHandler mBRPluginHandler;

    private BREngineConfig mRestoreConfig;

    private String[] mContent;

    private boolean mIsPause;

    private boolean mIsCancel;

    /**
     * Monitor that onRestore waits on while paused; onContinue and onCancel notify it so the loop
     * wakes.
     */
    private Object mPauseLock = new Object();
    /**
     * Number of lines read in onPrepare; it stays 0 when the file is missing, unreadable or empty,
     * and then onRestore applies nothing.
     */
    private int mMaxCount;

    /**
     * Index of the next line to apply and also the completed count sent to the host; it only
     * grows.
     */
    private int mCompleteCount;

    @Override
    public void onCreate(Context context, BRPluginHandler brPluginHandler,
                         BREngineConfig brEngineConfig) {
        super.onCreate(context, brPluginHandler, brEngineConfig);
        mBRPluginHandler = brPluginHandler;
        mRestoreConfig = brEngineConfig;
        LogUtil.d(TAG, "onCreate:" + brEngineConfig);

    }

    @Override
    public Bundle onPrepare(Bundle bundle) {
        // With a "/" separator, a restore root of "/r" gives "/r/Wallet/wallet.xml".
        String filePath =
                mRestoreConfig.getRestoreRootPath() + File.separator + RESTORE_FOLDER
                        + File.separator + RESTORE_FILE;
        String content = getContent(filePath);
        if (!TextUtils.isEmpty(content)) {
            // String.split drops trailing empty strings, so "a=1\nb=2\n" gives 2 entries, while a
            // blank line in the middle stays as an empty entry that is skipped but still counted.
            mContent = content.split("\n");
            mMaxCount = mContent.length;
        } else {
            LogUtil.w(TAG, "content is empty");
        }
        Bundle prepareBundle = new Bundle();
        prepareBundle.putInt("max_count", mMaxCount);
        LogUtil.d(TAG, "onPrepare:" + prepareBundle);
        return prepareBundle;
    }

    @Override
    public void onRestore(Bundle bundle) {

        if (mMaxCount > 0) {
            // Cancel is checked only between lines, so a line that has started is always applied
            // and counted.
            while (!mIsCancel && mCompleteCount < mMaxCount) {
                synchronized (mPauseLock) {
                    // The flag is rechecked after every wake, so an interrupt or spurious wakeup
                    // goes back to waiting while still paused.
                    while (mIsPause) {
                        try {
                            LogUtil.d(TAG, "on pause wait lock here");
                            mPauseLock.wait();
                        } catch (InterruptedException e) {
                            // ignored; the pause flag is checked again
                        }
                    }
                }
                String str = mContent[mCompleteCount];
                LogUtil.w(TAG, "onRestore, content =" + str);
                if (!TextUtils.isEmpty(str)) {
                    // Keys are matched with contains, and the value is the text after the first
                    // '=' in the line: "ctaPass=true" gives "true". Any other value leaves the
                    // setting unchanged.
                    if (str.contains("ctaPass=")) {
                        String cta = str.substring(str.indexOf("=") + 1);
                        if (cta.equals("true")) {
                            WalletSPHelper.setCtaPass(true);
                            AppUtil.setCtaStatus(true);
                            LogUtil.w(TAG, "onRestore, cta =" + cta);
                        }
                    } else if (str.contains("wallet_pravicy_agreement=")) {
                        String agreement = str.substring(str.indexOf("=") + 1);
                        // The preference is set only when the stored value is exactly "false"; any
                        // other value leaves it unchanged.
                        if (agreement.equals("false")) {
                            WalletPrefs.setPrivacyAgreed();
                            LogUtil.w(TAG, "onRestore, wallet_pravicy_agreement =" + agreement);
                        }
                    } else {
                        if (str.contains("key_net_permission=")) {
                            String agreement = str.substring(str.indexOf("=") + 1);
                            if (agreement.equals("true")) {
                                SPreferenceCommonHelper.setNetPermission();
                            }
                        }
                    }
                }
                // Blank and unrecognised lines are counted too, so the count can reach mMaxCount
                // and end the loop.
                mCompleteCount++;
                Bundle inProgressData = new Bundle();
                ProgressHelper.putMaxCount(inProgressData, mMaxCount);
                ProgressHelper.putCompletedCount(inProgressData, mCompleteCount);
                mBRPluginHandler.updateProgress(inProgressData);
            }
        }
        LogUtil.d(TAG, "onRestore");
    }

    @Override
    public void onPause(Bundle bundle) {
        // Only sets the flag; onRestore blocks at the start of its next line, not in the middle of
        // one.
        mIsPause = true;
    }

    @Override
    public void onContinue(Bundle bundle) {
        // The flag is cleared before notifying, so the woken loop sees false and goes on.
        mIsPause = false;
        synchronized (mPauseLock) {
            mPauseLock.notifyAll();
            LogUtil.d(TAG, "onContinue mPauseLock.notifyAll()");
        }
    }

    @Override
    public void onCancel(Bundle bundle) {
        mIsCancel = true;
        // Pause is cleared so that a paused loop wakes. It then applies the line at its current
        // index before the outer condition sees the cancel flag.
        mIsPause = false;
        synchronized (mPauseLock) {
            mPauseLock.notifyAll();
            LogUtil.d(TAG, "onCancel mLock.notifyAll()");
        }
    }

    @Override
    public Bundle onDestroy(Bundle bundle) {
        Bundle extras = new Bundle();
        // 3: cancelled, 1: success
        ProgressHelper.putBRResult(extras, mIsCancel ? 3 : 1);
        ProgressHelper.putMaxCount(extras, mMaxCount);
        ProgressHelper.putCompletedCount(extras, mCompleteCount);
        LogUtil.d(TAG, "onDestroy:" + extras);
        return extras;
    }

    @Override
    public Bundle onPreview(Bundle bundle) {
        // No preview data is offered for this plugin.
        return null;
    }

    /**
     * Reads the whole file into memory through the descriptor from getFileDescriptor and decodes
     * it as UTF-8. A null descriptor makes FileInputStream throw NullPointerException, which is
     * caught, so every failure returns null, which onPrepare treats as empty.
     */
    private String getContent(String filePath) {
        InputStream inputStream = null;
        String content = null;
        try {
            // Read the file content
            inputStream =
                    new FileInputStream(getFileDescriptor(filePath, ParcelFileDescriptor.MODE_READ_ONLY));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
            int count = 0;
            // Only count bytes are copied, because the last chunk is usually shorter than the
            // 512-byte buffer.
            while ((count = inputStream.read(buffer, 0, buffer.length)) != -1) {
                out.write(buffer, 0, count);
            }
            content = out.toString("utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } finally {
            // Closes the stream on both the success and failure paths.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return content;
    }
}
