/*
 * Application entry point. The constructor builds the title screen and main menu up front, then
 * resolves the keypad layout. startApp shows the title screen, and quit shuts the MIDlet down
 * through the static instance.
 */
package app.dictionary;

import app.keypad.KeypadLayout;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class AlMorafiq extends MIDlet {
    /**
     * -1 means no layout is chosen yet, and in that case the title screen opens the layout wizard
     * instead of the main menu.
     */
    public static int keyboardLayout = -1;
    static AlMorafiq instance = null;

    private Display display;
    private TitleScreen titleScreen = null;
    public SearchCanvas mainMenu = null;

    public AlMorafiq() {
        instance = this;
        display = Display.getDisplay(this);

        // This is the first screen (displays title image)
        titleScreen = new TitleScreen(this, display);

        // Preloading main menu
        mainMenu = new SearchCanvas(this, display);
        
        // Setting keyboard layout
        keyboardLayout = KeypadLayout.loadLayout();
        if (keyboardLayout == -1) {
            // With no stored layout, screens 176 pixels wide or narrower get the numeric layout
            // through setLayout, so only wider screens reach the wizard.
            if (mainMenu.getWidth() <= 176) {
                System.out.println("Guessed default normal layout");
                keyboardLayout = KeypadLayout.LAYOUT_NUMERIC;
                KeypadLayout.setLayout(keyboardLayout);
            }    
        }
    }

    public void startApp() {
        Display.getDisplay(this).setCurrent(titleScreen);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    public static void quit() throws MIDletStateChangeException {
        instance.destroyApp(true);
        instance.notifyDestroyed();
        // quit may run only once, because it clears the instance it dereferences.
        instance = null;
    }
}
