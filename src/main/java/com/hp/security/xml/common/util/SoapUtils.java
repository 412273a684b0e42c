package com.hp.security.xml.common.util;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Utilities for processing SOAP.
 *
 */
public final class SoapUtils {

    private static final String SOAP_NS        =
        "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String SOAP_ID_NS     =
        "http://schemas.xmlsoap.org/soap/security/2000-12";
    private static final String SOAP_ID_PREFIX = "SOAP-SEC";

    /**
     * Local name of the SOAP envelope element.
     */

    private static final String   SOAP_ENVELOPE_NAME = "Envelope";
    /**
     * Names of the ID attributes, without a namespace. getIdNames returns this array itself, so
     * changes made by a caller are seen by all later callers.
     */
    private static       String[] SOAP_ID_NAMES       = {"id"};

    // Don't allow any instantiation.
    private SoapUtils() {
    }

    /**
     * Checks whether the document containing the given signature element
     * has a SOAP Envelope as its root element.
     *
     * @param sigEl  An XMLDSig Signature element
     * @return true iff sigEl should be processed as a SOAP Signature
     */

    public static boolean isSoapSignature(Element sigEl) {
        if (sigEl == null) {
            return false;
        }

        // A detached element still has an owner document, so this checks that document's root, not
        // the signature's ancestors.
        Node rootEl = sigEl.getOwnerDocument().getDocumentElement();

        // A DOM built without namespace awareness gives a null namespace here, so such documents
        // are never treated as SOAP.
        if (!SOAP_NS.equals(rootEl.getNamespaceURI())) {
            return false;
        }

        // The root must be named Envelope and be in the SOAP envelope namespace above.
        return SOAP_ENVELOPE_NAME.equals(rootEl.getLocalName());
    }

    public static String getIdNamespaceURI() {
        return SOAP_ID_NS;
    }

    public static String getIdNamespacePrefix() {
        return SOAP_ID_PREFIX;
    }

    public static String[] getIdNames() {
        return SOAP_ID_NAMES;
    }

}
