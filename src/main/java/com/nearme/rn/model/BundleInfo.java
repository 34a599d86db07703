package com.nearme.rn.model;

/**
 * Event posted when a React Native bundle degrades: name holds the web page address that
 * replaces the bundle's tab.
 */
public class BundleInfo {
    public String name;
}
