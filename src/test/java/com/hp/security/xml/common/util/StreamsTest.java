/*
 * Checks that StreamUtils.getBytes reads a whole stream or file, even when the stream yields one
 * byte per read or reports a false available(), and that it closes the stream it read. Also checks
 * that the shared NullOutputStream accepts writes, even after close.
 */
package com.hp.security.xml.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StreamsTest
{
   private static final byte[] DATA = "a stream read whole\n\u00ff".getBytes();

   @Rule
   public TemporaryFolder m_tmp = new TemporaryFolder();

   /** Hands out one byte a read and never tells what is available. */
   private static class TrickleStream extends InputStream
   {
      private int m_pos = 0;
      /**
       * Package-visible so the test can see whether getBytes closed the stream.
       */
      boolean m_closed = false;

      /**
       * Masking with 0xFF keeps bytes above 127 from turning negative and being taken for end of
       * stream.
       */
      public int read() { return m_pos < DATA.length ? DATA[m_pos++] & 0xFF : -1; }
      /**
       * Returns at most one byte per call, so a reader must loop until -1 instead of trusting a
       * single read.
       */
      public int read(byte[] b, int off, int len)
      {
         int c = read();
         if (c < 0) { return -1; }
         b[off] = (byte)c;
         return 1;
      }
      public void close() { m_closed = true; }
   }

   @Test
   public void readsStreamsAndFilesWhole() throws Exception
   {
      TrickleStream trickle = new TrickleStream();
      assertArrayEquals(DATA, StreamUtils.getBytes(trickle));
      assertTrue(trickle.m_closed);

      assertArrayEquals(DATA, StreamUtils.getBytes(new ByteArrayInputStream(DATA)));

      // available() promises more than the stream holds.
      assertArrayEquals(DATA, StreamUtils.getBytes(new TrickleStream() { public int available() { return 4; } }));

      File file = m_tmp.newFile();
      Files.write(file.toPath(), DATA);
      assertArrayEquals(DATA, StreamUtils.getBytes(file));
   }

   @Test
   public void nullOutputStreamStaysUsable() throws Exception
   {
      NullOutputStream out = NullOutputStream.getInstance();
      // getInstance returns one shared object.
      assertSame(out, NullOutputStream.getInstance());
      out.write(1);
      out.write(DATA);
      out.write(DATA, 2, 3);
      out.flush();
      out.close();
      // Writing after close still succeeds without an exception.
      out.write(DATA);
   }
}
