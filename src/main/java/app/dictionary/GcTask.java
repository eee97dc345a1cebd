/*
 * A timer task that calls System.gc at most once per intervalMillis and records the run time back
 * in the clock.
 */
package app.dictionary;

import java.util.TimerTask;

public class GcTask extends TimerTask {
    private GcClock clock;

    public GcTask(GcClock clock) {
        this.clock = clock;
    }

    public void run() {
        long diff = System.currentTimeMillis() - this.clock.getLastTime();

        if (diff >= GcClock.intervalMillis) {
            System.gc();
            this.clock.setLastTime(System.currentTimeMillis());
        }
    }
}
