/*
 * Stand-in for the Tencent Soter wrapper SDK, whose shipped build has only minified names; these
 * are the names the app calls. Keeps the running authentication so that it can be stopped.
 */
package com.tencent.soter.b.g;

public class f {
    private static final f INSTANCE = new f();
    private com.tencent.soter.b.a.a_2 running;

    public static f a() {
        return INSTANCE;
    }

    public synchronized void a(com.tencent.soter.b.a.a_2 canceller) {
        running = canceller;
    }

    /** Stops the running authentication, if any. */
    public synchronized void b() {
        if (running != null) {
            running.a();
            running = null;
        }
    }
}
