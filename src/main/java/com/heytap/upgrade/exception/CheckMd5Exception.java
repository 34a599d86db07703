package com.heytap.upgrade.exception;

/** The downloaded file's MD5 isn't the one the server gave. */
public class CheckMd5Exception extends UpgradeException {
    public CheckMd5Exception(String fileMd5, String expectedMd5) {
        this("apk", fileMd5, expectedMd5);
    }

    public CheckMd5Exception(String fileKind, String fileMd5, String expectedMd5) {
        super(fileKind + " md5 mismatch: file " + fileMd5 + ", expected " + expectedMd5);
    }
}
