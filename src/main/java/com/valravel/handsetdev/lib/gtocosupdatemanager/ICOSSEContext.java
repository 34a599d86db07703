package com.valravel.handsetdev.lib.gtocosupdatemanager;

/**
 * What the update needs to know of the secure element's operating system: its platform and the
 * version installed (null when they cannot be read).
 */
interface ICOSSEContext {
    String readPlatformId();

    String readVersion();
}
