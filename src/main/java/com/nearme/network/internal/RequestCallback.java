/*
 * Marker interface that adds nothing to RequestListener's callbacks.
 */
package com.nearme.network.internal;

public interface RequestCallback extends RequestListener {
}
