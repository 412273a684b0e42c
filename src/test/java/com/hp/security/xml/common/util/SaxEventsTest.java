/*
 * Checks that DOM trees are replayed as SAX events: DOM2SAXParser walks a whole document, a single
 * element or a fragment, and NodeList2SAXParser walks an XPath-selected node set. A Recorder turns
 * each event into a line of text, so each test compares the whole ordered sequence with an
 * expected list. Comment and CDATA events appear only when the recorder is also registered under
 * the lexical-handler property. The tests also check refusals when no content handler is set, and
 * NodeListIterator's walking in both directions.
 */
package com.hp.security.xml.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.xpath.XPathAPI;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.DefaultHandler;

public class SaxEventsTest
{
   /**
    * The sample holds a default namespace, a prefixed attribute, text, a comment, a CDATA section
    * and a processing instruction, so each event kind shows up once.
    */
   private static final String XML =
      "<r xmlns='urn:a' xmlns:p='urn:p'><e p:k='v' n='1'>t<!--c--><![CDATA[<d>]]></e><?pi data?></r>";

   /** Records every event as one short line. */
   private static class Recorder extends DefaultHandler implements LexicalHandler
   {
      /**
       * Events are kept in arrival order, and the tests read and clear this list directly.
       */
      final List<String> m_events = new ArrayList<String>();

      public void startDocument() { m_events.add("startDocument"); }
      public void endDocument() { m_events.add("endDocument"); }
      public void startPrefixMapping(String prefix, String uri) { m_events.add("map " + prefix + "=" + uri); }
      public void endPrefixMapping(String prefix) { m_events.add("unmap " + prefix); }
      public void startElement(String uri, String local, String qName, Attributes atts)
      {
         // Each attribute is added as {uri}local=value; an attribute with no namespace prints
         // {null}, because string concatenation turns a null URI into "null".
         StringBuffer buf = new StringBuffer("start {" + uri + "}" + local + " " + qName);
         for (int i = 0; i < atts.getLength(); i++)
         {
            buf.append(" {" + atts.getURI(i) + "}" + atts.getLocalName(i) + "=" + atts.getValue(i));
         }
         m_events.add(buf.toString());
      }
      public void endElement(String uri, String local, String qName) { m_events.add("end " + qName); }
      public void characters(char[] ch, int start, int length) { m_events.add("chars " + new String(ch, start, length)); }
      public void processingInstruction(String target, String data) { m_events.add("pi " + target + " " + data); }
      public void comment(char[] ch, int start, int length) { m_events.add("comment " + new String(ch, start, length)); }
      public void startCDATA() { m_events.add("startCDATA"); }
      public void endCDATA() { m_events.add("endCDATA"); }
      /**
       * DTD and entity events are ignored, so only events from the sample's content are recorded.
       */
      public void startDTD(String name, String publicId, String systemId) {}
      public void endDTD() {}
      public void startEntity(String name) {}
      public void endEntity(String name) {}
   }

   private static Document parse()
   {
      return JaxpUtils.parse(new ByteArrayInputStream(XML.getBytes(StandardCharsets.UTF_8)), true, false);
   }

   @Test
   public void replaysADocumentAsSaxEvents() throws Exception
   {
      Recorder rec = new Recorder();
      DOM2SAXParser parser = new DOM2SAXParser();
      parser.setContentHandler(rec);
      parser.setProperty("http://xml.org/sax/properties/lexical-handler", rec);
      parser.convertDocument2SaxEvents(parse());
      // Prefix mappings come before the root start and are undone after its end, p before the
      // default. Attribute n is listed before p:k, the reverse of the source order.
      assertEquals(List.of("startDocument", "map =urn:a", "map p=urn:p", "start {urn:a}r r",
                           "start {urn:a}e e {null}n=1 {urn:p}k=v", "chars t", "comment c", "startCDATA",
                           "chars <d>", "endCDATA", "end e", "pi pi data", "end r", "unmap p", "unmap ", "endDocument"),
                   rec.m_events);
   }

   @Test
   public void elementsAndFragmentsSendNoDocumentEvents() throws Exception
   {
      Document doc = parse();
      Recorder rec = new Recorder();
      DOM2SAXParser parser = new DOM2SAXParser();
      parser.setContentHandler(rec);
      // The root's first child is e, because the sample has no whitespace between tags. No lexical
      // handler is set here, so the comment and CDATA bounds are missing but the CDATA text still
      // arrives.
      parser.convertElement2SaxEvents((Element)doc.getDocumentElement().getFirstChild());
      assertEquals(List.of("start {urn:a}e e {null}n=1 {urn:p}k=v", "chars t", "chars <d>", "end e"), rec.m_events);

      rec.m_events.clear();
      DocumentFragment frag = doc.createDocumentFragment();
      frag.appendChild(doc.createTextNode("f"));
      // Without a lexical handler the comment is dropped, so only the text reaches the recorder.
      frag.appendChild(doc.createComment("dropped without a lexical handler"));
      parser.convertDocFragment2SaxEvents(frag);
      assertEquals(List.of("chars f"), rec.m_events);
   }

   @Test
   public void missingHandlerAndUnknownPropertyAreRefused()
   {
      DOM2SAXParser parser = new DOM2SAXParser();
      Document doc = parse();
      // Each conversion throws SAXException when no content handler has been set.
      assertThrows(SAXException.class, () -> parser.convertDocument2SaxEvents(doc));
      assertThrows(SAXException.class, () -> parser.convertDocFragment2SaxEvents(doc.createDocumentFragment()));
      assertThrows(SAXException.class, () -> parser.convertElement2SaxEvents(doc.getDocumentElement()));
      // An unknown property name is refused. A lexical-handler value that is not a LexicalHandler
      // is taken without error, yet getLexicalHandler still returns null.
      assertThrows(IllegalArgumentException.class, () -> parser.setProperty("urn:unknown", null));
      parser.setProperty("http://xml.org/sax/properties/lexical-handler", "not a handler");
      assertNull(parser.getLexicalHandler());
   }

   @Test
   public void replaysAnXPathNodeSet() throws Exception
   {
      Document doc = parse();
      // The union selects e, everything under it, and e's n attribute but not p:k. Only n appears
      // on the start line, and the processing instruction outside e is absent.
      NodeList set = XPathAPI.selectNodeList(doc, "//*[local-name()='e']/descendant-or-self::node() | //@n");
      Recorder rec = new Recorder();
      NodeList2SAXParser parser = new NodeList2SAXParser();
      parser.setContentHandler(rec);
      parser.setProperty("http://xml.org/sax/properties/lexical-handler", rec);
      parser.convertNodeList2SaxEvents(set);
      assertEquals(List.of("start {urn:a}e e {null}n=1", "chars t", "comment c", "startCDATA", "chars <d>",
                           "endCDATA", "end e"), rec.m_events);

      // The node-list parser refuses a null iterator and also the document, fragment and element
      // conversions.
      assertThrows(SAXException.class, () -> parser.convertNodeList2SaxEvents((org.w3c.dom.traversal.NodeIterator)null));
      assertThrows(SAXException.class, () -> parser.convertDocument2SaxEvents(doc));
      assertThrows(SAXException.class, () -> parser.convertDocFragment2SaxEvents(doc.createDocumentFragment()));
      assertThrows(SAXException.class, () -> parser.convertElement2SaxEvents(doc.getDocumentElement()));
   }

   @Test
   public void nodeListIteratorGoesForwardAndBack()
   {
      // The root's children are e and the processing instruction, two nodes.
      NodeList list = parse().getDocumentElement().getChildNodes();
      NodeListIterator it = new NodeListIterator(list);
      assertSame(list.item(0), it.getRoot());
      // Before any nextNode call there is nothing behind the cursor. After running past the end,
      // previousNode returns the last item again, so the cursor sits between items.
      assertNull(it.previousNode());
      assertSame(list.item(0), it.nextNode());
      assertSame(list.item(1), it.nextNode());
      assertNull(it.nextNode());
      assertSame(list.item(1), it.previousNode());
      assertSame(list.item(0), it.previousNode());
      assertNull(it.previousNode());
      // The processing instruction has no children, so getRoot on the empty list gives null.
      assertNull(new NodeListIterator(list.item(1).getChildNodes()).getRoot());
   }
}
