package com.hp.security.xml.common.util;

import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.traversal.NodeIterator;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * <b>Converts a Node List into SAX Events</b><p>
 * 
 * The semantics for traversing a Given NodeList are the following:<p>
 * 
 * <list><item>To find the children of a node, the NodeList needs to start with that node and repeat
 * by begining with its children until all of them have been traversed. In order to support this type
 * of traversal, this class uses either a special implementation of NodeIterator which is just a
 * wrapper to a NodeList, or a dom.traversal.NodeIterator is suppied by the user. Either way, this
 * type of Iterator supports forward and backward traversal</item><item>This class extends DOM2SAXParser
 * and re-uses some of its code for the purposes of NodeList traversal.</item></list><p>
 * 
 * Design and implementation.<p>
 * 
 * Since this implementation extends DOM2SAXParser, methods such as convertDocument2SaxEvents(),
 * convertDocFragment2SaxEvents() and convertElement2SaxEvents()<p>
 * 
 * are overriden and disabled with an Exception. Internal to this class, a NodeIterator is required to
 * assign the order of nodes to be traversed. This allows for both, backward and forward
 * traversal as well as a sequential integrity for the nodes.<p>
 * 
 * The iteration is a depth first traversal of the NodeList. As soon as a particular node under
 * inspection has descendants in the list, the traversal dives in and does a recursion. This process
 * keeps up with the sequential integrity of the node order.<p>

 */
public class NodeList2SAXParser extends DOM2SAXParser
{

   /**
    * The NodeIterator to traverse a NodeList
    */
   protected NodeIterator m_nodeIterator = null;

   /**
    * Whether the current nodeset has an Element as its apex, the outer most node of the nodeset.
    */
   protected boolean isApexElement = false;

   /**
    * Default constructor
    */
   public NodeList2SAXParser()
   {

   }

   /**
    * This is the entry point for the class. It DOESNT support Document, DocumentFragment or Element as
    * its parameter, it overrides methods for these three. This method wraps the list in a
    * NodeListIterator.
    */
   public void convertNodeList2SaxEvents(NodeList nList) throws SAXException
   {
      // Wraps the list so that it supports the one-step rewind used by the handlers below.
      this.convertNodeList2SaxEvents(new NodeListIterator(nList));
   }

   /**
    * This is the entry point for the class. It DOESNT support Document, DocumentFragment or Element as
    * its parameter, it overrides methods for these three.
    */
   public void convertNodeList2SaxEvents(NodeIterator nodeIter) throws SAXException
   {
      Node node;

      // Checked before the field is overwritten, so a null argument leaves the previous iterator
      // in place.
      if (nodeIter == null) throw new SAXException("iterator for node list is null");
      // All handlers share this iterator. Each one consumes nodes and rewinds one step when it
      // reads a node it does not own.
      m_nodeIterator = nodeIter;
      while ((node = m_nodeIterator.nextNode()) != null)
      {
         this.handleNode(node);
      }
   }

   /**
    * Handles the following nodes of the iteration as long as they are children of the given parent.
    */
   protected void handleChildren(Node parent) throws SAXException
   {
      Node current = null;

      while (true)
      {

         current = m_nodeIterator.nextNode();
         if (current == null) return;
         if (!DOMUtils.isChildOf(current, parent))
         {
            m_nodeIterator.previousNode();
            return;
         }
         this.handleNode(current);
      }
   }

   /**
    * Handles the following nodes of the iteration as long as they are descendants of the given parent.
    */
   protected void handleDescendants(Node parent) throws SAXException
   {
      Node current = null;

      while (true)
      {
         current = m_nodeIterator.nextNode();
         if (current == null) return;
         if (!DOMUtils.isDescendantOf(current, parent))
         {
            m_nodeIterator.previousNode();
            return;
         }
         this.handleNode(current);
      }
   }

   /**
    * Builds the attributes of the current element from the attribute nodes that directly follow it
    * in the iteration.
    */
   protected Attributes getAttributesAndNamespaces(Element currentElement, Vector nsPrefixes, Vector nsURIs) throws SAXException
   {
      Node currentAttr;
      AttributesImpl attrs = new AttributesImpl();

      while (true)
      {
         currentAttr = m_nodeIterator.nextNode();
         if (currentAttr == null) return attrs;
         if (currentAttr.getNodeType() != Node.ATTRIBUTE_NODE)
         {
            m_nodeIterator.previousNode();
            return attrs;
         }
         this.slotAttribute((Attr) currentAttr, nsPrefixes, nsURIs, attrs);
      }
   }

   /**
    * Sends the namespace and element events, with the events for the element's descendants in between.
    */
   protected void sendEventsForElement(Element currentElement, Attributes attrs, Vector nsPrefixes, Vector nsURIs) throws SAXException
   {
      // Prefix mappings start before startElement and end after endElement, as SAX requires.
      this.sendStartNamespaceEvents(nsPrefixes, nsURIs);
      contentHandler.startElement(currentElement.getNamespaceURI(), currentElement.getLocalName(), currentElement.getNodeName(), attrs);
      // The element's descendants are emitted between startElement and endElement.
      handleDescendants(currentElement);
      contentHandler.endElement(currentElement.getNamespaceURI(), currentElement.getLocalName(), currentElement.getNodeName());
      this.sendEndNamespaceEvents(nsPrefixes, nsURIs);
   }

   /**
    * Overriden just to prop up to the interface
    */
   protected void handleElement(Node node) throws SAXException
   {
      Element currentElement;
      Attributes attrs;
      Vector nsPrefixes, nsURIs;

      // A node that is not an Element fails here with ClassCastException.
      currentElement = (Element) node;
      // Fresh vectors per element keep namespace declarations from carrying over into sibling
      // elements.
      nsPrefixes = new Vector();
      nsURIs = new Vector();
      attrs = this.getAttributesAndNamespaces(currentElement, nsPrefixes, nsURIs);

      this.sendEventsForElement(currentElement, attrs, nsPrefixes, nsURIs);
   }

   /**
    * This method is purposely disabled because this specialised iterator only responds to NodeList
    */
   public void convertDocument2SaxEvents(Document doc) throws SAXException
   {
      throw new SAXException("METHOD INTENTIONALLY NOT IMPLEMENTED. Use DOM2SAXParser to get this functionality");
   }

   /**
    * This method is purposely disabled because this specialised iterator only responds to NodeList
    */
   public void convertDocFragment2SaxEvents(DocumentFragment docFrag) throws SAXException
   {
      throw new SAXException("METHOD INTENTIONALLY NOT IMPLEMENTED. Use DOM2SAXParser to get this functionality");
   }

   /**
    * This method is purposely disabled because this specialised iterator only responds to NodeList
    */
   public void convertElement2SaxEvents(Element doc) throws SAXException
   {
      throw new SAXException("METHOD INTENTIONALLY NOT IMPLEMENTED. Use DOM2SAXParser to get this functionality");
   }

}
