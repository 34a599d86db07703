package com.welrotec.handsetdev.se.multiscript;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Static DOM helpers that look only at direct children and attributes of a node.
 */
abstract class XmlHelper
{	
	/* get all children nodes with specified name*/
	protected static List<Node> getChildrenNamed(NodeList list, String nodeBaseName)
	{
		List<Node> matches = new ArrayList<Node>();
		for (int i = 0, len = list.getLength(); i < len; i++)
		{
			Node node = list.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE)
			{
				if (node.getNodeName().equals(nodeBaseName))
					matches.add(node);
			}
		}
		return matches;
	}

	/* return the value of specified attribute or null if attribute not exist or also null */
	protected static String getAttribute(Node node, String attrLabel)
	{
		String value = findAttribute(node, attrLabel);
		if (value != null)
			return value;
		return null;
	}
	
	/* return the value of specified attribute or null if attribute not exist */
	protected static String findAttribute(Node node, String attrLabel)
	{
		if( node != null && attrLabel != null && node.hasAttributes() )
		{
			Element eNode = (Element) node;
			// The hasAttribute check keeps an absent attribute, returned as null, apart from one
			// present with an empty value, returned as "".
			if( eNode.hasAttribute(attrLabel) )
				return eNode.getAttribute(attrLabel);
		}
		
		return null;
	}
}
