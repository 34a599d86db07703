package com.heytap.nearx.uikit.internal.widget.e;

import com.heytap.nearx.uikit.internal.widget.e.a.c_2;

/** The spring system under its short name: a() makes one, b() a spring in it. */
public class b_2 {
    private final com.facebook.rebound.SpringSystem system = com.facebook.rebound.SpringSystem.create();

    public static b_2 a() {
        return new b_2();
    }

    public c_2 b() {
        return new c_2(system.createSpring());
    }
}
