package com.heytap.nearx.uikit.internal.widget.e;

import com.heytap.nearx.uikit.internal.widget.e.a.SpringWrapper;

/** The spring system under its short name: a() makes one, b() a spring in it. */
public class SpringSystemWrapper {
    private final com.facebook.rebound.SpringSystem system = com.facebook.rebound.SpringSystem.create();

    public static SpringSystemWrapper a() {
        return new SpringSystemWrapper();
    }

    public SpringWrapper b() {
        return new SpringWrapper(system.createSpring());
    }
}
