package com.valravel.handsetdev.lib.gtocosupdatemanager;

import com.welrotec.handsetdev.se.core.semedia.SEMediaException;

/**
 * Based on this interface you have to implement the mobile Secure Element connection specific to your environment.<br>
 * The implementation is passed to {@link COSUpdateManager#initialize(android.content.Context, java.io.File, CosUpdateSEMedia)}.
 */
public interface
CosUpdateSEMedia
{
    /**
     * <code>CosUpdateMedia</code> implementation callback: allows the update library to initialize its connection to the mobile Secure Element.<br>
     * Code to use if you want to access the underlying device in order to connect or perform specific initialization operations that could be required to reach the mobile target SE.
     * @throws SEMediaException
     */
    public void initialize() throws SEMediaException;

    /**
     * <code>CosUpdateMedia</code> implementation callback: allows to check if the library is initialized.<br>
     * @return true if the library is initialized.
     */ 
    public boolean isInitialized();

    /**
     * <code>CosUpdateMedia</code> implementation callback: allows the update library to reach the mobile Secure Element.<br>
     * The goal is to select the mobile target SE so as to use it.
     * @param sAID: the AID of the mobile Secure Element to use in order to reach it.
     * @return the hexa encoded connection response of the mobile target SE.
     * @throws SEMediaException
     */
    public String openConnection(String sAID) throws SEMediaException;

    /**
     * <code>CosUpdateMedia</code> implementation callback: allows the update library to send an APDU command to the mobile Secure Element and receive APDU response.<br>
     * Code to use if you want to access the command and the response on the mobile Secure Element.
     * @param sApduCData: the hexa encoded APDU command to send. i.e.: "80CA004400"
     * @return the hexa encoded of APDU response coming from the SE.
     * @throws SEMediaException
     */
    public String transmitApdu(String sApduCData) throws SEMediaException;

    /**
     * <code>CosUpdateMedia</code> implementation callback: allows the update library to close the connection to the mobile Secure Element.<br>
     * Code to use if you want to access the underlying device in order to disconnect or perform specific close operations.
     * @throws SEMediaException
     */
    public void closeConnection() throws SEMediaException;
}
