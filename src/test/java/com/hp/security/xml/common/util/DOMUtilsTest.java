/*
 * Checks DOMUtils against one small namespaced document, parsed namespace-aware through JaxpUtils.
 * It covers round-trips of print, write and serialize, node-type dumps, lookups by name, namespace
 * and id, node relations, cloning, iteration, building and importing nodes, and doctype
 * comparison. Each test parses its own copy, so a change made in one test does not reach another.
 */
package com.hp.security.xml.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.NodeIterator;

import com.hp.security.xml.common.types.Encoding;

public class DOMUtilsTest
{
   /**
    * Four id-like attributes sit on three elements: Id on a, id on b, and both ID and the prefixed
    * p:id on p:c. Two elements share the local name a, one in no namespace and one in urn:p.
    */
   private static final String XML =
      "<r xmlns:p='urn:p'><a Id='i1'>x<!--c--></a><b id='i2'><p:c ID='i3' p:id='i4'/></b><p:a>y</p:a></r>";

   /**
    * JUnit creates a new temporary folder for each test and deletes it afterwards.
    */
   @Rule
   public TemporaryFolder m_tmp = new TemporaryFolder();

   private static Document parse(String xml)
   {
      return parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
   }

   private static Document parse(InputStream in)
   {
      // The first flag turns on namespace awareness, which the p: lookups in these tests need. The
      // second flag stays false in every parse here.
      return JaxpUtils.parse(in, true, false);
   }

   @Test
   public void printWriteAndSerializeGiveXmlThatParsesBack() throws Exception
   {
      Document doc = parse(XML);
      StringWriter w = new StringWriter();
      DOMUtils.print(doc, w, Encoding.UTF_8);
      assertTrue(parse(w.toString()).isEqualNode(doc));

      File file = m_tmp.newFile("doc.xml");
      DOMUtils.write(doc, file, Encoding.ISO_8859_1);
      try (InputStream in = new FileInputStream(file))
      {
         assertTrue(parse(in).isEqualNode(doc));
      }

      Element a = (Element)doc.getDocumentElement().getFirstChild();
      // Serializing one element gives a standalone document whose root equals a, including its
      // text and comment children.
      assertTrue(parse(new ByteArrayInputStream(DOMUtils.serialize(a))).getDocumentElement().isEqualNode(a));

      DocumentFragment frag = doc.createDocumentFragment();
      frag.appendChild(doc.createElement("f"));
      ByteArrayOutputStream os = new ByteArrayOutputStream();
      DOMUtils.serialize(frag, os, Encoding.UTF_8);
      // Only the end is checked, so anything written before the fragment's content does not affect
      // the result.
      assertTrue(os.toString("UTF-8").endsWith("<f/>"));

      // This is the text x inside a. Unlike the element and fragment above, a text node makes both
      // serialize forms throw.
      Node text = doc.getDocumentElement().getFirstChild().getFirstChild();
      assertThrows(RuntimeException.class, () -> DOMUtils.serialize(text));
      assertThrows(RuntimeException.class, () -> DOMUtils.serialize(text, new StringWriter(), Encoding.UTF_8));
   }

   @Test
   public void dumpNamesTheNodeTypes()
   {
      assertEquals(Node.ELEMENT_NODE, DOMUtils.getMinNodeType());
      assertEquals(Node.NOTATION_NODE, DOMUtils.getMaxNodeType());
      assertEquals("CDATA_SECTION", DOMUtils.nodeTypeToString(Node.CDATA_SECTION_NODE));
      assertEquals("DOCUMENT_TYPE", DOMUtils.nodeTypeToString(Node.DOCUMENT_TYPE_NODE));

      StringWriter w = new StringWriter();
      // With true the dump goes into every node, so all five node types in XML show up.
      DOMUtils.dump(parse(XML), new PrintWriter(w), true);
      String out = w.toString();
      for (String type : new String[] { "DOCUMENT", "ELEMENT", "ATTRIBUTE", "TEXT", "COMMENT" })
      {
         assertTrue(type, out.contains("type=\"" + type + "\""));
      }
      assertTrue(out.contains("    NodeName=\"Id\" type=\"ATTRIBUTE\" local=\"Id\" value=\"i1\"  no attributes"));

      w = new StringWriter();
      DOMUtils.dump(parse(XML), new PrintWriter(w), false);
      // With false only the document node itself is dumped, on a single line.
      assertEquals(1, w.toString().split("\n").length);
   }

   @Test
   public void findsElementsAndRelations()
   {
      Document doc = parse(XML);
      Element r = doc.getDocumentElement();
      Node a = DOMUtils.findFirstChild(r, "a", Node.ELEMENT_NODE);
      Node pa = DOMUtils.findFirstChildNS(r, "a", "urn:p", Node.ELEMENT_NODE);
      // The name c matches the element written p:c two levels down, so this lookup goes by local
      // name at any depth.
      Node c = DOMUtils.selectSingleNode(doc, "c");

      assertNull(a.getNamespaceURI());
      assertEquals("p:a", pa.getNodeName());
      assertSame(a, DOMUtils.findFirstChildNS(r, "a", null, Node.ELEMENT_NODE));
      assertNull(DOMUtils.findFirstChild(r, "c", Node.ELEMENT_NODE));
      assertSame(a, DOMUtils.getFromList("a", r.getChildNodes()));
      assertNull(DOMUtils.getFromList("x", r.getChildNodes()));

      // Without a namespace both a and p:a match. An empty namespace string matches only the a
      // that has no namespace.
      assertEquals(2, DOMUtils.selectElementList(doc, "a").getLength());
      assertSame(pa, DOMUtils.selectElementList(doc, "a", "urn:p").item(0));
      assertEquals(1, DOMUtils.selectElementList(doc, "a", "").getLength());
      assertSame(c, DOMUtils.selectSingleNode(r, "c", "urn:p"));
      assertNull(DOMUtils.selectSingleNode(r, "c", ""));
      assertEquals(0, DOMUtils.selectElementList(doc, "a\"b'c").getLength());
      assertEquals(0, DOMUtils.selectElementList(doc, "a\"b'c", "urn:\"p'").getLength());

      // isChild takes the parent first and isChildOf takes it second. isChild(r, c) is true for a
      // grandchild, while isChildOf is true only for the direct parent, and no node counts as its
      // own child.
      assertTrue(DOMUtils.isChild(r, c));
      assertTrue(DOMUtils.isDescendantOf(c, r));
      assertFalse(DOMUtils.isChildOf(c, r));
      assertTrue(DOMUtils.isChildOf(c, c.getParentNode()));
      assertFalse(DOMUtils.isChild(c, c));
      assertFalse(DOMUtils.isDescendantOf(r, c));
      assertTrue(DOMUtils.isEmpty(""));
      assertTrue(DOMUtils.isEmpty(null));
      assertFalse(DOMUtils.isEmpty(" "));
   }

   @Test
   public void findsNodesById() throws Exception
   {
      Document doc = parse(XML);
      // Without a DTD the names Id, id and ID all count as ids, but the prefixed p:id does not.
      assertEquals("a", DOMUtils.findNodeById(doc, "i1", false).getNodeName());
      assertEquals("b", DOMUtils.findNodeById(doc, "i2", false).getNodeName());
      assertEquals("p:c", DOMUtils.findNodeById(doc, "i3", false).getNodeName());
      assertNull(DOMUtils.findNodeById(doc, "i4", false));
      assertNull(DOMUtils.findNodeById(doc, "none", false));

      Document dtd = parse("<!DOCTYPE r [<!ATTLIST e key ID #IMPLIED>]><r><e key='k1'/></r>");
      assertEquals("e", DOMUtils.findNodeById(dtd, "k1", false).getNodeName());
      // An explicit but empty list of attribute names matches nothing, so this form does not use
      // the DTD's ID declaration.
      assertNull(DOMUtils.findNodeById(dtd, new String[0], "k1"));

      // The NS form finds p:c through the id attribute in urn:p. The unqualified id holding i2
      // does not match there, but it does match with a null prefix and namespace.
      assertEquals("p:c", DOMUtils.findNodeByIdNS(doc, "p", "urn:p", new String[] { "id" }, "i4").getNodeName());
      assertNull(DOMUtils.findNodeByIdNS(doc, "p", "urn:p", new String[] { "id" }, "i2"));
      assertEquals("b", DOMUtils.findNodeByIdNS(doc, null, null, new String[] { "id" }, "i2").getNodeName());
   }

   @Test
   public void clonedDocumentsAreIndependentCopies()
   {
      Document doc = parse(XML);
      Document copy = DOMUtils.cloneDocument(doc);
      assertNotSame(doc, copy);
      assertTrue(copy.isEqualNode(doc));
      // Removing a from the copy leaves the original r with its three children a, b and p:a, so
      // the copy shares no nodes with it.
      copy.getDocumentElement().removeChild(copy.getDocumentElement().getFirstChild());
      assertEquals(3, doc.getDocumentElement().getChildNodes().getLength());

      Document empty = JaxpUtils.newDocument();
      empty.appendChild(empty.createElementNS("urn:x", "x:e")).appendChild(empty.createTextNode("t"));
      Document emptyCopy = DOMUtils.cloneDocument(empty);
      assertEquals("x:e", emptyCopy.getDocumentElement().getNodeName());
      assertEquals("t", emptyCopy.getDocumentElement().getFirstChild().getNodeValue());
      assertNotSame(empty.getDocumentElement(), emptyCopy.getDocumentElement());
   }

   @Test
   public void nodeIteratorShowsWhatIsAsked()
   {
      Document doc = parse(XML);
      NodeIterator it = DOMUtils.createNodeIterator(doc.getDocumentElement(), NodeFilter.SHOW_ELEMENT, null, true);
      StringBuffer names = new StringBuffer();
      for (Node n = it.nextNode(); n != null; n = it.nextNode()) { names.append(n.getNodeName()).append(' '); }
      assertEquals("r a b p:c p:a ", names.toString());

      // The one-argument form shows every node: the document, r, a, text x, the comment, b, p:c,
      // p:a and text y, nine in all. Attributes are not visited.
      it = DOMUtils.createNodeIterator(doc);
      int count = 0;
      while (it.nextNode() != null) { count++; }
      assertEquals(9, count);
   }

   @Test
   public void buildsAndCopiesNodes()
   {
      Document doc = parse(XML);
      Document other = JaxpUtils.newDocument();
      Element parent = DOMUtils.createElement(other, "urn:q", "q", "parent");
      other.appendChild(parent);
      assertEquals("q:parent", parent.getNodeName());
      assertEquals("plain", DOMUtils.createElement(other, null, null, "plain").getNodeName());

      Element b = (Element)DOMUtils.selectSingleNode(doc, "b");
      // insertAt imports b into the other document, appends the copy as parent's last child and
      // returns it. b stays in doc, and the copy keeps its child p:c with its ID.
      Element imported = DOMUtils.insertAt(parent, b);
      assertSame(other, imported.getOwnerDocument());
      assertSame(parent.getLastChild(), imported);
      assertEquals("i3", ((Element)imported.getFirstChild()).getAttribute("ID"));
      assertSame(doc.getDocumentElement(), b.getParentNode());

      // For a document this returns the document itself, whereas Node.getOwnerDocument gives null
      // for a document.
      assertSame(doc, DOMUtils.getOwnerDocument(doc));
      assertSame(doc, DOMUtils.getOwnerDocument(b));

      // The map goes from prefix to namespace. Prefix ds gives an xmlns:ds attribute, and the
      // empty prefix gives a plain xmlns default declaration.
      Element ns = (Element)DOMUtils.createNamespaceNode(doc, Collections.singletonMap("ds", "urn:ds"));
      assertEquals("urn:ds", ns.getAttribute("xmlns:ds"));
      assertEquals("urn:d", ((Element)DOMUtils.createNamespaceNode(b, Collections.singletonMap("", "urn:d"))).getAttribute("xmlns"));
   }

   @Test
   public void comparesDoctypes()
   {
      // Doctypes compare equal when the bodies differ, but not when the system id changes or is
      // dropped.
      String head = "<!DOCTYPE r SYSTEM 'r.dtd' [<!ELEMENT r ANY>]>";
      Document d1 = parse(head + "<r/>");
      assertTrue(DOMUtils.equals(d1.getDoctype(), parse(head + "<r><r/></r>").getDoctype()));
      assertFalse(DOMUtils.equals(d1.getDoctype(), parse(head.replace("r.dtd", "s.dtd") + "<r/>").getDoctype()));
      assertFalse(DOMUtils.equals(d1.getDoctype(), parse("<!DOCTYPE r [<!ELEMENT r ANY>]><r/>").getDoctype()));
      NodeList none = d1.getElementsByTagName("none");
      DOMUtils.printNodeList(none);
   }
}
