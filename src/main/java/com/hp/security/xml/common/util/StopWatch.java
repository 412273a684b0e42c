package com.hp.security.xml.common.util;

/**
 * Thread safe stopwatch for timing operations.
 * Access to Stop Watch methods are synchronized
 * because two threads might access the timer.
 * The methods should be kept very simple.
 *
 */
public final class StopWatch {

    // Accumulated value
    private long m_value = 0;

    // Starting point of current period
    private long m_start;

    // true if timer is running.
    private boolean m_running = false;

    /**
     * Start while running is ignored, so the period keeps its first start time.
     */
    public final synchronized void start() {
        if (!m_running) {
            m_start = System.currentTimeMillis();
            m_running = true;
        }
    }

    public final synchronized void stop() {
        if (m_running) {
            // Periods add up. Example: running 5 ms, then 7 ms, gives 12.
            m_value   += System.currentTimeMillis() - m_start;
            m_running = false;
        }
    }

    public final synchronized long elapsed() {
        if (!m_running) {
            return m_value;
        }
        else {
            // While running this returns 0, not the partial time, so stop first.
            return 0;
        }
    }

    public final synchronized void reset() {
        // Reset while running is ignored.
        if (!m_running) {
            m_value   = 0;
        }
    }

}
