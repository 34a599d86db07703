// Stand-in for Logan's upload result callback (see a_2.java).
package com.dianping.logan;

public interface SendLogCallback {
    void onLogSendCompleted(int statusCode, byte[] data);
}
