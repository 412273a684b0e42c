/*
 * Turns SAX exceptions into multi-line text, one static overload per exception type, each writing
 * a header, the message and, if present, the wrapped exception's message.
 */
package com.hp.security.xml.common.util;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Utilities for SAX.
 *
 */
public final class SAXUtils {

    // Don't allow any instantiation.
    private SAXUtils() {
    }

    /**
     * @param pe parse exception
     * @return exception to string
     */
    public static String exceptionToString(SAXParseException pe) {
        StringBuffer ret = new StringBuffer(50);
        // getException gives the exception this one wraps, or null when there is none, in which
        // case the inner line is left out.
        Throwable innerEx = pe.getException();

        ret.append("**Parsing Exception**\n");
        ret.append(" Line: ");
        // SAX reports -1 here when the parser does not know the line.
        ret.append(pe.getLineNumber());
        ret.append("\n URI: ");
        ret.append(pe.getSystemId());
        ret.append("\n Message: ");
        ret.append(pe.getMessage());

        if (innerEx != null) {
            ret.append("\n  Inner exception:");
            ret.append(innerEx.getMessage());
        }

        return ret.toString();
    }

    /**
     * @param e exception
     * @return exception to string
     */
    public static String exceptionToString(SAXException e) {
        StringBuffer ret = new StringBuffer(50);
        Throwable innerEx = e.getException();

        ret.append("**SAX Exception**\n");
        ret.append(" Line: ");
        ret.append("\n Message: ");
        ret.append(e.getMessage());

        if (innerEx != null) {
            ret.append("\n  Inner exception:");
            ret.append(innerEx.getMessage());
        }

        return ret.toString();
    }


}
