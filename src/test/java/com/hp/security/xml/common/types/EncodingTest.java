/*
 * Checks the Encoding values. It covers lookup by case-insensitive name or by code, rejection of
 * unknown names and codes, and iteration over the four values, which form a ring where
 * last().next() is first().
 */
package com.hp.security.xml.common.types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.util.Enumeration;

import org.junit.Test;

public class EncodingTest
{
   @Test
   public void looksUpByNameAndByCode()
   {
      assertSame(Encoding.UTF_8, Encoding.item("utf-8"));
      assertSame(Encoding.WINDOWS_1252, Encoding.item("WINDOWS-1252"));
      assertSame(Encoding.ISO_8859_1, Encoding.item(Encoding.ISO_8859_1_CODE));
      // Code 1 gives UTF-16, whose ord is also 1.
      assertEquals("UTF-16", Encoding.item(1).toString());
   }

   @Test
   public void unknownNamesAndCodesThrow()
   {
      assertThrows(IllegalArgumentException.class, () -> Encoding.item("EBCDIC"));
      // 4 is one past the last ord and -1 is below the first, so both are outside the valid codes.
      assertThrows(IllegalArgumentException.class, () -> Encoding.item(4));
      assertThrows(IllegalArgumentException.class, () -> Encoding.item(-1));
   }

   @Test
   public void elementsRunOnceAroundTheRing()
   {
      assertEquals(4, Encoding.size());
      Encoding[] expected = { Encoding.UTF_8, Encoding.UTF_16, Encoding.ISO_8859_1, Encoding.WINDOWS_1252 };
      Enumeration e = Encoding.elements();
      for (int i = 0; i < expected.length; i++)
      {
         assertSame(expected[i], e.nextElement());
         assertEquals(i, expected[i].getOrd());
      }
      // elements() stops after the four values even though next() wraps around, so the enumeration
      // never loops.
      assertFalse(e.hasMoreElements());
      assertSame(Encoding.first(), Encoding.last().next());
      assertSame(Encoding.last(), Encoding.first().prev());
      assertSame(Encoding.UTF_16, Encoding.ISO_8859_1.prev());
   }

   /** The build runs the tests with -Dfile.encoding=ISO-8859-1. */
   @Test
   public void defaultEncodingOfAnIsoPlatform()
   {
      assertSame(Encoding.ISO_8859_1, Encoding.getDefaultEncoding());
   }
}
