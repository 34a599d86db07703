package com.heytap.upgrade.exception;

/** The download folder can't be created. */
public class CreateDirFailedException extends UpgradeException {
    public CreateDirFailedException() {
        super("can't create the download folder");
    }
}
