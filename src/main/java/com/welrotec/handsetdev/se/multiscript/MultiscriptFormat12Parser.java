/*
 * Builds a MultiscriptPatch from an already parsed DOM document laid out in the 1.2 format. parse
 * checks that the root has exactly one <MultiScript> child and at most one <CustomerSignature>
 * child. It then creates and initialises the patch and hands it to updateMultiscriptPart, and to
 * updateCustomerSignaturePart when a signature exists. updateMultiscriptPart makes two passes: the
 * first builds one Script per <GTOScriptManifest> under <Metadata>, keyed by name in a map. The
 * second matches each <GTOScript> to that map, decodes its Base64 body through the systemCall
 * decoder and adds the script to the patch.
 */
package com.welrotec.handsetdev.se.multiscript;

import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class MultiscriptFormat12Parser extends XmlHelper 
{
	/**
	 * Set at the start of each parse call; log writes nothing while it is null.
	 */
	private PatchLogger logger = null;

	/**
	 * Decoder for script bodies. It must be assigned before parse reaches a <GTOScript>, or the
	 * content step throws; MultiscriptXmlLoader assigns it right after construction.
	 */
	ContentDecoder systemCall = null;
	
	public final MultiscriptPatch parse(
			PatchLogger logger, 
			Document document, 
			MultiscriptPatchFileFormat formatUsed, 
			String multiscriptVersion) throws MultiscriptPatchException 
	{
		this.logger = logger;

		log("Parsing XML patch ...");
		
		Element element = document.getDocumentElement();
		log("XML root element:" + element.getNodeName());
		
		NodeList nodes = element.getChildNodes();
		List<Node> multiscriptPartList = getChildrenNamed(nodes, "MultiScript");
		List<Node> signaturePartList = getChildrenNamed(nodes, "CustomerSignature");
		log("count <MultiScript> node = " + multiscriptPartList.size());
		log("count <CustomerSignature> node = " + signaturePartList.size());

		// Exactly one <MultiScript> is required, while <CustomerSignature> may be absent (only
		// logged) but not repeated.
		if (multiscriptPartList.size() <= 0)
			throw new MultiscriptPatchFileFormatException("<MultiScript> node not defined !");
		else if (multiscriptPartList.size() > 1)
			throw new MultiscriptPatchFileFormatException("<MultiScript> node must be unique !");

		if (signaturePartList.size() <= 0)
			log("<CustomerSignature> node not defined"); 		
		else if (signaturePartList.size() > 1)
			throw new MultiscriptPatchFileFormatException("<CustomerSignature> node must be unique !");

		log("Creating MultiscriptPach object ...");
		// The patch gets the same logger, and init records the format and version that the caller
		// read from the root element.
		MultiscriptPatch patch = new MultiscriptPatchImpl(this.logger);
		patch.init(formatUsed, multiscriptVersion);

		updateMultiscriptPart(patch, multiscriptPartList.get(0)); 

		if (signaturePartList.size() == 1) 
			updateCustomerSignaturePart(patch, signaturePartList.get(0));
		
		return patch;
	}
	
	private void updateCustomerSignaturePart(MultiscriptPatch patch, Node _node) throws MultiscriptPatchException
	{
		log("updateCustomerSignaturePart() ...");

		if ((_node.getNodeType() != Node.ELEMENT_NODE) || (!_node.getNodeName().equals("CustomerSignature")))
			throw new MultiscriptPatchFileFormatException("Incorrect <CustomerSignature> Node !");

		String algo = getAttribute(_node, "algo");
		if (algo == null) throw new MultiscriptPatchFileFormatException("'algo' attribute not present on <CustomerSignature> Node !");

		CustomerSignature signature = new CustomerSignatureImpl();
		// Only the algo attribute is read; the signature value is stored as an empty string.
		signature.setSignature(algo, "");
		patch.setCustomerSignature(signature);
	}
	
	private void updateMultiscriptPart(MultiscriptPatch patch, Node _node) throws MultiscriptPatchException
	{
		log("updateMultiscriptPart() ...");
		
		if ((_node.getNodeType() != Node.ELEMENT_NODE) || (!_node.getNodeName().equals("MultiScript")))
			throw new MultiscriptPatchFileFormatException("Incorrect <MultiScript> Node !");

		String desc = null;
		
		log("Extracting <Description> ...");

		// <Description> is looked up among the children of <MultiScript>. It must occur once and
		// hold non-blank text after trimming, so a body of only spaces is rejected as empty.
		List<Node> descriptionList = getChildrenNamed(_node.getChildNodes(), "Description");
		if (descriptionList.size() == 0)
			throw new MultiscriptPatchFileFormatException("<Description> is not defined !");
		if (descriptionList.size() > 1)
			throw new MultiscriptPatchFileFormatException("<Description> must be uniqued !");
		
		desc = descriptionList.get(0).getTextContent().trim();
		
		if (desc == null) throw new MultiscriptPatchFileFormatException("<Description> is not defined !");
		else if (desc.length() == 0) throw new MultiscriptPatchFileFormatException("<Description> is empty !");
		else log("<Description> --> " + desc);
		
		patch.setDescription(desc);
		
		// descriptionList is reused, first for the <Metadata> list, then for the
		// <GTOScriptManifest> list, and later for the <GTOScript> list.
		descriptionList = getChildrenNamed(_node.getChildNodes(), "Metadata");
		if (descriptionList.size() == 0)
			throw new MultiscriptPatchFileFormatException("<Metadata> is not defined !");
		if (descriptionList.size() > 1)
			throw new MultiscriptPatchFileFormatException("<Metadata> must be uniqued !");

		log("Parsing <Metadata> ...................");

		Node metadataNode = descriptionList.get(0); 	
		descriptionList = getChildrenNamed(metadataNode.getChildNodes(), "GTOScriptManifest");
		if (descriptionList.size() == 0)
			throw new MultiscriptPatchFileFormatException("No <Metadata><GTOScriptManifest> defined !");
		
		// Maps each script name to the Script built from its manifest. The second pass looks
		// scripts up here and removes each one once its content is attached.
		HashMap<String, Script> scripts = new HashMap<String, Script>();
		
		for(Node gtoScriptmanifest_n : descriptionList) 
		{			
			// extraction du nom & version du script:
			String scriptName = findAttribute(gtoScriptmanifest_n, "gtoScriptName");
			String scriptVersion = findAttribute(gtoScriptmanifest_n, "gtoScriptVersion");
			// Both name and version are required; a missing one aborts the whole parse.
			if (scriptName == null) throw new MultiscriptPatchFileFormatException("attribute 'gtoScriptName' not present inside <Metadata><GTOScriptManifest> !");
			if (scriptVersion == null) throw new MultiscriptPatchFileFormatException("attribute 'gtoScriptVersion' not present inside <Metadata><GTOScriptManifest> !");
			
			log("Extracting <Metadata><GTOScriptManifest><Description> ...");
			desc = null;
			
			List<Node> tmp = getChildrenNamed(gtoScriptmanifest_n.getChildNodes(), "Description");
			// Description is optional per manifest; when it is absent, null is passed to the
			// manifest.
			if (tmp.size() == 0) log("<Description> --> N/A");
			else if (tmp.size() > 1) throw new MultiscriptPatchFileFormatException("<Metadata><GTOScriptManifest><Description> must be uniqued !");
			else {
				desc = tmp.get(0).getTextContent().trim();
				log("<Description> --> " + desc);
			}
			
			log("Extracting <Metadata><GTOScriptManifest><SEOrigin> ...");
			
			tmp = getChildrenNamed(gtoScriptmanifest_n.getChildNodes(), "SEOrigin");
			if (tmp.size() == 0) throw new MultiscriptPatchFileFormatException("<Metadata><GTOScriptManifest><SEOrigin> is not defined !");
			else if (tmp.size() > 1) throw new MultiscriptPatchFileFormatException("<Metadata><GTOScriptManifest><SEOrigin> must be uniqued !");
			Node origin_n = tmp.get(0);
			
			// platformId_FE becomes the origin's name, which getOrigin returns, and
			// patchVersion_FD becomes its version. Both are required.
			String platformId = getAttribute(origin_n, "platformId_FE");
			if (platformId == null) throw new MultiscriptPatchFileFormatException("'platformId_FE' attribute not present on <SEOrigin> Node !");

			String patchVersion = getAttribute(origin_n, "patchVersion_FD");
			if (patchVersion == null) throw new MultiscriptPatchFileFormatException("'patchVersion_FD' attribute not present on <SEOrigin> Node !");

			getAttribute(origin_n, "customerId_FC");
			SeVersionOrigin origin = new SEOriginImpl();
			origin.setOrigin(patchVersion);
			origin.setName(platformId);
			origin.reset();
			
			
			log("Extracting <Metadata><GTOScriptManifest><Memory> ...");
			
			VersionRange memory = null;
			tmp = getChildrenNamed(gtoScriptmanifest_n.getChildNodes(), "Memory");
			// <Memory> and <SEReset> are optional, and only the first such child is read. RAM and
			// NVM must be decimal integers: a value such as '4k' makes Integer.valueOf throw
			// NumberFormatException, which is not a MultiscriptPatchException and propagates out
			// of parse unwrapped.
			if (tmp.size() > 0) {
				log("Memory node is present => extracting data ...");
				String ram_s = getAttribute(tmp.get(0), "RAM");
				String nvm_s = getAttribute(tmp.get(0), "NVM");
				if (ram_s == null) throw new MultiscriptPatchFileFormatException("'RAM' attribute not present on <Memory> Node !");
				if (nvm_s == null) throw new MultiscriptPatchFileFormatException("'NVM' attribute not present on <Memory> Node !");				
				Integer ram = Integer.valueOf(ram_s);
				Integer nvm = Integer.valueOf(nvm_s);
				log("Memory RAM needed : " + ram + " bytes");
				log("Memory NVM needed : " + nvm + " bytes");
				memory = new MemoryRequirementsImpl();
				// NVM is passed to setMinVersion and RAM to setMaxVersion.
				memory.setMinVersion(nvm);
				memory.setMaxVersion(ram);
			} else {
				log("Memory node not present");
			}

			log("Extracting <Metadata><GTOScriptManifest><SEReset> ...");

			AccessFlags arestPolicy = null;
			tmp = getChildrenNamed(gtoScriptmanifest_n.getChildNodes(), "SEReset");
			if (tmp.size() > 0) {
				log("SEReset node is present => extracting data ...");
				String beforeExecution_s = getAttribute(tmp.get(0), "beforeExecution");
				String afterExecution_s = getAttribute(tmp.get(0), "afterExecution");
				if (beforeExecution_s == null) throw new MultiscriptPatchFileFormatException("'beforeExecution' attribute not present on <SEReset> Node !");
				if (afterExecution_s == null) throw new MultiscriptPatchFileFormatException("'afterExecution' attribute not present on <SEReset> Node !");
				// Only 'yes', in any case and after trimming, gives true; any other text,
				// including 'true', gives false. The compression attribute below also accepts
				// 'true'.
				boolean beforeExecution = beforeExecution_s.trim().equalsIgnoreCase("yes");
				boolean afterExecution = afterExecution_s.trim().equalsIgnoreCase("yes");
				arestPolicy = new SEResetPolicyImpl();
				arestPolicy.setPatchEnabled(beforeExecution);
				arestPolicy.setPatchLocked(afterExecution);
			} else {
				log("SEReset node not present");
			}
			
			// setName runs first because ScriptImpl.setName clears the manifest and content; the
			// manifest is attached afterwards.
			Script script = new ScriptImpl();
			script.setName(scriptName);
			
			ScriptManifest manifest = new ScriptManifestImpl();
			manifest.setVersion(scriptVersion);
			manifest.setDescription(desc);
			manifest.setOrigin(origin);
			if (memory != null) manifest.setVersionRange(memory);
			if (arestPolicy != null) manifest.setAccessFlags(arestPolicy);
			
			script.setManifest(manifest);
						
			// The duplicate check runs after the Script is built, so a repeated gtoScriptName
			// throws before the existing map entry can be overwritten.
			if (scripts.containsKey(scriptName)) 
				throw new MultiscriptPatchException("Script '" + scriptName + "' found more than one time on <Metadata> part");
		
			log("Adding script '" + scriptName + "' ...");
			scripts.put(scriptName, script);
		}
				
		log("count of script described on <Metadata> = " + scripts.size());

		log("Parsing <GTOScript> ...................");

		// <GTOScript> nodes are read from the children of <MultiScript>, beside <Metadata>. Their
		// count must equal the number of distinct manifests.
		descriptionList = getChildrenNamed(_node.getChildNodes(), "GTOScript");
		if (descriptionList.size() == 0) throw new MultiscriptPatchFileFormatException("No <Metadata><GTOScript> defined !");
		log("count <Metadata><GTOScript> = " + descriptionList.size());

		if (descriptionList.size() != scripts.size()) 
			throw new MultiscriptPatchFileFormatException("count of script inside <Metadata><GTOScriptManifest> and <Metadata><GTOScript> is not equal !");

		for(Node gtoScript_n : descriptionList) 
		{	
			log("extracting data from <GTOScript> ...");

			// extraction du nom de script
			String scriptName = findAttribute(gtoScript_n, "name");
			if (scriptName == null)
				throw new MultiscriptPatchFileFormatException("attribute 'name' not present inside <GTOScript> !");
			// Each matched script is removed from the map at the end of its iteration, so a second
			// <GTOScript> with the same name fails this check.
			if (!scripts.containsKey(scriptName))
				throw new MultiscriptPatchFileFormatException("Script '" + scriptName + "' present inside <GTOScript> not present on <Metadata> !");

			log("Updating '" + scriptName + "' ...");
			Script script = scripts.get(scriptName);
			
			String updateType = findAttribute(gtoScript_n, "updateType");
			if (updateType == null)
				throw new MultiscriptPatchFileFormatException("attribute 'updateType' not present inside <GTOScript> !");
			// updateType is compared case-insensitively after trimming, so ' PATCH ' passes.
			if (updateType.toLowerCase().trim().compareTo("patch") != 0)
				throw new MultiscriptPatchFileFormatException("Only 'updateType'='patch' is supported !");

			String compressing_s = findAttribute(gtoScript_n, "compression");
			if (compressing_s == null) 
				throw new MultiscriptPatchFileFormatException("attribute 'compression' not present inside <GTOScript> !");
			
			boolean isCompressed;
			// Accepts yes, true, no or false in any case once surrounding whitespace is trimmed;
			// anything else, such as 'y', throws.
			switch (compressing_s.trim().toLowerCase()) {
			case "yes":
			case "true":
				isCompressed = true;
				break;
			case "no":
			case "false":
				isCompressed = false;
				break;
			default:
				throw new MultiscriptPatchException("Value '" + compressing_s + "' is not compliant with boolean type");
			}
			
			log("Extracting script content from <GTOScript> ...");
			String scriptContent = gtoScript_n.getTextContent().trim();
			
			if ((scriptContent == null) || (scriptContent.length() == 0))
				throw new MultiscriptPatchFileFormatException("<GTOScript> does not contains script data !");
			if (this.systemCall == null)
				throw new MultiscriptPatchFileFormatException("MultiscriptPatchSystemCall component not configured !");
			
			log("Script content (base64): '" + scriptContent + "'");
			// The trimmed text is Base64-decoded by the configured decoder and stored as PATCH
			// content with the compression flag as given.
			byte[] data = this.systemCall.decodeBase64(scriptContent);
			script.setContent(ScriptType.PATCH, isCompressed, data);

			// Scripts are added to the patch in <GTOScript> order, not in manifest order.
			scripts.remove(scriptName);			
			patch.addScript(script);
		}
		
		if (scripts.size() > 0) 
			throw new MultiscriptPatchFileFormatException("One or more script present inside <GTOScript> not present on <Metadata> !");				
	}
		
	/**
	 * Every message from this parser goes out at level 4.
	 */
	private void log(String _message) {
		if (this.logger != null) this.logger.log(4, _message);
	}
}
