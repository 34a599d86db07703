/*
 * Marker interface with no methods, implemented by ActivityWindowHolder.
 */
package com.privevik;

public interface WindowHolder {
}
