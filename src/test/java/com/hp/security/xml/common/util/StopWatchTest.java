/*
 * Checks that StopWatch adds up time across start/stop periods, reports zero while running, and
 * ignores start and reset calls made while it runs.
 */
package com.hp.security.xml.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StopWatchTest
{
   @Test
   public void periodsAddUp() throws Exception
   {
      StopWatch w = new StopWatch();
      w.start();
      Thread.sleep(30);
      // Elapsed time is taken into account only at stop, so it reads zero while running.
      assertEquals(0, w.elapsed());
      w.stop();
      long first = w.elapsed();
      // Expects 25 rather than 30 to allow for coarse sleep and timer resolution.
      assertTrue(first >= 25);
      w.start();
      Thread.sleep(30);
      w.stop();
      assertTrue(w.elapsed() >= first + 25);
      w.reset();
      assertEquals(0, w.elapsed());
   }

   @Test
   public void startAndResetWhileRunningAreIgnored() throws Exception
   {
      StopWatch w = new StopWatch();
      w.start();
      Thread.sleep(30);
      // The second start is ignored, so the first period keeps counting.
      w.start();
      w.stop();
      long first = w.elapsed();
      assertTrue(first >= 25);
      w.start();
      // Reset while running is ignored, so the total is not cleared.
      w.reset();
      w.stop();
      assertTrue(w.elapsed() >= first);
   }
}
