/*
 * An empty final class that holds no constants or members.
 */
package com.nearme.eid.util;

public final class EidConstants {
}
