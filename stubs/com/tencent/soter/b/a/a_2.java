/*
 * Stand-in for the Tencent Soter wrapper SDK, whose shipped build has only minified names; these
 * are the names the app calls. Cancels a running authentication.
 */
package com.tencent.soter.b.a;

import android.os.CancellationSignal;

public class a_2 {
    public final CancellationSignal signal = new CancellationSignal();

    public void a() {
        signal.cancel();
    }
}
