/*
 * Checks the DebugUtils helpers: hex text, hex dumps, comparing two arrays, array assertions and
 * the Xerces version check. captureErr swaps System.err for a buffer and splits what was printed
 * into lines.
 */
package com.hp.security.xml.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class DebugUtilsTest
{
   /** Runs r and returns what it printed on System.err, one array entry a line. */
   private static String[] captureErr(Runnable r)
   {
      // The real stream is kept and restored in finally, so a failing r does not leave System.err
      // pointing at the buffer.
      PrintStream err = System.err;
      ByteArrayOutputStream buf = new ByteArrayOutputStream();
      System.setErr(new PrintStream(buf, true));
      try
      {
         r.run();
      }
      finally
      {
         System.setErr(err);
      }
      // split drops trailing empty strings, so a final line break adds no entry. When nothing was
      // printed the only entry is empty.
      return buf.toString().split(System.lineSeparator());
   }

   @Test
   public void hexText()
   {
      // A byte gives two digits. An int gives four digits from its low 16 bits, so 0x12345 loses
      // its top digit and 255 is padded to 00FF.
      assertEquals("FF", DebugUtils.num2hex((byte)-1));
      assertEquals("0A", DebugUtils.num2hex((byte)10));
      assertEquals("2345", DebugUtils.num2hex(0x12345));
      assertEquals("00FF", DebugUtils.num2hex(255));
   }

   @Test
   public void dumpsBytesInRowsOf32()
   {
      // 40 bytes make a full row of 32 and a row of 8. The text column shows non-printable bytes,
      // including the LF, as dots, and pads the short row with spaces.
      byte[] data = new byte[40];
      data[0] = 'A';
      data[1] = 'B';
      data[2] = '\n';
      String[] lines = captureErr(() -> DebugUtils.dump(data));
      assertEquals(2, lines.length);
      assertTrue(lines[0].startsWith("0000: 41420A00-00000000-"));
      assertTrue(lines[0].endsWith(" |AB..............................|"));
      assertTrue(lines[1].startsWith("0020: 00000000-00000000   "));
      assertTrue(lines[1].endsWith(" |........                        |"));
      assertEquals(0, captureErr(() -> DebugUtils.dump((byte[])null))[0].length());
   }

   @Test
   public void dumpOfTwoArraysMarksTheDifferences()
   {
      // Rows here hold 16 bytes, so b spans offsets 0000 and 0010. The marker counts differing
      // positions and gives the first: 14 @ 1 is index 1, index 3 and the twelve positions 4 to 15
      // that a lacks. The second row counts all 16, starting at 0.
      byte[] a = { 1, 2, 3, 4 };
      byte[] b = new byte[20];
      b[0] = 1;
      b[1] = 9;
      b[2] = 3;
      String[] lines = captureErr(() -> DebugUtils.dump(a, b));
      assertEquals(3, lines.length);
      assertTrue(lines[1], lines[1].startsWith("0000: 01020304 "));
      assertTrue(lines[1], lines[1].endsWith("<-- (14 @ 1)"));
      assertTrue(lines[2], lines[2].startsWith("0010: "));
      assertTrue(lines[2], lines[2].endsWith("<-- (16 @ 0)"));
   }

   @Test
   public void dumpOfCharsSpellsOutWhitespace()
   {
      // Each char gets its own line. LF, CR and HT appear as escapes with their control name and
      // hex code, and the space is labelled SPACE.
      String[] lines = captureErr(() -> DebugUtils.dump("a\n\r\t ".toCharArray()));
      assertEquals("char[0] (a) ", lines[0]);
      assertEquals("char[1] (\\n [LF 0x0A]) ", lines[1]);
      assertEquals("char[2] (\\r [CR 0x0D]) ", lines[2]);
      assertEquals("char[3] (\\t [HT 0x09]) ", lines[3]);
      assertEquals("char[4] (  [SPACE]) ", lines[4]);
   }

   @Test
   public void arrayAssertionsAndRandomBytes()
   {
      DebugUtils.assertEquals(new byte[] { 1, 2 }, new byte[] { 1, 2 });
      DebugUtils.assertEquals("ab".toCharArray(), "ab".toCharArray());
      RuntimeException e = assertThrows(RuntimeException.class,
                                        () -> DebugUtils.assertEquals(new byte[] { 1, 2 }, new byte[] { 1, 3 }));
      // The message gives the first differing index and both values: numbers for bytes, characters
      // for chars.
      assertEquals("elements [1] differ 2 != 3", e.getMessage());
      e = assertThrows(RuntimeException.class, () -> DebugUtils.assertEquals("ab".toCharArray(), "ac".toCharArray()));
      assertEquals("elements [1] differ b != c", e.getMessage());
      e = assertThrows(RuntimeException.class, () -> DebugUtils.assertEquals(new byte[1], new byte[2]));
      assertEquals("Arrays have different length", e.getMessage());
      assertThrows(RuntimeException.class, () -> DebugUtils.assertEquals(new char[1], new char[0]));
      assertEquals(7, DebugUtils.getRndByteArray(7).length);
   }

   @Test
   public void xercesVersionCheckTellsWhereTheClassCameFrom()
   {
      // This passes with the Xerces 1.4.4 jar present. The failing call reports the version it
      // found and which loader and jar supplied the version class.
      DebugUtils.checkXercesVersion("1.4.4");
      RuntimeException e = assertThrows(RuntimeException.class, () -> DebugUtils.checkXercesVersion("2.12.2"));
      assertTrue(e.getMessage().startsWith("Bad Xerces version.\nNeed 2.12.2 but found Xerces 1.4.4\n"
                                           + "Class org.apache.xerces.framework.Version was loaded by "));
      assertTrue(e.getMessage().contains("xerces-1.4.4.jar"));
      assertTrue(DebugUtils.getLoadingInfo(DebugUtilsTest.class).startsWith(
         "Class com.hp.security.xml.common.util.DebugUtilsTest was loaded by "));
   }
}
