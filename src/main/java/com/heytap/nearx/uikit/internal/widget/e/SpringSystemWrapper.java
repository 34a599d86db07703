package com.heytap.nearx.uikit.internal.widget.e;

import com.heytap.nearx.uikit.internal.widget.e.a.SpringWrapper;

/** The spring system: create() makes one, createSpring() a spring in it. */
public class SpringSystemWrapper {
    private final com.facebook.rebound.SpringSystem system = com.facebook.rebound.SpringSystem.create();

    public static SpringSystemWrapper create() {
        return new SpringSystemWrapper();
    }

    public SpringWrapper createSpring() {
        return new SpringWrapper(system.createSpring());
    }
}
