package com.valravel.handsetdev.lib.gtocosupdatemanager;

import com.welrotec.handsetdev.se.core.semedia.SEMediaException;

/**
 * What the update needs to know of the secure element's operating system: its platform and the
 * version installed.
 */
interface ICOSSEContext {
    String readPlatformId() throws SEMediaException;

    String readVersion() throws SEMediaException;
}
