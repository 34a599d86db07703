/*
 * Mutable holder wrapping one Bundle in a public field set at construction.
 */
package com.nearme.event;

import android.os.Bundle;

public final class BundleHolder {

    public Bundle bundle;

    public BundleHolder(Bundle bundle) {
        this.bundle = bundle;
    }
}
