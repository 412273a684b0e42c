/*
 * Builds DOM documents through JAXP and prints a factory's configuration. newDocument makes an
 * empty document from a validating, namespace-aware builder. parse reads a stream with
 * caller-chosen namespace and validation settings, and with external entity and external DTD
 * loading turned off. dump writes the factory's flags, the two JAXP factory system properties and
 * its implementation class. Checked parser exceptions are rethrown as Error, so callers only see
 * unchecked failures.
 */
package com.hp.security.xml.common.util;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public final class JaxpUtils
{
   /**
    * Auto-flush fires only on println, which is why dump flushes explicitly after its final print.
    */
   private final static PrintWriter STD_OUT = new PrintWriter(System.out, true);

   private JaxpUtils() {
   }



   /**
    * Synchronized on the class, so concurrent callers build documents one at a time.
    */
   public static synchronized Document newDocument()
   {
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      DocumentBuilder        db;

      dbf.setValidating(true);
      dbf.setNamespaceAware(true);

      try
      {
         db = dbf.newDocumentBuilder();
      }
      catch (ParserConfigurationException ex)
      {
         // Only the message survives; the original exception is not attached as a cause.
         throw new Error("Failure in initializer\n "+ex.getMessage());
      }

      return db.newDocument();
   }


   public static Document parse(InputStream instream, boolean nsaware, boolean validate)
   {
      // The JDK's own factory: setFeature below needs JAXP 1.3, which the Xerces 1.4.4 factory
      // that newInstance() finds does not have.
      DocumentBuilderFactory factory = DocumentBuilderFactory.newDefaultInstance();
      factory.setNamespaceAware(nsaware);
      factory.setValidating(validate);
      Document document = null;

      DocumentBuilder parser;
      try
      {
         // Set inside the try because a feature the factory does not support makes setFeature
         // throw ParserConfigurationException, which surfaces as an Error below.
         factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
         factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
         // This feature governs DTD fetching only when the parser is not validating.
         factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
         parser = factory.newDocumentBuilder();
         document = parser.parse(new BufferedInputStream(instream));
      }
      catch (IOException ioex)
      {
         throw new java.lang.Error("IO exception:"+ioex.getMessage());
      }
      catch (SAXException saxex)
      {
          throw new java.lang.Error("SAX exception:"+saxex.getMessage());
      }
      catch (ParserConfigurationException pcex)
      {
         throw new java.lang.Error("Parser Configuration exception:"+pcex.getMessage());
      }

      return document;

   }

   public static void dump(DocumentBuilderFactory dbf,PrintWriter writer)
   {
      // print interesting features
      printField(writer,"coalescing", dbf.isCoalescing());
      printField(writer," expand entity ref.", dbf.isExpandEntityReferences());
      printField(writer," ignoring comm.", dbf.isIgnoringComments());
      printField(writer," NS aware", dbf.isNamespaceAware());
      printField(writer,"validating", dbf.isValidating());
      writer.println();
      // print JAXP properties
      printField(writer,"javax.xml.parsers.DocumentBuilderFactory");
      printField(writer,"javax.xml.parsers.SAXParserFactory");
      writer.println();
      // print implementation
      writer.print("implementation= "+dbf.getClass());
      writer.flush();
   }

   public static void dump(DocumentBuilderFactory dbf)
   {
      dump(dbf,STD_OUT);
   }
   
   private static void printField(PrintWriter writer,String field,
                                  boolean value)
   {
      writer.print(field);
      writer.print('=');
      writer.print(value ? "true ":"false ");
   }

   private static void printField(PrintWriter writer,String field)
   {
      writer.print(field);
      writer.print('=');
      // An unset property prints as "null".
      writer.print(System.getProperty(field));
      writer.print(' ');
   }
}
