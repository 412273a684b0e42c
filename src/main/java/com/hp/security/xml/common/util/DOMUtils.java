/*
 * Static helpers for W3C DOM trees: serializing documents, fragments and elements to writers,
 * streams, files or byte arrays, printing a debug dump of a node tree, and finding nodes by local
 * name, namespace, XPath or id attribute. Output goes through one of two private serializer
 * factories. The Writer variant indents and the OutputStream variant does not, so the print, write
 * and serialize overloads differ only in target and layout. The static initializer builds the
 * node-type-to-name table from the constants of Node and checks the Xerces and Xalan versions. If
 * either version is too old, an Error stops class initialization before any helper can run.
 */
package com.hp.security.xml.common.util;

import com.hp.security.xml.common.types.Encoding;
import com.hp.security.xml.common.xpath.XPathUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import javax.xml.transform.TransformerException;

import org.apache.xml.serialize.DOMSerializer;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.traversal.DocumentTraversal;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.NodeIterator;

/**
 * Final class with a private constructor, so it can be neither instantiated nor subclassed; every
 * member is static.
 */
public final class DOMUtils {

    private DOMUtils() {

    }

    /**
     * Imports the given element into the parent's document and appends the
     * imported copy as the last child of the parent element.
     * 
     * @param parent
     *           parent element to insert into as the last child.
     * @param element
     *           element to insert; it is deep-imported into the parent's document.
     * @return the imported element which was actually inserted.
     */
    public static final Element insertAt(final Element parent, final Element element) {
        final Document parentDoc = parent.getOwnerDocument();
        // importNode with deep=true creates a copy owned by parentDoc, so the caller's element
        // stays where it was and only the copy is attached.
        final Element importedElt = (Element)parentDoc.importNode(element, true);
        parent.appendChild(importedElt);
        return importedElt;
    }

    /**
     * Prints to standard output in UTF-8 using the indenting Writer serializer.
     */
    public static final void print(final Element element) {
        print(element, STD_OUT, Encoding.UTF_8);
    }

    /**
     * Both writers are built with autoflush on, so each println reaches the console right away;
     * dump also flushes explicitly at the end.
     */
    private static final PrintWriter STD_OUT = new PrintWriter(System.out, true);
    private static final PrintWriter STD_ERR = new PrintWriter(System.err, true);

    public static final void print(final Document doc) {
        print(doc, STD_OUT, Encoding.UTF_8);
    }

    public static final void print(final DocumentFragment frag) {
        print(frag, STD_OUT, Encoding.UTF_8);
    }

    /**
     * Each call builds a new indenting serializer on the writer. An IOException is rethrown as a
     * RuntimeException that carries only its message, not the cause.
     */
    public static final void print(final Element element, final Writer writer, final Encoding enc) {
        try {
            getSerializer(writer, enc).serialize(element);
        } catch (final IOException ioe) {
            throw new RuntimeException(ioe.getMessage());
        }
    }

    public static final void print(final Document doc, final Writer writer, final Encoding enc) {
        try {
            getSerializer(writer, enc).serialize(doc);
        } catch (final IOException ioe) {
            throw new RuntimeException(ioe.getMessage());
        }
    }

    public static final void print(final DocumentFragment frag, final Writer writer, final Encoding enc) {
        try {
            getSerializer(writer, enc).serialize(frag);
        } catch (final IOException ioe) {
            throw new RuntimeException(ioe.getMessage());
        }
    }

    /**
     * Stream variants use the non-indenting serializer, so the bytes hold no whitespace beyond
     * what the tree already contains.
     */
    public static final void write(final Element element, final OutputStream out, final Encoding enc) {
        try {
            getSerializer(out, enc).serialize(element);
        } catch (final IOException ioe) {
            throw new RuntimeException(ioe.getMessage());
        }
    }

    public static final void write(final Document doc, final OutputStream out, final Encoding enc) {
        try {
            getSerializer(out, enc).serialize(doc);
        } catch (final IOException ioe) {
            throw new RuntimeException(ioe.getMessage());
        }
    }

    public static final void write(final DocumentFragment frag, final OutputStream out, final Encoding enc) {
        try {
            getSerializer(out, enc).serialize(frag);
        } catch (final IOException ioe) {
            throw new RuntimeException(ioe.getMessage());
        }
    }

    /**
     * The file is created or truncated by FileOutputStream before anything is serialized.
     */
    public static final void write(final Element element, final File file, final Encoding enc) {
        try {
            final FileOutputStream fos = new FileOutputStream(file);
            try {
                write(element, fos, enc);
            } finally {
                // Closing in finally releases the file even when serialization throws; a failing
                // close is itself wrapped below.
                fos.close();
            }
        } catch (final FileNotFoundException fe) {
            // FileNotFoundException is a subclass of IOException, so it must be caught first. Both
            // paths wrap the message in the same way.
            throw new RuntimeException(fe.getMessage());
        } catch (final IOException ioe) {
            throw new RuntimeException(ioe.getMessage());
        }
    }

    public static final void write(final Document doc, final File file, final Encoding enc) {
        try {
            final FileOutputStream fos = new FileOutputStream(file);
            try {
                write(doc, fos, enc);
            } finally {
                fos.close();
            }
        } catch (final FileNotFoundException fe) {
            throw new RuntimeException(fe.getMessage());
        } catch (final IOException ioe) {
            throw new RuntimeException(ioe.getMessage());
        }
    }

    public static final void write(final DocumentFragment frag, final File file, final Encoding enc) {
        try {
            final FileOutputStream fos = new FileOutputStream(file);
            try {
                write(frag, fos, enc);
            } finally {
                fos.close();
            }
        } catch (final FileNotFoundException fe) {
            throw new RuntimeException(fe.getMessage());
        } catch (final IOException ioe) {
            throw new RuntimeException(ioe.getMessage());
        }
    }

    /**
     * Starts the recursive dump at indentation level zero on the given writer.
     */
    public static final void dump(final Node node, final PrintWriter out, final boolean recursive) {
        dump(node, 0, out, recursive);
    }

    public static final void dump(final Node node, final boolean recursive) {
        dump(node, 0, STD_OUT, recursive);
    }

    /**
     * Prints one line per node: indentation, name, the non-null type/uri/prefix/local/value
     * fields, then an attribute count. Attributes and doctype entities and notations are always
     * dumped one level deeper. Children are dumped only when recursive is true.
     */
    private static final void dump(final Node node, final int level, final PrintWriter out,
        final boolean recursive) {
        try {
            // Indentation is printed before the null check, so a null node still shows at its
            // nesting depth.
            indent(out, level);

            if (node == null) {
                out.print("node == null");
                // The null marker gets no line break, so the next output continues on the same
                // line.
                return;
            }

            out.print("NodeName=\"" + node.getNodeName() + "\" ");
            printField(out, "type", nodeTypeToString(node));
            printField(out, "uri", node.getNamespaceURI());
            printField(out, "pre", node.getPrefix());
            printField(out, "local", node.getLocalName());
            printField(out, "value", node.getNodeValue());

            // getAttributes returns null for nodes other than elements, which yields the "no
            // attributes" line.
            final NamedNodeMap attrs = node.getAttributes();
            if (attrs == null) {
                out.println(" no attributes");
            } else {
                out.println(attrs.getLength() + " attributes");
                for (int i = 0; ((attrs != null) && (i < attrs.getLength())); i++) {
                    dump(attrs.item(i), level + 1, out, recursive);
                }
            }

            // A doctype also prints its name and identifiers, then dumps its declared entities and
            // notations as sub-nodes.
            if (node.getNodeType() == Node.DOCUMENT_TYPE_NODE) {
                final DocumentType docType = (DocumentType)node;
                printField(out, "doctype", docType.getName());
                printField(out, "publicID", docType.getPublicId());
                printField(out, "systemID", docType.getSystemId());
                out.println();
                {
                    final NamedNodeMap entities = docType.getEntities();
                    for (int i = 0; ((entities != null) && (i < entities.getLength())); i++) {
                        dump(entities.item(i), level + 1, out, recursive);
                    }
                }
                {
                    final NamedNodeMap notations = docType.getNotations();
                    for (int i = 0; ((notations != null) && (i < notations.getLength())); i++) {
                        dump(notations.item(i), level + 1, out, recursive);
                    }
                }
            }

            if (recursive) {
                final NodeList children = node.getChildNodes();
                for (int i = 0; i < children.getLength(); i++) {
                    dump(children.item(i), level + 1, out, recursive);
                }
            }
        } finally {
            // Flushing in finally means partial output is visible even when a DOM call throws
            // partway through.
            out.flush();
        }
    }

    public static final String nodeTypeToString(final Node node) {
        return nodeTypeToString(node.getNodeType());
    }

    public static final String nodeTypeToString(final int type) {
        // The table is indexed from the smallest constant. For example, with min 1, type 3 reads
        // index 2, which holds "TEXT". A type outside min..max throws
        // ArrayIndexOutOfBoundsException.
        return s_nodeTypeToString[type - getMinNodeType()];
    }

    /**
     * Filled once by the static initializer below and read only afterwards; they start at zero
     * until that runs.
     */
    private static short s_minNodeType = 0;
    private static short s_maxNodeType = 0;
    private static String[] s_nodeTypeToString = null;
    static {
        final Class nodeClass = Node.class;
        final Field[] fields = nodeClass.getDeclaredFields();

        try {
            // Starting min at the largest short and max at the smallest means the first matching
            // constant sets both bounds.
            s_minNodeType = Short.MAX_VALUE;
            s_maxNodeType = Short.MIN_VALUE;

            for (int i = 0; i < fields.length; i++) {
                // Every field of Node whose name holds "_NODE" is read as a short constant. Its
                // name, cut at "_NODE", becomes the label. For example, ELEMENT_NODE = 1 stores
                // "ELEMENT" at index 1 - min. Other fields, such as DOCUMENT_POSITION_*, are skipped.
                if (fields[i].getName().indexOf("_NODE") < 0) {
                    continue;
                }
                final short type = fields[i].getShort(nodeClass);
                s_minNodeType = (short)Math.min(s_minNodeType, type);
                s_maxNodeType = (short)Math.max(s_maxNodeType, type);
            }

            // Sized to cover every value from min to max inclusive, so any gaps between constants
            // stay null.
            s_nodeTypeToString = new String[s_maxNodeType - s_minNodeType + 1];

            for (int i = 0; i < fields.length; i++) {
                // The second pass reads every field's value before checking its name. Labels are
                // stored only for names containing "_NODE", at the offsets computed in the first
                // pass.
                final short type = fields[i].getShort(nodeClass);
                final String name = fields[i].getName();
                final int endIdx = name.indexOf("_NODE");
                if (endIdx < 0) {
                    continue;
                }
                s_nodeTypeToString[type - s_minNodeType] = name.substring(0, endIdx);
            }
        } catch (final IllegalAccessException iae) {
            throw new RuntimeException(iae.getMessage());
        }

        // Parts stay zero if no version token is found, which makes the check below fail.
        int major = 0;
        int minor = 0;
        int step = 0;
        // Splits the version string on spaces and tabs and treats any token with at least two dots
        // as major.minor.step. A later matching token overwrites an earlier one.
        final StringTokenizer stok = new StringTokenizer(org.apache.xerces.framework.Version.fVersion, " \t");
        while (stok.hasMoreTokens()) {
            final String s = stok.nextToken();
            final int firstIdx = s.indexOf('.');
            // firstIdx > 0 requires a character before the first dot and a second dot after it. So
            // "Xerces-J" is skipped, while a dotted token such as "1.4.3" is parsed.
            if (firstIdx > 0 && s.indexOf('.', firstIdx + 1) > 0) {
                final StringTokenizer stok2 = new StringTokenizer(s, ".");
                if (stok2.hasMoreTokens()) {
                    major = Integer.valueOf(stok2.nextToken()).intValue();
                }
                if (stok2.hasMoreTokens()) {
                    minor = Integer.valueOf(stok2.nextToken()).intValue();
                }
                if (stok2.hasMoreTokens()) {
                    step = Integer.valueOf(stok2.nextToken()).intValue();
                }
            }
        }
        // Versions are packed as major*10000 + minor*100 + step, so they compare as plain
        // integers. For example, 1.4.3 packs to 10403, and 1.3.9 packs to 10309 and fails. The
        // message unpacks the threshold again with / and %.
        if (major * 10000 + minor * 100 + step < (1 * 10000 + 4 * 100 + 3)) {
            throw new Error("Xerces version must be at least " + (1 * 10000 + 4 * 100 + 3) / 10000 + "."
                + ((1 * 10000 + 4 * 100 + 3) % 10000) / 100 + "." + (1 * 10000 + 4 * 100 + 3) % 100
                        + ", used " + org.apache.xerces.framework.Version.fVersion);
        }

        // Xalan's version, release and development numbers are packed the same way and compared
        // with the threshold shown in the message.
        if (org.apache.xalan.processor.XSLProcessorVersion.VERSION * 10000
            + org.apache.xalan.processor.XSLProcessorVersion.RELEASE * 100
                + org.apache.xalan.processor.XSLProcessorVersion.DEVELOPMENT < (2 * 10000 + 2 * 100 + 10)) {
            throw new Error(
                "Xalan version must be at least "
                        + (2 * 10000 + 2 * 100 + 10)
                        / 10000
                        + "."
                        + ((2 * 10000 + 2 * 100 + 10) % 10000)
                        / 100
                        + ".D"
                        + (2 * 10000 + 2 * 100 + 10) % 100
                        + ", used " + org.apache.xalan.processor.XSLProcessorVersion.S_VERSION);
        }
    }

    /**
     * Lowest Node type constant found by reflection; together with getMaxNodeType it bounds the
     * values nodeTypeToString accepts.
     */
    public static final short getMinNodeType() {
        return s_minNodeType;
    }

    public static final short getMaxNodeType() {
        return s_maxNodeType;
    }

    public static Document getOwnerDocument(final Node n) {
        // A Document's own getOwnerDocument returns null under the DOM rules, so a document node
        // is returned as itself.
        return (n.getNodeType() == Node.DOCUMENT_NODE) ? (Document)n : n.getOwnerDocument();
    }

    /**
     * The root's owner document must report the Traversal 2.0 feature before it is cast to
     * DocumentTraversal. Otherwise a RuntimeException is thrown instead of a ClassCastException.
     */
    public static NodeIterator createNodeIterator(final Node root, final int whatToShow, final NodeFilter filter,
        final boolean entityReferenceExpansion) throws DOMException {
        final Document ownerDoc = getOwnerDocument(root);
        if (!ownerDoc.isSupported("Traversal", "2.0")) {
            throw new RuntimeException("DOM Document does not support Traversal");
        }

        return ((DocumentTraversal)ownerDoc).createNodeIterator(root, whatToShow, filter, entityReferenceExpansion);
    }

    public static NodeIterator createNodeIterator(final Node root) throws DOMException {
        // -1 has every bit set, which equals NodeFilter.SHOW_ALL. So every node type is shown,
        // with no filter and with entity references expanded.
        return createNodeIterator(root, -1, null, true);
    }

    /**
     * Builds a detached element named NamespaceNode that holds one xmlns attribute per map entry;
     * it is created in n's document but never appended. Keys and values must be Strings, or the
     * casts throw.
     */
    public static Node createNamespaceNode(final Node n, final Map namespaces) {
        final Document doc = getOwnerDocument(n);
        final Element nsNode = doc.createElement("NamespaceNode");
        final Iterator it = namespaces.entrySet().iterator();

        while (it.hasNext()) {
            final Map.Entry entry = (Map.Entry)it.next();
            final String name = (String)entry.getKey();
            final String value = (String)entry.getValue();
            String attrName = "xmlns";
            // An empty key declares the default namespace. For example, {""→A, "ds"→B} yields
            // xmlns="A" and xmlns:ds="B".
            if (name.length() > 0) {
                attrName += (":" + name);
            }
            nsNode.setAttribute(attrName, value);
        }
        return nsNode;
    }

    /**
     * Null values are skipped entirely. Whitespace-only values print as [WS] so they stay visible;
     * other values print quoted, followed by a space.
     */
    private static final void printField(final PrintWriter out, final String fieldName, final String fieldValue) {
        if (fieldValue != null) {
            out.print(fieldName);
            out.print('=');
            if (fieldValue.trim().equals("")) {
                out.print("[WS]");
            } else {
                out.print("\"" + fieldValue + "\"");
            }
            out.print(' ');
        }
    }

    private static final String INDENT_PATTERN = "  ";

    private static final int INDENT_STEP = 1;

    /**
     * Prints INDENT_PATTERN level*INDENT_STEP times, so each nesting level adds two spaces.
     */
    private static final void indent(final PrintWriter out, final int level) {
        for (int i = 0; i < (level * INDENT_STEP); i++) {
            out.print(INDENT_PATTERN);
        }
    }

    /**
     * Indenting serializer used for all Writer output: two-space indent, "\n" line endings, and
     * existing whitespace preserved.
     */
    private static final DOMSerializer getSerializer(final Writer out, final Encoding enc) {
        final OutputFormat of = new OutputFormat("text", enc.toString(), true);
        of.setIndenting(true);
        of.setIndent(2);
        of.setLineSeparator("\n");
        of.setPreserveSpace(true);
        return new XMLSerializer(out, of);
    }

    /**
     * Stream serializer: the indenting flag passed to the constructor is switched off again, so
     * output is not reformatted.
     */
    private static final DOMSerializer getSerializer(final OutputStream out, final Encoding enc) {
        final OutputFormat of = new OutputFormat("text", enc.toString(), true);
        of.setIndenting(false);

        of.setLineSeparator("\n");
        of.setPreserveSpace(true);
        return new XMLSerializer(out, of);
    }

    /**
     * Always uses the unindented stream path with UTF-8, so the bytes match what write(...,
     * OutputStream, UTF_8) would produce.
     */
    public static final byte[] serialize(final Node node) {
        final ByteArrayOutputStream os = new ByteArrayOutputStream();
        serialize(node, os, Encoding.UTF_8);
        return os.toByteArray();
    }

    /**
     * Dispatches on the node type to the matching print overload. Only documents, fragments and
     * elements are accepted.
     */
    public static final void serialize(final Node node, final Writer writer, final Encoding enc) {
        switch (node.getNodeType()) {
        case Node.DOCUMENT_NODE:
            print((Document)node, writer, enc);
            break;

        case Node.DOCUMENT_FRAGMENT_NODE:
            print((DocumentFragment)node, writer, enc);
            break;

        case Node.ELEMENT_NODE:
            print((Element)node, writer, enc);
            break;

        // Any other node type, for example an attribute (type 2), fails with the numeric type in
        // the message.
        default:
            throw new RuntimeException("Cannot serialize node of type " + node.getNodeType());
        }
    }

    public static final void serialize(final Node node, final OutputStream os, final Encoding enc) {
        switch (node.getNodeType()) {
        case Node.DOCUMENT_NODE:
            write((Document)node, os, enc);
            break;

        case Node.DOCUMENT_FRAGMENT_NODE:
            write((DocumentFragment)node, os, enc);
            break;

        case Node.ELEMENT_NODE:
            write((Element)node, os, enc);
            break;

        default:
            throw new RuntimeException("Cannot serialize node of type " + node.getNodeType());
        }
    }

    /**
     * Returns the first element in the list whose local name equals name; namespaces and
     * non-element nodes are ignored. Nodes from DOM Level 1 factories have a null local name and
     * never match.
     */
    public static Node getFromList(final String name, final NodeList nodes) {
        for (int i = 0; i < nodes.getLength(); i++) {
            final Node node = nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE && name.equals(((Element)node).getLocalName())) {
                return nodes.item(i);
            }
        }
        return null;

    }

    /**
     * Scans only the direct children, in order. Both node type and local name must match.
     */
    public static Node findFirstChild(final Node parent, final String name, final short nodeType) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == nodeType && name.equals(child.getLocalName())) {
                return child;
            }
        }

        return null;
    }

    public static Element createElement(final Document doc, final String namespaceURI, final String prefix,
        final String name) {
        // A null prefix gives an unprefixed qualified name. Otherwise it becomes "prefix:name",
        // for example "ds:Signature".
        return doc.createElementNS(namespaceURI, prefix == null ? name : (prefix + ":" + name));
    }

    public static Node findFirstChildNS(final Node parent, final String name, final String namespaceURI,
        final short nodeType) {
        // A null namespaceURI accepts a child in any namespace, including none; otherwise the
        // child's namespace must equal it exactly.
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == nodeType && name.equals(child.getLocalName())
                && (namespaceURI == null || namespaceURI.equals(child.getNamespaceURI()))) {
                return child;
            }
        }

        return null;
    }

    public static NodeList selectElementList(final Node n, final String elementName, final String namespaceURI) {
        try {
            // descendant-or-self includes n itself, so n is the first result when it matches. Both
            // names go through xpathLiteral so quotes inside them cannot break the expression.
            return XPathAPI.selectNodeList(n, "descendant-or-self::*[local-name()=" + xpathLiteral(elementName)
                    + " and namespace-uri()=" + xpathLiteral(namespaceURI) + "]");
        } catch (final TransformerException e) {
            System.err.println(e.getMessage());
            // An XPath failure is printed to standard error and reported as null, not thrown, so
            // callers must check for null.
            return null;
        }
    }

    /**
     * Same search, but matching the local name in any namespace.
     */
    public static NodeList selectElementList(final Node n, final String elementName) {
        try {
            return XPathAPI.selectNodeList(n, "descendant-or-self::*[local-name()=" + xpathLiteral(elementName) + "]");
        } catch (final TransformerException e) {
            System.err.println(e.getMessage());
            return null;
        }
    }

    /**
     * Turns a string into an XPath string literal. Double quotes are preferred, then single
     * quotes. When the value holds both, it is built with concat, with each double quote emitted
     * as '"'.
     */
    private static String xpathLiteral(final String value) {
        // String.valueOf turns a null value into the four-letter text "null", which is then
        // matched literally.
        final String s = String.valueOf(value);
        if (s.indexOf('"') < 0) {
            return "\"" + s + "\"";
        }
        if (s.indexOf('\'') < 0) {
            return "'" + s + "'";
        }
        // Worked example: for a"b'c the loop appends ,"a",'"' and the tail adds ,"b'c"), giving
        // concat("","a",'"',"b'c"). The leading "" keeps concat at two or more arguments even when
        // the value starts with a quote.
        final StringBuilder sb = new StringBuilder("concat(\"\"");
        int start = 0;
        int idx;
        while ((idx = s.indexOf('"', start)) >= 0) {
            sb.append(",\"").append(s, start, idx).append("\",'\"'");
            start = idx + 1;
        }
        sb.append(",\"").append(s.substring(start)).append("\")");
        return sb.toString();
    }

    /**
     * Returns the first match in document order, or null when nothing matches or the XPath call
     * failed.
     */
    public static Node selectSingleNode(final Node n, final String elementName, final String namespaceURI) {
        final NodeList n1 = selectElementList(n, elementName, namespaceURI);
        if (n1 != null && n1.getLength() > 0) {
            return n1.item(0);
        }
        return null;
    }

    public static Node selectSingleNode(final Node n, final String elementName) {
        final NodeList n1 = selectElementList(n, elementName);
        if (n1 != null && n1.getLength() > 0) {
            return n1.item(0);
        }
        return null;
    }

    /**
     * Find the node whose id equals the given value. The XPath id() function
     * (DTD-declared ids) is tried first; if that finds nothing, the attributes
     * Id, id and ID are tried in that order.
     * 
     * @param node
     *           the node to search from
     * @param value
     *           the id value to look for
     * @param wss
     *           unused
     * @return the node found, or null if none is found or the lookup fails
     */
    public static Node findNodeById(final Node node, final String value, final boolean wss) {
        final String[] ids = { "Id", "id", "ID" };
        try {
            // A null ids array selects the XPath id() lookup, which resolves only ids declared as
            // ID type in a DTD.
            final Node result = findNodeById(node, null, value);
            return (result != null) ? result : findNodeById(node, ids, value);
        } catch (final TransformerException te) {
            // Failures in either step are printed to standard error and reported as null.
            System.err.println(te.getMessage());
            return null;
        }
    }

    /**
     * With ids null, only the XPath id() function is used. Otherwise each attribute name is tried
     * in array order, and the first hit is returned.
     */
    public static Node findNodeById(final Node node, final String[] ids, final String value)
        throws TransformerException {
        if (ids == null) {
            return XPathAPI.selectSingleNode(node, "id(" + xpathLiteral(value) + ")");
        }

        for (final String id : ids) {
            Node result;

            // Look for an element carrying an attribute named id with the given value
            if ((result = XPathUtil.selectSingleNodeByAttribute(node, id, value)) != null) {
                return result;
            }

        }

        return null;
    }

    /**
     * Namespaced variant: when both prefix and uri are given, each id name is looked up as a
     * prefixed attribute. Otherwise it falls back to the unqualified search.
     */
    public static Node findNodeByIdNS(final Node node, final String prefix, final String uri, final String[] ids,
        final String value) throws DOMException, TransformerException {

        if (uri == null || prefix == null) {
            return findNodeById(node, ids, value);
        }

        Document namespaceDocument;

        // A document node has no owner document of its own, so it is used directly.
        if (node.getNodeType() == Node.DOCUMENT_NODE) {
            namespaceDocument = (Document)node;
        } else {
            namespaceDocument = node.getOwnerDocument();
        }

        // A scratch element, never appended, that carries the xmlns:prefix declaration. It is
        // passed to XPathUtil together with the prefix for the attribute lookup.
        final Element namespaceElement = namespaceDocument.createElement("NamespaceElement");
        namespaceElement.setAttribute("xmlns:" + prefix, uri);

        // ids must be non-null on this path, since iterating a null array throws
        // NullPointerException.
        for (final String id : ids) {
            // Find any element contained in the uri identified by the prefix
            // containing an attribute with local name = id and value = value

            Node result;

            if ((result = XPathUtil.selectSingleNodeByAttribute(node, id, value, prefix, namespaceElement)) != null) {
                return result;
            }

        }

        return null;

    }

    /**
     * Walks up from child through parent links and returns true as soon as parent is reached at
     * any depth, not only the direct parent. A node is not its own child, because the first step
     * already moves up.
     */
    public static boolean isChild(final Node parent, final Node child) {
        Node tempChild = child;
        while (true) {
            if (tempChild == null) {
                return false;
            }
            // If parent is null, reaching the top of the tree yields a null parent that equals it,
            // so the result is true.
            tempChild = tempChild.getParentNode();
            if (tempChild == parent) {
                return true;
            }
        }
    }

    /**
     * Same ancestor walk with the arguments in the opposite order; true when parent is any proper
     * ancestor of descendant.
     */
    public static boolean isDescendantOf(final Node descendant, final Node parent) {
        Node tempChild = descendant;
        while (true) {
            if (tempChild == null) {
                return false;
            }
            tempChild = tempChild.getParentNode();
            if (tempChild == parent) {
                return true;
            }
        }
    }

    /**
     * Unlike isChild, this checks only the direct parent.
     */
    public static boolean isChildOf(final Node child, final Node parent) {
        return child.getParentNode() == parent;
    }

    /**
     * Null and "" count as empty; whitespace-only text does not.
     */
    public static boolean isEmpty(final String text) {
        return text == null || text.length() == 0;
    }

    /**
     * Dumps each node without children; attributes are still listed, one level deeper.
     */
    public static void printNodeList(final NodeList nodeList) {
        final int size = nodeList.getLength();
        for (int i = 0; i < size; i++) {
            final Node node = nodeList.item(i);
            dump(node, false);
        }
    }

    public static Document cloneDocument(final Document document) {
        // A deep clone copies the whole content into a new document and leaves the original as is.
        return (Document)document.cloneNode(true);
    }

    /**
     * Null-safe string equality: two nulls are equal, and one null never equals a non-null string.
     */
    private static boolean cmp(final String s1, final String s2) {
        if (s1 == null && s2 == null) {
            return true;
        } else if (s1 == null && s2 != null) {
            return false;
        } else if (s1 != null && s2 == null) {
            return false;
        } else {
            return s1.equals(s2);
        }
    }

    /**
     * Two doctypes are equal when name, public id, system id and internal subset all match;
     * declared entities and notations are not compared. Neither argument may be null.
     */
    public static boolean equals(final DocumentType dt1, final DocumentType dt2) {
        if (!cmp(dt1.getName(), dt2.getName())) {
            return false;
        }
        if (!cmp(dt1.getPublicId(), dt2.getPublicId())) {
            return false;
        }
        if (!cmp(dt1.getSystemId(), dt2.getSystemId())) {
            return false;
        }
        if (!cmp(dt1.getInternalSubset(), dt2.getInternalSubset())) {
            return false;
        }
        return true;
    }
}
