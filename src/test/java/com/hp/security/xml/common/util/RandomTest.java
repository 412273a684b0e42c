/*
 * Checks that the random token factory hands out tokens of the requested byte size in several
 * forms, counts the tokens given since its last seeding, and refuses short seeds and zero token
 * sizes. It also checks that the seed factory yields distinct 20-byte seeds and writes the latest
 * one to a file in the user's home directory.
 */
package com.hp.security.xml.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.hp.security.xml.common.types.Base64Binary;

public class RandomTest
{
   @Rule
   public TemporaryFolder m_tmp = new TemporaryFolder();

   @Test
   public void tokensHaveTheAskedSizeAndDiffer()
   {
      // A 16-byte seed is the shortest accepted, as the next test shows.
      RandomTokenFactory f = new RandomTokenFactory(new byte[16], 12);
      assertEquals(12, f.getTokenSizeInBytes());
      byte[] t1 = f.nextByteArray();
      byte[] t2 = f.nextByteArray();
      assertEquals(12, t1.length);
      assertFalse(Arrays.equals(t1, t2));
      assertEquals(12, new Base64Binary(f.nextBase64()).getBytes().length);
      f.nextRawString();

      byte[] buf = new byte[10];
      // At offset 4 of a 10-byte buffer only 10 - 4 = 6 bytes fit, and the first 4 stay zero.
      assertEquals(6, f.nextByteArray(buf, 4));
      assertArrayEquals(new byte[4], Arrays.copyOf(buf, 4));
      // With 18 bytes of room, only 12 are written, so the count is capped at the token size.
      assertEquals(12, f.nextByteArray(new byte[20], 2));
      // Two arrays, one Base64 string, one raw string and two buffer fills make 6, so each form
      // counts as one token.
      assertEquals(6, f.getTokensSinceLastSeed());

      f.setSeed(new byte[16]);
      assertEquals(0, f.getTokensSinceLastSeed());
      f.nextByteArray();
      assertEquals(1, f.getTokensSinceLastSeed());
   }

   @Test
   public void shortSeedsAndEmptyTokensAreRefused()
   {
      assertThrows(IllegalArgumentException.class, () -> new RandomTokenFactory(new byte[15], 8));
      assertThrows(IllegalArgumentException.class, () -> new RandomTokenFactory(new byte[16], 0));
      RandomTokenFactory f = new RandomTokenFactory(new byte[16], 8);
      assertThrows(IllegalArgumentException.class, () -> f.setSeed(new byte[15]));
   }

   @Test
   public void seedsDifferAndTheLastIsKeptInUserHome() throws Exception
   {
      String home = System.getProperty("user.home");
      // Points user.home at the temporary folder so the seed file lands there; the finally block
      // restores the real value for later tests.
      System.setProperty("user.home", m_tmp.getRoot().getPath());
      try
      {
         byte[] s1 = SeedFactory.getInstance().getSeed();
         byte[] s2 = SeedFactory.getInstance().getSeed();
         assertEquals(20, s1.length);
         assertFalse(Arrays.equals(s1, s2));
         // The file holds the second seed, so each call overwrites it with the seed it returned.
         assertArrayEquals(s2, Files.readAllBytes(new File(m_tmp.getRoot(), ".lastrand").toPath()));
      }
      finally
      {
         System.setProperty("user.home", home);
      }
   }
}
