/*
 * Checks Base64Binary and CryptoBinary. It covers decoding base64 text that contains line breaks,
 * encoding back with RFC 2045 line breaks, equality by bytes, null and bad input, and CryptoBinary
 * treating its bytes as an unsigned big-endian number.
 */
package com.hp.security.xml.common.types;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;

import org.junit.Test;

public class BinaryTest
{
   @Test
   public void base64TextWithLineBreaksGivesItsBytes()
   {
      // The CRLF, the space and the LF are skipped when decoding, so the eight characters left
      // decode to the four bytes 0, 1, 2, 3.
      Base64Binary b = new Base64Binary("AAEC\r\n Aw==\n");
      assertArrayEquals(new byte[] { 0, 1, 2, 3 }, b.getBytes());
      assertEquals("00010203", b.toVisString());
      assertEquals("AAECAw==", b.toString());
      assertTrue(b.equals(new Base64Binary(new byte[] { 0, 1, 2, 3 })));
      assertFalse(b.equals(new Base64Binary(new byte[] { 0, 1, 2 })));
      assertFalse(b.equals("AAECAw=="));
      assertEquals(b.hashCode(), new Base64Binary(new byte[] { 0, 1, 2, 3 }).hashCode());
   }

   @Test
   public void toStringBreaksLongDataIntoRfc2045Lines()
   {
      // 200 bytes give 67 groups of 4 characters, which is 268 characters. At 76 a line that is
      // three full lines plus one line of 40, so four lines.
      byte[] bytes = new byte[200];
      for (int i = 0; i < bytes.length; i++) { bytes[i] = (byte)i; }
      String text = new Base64Binary(bytes).toString();
      String[] lines = text.split("\r\n");
      assertEquals(4, lines.length);
      for (String line : lines) { assertTrue(line.length() <= 76); }
      assertEquals(76, lines[0].length());
      assertArrayEquals(bytes, new Base64Binary(text).getBytes());
   }

   @Test
   public void nullAndBadInput()
   {
      assertEquals(0, new Base64Binary((char[])null).getBytes().length);
      assertEquals("", new Base64Binary((byte[])null).toString());
      assertThrows(IllegalArgumentException.class, () -> new Base64Binary("AA*=").getBytes());
   }

   @Test
   public void cryptoBinaryKeepsATopBitValuePositive()
   {
      // 0x80 sets the top bit of the first byte. Signum 1 shows the bytes are read as unsigned, so
      // 0x8001 is 32769 and not a negative number.
      CryptoBinary c = new CryptoBinary(new byte[] { (byte)0x80, 0x01 });
      assertEquals(1, c.signum());
      assertEquals("8001", c.toVisString());
      assertEquals("gAE=", c.toString());
      assertEquals(c, new CryptoBinary(c.toString()));
      assertEquals(c, new CryptoBinary("gA E=".toCharArray()));
      assertEquals(c, new CryptoBinary(BigInteger.valueOf(0x8001)));
   }

   @Test
   public void cryptoBinaryOfZeroAndOfANegative()
   {
      // Zero still encodes as a single 0x00 byte, so the text is "AA==" rather than empty. A
      // negative value has no unsigned form and is rejected.
      assertEquals("AA==", new CryptoBinary(BigInteger.ZERO).toString());
      assertThrows(IllegalArgumentException.class, () -> new CryptoBinary(BigInteger.valueOf(-5)));
   }
}
