package com.hp.security.xml.common.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * StreamUtils Utility class for useful Stream methods. 
 */
public final class StreamUtils {

    // Don't allow any instantiation.
    private StreamUtils() {
    }

    /**
     * This method is used to obtain a byte array out of an Inputstream.
     * A call is made to the overloaded method which takes in a
     * bufferedInputStream created out of the input stream.
     *
     * @param is the input stream containing the bytes to be returned.
     * @return byte array out of the inputstream.
     * @exception java.io.IOException if an I/O error occurs
     */
    public static byte[] getBytes(InputStream is) throws IOException {
        // The buffered wrapper is closed at the end, which also closes the given stream.
        return getBytes(new BufferedInputStream(is));
    }


    /**
     * Reads the whole content of a file into a byte array.
     */
    public static byte[] getBytes(File file) throws IOException {
        // getBytes closes the file stream on a normal return, the finally on an I/O error.
        BufferedInputStream inStrm = new BufferedInputStream(new FileInputStream(file));
        try {
            return getBytes(inStrm);
        } finally {
            inStrm.close();
        }
    }


    /**
     * This method is used to obtain a byte [] out of a BufferedInputStream.
     *
     * @param inStrm the input stream containing the bytes to be returned.
     * @return byte array out of the buffered inputstream.
     * @exception java.io.IOException if an I/O error occurs
     */
    public static byte[] getBytes(BufferedInputStream inStrm)
        throws IOException {

        // The array is reallocated for every chunk read and the old content copied. Example: three
        // single-byte reads copy 0, 1, then 2 bytes, so reading byte by byte grows quadratically.
        byte[] retVal    = new byte[0];
        byte[] outBytes;

        int    avail     = 0;
        int    val       = 0;
        int    oldLength = 0;

        boolean eof = false;

        while (!eof) {

            // available() is only an estimate, and 0 does not mean end of stream. That is why case
            // 0 falls back to a blocking single-byte read.
            avail = inStrm.available();

            switch (avail) {

            case 0:
                // If available returns zero, then might as well
                // read ONE byte from the stream.
                oldLength = retVal.length;

                val       = inStrm.read();

                if (val == -1) {
                    eof = true;
                }
                else {

                    outBytes       = new byte[oldLength + 1];
                    System.arraycopy(retVal, 0, outBytes, 0, oldLength);

                    // Add the byte on to end
                    outBytes[outBytes.length - 1] = (byte) val;
                    retVal = outBytes;
                }
            break;

            case -1:
                eof = true;
            break;

            default:
                oldLength = retVal.length;
                // stuff in the new bytes at end of array.
                outBytes       = new byte[oldLength + avail];
                System.arraycopy(retVal, 0, outBytes, 0, oldLength);

                // Read the available bytes into the end of the array.
                val     = inStrm.read(outBytes, oldLength, avail);

                if (val == -1) {
                    eof = true;
                }
                // Keep only the bytes actually read; available() may promise more than read gives.
                retVal = (val == avail) ? outBytes : Arrays.copyOf(outBytes, oldLength + Math.max(val, 0));
            }
        }

        // Closing here makes this method own the stream passed in.
        inStrm.close();

        return retVal;
    }
}
