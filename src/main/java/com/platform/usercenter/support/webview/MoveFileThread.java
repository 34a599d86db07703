/*
 * Runs on its own thread once started. It copies one file into the current folder under the same
 * name. It deletes the source only after saveToFile reports success, so a failed copy leaves the
 * old file where it was.
 */
package com.platform.usercenter.support.webview;

import android.content.Context;
import android.os.Environment;

import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.common.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Moves a usercenter backup file from an older folder into the current one.
 */
public class MoveFileThread extends Thread {
    /** The folder of the oldest versions. */
    public static final String OLD_USERCENTER_FORMAT_PATH = Environment.getExternalStorageDirectory() + "/UserCenter";
    /** The folder of the previous versions. */
    public static final String COLOROS_USERCENTER_FORMAT_PATH = Environment.getExternalStorageDirectory() + "/.UserCenter";
    /** The current folder. */
    public static final String HTOS_USERCENTER_FORMAT_PATH = Environment.getExternalStorageDirectory() + "/Android/.UserCenter";

    private final Context mContext;
    private final File mSource;

    public MoveFileThread(Context context, File source) {
        mContext = context;
        mSource = source;
    }

    @Override
    public void run() {
        // A missing source or a directory ends the thread without doing anything.
        if (mSource == null || !mSource.isFile()) {
            return;
        }
        // Only the file name is kept: a source named backup.dat in either older folder lands as
        // backup.dat in the current folder.
        File target = new File(HTOS_USERCENTER_FORMAT_PATH, mSource.getName());
        try (FileInputStream in = new FileInputStream(mSource)) {
            if (FileUtils.saveToFile(target, in)) {
                FileUtils.makeSureFileDelete(mSource);
            }
        } catch (IOException e) {
            // Read errors are only logged, and the source stays in place.
            UCLogUtil.w("MoveFileThread", "move failed: " + e.getMessage());
        }
    }
}
