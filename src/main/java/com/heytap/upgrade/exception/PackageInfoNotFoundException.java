package com.heytap.upgrade.exception;

/** The app's own package info can't be read. */
public class PackageInfoNotFoundException extends UpgradeException {
    public PackageInfoNotFoundException(String packageName) {
        super("package info not found: " + packageName);
    }
}
