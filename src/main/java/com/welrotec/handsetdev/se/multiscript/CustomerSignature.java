/*
 * Receives a signature algorithm name together with its signature value.
 */
package com.welrotec.handsetdev.se.multiscript;

public interface CustomerSignature
{
	public void setSignature(String algoType, String value);
}
