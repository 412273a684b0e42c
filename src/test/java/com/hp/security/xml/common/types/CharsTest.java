/*
 * Checks the character tables in Chars through their index accessors. It covers the four XML
 * whitespace characters in order, the name-start table laid out range by range, and the
 * name-character table holding every start character with no duplicates.
 */
package com.hp.security.xml.common.types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class CharsTest
{
   @Test
   public void whitespaceTableHoldsTheFourXmlSpaces()
   {
      assertEquals(4, Chars.getWhitespaceLength());
      int[] expected = { ' ', '\t', '\n', '\r' };
      for (int i = 0; i < expected.length; i++)
      {
         assertEquals(expected[i], Chars.getWhitespaceChar(i));
      }
   }

   @Test
   public void nameStartCharsFollowTheRangesInOrder()
   {
      // Index 0 is ':' and the letters A to Z take indexes 1 to 26, so '_' lands at 27 and 'a' at
      // 28.
      assertEquals(':', Chars.getNameStartChar(0));
      assertEquals('A', Chars.getNameStartChar(1));
      assertEquals('Z', Chars.getNameStartChar(26));
      assertEquals('_', Chars.getNameStartChar(27));
      assertEquals('a', Chars.getNameStartChar(28));
   }

   @Test
   public void everyNameStartCharIsANameChar()
   {
      Set<Integer> nameChars = new HashSet<Integer>();
      for (int i = 0; i < Chars.getNameCharLength(); i++)
      {
         nameChars.add(Chars.getNameChar(i));
      }
      // The set is as large as the table, so no code point appears twice in the name-character
      // table.
      assertEquals(Chars.getNameCharLength(), nameChars.size());
      Set<Integer> startChars = new HashSet<Integer>();
      for (int i = 0; i < Chars.getNameStartCharLength(); i++)
      {
         startChars.add(Chars.getNameStartChar(i));
      }
      assertTrue(nameChars.containsAll(startChars));
      // Each of these six is expected in the name-character table but not in the start table.
      for (int c : new int[] { '-', '.', '0', '9', 0x0300, 0x00B7 })
      {
         assertTrue(nameChars.contains(c));
         assertFalse(startChars.contains(c));
      }
   }
}
