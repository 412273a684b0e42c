/*
 * Checks the version strings and the debug switch. The version test swaps System.out for a buffer
 * so that what Version.main prints can be compared with getLong.
 */
package com.hp.security.xml.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class VersionTest
{
   @Test
   public void reportsTheVersion()
   {
      assertEquals("0.5.2", Version.getShort());
      assertEquals("com.hp.security.xml.common.Version:0.5.2", Version.getLong());

      // The real stream is kept so the finally block can restore it even if main throws; otherwise
      // later output would go into the discarded buffer.
      PrintStream out = System.out;
      ByteArrayOutputStream buf = new ByteArrayOutputStream();
      System.setOut(new PrintStream(buf, true));
      try
      {
         Version.main(new String[0]);
      }
      finally
      {
         System.setOut(out);
      }
      assertEquals(Version.getLong(), buf.toString());
   }

   @Test
   public void debugSwitchTurnsOnAndOff()
   {
      Debug.enable();
      assertTrue(Debug.isEnabled());
      Debug.disable();
      assertFalse(Debug.isEnabled());
   }
}
