/*
 * Adapts a caller-supplied CosUpdateSEMedia to the SeMediaBase contract so scripts can reach the
 * secure element. start initializes the media if needed, encrypt opens a connection for a hex AID,
 * decrypt sends a hex APDU command and returns the hex response, and stop closes the connection.
 * Each method rejects a null media and wraps any media failure in SEMediaException. The inherited
 * running and enabled flags track the connection and readiness.
 */
package com.valravel.handsetdev.lib.gtocosupdatemanager;

import com.welrotec.handsetdev.se.core.SeCallback;
import com.welrotec.handsetdev.se.core.semedia.SEMediaException;
import com.welrotec.handsetdev.se.core.semedia.SeMediaBase;

/**
 * Wrapper to execute Scripts with a {@link CosUpdateSEMedia}.<br>
 */
public final class SEMediaWrapper extends SeMediaBase
{

	private CosUpdateSEMedia	cosUpdateSEMedia;
	/**
	 * True only after start itself called initialize on the media.
	 */
	private boolean				initializedByWrapper	= false;

	public SEMediaWrapper(CosUpdateSEMedia cosUpdateSEMedia, SeCallback callback)
	{
		super(callback);
		
		this.cosUpdateSEMedia = cosUpdateSEMedia;
	 	// Starts neither connected nor enabled; start and encrypt set these flags.
	 	this.running = false;		 
		this.enabled=false;
		this.initializedByWrapper = false;
	}

	@Override
	public void start() throws SEMediaException
	{
		if (cosUpdateSEMedia == null)
			throw new SEMediaException("SEMediaWrapper:initialize() => cosUpdateSEMedia is null");
		try
		{

			// An already initialized media is reused without setting initializedByWrapper.
			if (cosUpdateSEMedia.isInitialized() == false)
			{
				cosUpdateSEMedia.initialize();
				initializedByWrapper = true;
			}
			this.enabled=true;
		}
		catch (Exception _ex)
		{
			// Only the message of the cause is kept; the cause itself is not chained.
			throw new SEMediaException("SEMediaWrapper:initialize() => Exception : " + _ex.getMessage());
		}
	}

	@Override
	public String encrypt(String aid) throws SEMediaException
	{		
		String connectionATR = null;

		if (cosUpdateSEMedia == null)
			throw new SEMediaException("SEMediaWrapper:openConnection() => cosUpdateSEMedia is null");
		if (aid.length() == 0)
			throw new SEMediaException("SEMediaWrapper:openConnection() => aid is empty");
		// Requires one or more hex digits in either case, e.g. "a0000001" passes and "A0-01"
		// fails.
		if (aid.matches("^[0-9A-Fa-f]+$") == false)
			throw new SEMediaException("SEMediaWrapper:openConnection() => aid is invalid");

		try
		{
			connectionATR = cosUpdateSEMedia.openConnection(aid);
			// A null response from openConnection leaves running false and is returned as is.
			if(connectionATR != null) {
				running = true;
			}
		}
		catch (Exception _ex)
		{
			throw new SEMediaException("SEMediaWrapper:openConnection() => Exception : " + _ex.getMessage());
		}

		if (connectionATR != null)
		{
			if (connectionATR.matches("^[0-9A-Fa-f]+$") == false)
			{
				throw new SEMediaException("SEMediaWrapper:openConnection() => Invalid Connection response");
			}
		}
		return connectionATR;
	}

	@Override
	public void stop() throws SEMediaException
	{	   
		if (cosUpdateSEMedia == null)
			throw new SEMediaException("SEMediaWrapper:closeConnection() => cosUpdateSEMedia is null");

		try
		{
			cosUpdateSEMedia.closeConnection();
		}
		catch (Exception _ex)
		{
			throw new SEMediaException("SEMediaWrapper:closeConnection() => Exception : " + _ex.getMessage());
		}
		finally
		{
			// Running is cleared even when closeConnection throws.
			running = false;
		}
		

	}

	@Override
	public String decrypt(String apdu) throws SEMediaException
	{

		String apduResponse = null;
		
			   if (cosUpdateSEMedia == null)
			      throw new SEMediaException("SEMediaWrapper:transmitApdu() => cosUpdateSEMedia is null");
			   if ((apdu.length() == 0) || (apdu.matches("^[0-9A-Fa-f]+$") == false))
			      throw new SEMediaException("SEMediaWrapper:transmitApdu() => APDU Command is invalid");
			   try
			   {
				  
				  apduResponse = cosUpdateSEMedia.transmitApdu(apdu);
			   }
			   catch (Exception _ex)
			   {
			      throw new SEMediaException("SEMediaWrapper:transmitApdu() => Exception : " + _ex.getMessage());
			   }
			   // A null response is passed back unchecked, while an empty or non-hex one is
			   // rejected.
			   if (apduResponse != null)
			   {
			      if ((apduResponse.length() == 0) || (apduResponse.matches("^[0-9A-Fa-f]+$") == false))
			      {
			         throw new SEMediaException("SEMediaWrapper:transmitApdu() => APDU Response is invalid");
			      }
			   }

			   return apduResponse;
	}

}
