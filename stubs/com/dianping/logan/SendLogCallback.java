// Stand-in for Logan's upload result callback (see Logan.java).
package com.dianping.logan;

public interface SendLogCallback {
    void onLogSendCompleted(int statusCode, byte[] data);
}
