/*
 * Stores one parsed patch. init must be called first: it records the format and id, clears the
 * description and creates the script list. Until then, addScript and getScript throw and
 * getScriptCount returns 0. The description and customer signature are each write-once, and
 * scripts keep insertion order.
 */
package com.welrotec.handsetdev.se.multiscript;

import java.util.ArrayList;
import java.util.List;

public final class MultiscriptPatchImpl implements MultiscriptPatch
{
	private PatchLogger logger = null;
	
	private List<Script> scripts = null;
	private CustomerSignature customerSignature = null;
	private String patchId = null;
	private String description = null;
	
	/**
	 * Holds UNKNOWN_FORMAT until init replaces it.
	 */
	private MultiscriptPatchFileFormat fileFormat = MultiscriptPatchFileFormat.UNKNOWN_FORMAT;
	
	public MultiscriptPatchImpl(PatchLogger log) {
		logger = log;
	}
	
	@Override
	public final void init(MultiscriptPatchFileFormat fileFormat, String patchId) {
		this.fileFormat = fileFormat;
		this.patchId = patchId;
		// Clearing here lets setDescription succeed once after each init; customerSignature is not
		// cleared, so it stays write-once even across repeated init calls.
		this.description = null;
		scripts = new ArrayList<Script>();
	}

	@Override
	public final void setDescription(String description) throws MultiscriptPatchException
	{
		if(this.description != null) {
			throw new MultiscriptPatchException("Description already defined");
		}
		this.description = description;
	}
	
	@Override
	public final void addScript(Script script) throws MultiscriptPatchException
	{
		if(this.scripts == null) {
			throw new MultiscriptPatchException("List of script component not initialized");
		}
		if(script == null) {
			throw new MultiscriptPatchException("Script component not initialized");
		}
		scripts.add(script);
	}
	
	@Override
	public final int getScriptCount() {
		return (scripts != null) ? scripts.size() : 0;
	}
	
	@Override
	public final Script getScript(int index) throws MultiscriptPatchException
	{
		if(this.scripts == null) {
			throw new MultiscriptPatchException("Script component not initialized");
		}
		if(index >= this.scripts.size()) {
			throw new MultiscriptPatchException("Invalid Script index");
		}
		return this.scripts.get(index);
	}
	
	@Override
	public final void setCustomerSignature(CustomerSignature customerSignature) throws MultiscriptPatchException
	{
		if(this.customerSignature != null) {
			throw new MultiscriptPatchException("CustomerSignature already defined");
		}
		this.customerSignature = customerSignature;
	}
}
