/*
 * Checks the path strings that XPathUtil builds for DOM nodes, and its node-set and attribute
 * lookups. Each getXPathString result, run through XPathAPI, must select the same node, either
 * from the document or from an ancestor; getXPointerString uses plain local names instead.
 * selectXNodeSet gives a set ordered by XPath string with duplicates merged.
 * selectSingleNodeByAttribute finds an element by attribute value, optionally through a prefix
 * resolved from a namespace element.
 */
package com.hp.security.xml.common.xpath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.xpath.XPathAPI;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.hp.security.xml.common.util.JaxpUtils;

public class XPathUtilTest
{
   /**
    * The sample puts a prefixed s among plain ones and gives the t elements k attributes holding
    * both quote kinds or sharing a local name with p:k, to test position counting, quoting and
    * namespace separation.
    */
   private static final String XML =
      "<r xmlns:p='urn:p'><s/><p:s/><s><t k='a\"b&apos;c'/><t p:k='1' k='2'/></s><s/></r>";

   private static Document parse()
   {
      return JaxpUtils.parse(new ByteArrayInputStream(XML.getBytes(StandardCharsets.UTF_8)), true, false);
   }

   @Test
   public void xpathStringSelectsTheSameNodeBack() throws Exception
   {
      Document doc = parse();
      NodeList all = doc.getElementsByTagNameNS("*", "*");
      for (int i = 0; i < all.getLength(); i++)
      {
         Node n = all.item(i);
         assertSame(n, XPathAPI.selectSingleNode(doc, XPathUtil.getXPathString(n)));
      }
      // In document order the elements are r, s, p:s, s, t, t, s, so index 5 is the second t.
      Node t2 = all.item(5);
      // The predicate tests the local name only, so p:s counts too: the s holding the t elements
      // is the third child named s, hence [3]. For p:s a namespace test is added and no position
      // is given.
      assertEquals("/*[local-name()=\"r\"]/*[local-name()=\"s\"][3]/*[local-name()=\"t\"][2]",
                   XPathUtil.getXPathString(t2));
      assertEquals("/*[local-name()=\"r\"]/*[local-name()=\"s\" and namespace-uri()=\"urn:p\"]",
                   XPathUtil.getXPathString(all.item(2)));
      Node s3 = t2.getParentNode();
      // Relative to an ancestor, the path starts with self::* so it is evaluated from that context
      // node.
      assertEquals("self::*/*[local-name()=\"t\"][2]", XPathUtil.getXPathString(t2, s3));
      assertSame(t2, XPathAPI.selectSingleNode(s3, XPathUtil.getXPathString(t2, s3)));
   }

   @Test
   public void xpointerStringUsesLocalNames()
   {
      Node t2 = parse().getElementsByTagName("t").item(1);
      // A null base gives an absolute path. With the parent as base, the path still begins with
      // the base's own step, s.
      assertEquals("/r/s[3]/t[2]", XPathUtil.getXPointerString(t2, null));
      assertEquals("s/t[2]", XPathUtil.getXPointerString(t2, t2.getParentNode()));
      assertEquals("/r/s[3]/t[2]/@k", XPathUtil.getXPointerString(((Element)t2).getAttributeNode("k"), null));
   }

   @Test
   public void attributesOfOneNameStaySeparate() throws Exception
   {
      Document doc = parse();
      // There are three k attributes: one on the first t, and p:k and k on the second. Each gets
      // its own XNode whose path selects just that attribute.
      SortedXNodeSet set = XPathUtil.selectXNodeSet(doc, "//@*[local-name()='k']");
      assertEquals(3, set.size());
      for (Iterator it = set.iterator(); it.hasNext();)
      {
         SortedXNodeSet.XNode x = (SortedXNodeSet.XNode)it.next();
         assertSame(x.getNode(), XPathAPI.selectSingleNode(doc, x.getXPath()));
      }
   }

   @Test
   public void nodeSetIsSortedAndFreeOfDuplicates() throws Exception
   {
      Document doc = parse();
      // The first two expressions both select the two t elements, and /r/s[2] adds p:s, so a size
      // of 3 shows that duplicates were merged.
      SortedXNodeSet set = XPathUtil.selectXNodeSet(doc, "//t | //*[local-name()='t'] | /r/s[2]");
      assertEquals(3, set.size());
      List<String> paths = new ArrayList<String>();
      for (Iterator it = set.iterator(); it.hasNext();) { paths.add(((SortedXNodeSet.XNode)it.next()).getXPath()); }
      List<String> sorted = new ArrayList<String>(paths);
      java.util.Collections.sort(sorted);
      // Forward iteration follows the lexical order of the XPath strings.
      assertEquals(sorted, paths);
      Iterator reverse = set.reverseIterator();
      for (int i = paths.size() - 1; i >= 0; i--)
      {
         SortedXNodeSet.XNode x = (SortedXNodeSet.XNode)reverse.next();
         assertEquals(paths.get(i), x.getXPath());
         assertSame(x.getNode(), XPathAPI.selectSingleNode(doc, x.getXPath()));
      }

      PrintStream out = System.out;
      ByteArrayOutputStream buf = new ByteArrayOutputStream();
      System.setOut(new PrintStream(buf, true));
      try { set.print(); } finally { System.setOut(out); }
      // Printing three nodes gives 7 lines, opening with the size header.
      assertEquals(7, buf.toString().split("\n").length);
      assertEquals("Sorted XNode set size = 3", buf.toString().split("\n")[0]);
   }

   @Test
   public void selectsByAttributeValue() throws Exception
   {
      Document doc = parse();
      NodeList ts = doc.getElementsByTagName("t");
      // A value holding both a double and a single quote is still found.
      assertSame(ts.item(0), XPathUtil.selectSingleNodeByAttribute(doc, "k", "a\"b'c"));
      assertSame(ts.item(1), XPathUtil.selectSingleNodeByAttribute(doc, "k", "2"));
      // "1" is held only by p:k, so with no prefix nothing matches.
      assertNull(XPathUtil.selectSingleNodeByAttribute(doc, "k", "1"));
      Element ns = doc.createElement("ns");
      ns.setAttribute("xmlns:p", "urn:p");
      // Prefix p is resolved through the xmlns:p declaration on ns, so p:k='1' is found, while "2"
      // exists only on the unprefixed k. An empty prefix matches the unprefixed attribute.
      assertSame(ts.item(1), XPathUtil.selectSingleNodeByAttribute(doc, "k", "1", "p", ns));
      assertNull(XPathUtil.selectSingleNodeByAttribute(doc, "k", "2", "p", ns));
      assertSame(ts.item(1), XPathUtil.selectSingleNodeByAttribute(doc, "k", "2", "", ns));
   }
}
