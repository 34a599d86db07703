/*
 * Loads a patch script from an XML stream. It builds a DOM parser with external entities and
 * external DTD loading turned off, parses the input and reads the root element's "format"
 * attribute. Formats 1.0, 1.0.1 and 1.0.2 go to the version 1 parser and 2.0 goes to the version 2
 * parser. Missing or unsupported formats raise ESIMXMLPatchScriptInvalidFileException, SAX parse
 * errors are rethrown as ESIMPatchScriptException, and I/O errors propagate unchanged.
 */
package com.welrotec.handsetdev.se.script;

import com.welrotec.handsetdev.se.core.ESIMPatchScriptException;
import com.welrotec.handsetdev.se.core.SeCallback;
import com.welrotec.handsetdev.se.script.extension.ESIMXMLPatchScriptInvalidFileException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class XmlPatchScriptLoader extends PatchScriptLoader {

    private HashMap<ESIMPatchScriptFileFormat,FileInputStream> streamsByFormat = new HashMap<>();
    private SeCallback  logger  = null;
    private boolean     enabled = true;


    /**
     * The logger must not be null, since loadXmlPatch calls it without a check before doing any
     * other work.
     */
    public XmlPatchScriptLoader (SeCallback logger) {
        this.logger = logger;
    }

    public final PatchScriptDocument loadXmlPatch( InputStream source )
            throws 	ESIMPatchScriptException, IOException, ParserConfigurationException {

        logger.onWarning("ESIMPatcherLoader::loadXMLPatch()");

        logger.onWarning("Initialize XML components");

        final DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
        // Each setFeature can throw if the platform parser does not know the feature; the catch
        // lets loading go on, but any feature after the failing one in this block is then left
        // unset.
        try {
            builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            builderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (ParserConfigurationException unsupported) {
            // the platform parser does not support these features
        }
        builderFactory.setXIncludeAware(false);
        final DocumentBuilder  		 builder 		= builderFactory.newDocumentBuilder();
        // Any external entity or DTD the document still references resolves to empty input, so no
        // outside content reaches the parser through it.
        builder.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        Document  documentOLD = null;
        // The format starts as unknown, so any path that does not set it ends in the rejection
        // below.
        ESIMPatchScriptFileFormat xmlFormat = ESIMPatchScriptFileFormat.UNKNOWN_FORMAT;

        try {
            logger.onWarning("Loading XML patch ...");
            documentOLD  = builder.parse( source );

            // Any failure while reading the root element or its attribute becomes an invalid-file
            // exception, with the cause attached.
            try {

                xmlFormat = ESIMPatchScriptFileFormat.UNKNOWN_FORMAT;

                Element rootElement = documentOLD.getDocumentElement();

                logger.onWarning("XML root element:" + rootElement.getNodeName() );

                String xmlFormatVersion = getAttribute(rootElement, "format" );
                logger.onWarning("xmlFormatVersion:" + (xmlFormatVersion!=null?xmlFormatVersion:"null"));

                // A missing attribute leaves the format unknown, and the check below rejects it.
                if ( xmlFormatVersion != null ) {

                    xmlFormat = ESIMPatchScriptFileFormat.UNKNOWN_FORMAT;
                    String version = xmlFormatVersion.trim();
                    // Matching is exact after trimming: " 1.0.1 " selects FORMAT_1_0_1, while
                    // "1.0.3" or "2" match no case and stay unknown.
                    switch( version ) {
                        case "1.0":
                            xmlFormat = ESIMPatchScriptFileFormat.FORMAT_1_0;
                            break;

                        case "1.0.1":
                            xmlFormat = ESIMPatchScriptFileFormat.FORMAT_1_0_1;
                            break;

                        case "1.0.2" :
                            xmlFormat = ESIMPatchScriptFileFormat.FORMAT_1_0_2;
                            break;

                        case "2.0" :
                            xmlFormat = ESIMPatchScriptFileFormat.FORMAT_2_0;
                            break;
                    }

                }
                logger.onWarning("XML Script Format used : " + xmlFormat);

            }
            catch( Exception e) {
                throw new ESIMXMLPatchScriptInvalidFileException("Unable to detect XML file format", e);
            }

            // An unknown format is rejected here, before either parser is built.
            if ( xmlFormat == ESIMPatchScriptFileFormat.UNKNOWN_FORMAT ) {
                throw new ESIMXMLPatchScriptInvalidFileException("Unknown or unsupported XML Script format !");

            }

            PatchScriptDocument patchScript = null;

            // The three 1.x formats share one parser; each parser receives this loader's logger
            // and the DOM already parsed, so the input stream is read once.
            switch( xmlFormat ) {

                case FORMAT_1_0:
                case FORMAT_1_0_1:
                case FORMAT_1_0_2:
                    logger.onWarning("Using ESIMPatcherXMLScriptFormat1X component to manage XML script");
                    PatchScriptXmlParser scriptLoader_OLD = new PatchScriptXmlParser();
                    patchScript = scriptLoader_OLD.parse( this.logger, documentOLD );
                    break;


                case FORMAT_2_0:
                    logger.onWarning("Using ESIMPatcherXMLScriptFormat2X component to manage XML script");
                    PatchScriptXmlParserV2 scriptLoader2_X = new PatchScriptXmlParserV2();
                    patchScript = scriptLoader2_X.parse( this.logger, documentOLD );
                    break;


                // Reached only for enum values other than the four handled above.
                default :
                    throw new ESIMXMLPatchScriptInvalidFileException("XML script format not supported !");
            }


            return( patchScript );
        } catch (SAXException saxException) {
            // The SAX error message is logged through onData, then the error is rethrown wrapped,
            // with the original as its cause.
            logger.onData("SAXException detected : "+saxException.getMessage());
            throw new ESIMPatchScriptException( "Exception detected when loading XML file", saxException );
        }
    }

}
