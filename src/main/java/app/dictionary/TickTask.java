/*
 * A TimerTask that forwards each timer run, on the timer's thread, to its listener's onTick.
 */
package app.dictionary;

import java.util.TimerTask;

public class TickTask extends TimerTask {
    private TickListener listener;

    public TickTask(TickListener listener) {
        this.listener = listener;
    }

    public void run() {
        this.listener.onTick();
    }
}
