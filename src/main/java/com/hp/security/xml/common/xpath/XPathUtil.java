package com.hp.security.xml.common.xpath;

import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.traversal.NodeIterator;

/**
 * A class holding some useful static methods for managing XPaths. Notably
 * it can return an edited node set based on a common XPath selection with
 * the nodes sorted by their XPath strings. It can also give the
 * XPath string from a document root to some node.
 *
 */
public class XPathUtil {

    /**
     * This static method selects a NodeIterator based on an XPath selection
     * and then filters the results, creating a sorted TreeSet of XNodes.
     * This handle node selection depending on location and duplicate nodes.
     *
     */
    public static SortedXNodeSet selectXNodeSet(Node contextNode, String xpathString)
	throws TransformerException
    {
	return selectXNodeSet(contextNode, xpathString, contextNode);
    }

    public static SortedXNodeSet selectXNodeSet(
	Node contextNode,
	String xpathString,
	Node namespaceNode
    )
	throws TransformerException
    {
	SortedXNodeSet sortedSet = new SortedXNodeSet();
	NodeIterator nodeIter = XPathAPI.selectNodeIterator(
	    contextNode, xpathString, namespaceNode);
	try {
	    Node n;
	    while ((n = nodeIter.nextNode()) != null) {
		sortedSet.add(n, getXPathString(n));
	    }
	} catch (DOMException e) {
	    // A partial node set is not returned as if it were complete.
	    throw new TransformerException(e);
	}
	return sortedSet;
    }

   /**
    * The stopNode node is not counted in the XPath.
    * If stopNode is null, look all the way back to the root.
    * @param n The node from which to start. 
    */
    public static String getXPathString(Node n) {
	return getXPathString(n, null);
    }

    public static String getXPathString(Node n, Node stopNode) {
	String path = "";
	// The walk stops at stopNode or at a null parent. A DOM attribute has no parent, so the walk
	// goes on from its owner element.
	while ((n != null) && (n != stopNode)) {
	    switch (n.getNodeType()) {
		case Node.ELEMENT_NODE :
		case Node.ATTRIBUTE_NODE :
		case Node.CDATA_SECTION_NODE :
		case Node.TEXT_NODE :
		case Node.ENTITY_NODE :
		case Node.ENTITY_REFERENCE_NODE :
		case Node.COMMENT_NODE :
		case Node.NOTATION_NODE :
		    String localName = n.getLocalName();
		    String namespaceURI = n.getNamespaceURI();
		    Node prev = n;
		    int index = 1;
		    // Counts preceding siblings with the same local name, and the same namespace when the
		    // node has one, so the third such sibling gets [3].
		    while ((prev = prev.getPreviousSibling()) != null) {
		       if (
		           (localName != null && localName.equals(prev.getLocalName())) &&
		           (namespaceURI == null || namespaceURI.equals(prev.getNamespaceURI()))
		       ) {
			    index++;
			}
		    }

		    String part;
		    if (localName != null) {
			// Testing local-name() and namespace-uri() keeps the expression free of prefixes, so
			// it needs no namespace bindings when evaluated.
			part = (n.getNodeType() == Node.ATTRIBUTE_NODE ? "/@*" : "/*")+"[local-name()=\""+localName+"\"";
			if (namespaceURI != null) {
			    part += " and namespace-uri()=\""+namespaceURI+"\"";
			}
			part += "]";
			if (index > 1) {
			    part += "["+index+"]";
			}
		    } else {
			part = "/descendant-or-self::*";
		    }
		    path = part + path;
		    break;
		case Node.DOCUMENT_NODE :
		case Node.PROCESSING_INSTRUCTION_NODE :
		case Node.DOCUMENT_FRAGMENT_NODE :
		case Node.DOCUMENT_TYPE_NODE :
		    break;
	    }
	    n = (n.getNodeType() == Node.ATTRIBUTE_NODE) ? ((Attr)n).getOwnerElement() : n.getParentNode();
	}
	if (stopNode != null) {
	    path = "self::*"+path;
	}
	return path;
    }

   /**
    * The stopNode node is not counted in the XPointer.
    * If stopNode is null, look all the way back to the root.
    * @param n The node from which to start. 
    */
    public static String getXPointerString(Node n, Node stopNode) {
	String path = "";
	while ((n != null) && (n != stopNode)) {
	    switch (n.getNodeType()) {
		case Node.ELEMENT_NODE :
		case Node.ATTRIBUTE_NODE :
		case Node.CDATA_SECTION_NODE :
		case Node.TEXT_NODE :
		case Node.ENTITY_NODE :
		case Node.ENTITY_REFERENCE_NODE :
		case Node.COMMENT_NODE :
		case Node.NOTATION_NODE :
		    String localName = n.getLocalName();
		    String namespaceURI = n.getNamespaceURI();
		    Node prev = n;
		    int index = 1;
		    while ((prev = prev.getPreviousSibling()) != null) {
		       if (
		           (localName != null && localName.equals(prev.getLocalName())) &&
		           (namespaceURI == null || namespaceURI.equals(prev.getNamespaceURI()))
		       ) {
			    index++;
			}
		    }

		    String part;
		    if (localName != null) {
			// XPointer steps carry the bare local name and no namespace test.
			part = (n.getNodeType() == Node.ATTRIBUTE_NODE ? "/@" : "/")+localName;
			if (index > 1) {
			    part += "["+index+"]";
			}
		    } else {
			part = "/*";
		    }
		    path = part + path;
		    break;
		case Node.DOCUMENT_NODE :
		case Node.PROCESSING_INSTRUCTION_NODE :
		case Node.DOCUMENT_FRAGMENT_NODE :
		case Node.DOCUMENT_TYPE_NODE :
		    break;
	    }
	    n = (n.getNodeType() == Node.ATTRIBUTE_NODE) ? ((Attr)n).getOwnerElement() : n.getParentNode();
	}
	// The stopNode's own name starts the path, or * when it has no local name.
	if (stopNode != null) {
	    String localName = stopNode.getLocalName();
	    if (localName != null) {
		path = localName + path;
	    } else {
		path = "*" + path;
	    }
	}
	return path;
    }

   /**
    * Finds a single element which has an attribute named attributeName whose
    * value is attributeValue
    */
    public static Node selectSingleNodeByAttribute(
	Node contextNode,
	String attributeName,
	String attributeValue
    )
	throws TransformerException
    {
	// The expression only narrows to elements with some attribute of that value. The loop then
	// checks the named attribute.
	String xpathString = "descendant-or-self::*[attribute::*="+toXPathLiteral(attributeValue)+"]";
	NodeList nodes = XPathAPI.selectNodeList(contextNode, xpathString);
	int nodeCount = nodes.getLength();
	for (int i = 0; i < nodeCount; i++) {
	    Node child = nodes.item(i);
	    Attr attr = (Attr)child.getAttributes().getNamedItem(attributeName);
	    if (attr != null && attributeValue.equals(attr.getValue())) {
		return child;
	    }
	}
	return null;
    }

   /**
    * Finds a single element which has a namespaced attribute named attributeName
    * whose namespace prefix is attributePrefix and whose value is attributeValue
    */
    public static Node selectSingleNodeByAttribute(
	Node contextNode,
	String attributeName,
	String attributeValue,
	String attributePrefix,
	Node namespaceNode
    )
	throws TransformerException
    {
	String prefix = "";
	// A null or empty prefix means an unprefixed name. Matching is by qualified name such as p:id,
	// not by namespace URI.
	if (attributePrefix != null && attributePrefix.length() > 0) {
	    prefix = attributePrefix+":";
	}

	String fullAttributeName = prefix+attributeName;
	String xpathString = "descendant-or-self::*[attribute::*="+toXPathLiteral(attributeValue)+"]";
	NodeList nodes = XPathAPI.selectNodeList(contextNode, xpathString);
	int nodeCount = nodes.getLength();
	for (int i = 0; i < nodeCount; i++) {
	    Node child = nodes.item(i);
	    Attr attr = (Attr)child.getAttributes().getNamedItem(fullAttributeName);
	    if (attr != null && attributeValue.equals(attr.getValue())) {
		return child;
	    }
	}
	return null;
    }

   /**
    * Quotes a value as an XPath string literal so that quote characters in it
    * cannot change the expression.
    */
    private static String toXPathLiteral(String value) {
	// Values without a double quote go in double quotes, and values with only double quotes go in
	// single quotes. Values with both are split into concat() pieces, so a"b'c becomes concat("a",
	// '"', "b'c").
	if (value == null || value.indexOf('"') < 0) {
	    return "\""+value+"\"";
	}
	if (value.indexOf('\'') < 0) {
	    return "'"+value+"'";
	}
	return "concat(\""+value.replace("\"", "\", '\"', \"")+"\")";
    }
}
