package com.heytap.nearx.uikit.internal.widget.e.a;

/** A spring listener: onSpringUpdate(spring) hears each update. */
public abstract class SpringUpdateListener {
    public void onSpringUpdate(SpringWrapper spring) {
    }
}
