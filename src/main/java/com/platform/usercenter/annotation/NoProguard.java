package com.platform.usercenter.annotation;

/**
 * Marker for classes whose members are read by reflection or JSON and keep their names.
 */
public interface NoProguard {
}
