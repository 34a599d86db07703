package com.valravel.handsetdev.lib.gtocosupdatemanager;

public class COSUpdateManagerException extends Exception {
}
