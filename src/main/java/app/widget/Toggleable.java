/*
 * Contract for items that switch on and off, off by default.
 */
package app.widget;

public interface Toggleable {
    public final static boolean DEFAULT_STATE = false;
    public boolean isEnabled();
    public void setEnabled(boolean state);
}
