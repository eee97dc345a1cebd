/*
 * Holds the time of GcTask's last collection; intervalMillis is the minimum gap between
 * collections.
 */
package app.dictionary;

public interface GcClock {
    void setLastTime(long time);

    long getLastTime();

    int intervalMillis = 10 * 1000; // 10 seconds
}
