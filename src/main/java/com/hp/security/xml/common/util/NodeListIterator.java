/*
 * Presents a NodeList as a DOM NodeIterator whose cursor moves both ways, so NodeList2SAXParser
 * can read one node ahead and step back with previousNode. The root is the list's first node; the
 * filter and whatToShow values are stored and returned only.
 */
package com.hp.security.xml.common.util;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.NodeIterator;

public class NodeListIterator implements NodeIterator
{
   private NodeFilter m_filter = null;
   private int m_whatToShow = -1;

   private Node m_root;
   private NodeList m_list;
   private int m_length;
   /**
    * Cursor between items: nextNode returns item(m_index) then advances, previousNode steps back
    * then returns, so next followed by previous yields the same node twice.
    */
   private int m_index = 0;

   public NodeListIterator(NodeList nList)
   {
      m_list = nList;
      // The length is read once, so nodes later added to a live list are not reached.
      m_length = nList.getLength();
      m_root = (m_length > 0 ? m_list.item(0) : null);
   }

   public NodeListIterator(NodeList nList, int whatToShow, NodeFilter filter)
   {
      this(nList);
      m_whatToShow = whatToShow;
      m_filter = filter;
   }

   public void detach()
   {
   }

   public boolean getExpandEntityReferences()
   {
      return false;
   }

   public NodeFilter getFilter()
   {
      return m_filter;
   }

   public Node getRoot()
   {
      return m_root;
   }

   public int getWhatToShow()
   {
      return m_whatToShow;
   }

   public Node nextNode()
   {
      return m_index < m_length ? m_list.item(m_index++) : null;
   }

   public Node previousNode()
   {
      return m_index > 0 ? m_list.item(--m_index) : null;
   }

}
