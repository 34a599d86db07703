/*
 * Wraps one rebound SpringSystem made by create(), and wraps each rebound spring it creates in the
 * kit's Spring, so all springs from one instance share its system.
 */
package com.heytap.nearx.uikit.internal.widget.spring;

import com.heytap.nearx.uikit.internal.widget.spring.core.Spring;

/** Runs the kit's springs on rebound's spring system. */
public class SpringSystem {
    private final com.facebook.rebound.SpringSystem system;

    private SpringSystem(com.facebook.rebound.SpringSystem system) {
        this.system = system;
    }

    public static SpringSystem create() {
        return new SpringSystem(com.facebook.rebound.SpringSystem.create());
    }

    public Spring createSpring() {
        return new Spring(system.createSpring());
    }
}
