/*
 * Walks a DOM tree depth-first and replays it as SAX events to the handlers set beforehand. Each
 * convert method first checks that a ContentHandler is present, and then handleNode dispatches on
 * the node type. Elements split their attributes into namespace declarations and ordinary
 * attributes, and wrap their children between startElement and endElement, inside a pair of
 * prefix-mapping events. The lexical handler, when present, receives comments and CDATA
 * boundaries. The inherited Transformer methods all throw UnsupportedOperationException, so output
 * comes only from the convert methods.
 */
package com.hp.security.xml.common.util;

import java.util.Properties;
import java.util.Vector;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;

import org.w3c.dom.Attr;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DeclHandler;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.AttributesImpl;

public class DOM2SAXParser extends Transformer {
   
    /**
     * These are the standard SAX property names, and setProperty accepts exactly these two.
     */
    private static final String LEXHANDLER_PROPERTY = "http://xml.org/sax/properties/lexical-handler";
    private static final String DECLHANDLER_PROPERTY = "http://xml.org/sax/properties/declaration-handler";

    /**
     * Must be set before any convert call, because every convert method throws SAXException while
     * it is null.
     */
    protected ContentHandler contentHandler;
    /**
     * Optional; without it, comments are dropped and CDATA sections arrive as plain characters.
     */
    protected LexicalHandler lexicalHandler;
    protected DeclHandler declHandler;
    protected ErrorHandler errorHandler;
    protected DTDHandler dtdHandler;
    protected EntityResolver entityResolver;

    public ContentHandler getContentHandler() {
        return contentHandler;
    }

    public void setContentHandler(ContentHandler contentHandler) {
        this.contentHandler = contentHandler;
    }

    public LexicalHandler getLexicalHandler() {
        return lexicalHandler;
    }

    public void setLexicalHandler(LexicalHandler lexicalHandler) {
        this.lexicalHandler = lexicalHandler;
    }

    public DeclHandler getDeclHandler() {
        return declHandler;
    }

    public void setDeclHandler(DeclHandler declHandler) {
        this.declHandler = declHandler;
    }

    public ErrorHandler getErrorHandler() {
        return errorHandler;
    }

    public void setErrorHandler(ErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    public DTDHandler getDTDHandler() {
        return dtdHandler;
    }

    public void setDTDHandler(DTDHandler dtdHandler) {
        this.dtdHandler = dtdHandler;
    }

    public EntityResolver getEntityResolver() {
        return entityResolver;
    }

    public void setEntityResolver(EntityResolver entityResolver) {
        this.entityResolver = entityResolver;
    }

    /**
     * An unknown name throws IllegalArgumentException. A known name with a value of the wrong
     * type, including null, is ignored and leaves the current handler in place.
     */
    public void setProperty(String name, Object value) {
        if(LEXHANDLER_PROPERTY.equals(name) ){
            if(value instanceof LexicalHandler) {
                lexicalHandler = (LexicalHandler)value;
            }
        }
        else if (DECLHANDLER_PROPERTY.equals(name) ){
            if(value instanceof DeclHandler) {
                declHandler = (DeclHandler)value;
            }
        }
        else {
            throw new IllegalArgumentException("Unknown property:" + name);
        }
   }
    /**
     * Only this entry point emits startDocument and endDocument, which it does through
     * handleDocument.
     */
    public void convertDocument2SaxEvents(Document doc) throws SAXException {
        if(contentHandler == null){
            throw new SAXException("ContentHandler not set");
        }
        handleNode(doc);
    }

    public void convertDocFragment2SaxEvents(DocumentFragment df) throws SAXException {
        if(contentHandler == null){
            throw new SAXException("ContentHandler not set");
        }
        handleDocumentFragment(df);
    }
    
    /**
     * Like the fragment entry point, this emits no startDocument or endDocument, so the handler
     * sees only the subtree's events.
     */
    public void convertElement2SaxEvents(Element element) throws SAXException {
        if(contentHandler == null){
            throw new SAXException("ContentHandler not set");
        }
        handleElement(element);
    }

    protected void handleNode(Node node) throws SAXException {
        // Node types not listed here, such as attributes, document types and entity references,
        // fall to default and produce no events.
        switch(node.getNodeType()){
           case Node.ELEMENT_NODE: handleElement(node); break;
           case Node.TEXT_NODE: handleText(node); break;
           case Node.CDATA_SECTION_NODE: handleCDataSection(node); break;
           case Node.COMMENT_NODE: handleComment(node); break;
           case Node.PROCESSING_INSTRUCTION_NODE: handleProcessingInstruction(node); break;
           case Node.DOCUMENT_NODE: handleDocument(node); break;
           case Node.DOCUMENT_FRAGMENT_NODE: handleDocumentFragment(node); break;
           default: break;
        }
    }

    protected void handleChildren(Node node) throws SAXException {
        NodeList children = node.getChildNodes();
        // A null child list is treated like an empty one.
        if(children == null){
            return;
        }
        for(int i = 0; i < children.getLength(); i++){
            handleNode(children.item(i));
        }
    }

    /**
     * Returns the text after "xmlns:". For example, "xmlns:ns1" (length 9) gives substring(6) =
     * "ns1", while a plain "xmlns" (length 5) gives "", the prefix SAX uses for the default
     * namespace.
     */
    protected String getPrefix(String attrName){
        String prefix = "";
        if(attrName.length() > 5){
            String p = attrName.substring(6);
            if(p != null){
               prefix = p; 
            }
        }
        return prefix;
    }

    protected void slotAttribute(Attr attribute, Vector namespacePrefixes, 
              Vector namespaces, AttributesImpl attrs) throws SAXException {
        
        String attrName = attribute.getName();
        String attrValue = attribute.getValue();
        // A null value becomes "", so neither the namespace vector nor the AttributesImpl ever
        // holds a null value.
        if(attrValue == null)
           attrValue = ""; 
        // Any name beginning with "xmlns" is treated as a namespace declaration and kept out of
        // the SAX attribute list. Its prefix and URI are appended at the same index, so the two
        // vectors stay parallel.
        if(attrName.startsWith("xmlns")){
            String prefix = getPrefix(attrName);
            namespacePrefixes.add(prefix);
            namespaces.add(attrValue);
        }
        else {
            String uri = attribute.getNamespaceURI();
            String localName = attribute.getLocalName();   
            // Every attribute is reported with the type "CDATA", whatever its declared type in the
            // DOM.
            attrs.addAttribute(uri, localName, attrName, "CDATA", attrValue);
        }
    }

    /**
     * Fills the two vectors as a side effect and returns only the non-namespace attributes. Each
     * element needs fresh vectors, so that its mappings are ended when that element closes.
     */
    protected Attributes getAttributesAndNamespaces(Element element, Vector namespacePrefixes, 
              Vector namespaces) throws SAXException { 
        NamedNodeMap attributes = element.getAttributes();
        AttributesImpl attrs = new AttributesImpl();
        for(int i = 0; i < attributes.getLength(); i++){
            Attr attribute = (Attr)attributes.item(i);
            slotAttribute(attribute, namespacePrefixes, namespaces, attrs);
        }
        return attrs;
    }

    protected void sendStartNamespaceEvents(Vector namespacePrefixes, 
              Vector namespaces) throws SAXException{
         int length = namespacePrefixes.size();
         if(length <= 0){
             return;
         }
         // Mappings are started in attribute order, before startElement, as SAX expects.
         for(int i = 0; i < namespacePrefixes.size(); i++){
              contentHandler.startPrefixMapping((String)namespacePrefixes.elementAt(i), 
                                 (String)namespaces.elementAt(i)); 
         }
    }

    protected void sendEndNamespaceEvents(Vector namespacePrefixes, Vector namespaces) throws SAXException{
         int length = namespacePrefixes.size();
         if(length <= 0){
             return;
         }
         // Mappings are ended in reverse order after endElement, mirroring the starts. For
         // prefixes [a, b], the calls are endPrefixMapping(b) and then endPrefixMapping(a).
         for(int i = (namespacePrefixes.size() - 1); i >= 0; i--){
              contentHandler.endPrefixMapping((String)namespacePrefixes.elementAt(i));
         }
    }

    protected void sendEventsForElement(Element element, Attributes attrs, 
              Vector namespacePrefixes, Vector namespaces) throws SAXException {
        sendStartNamespaceEvents(namespacePrefixes, namespaces);
        String uri = element.getNamespaceURI();
        String localName = element.getLocalName();
        // qName is the DOM node name, such as "ns1:item". The uri and localName come from the
        // namespace-aware DOM fields and may be null for nodes built without namespace support.
        String qName = element.getNodeName();
        contentHandler.startElement(uri, localName, qName, attrs);
        // Recursion through handleChildren nests the children's events between this element's
        // start and end.
        handleChildren(element);
        contentHandler.endElement(uri, localName, qName); 
        sendEndNamespaceEvents(namespacePrefixes, namespaces);
    }

    protected void handleElement(Node node) throws SAXException {
        Element element = (Element)node;
        //we need to store all namespaces we have mapped within this element
        Vector namespacePrefixes = new Vector();
        Vector namespaces = new Vector();
        Attributes attrs = getAttributesAndNamespaces(element,namespacePrefixes,
                 namespaces);
        sendEventsForElement(element, attrs, namespacePrefixes, namespaces);
    }

    protected void handleCDataSection(Node node) throws SAXException {
        if(lexicalHandler != null){
            lexicalHandler.startCDATA();
        }
        String cdata = ((CharacterData)node).getData();
        char[] ch = cdata.toCharArray();
        // The text is delivered in one characters call, whether or not a lexical handler marks the
        // CDATA boundaries.
        contentHandler.characters(ch, 0, ch.length);
        if(lexicalHandler != null){
            lexicalHandler.endCDATA();
        }
    }

    protected void handleComment(Node node) throws SAXException {
        // SAX has no ContentHandler event for comments, so they are dropped when no lexical
        // handler is set.
        if(lexicalHandler == null){
            return;
        }
        String comment = ((CharacterData)node).getData();
        char[] ch = comment.toCharArray();
        lexicalHandler.comment(ch, 0, ch.length);
    }

    protected void handleText(Node node) throws SAXException {
        String text = ((CharacterData)node).getData();
        char[] data = text.toCharArray();
        // Each text node yields exactly one characters call covering all of its data, so adjacent
        // text nodes produce separate calls.
        contentHandler.characters(data, 0, data.length );
    }

    protected void handleProcessingInstruction(Node node) throws SAXException {
        ProcessingInstruction pi = (ProcessingInstruction)node;
        // The target and data are passed through unchanged from the DOM node.
        contentHandler.processingInstruction(pi.getTarget(), pi.getData());
    }

    protected void handleDocument(Node node) throws SAXException {
        // The start and end events bracket all top-level children, including comments and
        // processing instructions outside the root element.
        contentHandler.startDocument();
        handleChildren(node);
        contentHandler.endDocument();
    }

    protected void handleDocumentFragment(Node node) throws SAXException {
        // A fragment has no SAX event of its own, so only its children's events are sent.
        handleChildren(node);
    }

    /**
     * This method and every Transformer method below throw UnsupportedOperationException, so
     * parameters, output properties, error listeners and URI resolvers cannot be configured here.
     */
    public void clearParameters() {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    public ErrorListener getErrorListener() {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    public void setErrorListener(ErrorListener listener)
            throws IllegalArgumentException {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    public String getOutputProperty(String name)
            throws IllegalArgumentException {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    public void setOutputProperty(String name, String value)
            throws IllegalArgumentException {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    public void transform(Source xmlSource, Result outputTarget) throws TransformerException {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    public void setParameter(String name, Object value) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    public Object getParameter(String name) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    public void setURIResolver(URIResolver resolver) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    public URIResolver getURIResolver() {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    public void setOutputProperties(Properties oformat)
            throws IllegalArgumentException {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    public Properties getOutputProperties() {
        throw new UnsupportedOperationException("Not implemented yet");
    }
}
