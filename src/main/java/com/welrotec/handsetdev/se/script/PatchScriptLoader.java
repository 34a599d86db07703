package com.welrotec.handsetdev.se.script;

import com.welrotec.handsetdev.se.core.ESIMPatchScriptException;
import com.welrotec.handsetdev.se.core.SeCallback;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

/**
 * Base of the patch script loaders: the parsing of a script document, which each file format's
 * parser does, and the DOM helpers they share.
 */
abstract class PatchScriptLoader {

    public PatchScriptDocument parse(SeCallback callback, Document document)
            throws ESIMPatchScriptException, IOException, ParserConfigurationException {
        throw new ESIMPatchScriptException("No parser for this script format");
    }

    /**
     * The element nodes of the list with the given name.
     */
    protected static List<Node> findChildNodes(NodeList list, String name) {
        List<Node> matches = new ArrayList<>();
        for (Node node : getElementNodes(list)) {
            if (node.getNodeName().equals(name)) {
                matches.add(node);
            }
        }
        return matches;
    }

    protected static List<Node> getNodesByName(NodeList list, String name) {
        return findChildNodes(list, name);
    }

    protected static List<Node> getElementNodes(NodeList list) {
        List<Node> elements = new ArrayList<>();
        for (int i = 0, length = list.getLength(); i < length; i++) {
            if (list.item(i).getNodeType() == Node.ELEMENT_NODE) {
                elements.add(list.item(i));
            }
        }
        return elements;
    }

    /**
     * The attribute's value, or null when the node has no such attribute.
     */
    protected static String getAttribute(Node node, String name) {
        if (node instanceof Element && ((Element) node).hasAttribute(name)) {
            return ((Element) node).getAttribute(name);
        }
        return null;
    }

    protected static String getAttributeOrDefault(Node node, String name, String defaultValue) {
        String value = getAttribute(node, name);
        return value == null ? defaultValue : value;
    }
}
