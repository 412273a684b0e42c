package com.hp.security.xml.common.util;

import java.io.OutputStream;

/**
 * An OutputStream that doesn't do anything ;-).
 *
 * This class implements the Singleton Pattern.
 *
 */
public final class NullOutputStream extends OutputStream
{
   /**
    * The single shared instance. It discards all writes, and flush and close do nothing, so the
    * stream stays usable after close.
    */
   private static final NullOutputStream NULL_OS = new NullOutputStream();

   private NullOutputStream() {
   }
   public static NullOutputStream getInstance() {
      return NULL_OS;
   }
   /**
    * @see java.io.OutputStream#write(int)
    */
   public void write(int b)
   {

   }

   /**
    * @see java.io.OutputStream#write(byte[])
    */
   public void write(byte[] b)
   {

   }

   /**
    * @see java.io.OutputStream#write(byte[], int, int)
    */
   public void write(byte[] b, int off, int len)
   {
   }

   public void flush()
   {
   }

   public void close()
   {
   }
}
