/*
 * An empty final class; it declares no constants or other members.
 */
package com.nearme.eid.common;

public final class EidConstants {
}
