package com.hp.security.xml.common.util;

/**
 * Base64 coding (RFC 2045 alphabet, '=' padding) over char arrays. The coding itself is done by
 * java.util.Base64.
 */
public final class Base64
{
   /**
    * RFC 2045 limits an encoded line to this many characters.
    */
   private static final int RFC2045_LINE_LENGTH = 76;

   private Base64() {
   }

   /**
    * @return the base64 characters of bytes, with no line breaks
    */
   public static char[] encode(byte[] bytes)
   {
      return java.util.Base64.getEncoder().encodeToString(bytes).toCharArray();
   }

   /**
    * Whitespace in chars is skipped. Any other character outside the alphabet throws
    * IllegalArgumentException.
    */
   public static byte[] decode(char[] chars)
   {
      return java.util.Base64.getDecoder().decode(new String(strip(chars)));
   }

   /**
    * @return the characters of chars without space, tab, CR and LF
    */
   public static char[] strip(char[] chars)
   {
      StringBuffer buf = new StringBuffer(chars.length);

      for (int i = 0; i < chars.length; i++)
      {
         if (chars[i] != ' ' && chars[i] != '\t' && chars[i] != '\r' && chars[i] != '\n')
         {
            buf.append(chars[i]);
         }
      }
      return buf.toString().toCharArray();
   }

   /**
    * @return the base64 characters broken by CRLF into lines of at most 76 characters
    */
   public static String toRfc2045(char[] chars)
   {
      StringBuffer buf = new StringBuffer();

      for (int i = 0; i < chars.length; i += RFC2045_LINE_LENGTH)
      {
         if (i > 0)
         {
            buf.append("\r\n");
         }
         buf.append(chars, i, Math.min(RFC2045_LINE_LENGTH, chars.length - i));
      }
      return buf.toString();
   }
}
