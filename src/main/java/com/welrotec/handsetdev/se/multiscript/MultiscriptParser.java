/*
 * Turns a DOM document into a MultiscriptPatch. parse checks that the root has exactly one
 * MultiScript child and one CustomerSignature child, builds and initialises the patch, then hands
 * the MultiScript node to parseMultiScriptNode. That method reads every GTOScriptManifest under
 * Metadata into a name-keyed map of Script objects. It then matches each GTOScript element to a
 * map entry, attaches its base64-decoded content and adds the script to the patch. Any structural
 * problem aborts with an exception; parse stores the logger used by log(), and contentDecoder must
 * be assigned before parsing.
 */
package com.welrotec.handsetdev.se.multiscript;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class MultiscriptParser extends XmlHelper
{
	/**
	 * Replaced on every parse call; while it is null, log() drops messages.
	 */
	private PatchLogger logger = null;
	/**
	 * Package-private and never assigned in this class, so same-package code must set it before
	 * parse; while it is null, the first GTOScript reached fails with a format exception.
	 */
	ContentDecoder contentDecoder = null;
	
	public final MultiscriptPatch parse(PatchLogger log, Document xmlDocHolder, MultiscriptPatchFileFormat fileFormat, String patchId) 
		throws MultiscriptPatchException
	{
		// Stored before the first log call so progress messages reach this caller's logger, and
		// the same logger is passed to the patch object.
		logger = log;
		
		log("Parsing XML patch ...");
		Element root = xmlDocHolder.getDocumentElement();
		log("XML root element:" + root.getNodeName());
		// getChildrenNamed looks only at direct element children, so MultiScript or
		// CustomerSignature elements nested deeper are not counted.
		NodeList childs = root.getChildNodes();
		
		List<Node> multiscript = getChildrenNamed(childs, "MultiScript");
		List<Node> csignature = getChildrenNamed(childs, "CustomerSignature");
        
		log("count <MultiScript> node = " + multiscript.size());
		log("count <CustomerSignature> node = " + csignature.size());
		
        // Both counts are validated before any object is built, so a document with, say, two
        // MultiScript children fails without creating a patch.
        if( multiscript.size()<=0 ) {
               throw new MultiscriptPatchFileFormatException("<MultiScript> node not defined !");
        }
        if( multiscript.size()>1 ) {
               throw new MultiscriptPatchFileFormatException("<MultiScript> node must be unique !");
        }
        if( csignature.size()<=0 ) {
               throw new MultiscriptPatchFileFormatException("<CustomerSignature> node not defined !");
        }
        if( csignature.size()>1 ) {
               throw new MultiscriptPatchFileFormatException("<CustomerSignature> node must be unique !");
        }
        
        log("Creating MultiscriptPach object ...");
        MultiscriptPatch multiscriptPatch = new MultiscriptPatchImpl(this.logger);
        // init must run before parseMultiScriptNode: it creates the script list that addScript
        // requires and clears the description, which setDescription allows to be set only once.
        multiscriptPatch.init(fileFormat, patchId);       
        parseMultiScriptNode(multiscriptPatch, multiscript.get(0));
        
        Node node = csignature.get(0);
        log("updateCustomerSignaturePart() ...");
        if( node.getNodeType() != Node.ELEMENT_NODE || !node.getNodeName().equals("CustomerSignature"))
        {
               throw new MultiscriptPatchFileFormatException("Incorrect <CustomerSignature> Node !");
        }
        String algotype = getAttribute(node, "algo");
        if( algotype == null )
        {
              throw new MultiscriptPatchFileFormatException("'algo' attribute not present on <CustomerSignature> Node !");
        }
        // Only the algo attribute is taken from the node; setSignature receives an empty value,
        // and the patch accepts one customer signature.
        CustomerSignature customerSignature = new CustomerSignatureImpl();
        customerSignature.setSignature(algotype, "");
        multiscriptPatch.setCustomerSignature(customerSignature);
        
        return multiscriptPatch;
	}
	
	/**
	 * Fills the patch in two passes: the Metadata manifests build scriptMap first, then the
	 * GTOScript elements supply content by name, so the second pass depends on the first.
	 */
	private void parseMultiScriptNode(MultiscriptPatch multiscriptPatch, Node multiscript) throws MultiscriptPatchException
	{      
       log("updateMultiscriptPart() ...");
       if( multiscript.getNodeType() != Node.ELEMENT_NODE || !multiscript.getNodeName().equals("MultiScript")) {
              throw new MultiscriptPatchFileFormatException("Incorrect <MultiScript> Node !");
       }
       
       log("Extracting <Description> ...");
       List<Node> description = getChildrenNamed(multiscript.getChildNodes(), "Description");    
       if( description.size()==0 ) {
              throw new MultiscriptPatchFileFormatException("<Description> is not defined !");
       }
       if( description.size()>1 ) {
              throw new MultiscriptPatchFileFormatException("<Description> must be uniqued !");
       }
       // Text is trimmed, so a whitespace-only Description is reported as empty.
       String descriptionValue = description.get(0).getTextContent().trim();
       if ( descriptionValue == null) {
              throw new MultiscriptPatchFileFormatException("<Description> is not defined !");
       }
       if( descriptionValue.length()==0 ) {
              throw new MultiscriptPatchFileFormatException("<Description> is empty !");
       }
       log("<Description> --> " + descriptionValue);
       // Succeeds because init cleared the description; a second call would throw.
       multiscriptPatch.setDescription(descriptionValue);
       
       List<Node> metadata = getChildrenNamed(multiscript.getChildNodes(), "Metadata");
       if( metadata.size()==0 ) {
              throw new MultiscriptPatchFileFormatException("<Metadata> is not defined !");
       }
       if( metadata.size()>1 ) {
              throw new MultiscriptPatchFileFormatException("<Metadata> must be uniqued !");
       }
       
       log("Parsing <Metadata> ...................");
       // Reads only GTOScriptManifest elements directly under the single Metadata; at least one is
       // required, with no upper limit.
       List<Node> scriptManifest = getChildrenNamed(metadata.get(0).getChildNodes(), "GTOScriptManifest");
       if( scriptManifest.size()==0 ) {
              throw new MultiscriptPatchFileFormatException("No <Metadata><GTOScriptManifest> defined !");
       }

       // Keyed by gtoScriptName; the map detects duplicate names in Metadata and later checks off
       // each GTOScript by name.
       Map<String, Script> scriptMap = new HashMap<String, Script>();
       Iterator<Node> it = scriptManifest.iterator();
       while( it.hasNext() )
       {
    	   Node scr = it.next();
              // findAttribute returns null when the attribute is missing, which the two checks
              // below reject.
              String script = findAttribute(scr, "gtoScriptName");
              String version = findAttribute(scr, "gtoScriptVersion");
              if( script == null ) {
                     throw new MultiscriptPatchFileFormatException("attribute 'gtoScriptName' not present inside <Metadata><GTOScriptManifest> !");
              }
              if( version == null ) {
                     throw new MultiscriptPatchFileFormatException("attribute 'gtoScriptVersion' not present inside <Metadata><GTOScriptManifest> !");
              }
              
              log("Extracting <Metadata><GTOScriptManifest><Description> ...");
              List<Node> gtoScriptDescription = getChildrenNamed(scr.getChildNodes(), "Description");
              if( gtoScriptDescription.size()==0 ) {
                     throw new MultiscriptPatchFileFormatException("<Metadata><GTOScriptManifest><Description> is not defined !");
              }
              if( gtoScriptDescription.size()>1 ) {
                     throw new MultiscriptPatchFileFormatException("<Metadata><GTOScriptManifest><Description> must be uniqued !");
              }
              String gtoDescValue = gtoScriptDescription.get(0).getTextContent().trim();
              if ( gtoDescValue == null) {
                     throw new MultiscriptPatchFileFormatException("<Metadata><GTOScriptManifest><Description> is not defined !");
              }
              if( gtoDescValue.length()==0 ) {
                     throw new MultiscriptPatchFileFormatException("<Metadata><GTOScriptManifest><Description> is empty !");
              }
              log("<Description> --> " + gtoDescValue);
              
              log("Extracting <Metadata><GTOScriptManifest><SEVersionOrigin> ...");
              // Same rule as Description: exactly one direct child with non-blank trimmed text.
              List<Node> seversionorigin = getChildrenNamed(scr.getChildNodes(), "SEVersionOrigin");
              if( seversionorigin.size()==0 ) {
                     throw new MultiscriptPatchFileFormatException("<Metadata><GTOScriptManifest><SEVersionOrigin> is not defined !");
              }
              if( seversionorigin.size()>1 ) {
                     throw new MultiscriptPatchFileFormatException("<Metadata><GTOScriptManifest><SEVersionOrigin> must be uniqued !");
              }
              String sevOriginValue = seversionorigin.get(0).getTextContent().trim();
              if ( sevOriginValue == null) {
                     throw new MultiscriptPatchFileFormatException("<Metadata><GTOScriptManifest><SEVersionOrigin> is not defined !");
              }
              if( sevOriginValue.length()==0 ) {
                     throw new MultiscriptPatchFileFormatException("<Metadata><GTOScriptManifest><SEVersionOrigin> is empty !");
              }
              log("<SEVersionOrigin> --> " + sevOriginValue);
              
              // Builds the Script with its name and a manifest carrying version, description and
              // SEVersionOrigin; content is attached only in the second pass.
              Script gtoScript = new ScriptImpl();
              gtoScript.setName(script);
              
              ScriptManifest gtoScrManifest = new ScriptManifestImpl();
              gtoScrManifest.setVersion(version);
              gtoScrManifest.setDescription(gtoDescValue);
              
              SeVersionOrigin seOrigin = new SEOriginImpl();
              seOrigin.setOrigin(sevOriginValue);
              gtoScrManifest.setOrigin(seOrigin);
              
              gtoScript.setManifest(gtoScrManifest);
              
              // A repeated gtoScriptName throws MultiscriptPatchException rather than
              // MultiscriptPatchFileFormatException, after the Script for that manifest has
              // already been built.
              if( scriptMap.containsKey(script) == true ) {
                     throw new MultiscriptPatchException("Script '" + script + "' found more than one time on <Metadata> part");
              }
          	log("Adding script '" + script + "' ...");
              scriptMap.put(script, gtoScript);
       }

       log("count of script described on <Metadata> = " + scriptMap.size());
       
      log("Parsing <GTOScript> ...................");
       // GTOScript elements are read from MultiScript's direct children, alongside Metadata.
       List<Node> gtoScriptList = getChildrenNamed(multiscript.getChildNodes(), "GTOScript");
       if( gtoScriptList.size()==0 ) {
              throw new MultiscriptPatchFileFormatException("No <Metadata><GTOScript> defined !");
       }
       log("count <Metadata><GTOScript> = " + gtoScriptList.size());
       // Equal counts, plus the per-name lookup and removal below, pair each manifest with exactly
       // one GTOScript. For example, manifests A and B with GTOScripts A and A pass this check but
       // fail on the second A, because A was already removed from the map.
       if( gtoScriptList.size() != scriptMap.size() ) {
              throw new MultiscriptPatchFileFormatException("count of script inside <Metadata><GTOScriptManifest> and <Metadata><GTOScript> is not equal !");
       }
       
       Iterator<Node> it2 = gtoScriptList.iterator();
       while( it2.hasNext() )
       {
            Node gtoscr = it2.next();

            log("extracting data from <GTOScript> ...");
            String gtoScriptName = findAttribute(gtoscr, "name");
            if( gtoScriptName == null ) {
                   throw new MultiscriptPatchFileFormatException("attribute 'name' not present inside <GTOScript> !");
            }
            
            if( (scriptMap.containsKey(gtoScriptName) == false) ) {
                throw new MultiscriptPatchFileFormatException("Script '" + gtoScriptName + "' present inside <GTOScript> not present on <Metadata> !");
            }
            log("Updating '" + gtoScriptName + "' ...");
            Script currentScript = scriptMap.get(gtoScriptName);

            String updatetype = findAttribute(gtoscr, "updateType");
            if( updatetype == null ) {
                  throw new MultiscriptPatchFileFormatException("attribute 'updateType' not present inside <GTOScript> !");
            }
            // Lower-cased and trimmed, so " Patch " is accepted; any other value is rejected.
            String updateType = updatetype.toLowerCase().trim();
            if( updateType.compareTo("patch") != 0 ) {
                  throw new MultiscriptPatchFileFormatException("Only 'updateType'='patch' is supported !");
            }
            
            boolean isCompressed = false;
            String compress = findAttribute(gtoscr, "compression");
            if( compress == null ) {
                  throw new MultiscriptPatchFileFormatException("attribute 'compression' not present inside <GTOScript> !");
            }
            // Normalised so "YES" or " True " map to true; the raw value is passed along only for
            // the error message.
            String compressPattern = compress.trim().toLowerCase();
            isCompressed = isCompressed(compressPattern, compress, isCompressed);
            
            
            log("Extracting script content from <GTOScript> ...");
            // Uses the whole element's text, including any descendant text, trimmed before
            // decoding.
            String content = gtoscr.getTextContent().trim();
            if( (content==null) ||(content.length()==0) ) {
                   throw new MultiscriptPatchFileFormatException("<GTOScript> does not contains script data !");
            }
            
            // Checked per script after its attributes are validated, so a missing decoder is
            // reported only once a GTOScript reaches this point.
            if( contentDecoder == null ) {
                throw new MultiscriptPatchFileFormatException("MultiscriptPatchSystemCall component not configured !");
       		}
            
            log("Script content (base64): '" + content + "'");
            byte[] bytes = contentDecoder.decodeBase64(content);
            // Every script is stored as ScriptType.PATCH, in line with the updateType check above.
            currentScript.setContent(ScriptType.PATCH, isCompressed, bytes);
            // Removing the entry makes a repeated GTOScript name fail the containsKey check on its
            // next occurrence.
            scriptMap.remove(gtoScriptName);
            // Scripts enter the patch in GTOScript document order, not in Metadata order.
            multiscriptPatch.addScript(currentScript);
       }
       
       if( scriptMap.size()>0 ) {
              throw new MultiscriptPatchFileFormatException("One or more script present inside <GTOScript> not present on <Metadata> !");
       }
       
	}

	/**
	 * Every message is logged at level 4.
	 */
	private void log(String message) {
		if(logger != null) {
			logger.log(4, message);
		}
	}

	/**
	 * Maps the normalised pattern to a boolean: yes or true give true, no or false give false, and
	 * anything else, such as "on" or "1", throws MultiscriptPatchException quoting the raw
	 * attribute value.
	 */
	private boolean isCompressed(String compressPattern, String compressValue, boolean isCompressed) throws MultiscriptPatchException {
		switch(compressPattern)
		{
			case "yes" :
			case "true":
				isCompressed = true;
				break;

			case "no":
			case "false":
				isCompressed = false;
				break;

			default:
				throw new MultiscriptPatchException("Value '" + compressValue + "' is not compliant with boolean type");
		}
		return isCompressed;
	}
}
