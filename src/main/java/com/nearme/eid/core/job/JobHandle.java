/*
 * An empty class with no fields or methods.
 */
package com.nearme.eid.core.job;

public class JobHandle {
}
