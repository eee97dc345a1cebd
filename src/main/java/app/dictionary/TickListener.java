/*
 * Callback contract for periodic ticks; TickTask calls onTick on each run.
 */
package app.dictionary;

public interface TickListener {
    public void onTick();

    public boolean isActive();
}
