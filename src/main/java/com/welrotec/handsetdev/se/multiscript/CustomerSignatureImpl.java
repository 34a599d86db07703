/*
 * Keeps the algorithm and value from the latest setSignature call, replacing any earlier pair.
 */
package com.welrotec.handsetdev.se.multiscript;

public final class CustomerSignatureImpl implements CustomerSignature
{
	private String algorithm = null;
	private String signature = null;
	
	@Override
	public final void setSignature(String algoType, String value)
	{
		algorithm = algoType;
		signature = value;
	}
}
