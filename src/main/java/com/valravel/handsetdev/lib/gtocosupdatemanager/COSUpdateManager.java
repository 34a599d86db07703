package com.valravel.handsetdev.lib.gtocosupdatemanager;

import android.content.Context;
import android.util.Log;

import com.welrotec.handsetdev.se.multiscript.ContentDecoder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * This class is also a library central class.<br>
 * the COSUpdateManager class handle a {@link CosUpdateTask} so you can only perform one update at a time.<br>
 * It's the cleanest way to update the mobile COS on the device's secure element.<br>
 * 
 * @see CosUpdateTask
 */
public final class
COSUpdateManager
{
	private UpdateLog					log					= null;
	private static String				systemCallTag		= "COS_UPDATE_MANAGER_EX_SYSTEM_CALL";
	private ContentDecoder				multiscriptEngine	= null;
	private CosUpdateTask				task				= null;
	private int							cosVersionNumber	= -1;
	private String						sAID				= null;
	private boolean						updateAvailable		= false;
	/**
	 * Copy of the caller's map; later changes to the caller's map do not reach this manager.
	 */
	private Map<String, Object>			params2				= new HashMap<String, Object>();
	private Integer						SecontextConfig		= null;

	/**
	 * <code>COSUpdateManager</code> constructor using default parameters.
	 */
	public COSUpdateManager() {
		this(null);
	}

	/**
	 * <code>COSUpdateManager</code> constructor with specific parameters.
	 * 
	 * @param params is a <code>Map</code> object containing key-value pairs.
	 * <ul>
	 * <li>COS_UPDATE_MANAGER_LOG: {@link UpdateLog} object to use.</li>
	 * <li>COS_UPDATE_MANAGER_SECONTEXT_CONFIG: SecontextConfig value passed to the update task.</li>
	 * </ul>
	 * @throws NullPointerException if the log component cannot be initialized
	 */
	public COSUpdateManager(Map<String, Object> params) {

		/* Set parameters */
		if (params != null) {
			// Keys are copied as given; only COS_UPDATE_MANAGER_LOG and
			// COS_UPDATE_MANAGER_SECONTEXT_CONFIG are read below.
			params2.putAll(params);
		}

		/* Get Log instance */
		if ((params2 != null) && params2.containsKey("COS_UPDATE_MANAGER_LOG")) {
			Object obj = params2.get("COS_UPDATE_MANAGER_LOG");
			// A value of another type is ignored and the Android log is used instead.
			if ((obj != null) && (obj instanceof UpdateLog)) {
				log = (UpdateLog) obj;
			}
		}
		if (log == null) {
			/* Use Android log component to display logs */
			log = new AndroidLog();
		}
		if (log == null) {
			/* Unable to initialize Log => raise NullPointerException */
			throw new NullPointerException("COSUpdateManager -> Unable to initialize Log component");
		}
		log.log(Log.VERBOSE, "COSUpdateManager::COSUpdateManager(...)");

		/* Get SecontextConfig */
		if ((params2 != null ) && params2.containsKey("COS_UPDATE_MANAGER_SECONTEXT_CONFIG")) {
			// Only an Integer is accepted; a Long or a String such as "3" leaves SecontextConfig
			// null, so the task keeps its own setting.
			if (params2.get("COS_UPDATE_MANAGER_SECONTEXT_CONFIG") instanceof Integer) {
				SecontextConfig = (Integer) params2.get("COS_UPDATE_MANAGER_SECONTEXT_CONFIG");
				log.log(Log.VERBOSE, "Param[COS_UPDATE_MANAGER_SECONTEXT_CONFIG]="+SecontextConfig);
			}
			else {
				log.log(Log.VERBOSE, "Param[COS_UPDATE_MANAGER_SECONTEXT_CONFIG] is invalid");
			}
		}

		/* Displays manager information */
		try {
			log.log(Log.INFO, "COSUpdateManager Library information : ");
			log.log(Log.INFO, "* Version : 0.7.0");
			log.log(Log.INFO, "* Version code : 1");
			log.log(Log.INFO, "* API Version : 1.3");
		} catch (Exception e) {
			log.log(Log.ERROR, "Exception : " + e.getMessage());
			e.printStackTrace();
		}

		/* Displays all used components information */
		try {
			log.log(Log.VERBOSE, "Component information : ");
			log.log(Log.VERBOSE, "  * 'GTOSECore' version: 2.1.1.2");
			log.log(Log.VERBOSE, "  * 'GTOSECoreMedia' version: 2.1.1.2");
			log.log(Log.VERBOSE, "  * 'GTOSEMultiscript' version: 2.1.1.2");
			log.log(Log.VERBOSE, "  * 'GTOSEScript' version: 2.1.1.2");
			log.log(Log.VERBOSE, "  * 'GTOSEScriptExtension' version: 2.1.1.2");
			log.log(Log.VERBOSE, "  * 'GTOHDLib' version: 1.1.0.6");
		} catch (Exception e) {
			log.log(Log.ERROR, "Exception : " + e.getMessage());
			e.printStackTrace();
		}

	}

	/**
	 * Initialize the manager with the COS update file to use.<br>
	 * You must call this method before calling {@link #isUpdateAvailable()}.
	 * @param context must not be null.
	 * @param fileStore COS update file
	 * @param cosUpdateMedia instance of the class implementing the {@link CosUpdateSEMedia} interface.
	 * @exception COSUpdateManagerException
	 */
	public final void
	initialize(Context context, File fileStore, CosUpdateSEMedia cosUpdateMedia)
	throws COSUpdateManagerException
	{
		log.log(Log.INFO, "COSUpdateManager::initialize()");

		// Set from open() so the finally block knows whether a connection has to be closed.
		boolean isOpened = false;
		boolean completed = false;
		/* Check parameters */
		if ((context == null) || (fileStore == null)) {
			throw new COSUpdateManagerException("Invalid parameter !");
		}

		/* Check current state : already initialized ? */
		if (task != null) {
			throw new COSUpdateManagerException("COSUpdateManagerTask already initialized !");
		}
		// State from a previous initialize is cleared before the new task is built, so a failure
		// leaves no stale AID or version.
		cosVersionNumber = -1;
		sAID = null;
		updateAvailable = false;
		try {
			/* Instanciates the UpdateTask */
			task = new COSUpdateManagerTask(log);
			// Must be set before load(), as the task applies it right after creation.
			if (SecontextConfig != null) {
				task.setSecontextConfig(SecontextConfig);
			}

			/* Load UpdateTask with the specified fileSore */
			task.load(fileStore);

			/* Set SEMedia component to use */
			task.setSEMedia(cosUpdateMedia);

			/* Open connection to get AID */
			isOpened = task.open();
			task.open();

			/* Get AID */
			sAID = task.getAid();
			// Marks that every step succeeded; the finally block then closes the connection even
			// when open() reported false.
			completed = true;

		} catch (Exception e) {
			// On any failure the task is dropped so that initialize can be called again without
			// release().
			if ((isOpened == true) && (task != null)) {
				task.close();
			}
			task = null;
			/* rethrow exception */
			if (e instanceof COSUpdateManagerException) {
				throw (COSUpdateManagerException) e;
			}
			else {
				throw new COSUpdateManagerException("Unable to initialize COSUpdate component", e);
			}
		} finally {	
			/* On success the connection is closed even if open() reported false */
			if (((isOpened == true) || completed) && (task != null)) {
				task.close();
			}
		}
	}

	/**
	 * Indicate if the update (the fileStore specified in {@link #initialize(Context, File, CosUpdateSEMedia)}) is suitable for this platform.
	 * This method returned value must be checked before performing any update.<br>
	 * @return true, if the COS need to be up updated.
	 * @exception COSUpdateManagerException
	 */
	public final boolean
	isUpdateAvailable()
	throws COSUpdateManagerException
	{
		log.log(Log.INFO, "COSUpdateManager::isUpdateAvailable()");

		boolean isOpened = false;
		// Reset first, so any failure below makes this method return false instead of a previous
		// result.
		updateAvailable = false;

		/* Check current state : already initialized ? */
		if (task == null) {
			throw new COSUpdateManagerException("COSUpdateManagerTask not initialized !");
		}
		try {
			/* Check current SE contains an identifier to use and corresponding scripts */
			if (	(sAID != null) &&
				task.containsScriptsForAid(sAID)
			) {
				log.log(Log.INFO, "COSUpdate file contains one or more script(s) for this platform");
				// Opened only when the file has scripts for this AID; otherwise no connection is
				// made and the result stays false.
				isOpened = task.open();

				/* Get COS version number & check patch applicability */
				log.log(Log.INFO, "Read COSVersion ...");
				String sVersion = task.readCOSVersion();
				log.log(Log.INFO, "COSVersion : " + sVersion);
				// The version is read as hex text, e.g. "0A" gives 10, and is kept for doUpdate().
				cosVersionNumber = com.welrotec.handsetdev.hdlib.util.HexUtils.toInt(sVersion); 
				
				if (task.isUpdateFor(cosVersionNumber)) {
					updateAvailable = true;
				}
			}
		} catch (Exception e) {
			/* log stack trace */
			if (e instanceof COSUpdateManagerException) {
				log.log(Log.WARN, "COSUpdateManagerException detected : " + e.getMessage());
			}
			else {
				log.log(Log.WARN, "Exception detected : " + e.getMessage());
			}
			e.printStackTrace();
		} finally {
			if ((isOpened == true) && (task != null)) {
				task.close();
			}
		}

		log.log(Log.INFO, "COSUpdateManager::isUpdateAvailable() return " + updateAvailable);
		return updateAvailable;
	}

	/**
	 * Processes update (the fileStore specified in {@link #initialize(Context, File, CosUpdateSEMedia)}) on the SE.<br>
	 * @return -1 if an error occurred.
	 * @return 0 if the COS version on the SE is not impacted.
	 * @return 1 if the COS has been successfully updated.
	 */
	public final int
	doUpdate()
	{
		log.log(Log.INFO, "COSUpdateManager::doUpdate()");

		boolean isOpened = false;
		// Stays -1 when the task is missing, the version was never read (-1), a step throws, or
		// the version check fails.
		int returnedValue=-1;

		try {
			/* Check current state : already initialized ? */
			if (task != null) {
				/* Check current state : updateAvailable => initialized ? getCOSVersion ok ? */
				if (cosVersionNumber != -1) {

					/* Check update applicability */
					if (task.isUpdateFor(cosVersionNumber)) {
						// Set when the SE reports a version other than the expected next one, so
						// the method returns -1 and not 1.
						boolean incorrectVersion = false;
						isOpened = task.open();
						/* Exec script while next cos version is concerned by the cosupdate file */
						do
						{
							/* Execute the relevant script */
							task.executeScript(cosVersionNumber);

							/* Get COS version for logging purpose */
							log.log(Log.INFO, "Read COSVersion (after script execution) ...");
							String sVersion = task.readCOSVersion();
							log.log(Log.INFO, "COSVersion : " + sVersion);
							/* Only COSVersion increment is allowed */
							if (com.welrotec.handsetdev.hdlib.util.HexUtils.toInt(sVersion) == (cosVersionNumber+1)) {
								cosVersionNumber++;
							}
							else {
								log.log(Log.WARN, "Incorrect COSVersion after script execution !");
								incorrectVersion = true;
								break;
							}
						}while (task.isUpdateFor(cosVersionNumber)==true);

						if (!incorrectVersion) {
							returnedValue = 1;
						}

					} else {
						returnedValue = 0;
					}
				}
			}
		} catch (Exception e) {
			if (e instanceof COSUpdateManagerException) {
				log.log(Log.WARN, "COSUpdateManagerException detected : " + e.getMessage());
			}
			else {
				log.log(Log.WARN, "Exception detected : " + e.getMessage());
			}
			e.printStackTrace();
		} finally {
			if ((isOpened == true) && (task != null)) {
				task.close();
			}
		}

		log.log(Log.INFO, "COSUpdateManager::doUpdate() return " + returnedValue);
		return returnedValue;
	}

	/**
	 * Retrieves COS version present on the SE identified by current configuration (set by call to {@link #initialize(Context, File, CosUpdateSEMedia)}).<br>
	 * @return the current COS version.
	 * @exception COSUpdateManagerException
	 */
	public final int
	getCOSVersion()
	throws COSUpdateManagerException
	{
		log.log(Log.INFO, "COSUpdateManager::getCOSVersion()");

		boolean isOpened = false;
		boolean completed = false;
		try {
			// Unlike the other methods, task is not checked for null; a NullPointerException here
			// is wrapped in COSUpdateManagerException.
			isOpened = task.open();

			/* Get COS version number */
			log.log(Log.INFO, "Read COSVersion ...");
			String sVersion = task.readCOSVersion();
			if (sVersion != null) {
				log.log(Log.INFO, "COSVersion : " + sVersion);
				cosVersionNumber = com.welrotec.handsetdev.hdlib.util.HexUtils.toInt(sVersion);
			}
			else {
				// A null version is stored as -1, which makes doUpdate() refuse to run until a
				// version is read again.
				cosVersionNumber = -1;
				log.log(Log.WARN, "COSVersion : N/A");
			}
			completed = true;
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof COSUpdateManagerException) {
				log.log(Log.WARN, "COSUpdateManagerException detected : " + e.getMessage());
				throw (COSUpdateManagerException) e;
			}
			else {
				log.log(Log.WARN, "Exception detected : " + e.getMessage());
				throw new COSUpdateManagerException(e.getMessage(), e);
			}
		} finally {
			/* On success the connection is closed even if open() reported false */
			if (((isOpened == true) || completed) && (task != null)) {
				task.close();
			}
		}

		return cosVersionNumber;

	}

	/**
	 * Releases the current task and resets the manager state.<br>
	 * Once initialized, this method has to be executed before calling {@link #initialize(Context, File, CosUpdateSEMedia)} again.
	 * @exception COSUpdateManagerException
	 */
	public final void
	release()
	throws COSUpdateManagerException
	{
		log.log(Log.INFO, "COSUpdateManager::release()");

		/* Check update state */
		if (task != null) {
			try {
				task.release();
			} catch (Exception e) {
				e.printStackTrace();
				log.log(Log.WARN, "Exception detected : " + e.getMessage());
			} finally {
				// Cleared even when task.release() fails, so initialize can always be called
				// afterwards.
				task=null;
			}
		}

		/* Reset members */
		cosVersionNumber = -1;
		sAID = null;
		updateAvailable = false;
	}
}
