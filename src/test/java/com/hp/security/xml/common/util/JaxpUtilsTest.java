/*
 * Checks JaxpUtils parsing with and without namespace awareness, the Error raised on malformed
 * input, empty new documents and factory dumps. It also checks SoapUtils' test for a signature
 * under a SOAP envelope and SAXUtils' text for SAX errors.
 */
package com.hp.security.xml.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class JaxpUtilsTest
{
   private static final String SOAP =
      "<SOAP-ENV:Envelope xmlns:SOAP-ENV='http://schemas.xmlsoap.org/soap/envelope/'>"
         + "<SOAP-ENV:Body><Signature/></SOAP-ENV:Body></SOAP-ENV:Envelope>";

   private static Document parse(String xml, boolean nsaware)
   {
      return JaxpUtils.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), nsaware, false);
   }

   @Test
   public void parsesWithAndWithoutNamespaces()
   {
      Element root = parse("<p:r xmlns:p='urn:p'><e/></p:r>", true).getDocumentElement();
      assertEquals("urn:p", root.getNamespaceURI());
      assertEquals("r", root.getLocalName());

      // Without namespace awareness the prefix stays part of the tag name and no namespace is set.
      root = parse("<p:r xmlns:p='urn:p'><e/></p:r>", false).getDocumentElement();
      assertNull(root.getNamespaceURI());
      assertEquals("p:r", root.getTagName());
   }

   @Test
   public void malformedXmlRaisesError()
   {
      // Malformed XML comes out as an Error, not a checked exception, and its message starts with
      // a SAX exception prefix.
      Error e = assertThrows(Error.class, () -> parse("<r><e></r>", true));
      assertTrue(e.getMessage().startsWith("SAX exception:"));
   }

   @Test
   public void newDocumentIsEmptyAndDumpNamesTheFactory()
   {
      Document doc = JaxpUtils.newDocument();
      // A new document has no root and no children until one is appended.
      assertNull(doc.getDocumentElement());
      assertFalse(doc.hasChildNodes());

      // Namespace awareness is set on the factory so the dump can be checked for NS aware=true.
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newDefaultInstance();
      dbf.setNamespaceAware(true);
      StringWriter out = new StringWriter();
      JaxpUtils.dump(dbf, new PrintWriter(out));
      assertTrue(out.toString().contains(" NS aware=true "));
      assertTrue(out.toString().endsWith("implementation= " + dbf.getClass()));
   }

   @Test
   public void soapSignatureNeedsASoapEnvelopeRoot()
   {
      Document soap = parse(SOAP, true);
      assertTrue(SoapUtils.isSoapSignature((Element)soap.getElementsByTagName("Signature").item(0)));
      // The same envelope parsed without namespaces is not recognised, so the check goes by
      // namespace and not by the SOAP-ENV prefix. An Envelope root with no namespace fails as
      // well, and so does null.
      assertFalse(SoapUtils.isSoapSignature((Element)parse(SOAP, false).getElementsByTagName("Signature").item(0)));
      assertFalse(SoapUtils.isSoapSignature(parse("<Envelope><Signature/></Envelope>", true).getDocumentElement()));
      assertFalse(SoapUtils.isSoapSignature(null));
      assertEquals("http://schemas.xmlsoap.org/soap/security/2000-12", SoapUtils.getIdNamespaceURI());
      assertEquals("SOAP-SEC", SoapUtils.getIdNamespacePrefix());
      assertEquals("id", SoapUtils.getIdNames()[0]);
   }

   @Test
   public void describesSaxErrors()
   {
      SAXParseException pe = new SAXParseException("bad tag", null, "file:a.xml", 7, 3, new Exception("inner"));
      // A parse exception reports its line, URI, message and the message of its cause. A plain
      // SAXException has no location, so its Line field stays empty and no URI line appears.
      assertEquals("**Parsing Exception**\n Line: 7\n URI: file:a.xml\n Message: bad tag\n  Inner exception:inner",
                   SAXUtils.exceptionToString(pe));
      assertEquals("**SAX Exception**\n Line: \n Message: no handler", SAXUtils.exceptionToString(new SAXException("no handler")));
   }
}
