// Stand-in for Logan's upload task SendLogRunnable: sendLog(File) uploads one day's log
// file; the upload calls finish() when it has finished.
package com.dianping.logan;

import java.io.File;

public abstract class SendLogRunnable {

    public abstract void sendLog(File file);

    public void finish() {
    }
}
