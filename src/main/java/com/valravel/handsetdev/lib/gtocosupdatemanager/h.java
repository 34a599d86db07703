package com.valravel.handsetdev.lib.gtocosupdatemanager;

public class h {
}
