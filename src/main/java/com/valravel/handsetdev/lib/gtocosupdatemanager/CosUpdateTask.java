package com.valravel.handsetdev.lib.gtocosupdatemanager;

import java.io.File;

/**
 * This class handle the COS update on the SE dedicated to the mobile.<br>
 * To initiate the update use the {@link COSUpdateManager} instance.
 * 
 * @see COSUpdateManager
 */
public interface CosUpdateTask {

	/**
	 * Load the specified file into memory to be ready to perform the update.
	 * Must be called before any call to {@link #setSEMedia(CosUpdateSEMedia)}.<br>
	 * @param fileStore path to the file to be read by the updater
	 * @exception COSUpdateManagerException
	 */
	void load(File fileStore)
		throws COSUpdateManagerException;
	
	/**
	 * Sets the media to use to connect/disconnect to the SE on the device.<br>
	 * @param seMedia implementation of the {@link CosUpdateSEMedia} interface.
	 * @exception COSUpdateManagerException
	 */
	public void setSEMedia(CosUpdateSEMedia seMedia)
	throws COSUpdateManagerException;
	
	/**
	 * @return true if the file contains update data for this SE
	 * @exception COSUpdateManagerException
	 */
	boolean containsScriptsForAid(String deviceAid)
		throws COSUpdateManagerException;

	/**
	 * Open connection with the SEMedia.
	 * 
	 * @return <b>true</b> if SEMedia is openned and <b>false</b> otherwise.
	 */
	boolean open();

	/**
	 * Close connection with the SEMedia.
	 */
	void close();

	/**
	 * Read AID.
	 * @return AID
	 * @exception COSUpdateManagerException
	 */
	String getAid()
		throws COSUpdateManagerException;

	/**
	 * Read the COS version on SE
	 * @return The version of the COS running on the SE
	 * @exception COSUpdateManagerException
	 */
	String readCOSVersion()
		throws COSUpdateManagerException;

	/**
	 * @return true if a patch exists for this card configuration according to the loaded file (see {@link #load(File)}).
	 * @param cosVersion of the card to update
	 * @exception COSUpdateManagerException
	 */
	boolean isUpdateFor(int cosVersion)
		throws COSUpdateManagerException;

	/**
	 * Execute the update for the specified input COS version.
	 * @param cosVersion the COS version to update
	 * @exception COSUpdateManagerException
	 */
	void executeScript(int cosVersion)
		throws COSUpdateManagerException;
	
	/**
	 * Unload the loaded file.<br>
	 * @exception COSUpdateManagerException
	 */
	public void release()
	throws COSUpdateManagerException;
	
	/**
	 * Modifies the secontext configuration to use.
	 * Called by {@link COSUpdateManager} right after the task creation.
	 * @param secontext0xmlConfig configuration value
	 */
	void setSecontextConfig(int secontext0xmlConfig);
}
