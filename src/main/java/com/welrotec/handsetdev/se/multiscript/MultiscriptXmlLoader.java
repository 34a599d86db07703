/*
 * Reads a multiscript XML stream into a MultiscriptPatch. load builds a DOM with external entity
 * and external DTD loading turned off where the parser supports it, then reads the root element's
 * format and version attributes. It sends format 1.1 to MultiscriptParser and format 1.2 to
 * MultiscriptFormat12Parser, passing each one the logger and the systemCall decoder. Failures from
 * the header, the chosen parser, SAX, I/O or parser configuration are logged at level 5 and
 * rethrown as MultiscriptPatchFileFormatException with the cause attached.
 */
package com.welrotec.handsetdev.se.multiscript;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public final class MultiscriptXmlLoader extends XmlHelper 
{
	private PatchLogger logger = null;
	
    private HashMap<MultiscriptPatchFileFormat, FileInputStream> streamsByFormat = new HashMap<MultiscriptPatchFileFormat, FileInputStream>();
	private boolean validating = true;

	/**
	 * Handed to whichever parser runs. For format 1.2 it must be set before load, or the parser
	 * rejects the first <GTOScript>.
	 */
	public ContentDecoder systemCall = null;
	
	public MultiscriptXmlLoader(PatchLogger logger) {
		this.logger = logger;
	}
	
	public final MultiscriptPatch load(InputStream _xmlFileStream) 
			throws MultiscriptPatchException 
	{
		MultiscriptPatch patch = new MultiscriptPatchImpl(this.logger);
		
		// A null stream is rejected with MultiscriptPatchFileNotFoundException before any XML work
		// starts.
		if (_xmlFileStream == null) 
			throw new MultiscriptPatchFileNotFoundException("InputStream for loading multiscript is null !");

		log(4, "Initialize XML components");
		
		try 
		{
		    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		    // keep external entities and DTDs from being resolved when the parser allows it
		    try {
		    	// All three features share one try, so if the first is unsupported the other two
		    	// are not attempted.
		    	factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		    	factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		    	factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		    } catch (ParserConfigurationException _ignored) {
		    	// feature not supported by this parser implementation
		    }
		    DocumentBuilder builder = factory.newDocumentBuilder();

		    MultiscriptPatchFileFormat documentFormatUsed = MultiscriptPatchFileFormat.UNKNOWN_FORMAT;
		    
		    try 
		    {	
		    	log(4, "Loading XML multiscript file ...");
		    	
		    	Document document = builder.parse(_xmlFileStream);
		    	
		    	String version;
			    try {
					documentFormatUsed = MultiscriptPatchFileFormat.UNKNOWN_FORMAT;
		    	
					Element element = document.getDocumentElement();
					log(4, "XML root element:" + element.getNodeName());
					String documentFormat_s = findAttribute(element, "format");			    	
					log(4, "XML MULTISCRIPT Format:" + (documentFormat_s != null ? documentFormat_s : "null"));

					if (documentFormat_s != null) {
						documentFormatUsed = MultiscriptPatchFileFormat.UNKNOWN_FORMAT;
						// The trimmed attribute must equal 1.0, 1.1 or 1.2 exactly. ' 1.2 ' maps
						// to FORMAT_1_2, while '1.3' or a missing attribute leaves UNKNOWN_FORMAT
						// and throws below.
						switch (documentFormat_s.trim()) {
						case "1.0": documentFormatUsed = MultiscriptPatchFileFormat.FORMAT_1_0; break;
						case "1.1": documentFormatUsed = MultiscriptPatchFileFormat.FORMAT_1_1; break;
						case "1.2": documentFormatUsed = MultiscriptPatchFileFormat.FORMAT_1_2; break;
						}
					}
					
					log(4, "XML Multiscript Format used : " + documentFormatUsed);
					if (documentFormatUsed == MultiscriptPatchFileFormat.UNKNOWN_FORMAT)
						throw new MultiscriptPatchFileFormatException("Unknown or unsupported XML Multiscript format !");
					
					element = document.getDocumentElement();
					log(4, "XML root element:" + element.getNodeName());
					// Any non-null version string is accepted and passed to the parser unchanged.
					version = findAttribute(element, "version");
					log(4, "XML MULTISCRIPT Version:" + (version != null ? version : "null"));
					
					if (version == null) 
						throw new MultiscriptPatchFileFormatException("multiscript version not defined !");					
					
				} catch (MultiscriptPatchException _e) {
					// Header errors are logged and wrapped in a new exception that keeps the
					// original as its cause.
					log(5, "XML multiscript header is incorrect : " + _e.getMessage());
	        		throw new MultiscriptPatchFileFormatException(" XML multiscript header is incorrect", _e);
	        	}
		    	
		    	try {
		        	switch(documentFormatUsed) {
		        	
			        	case FORMAT_1_1: {
			            	log(4, "Using MultiscriptPatchFileFormat1X component to manage XML multiscript");
				        	MultiscriptParser mp = new MultiscriptParser(); 
				        	// Each format's parser is created per call and receives the decoder
				        	// before parse is called.
				        	mp.contentDecoder = this.systemCall;
				        	patch = mp.parse(this.logger, document, MultiscriptPatchFileFormat.FORMAT_1_1, version);
				        } break;

		        		case FORMAT_1_2: {
			            	log(4, "Using MultiscriptPatchFileFormat1_2 component to manage XML multiscript");
			            	MultiscriptFormat12Parser mp = new MultiscriptFormat12Parser();
			            	mp.systemCall = this.systemCall;
			    	    	patch = mp.parse(this.logger, document, MultiscriptPatchFileFormat.FORMAT_1_2, version);
				        } break;
				        
				        default:;
		        	}
		    	
		        } catch (MultiscriptPatchException _e) {
		    		log(5, "Unable to load successfully XML multiscript file : " + _e.getMessage());
		        	throw new MultiscriptPatchFileFormatException("Unable to load successfully XML multiscript file", _e);
	        	}
		    
		    } catch (SAXException _e) {
		    	// SAX and I/O failures come from builder.parse; the stack trace is printed before
		    	// the failure is logged and wrapped.
		    	_e.printStackTrace();
	    		log(5, "Unable to load XML multiscript file (SAXException) : " + _e.getMessage());
	        	throw new MultiscriptPatchFileFormatException("Unable to load XML multiscript file (SAXException)", _e);
		    } catch (IOException _e) {
		    	_e.printStackTrace();
	    		log(5, "Unable to load XML multiscript file (IOException) : " + _e.getMessage());
	        	throw new MultiscriptPatchFileFormatException("Unable to load XML multiscript file (IOException)", _e);
		    }
					
		} catch (ParserConfigurationException _e) {
			// Reached when newDocumentBuilder cannot create a builder; feature-setting failures
			// are caught earlier and never get here.
			_e.printStackTrace();
    		log(5, "Unable to load XML multiscript file (ParserConfigurationException) : " + _e.getMessage());
        	throw new MultiscriptPatchFileFormatException("Unable to load XML multiscript file (ParserConfigurationException)", _e);
		}

		return patch;		
	}
	
	/**
	 * Skips logging when the constructor received no logger.
	 */
	private void log(int level, String msg) {
		if (this.logger != null) this.logger.log(level, msg);
	}

}
