/*
 * An empty final class that declares no fields or methods.
 */
package com.nearme.eid.core;

public final class EidMarker {
}
