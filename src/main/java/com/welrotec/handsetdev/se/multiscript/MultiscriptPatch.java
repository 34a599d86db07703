/*
 * Container for a parsed multiscript patch: init sets the format and identifier, after which a
 * description, an indexed list of scripts and a customer signature are attached.
 */
package com.welrotec.handsetdev.se.multiscript;

public interface MultiscriptPatch
{
	void init(MultiscriptPatchFileFormat fileFormat, String patchId) throws MultiscriptPatchException;
	
	void setDescription(String description) throws MultiscriptPatchException;
	
	void addScript(Script script) throws MultiscriptPatchException;
	
	int getScriptCount();
	
	Script getScript(int index) throws MultiscriptPatchException;
	
	void setCustomerSignature(CustomerSignature customerSignatureHolder) throws MultiscriptPatchException;
}
