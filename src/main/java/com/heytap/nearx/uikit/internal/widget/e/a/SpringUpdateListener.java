package com.heytap.nearx.uikit.internal.widget.e.a;

/** A spring listener under its short name: a(spring) hears each update. */
public abstract class SpringUpdateListener {
    public void a(SpringWrapper spring) {
    }
}
