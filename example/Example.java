import java.io.FileInputStream;
import java.io.InputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.hp.security.xml.common.types.Base64Binary;
import com.hp.security.xml.common.util.DOMUtils;
import com.hp.security.xml.common.util.JaxpUtils;
import com.hp.security.xml.common.xpath.XPathUtil;

/**
 * Finds the element with a given id in an XML file and prints its XPath, the element itself and
 * the base64 of its serialized bytes.
 * Usage: java -cp "target/classes:target/lib/*" example/Example.java file.xml id
 */
public class Example
{
   public static void main(String[] args) throws Exception
   {
      Document doc;
      try (InputStream in = new FileInputStream(args[0]))
      {
         doc = JaxpUtils.parse(in, true, false);
      }
      Node node = DOMUtils.findNodeById(doc, args[1], false);
      if (node == null)
      {
         System.out.println("No element with id " + args[1]);
         System.exit(1);
      }
      System.out.println(XPathUtil.getXPathString(node));
      DOMUtils.print((Element)node);
      System.out.println();
      System.out.println(new Base64Binary(DOMUtils.serialize(node)));
   }
}
