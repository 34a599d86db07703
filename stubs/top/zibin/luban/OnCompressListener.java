/*
 * Stand-in for the Luban image compression library: only the members the app uses.
 * Hears the compressed file, or the failure.
 */
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onSuccess(File file);

    void onError(Throwable error);
}
