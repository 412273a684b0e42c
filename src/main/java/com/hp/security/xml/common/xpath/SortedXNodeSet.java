/*
 * Keeps DOM nodes paired with their XPath strings in a TreeSet ordered by those strings through
 * XNodeComparator, so iteration yields XNode objects in ascending string order and reverseIterator
 * yields them in descending order.
 */
package com.hp.security.xml.common.xpath;

import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeSet;

import org.w3c.dom.Node;

public class SortedXNodeSet extends TreeSet{

    public SortedXNodeSet() {
	// use our special inner class Comparator for XNode objects
	super(new XNodeComparator());
    }

    boolean add(Node n, String xpathString) {
	// A node whose XPath string equals one already in the set compares as 0, so it is not added
	// and this returns false.
	return add(new XNode(n, xpathString));
    }

    public Iterator reverseIterator() {
	// Each element goes to the front, reversing the ascending order; the list is a snapshot, so
	// later set changes do not show in it.
	LinkedList reverse = new LinkedList();
	Iterator direct = iterator();
	while (direct.hasNext()) {
	    reverse.addFirst(direct.next());
	}
	return reverse.listIterator(0);
    }

    public final void print() {
	System.out.println("Sorted XNode set size = "+size());
	Iterator setIter = iterator();
	while (setIter.hasNext()) {
	    XNode xnode = (XNode)setIter.next();
	    xnode.print();
	}
    }

    public static class XNode {
	private Node m_node;
	private String m_xpath;

	public XNode(Node node, String xpath) {
	    m_node = node;
	    m_xpath = xpath;
	}

	public final Node getNode() {
	    return m_node;
	}

	public final String getXPath() {
	    return m_xpath;
	}

	public final void print() {
	    System.out.println(m_node.toString());
	    System.out.println(m_xpath);
	}
    }

    /**
     * This class compares the absolute XPath strings of 2 nodes.
     */
    public static class XNodeComparator implements Comparator {
	public int compare(Object a, Object b) {
	    // Orders by String.compareTo, so "/a" sorts before "/b".
	    return ((XNode)a).m_xpath.compareTo(((XNode)b).m_xpath);
	}

	public boolean equals(Object a) {
	    return false;
	}
    }
}
