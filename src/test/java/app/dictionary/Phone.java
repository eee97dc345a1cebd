package app.dictionary;

import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceDisplayImpl;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.ui.CommandUI;

/**
 * Test helper: runs the MIDlet in MicroEmulator's headless runner, in this JVM, and works it
 * through the phone's keys, pointer and soft-key commands as a user would.
 */
final class Phone {
    /** Screen widths either side of the 176 pixels at which the MIDlet picks the first screen. */
    static final int NARROW = 176;
    static final int WIDE = 240;

    private static boolean running = false;

    private Phone() {
    }

    /**
     * Starts the MIDlet anew on a screen of the given width, as the phone's next launch would;
     * fresh empties the record store first, as on a first install.
     */
    static AlMorafiq start(int width, boolean fresh) {
        if (!running) {
            Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system",
                    "app.dictionary.AlMorafiq" });
            running = true;
        }
        ((DeviceDisplayImpl) DeviceFactory.getDevice().getDeviceDisplay())
                .setDisplayPaintable(new Rectangle(0, 22, width, 176));
        if (fresh) {
            RecordStoreHelper.deleteStore();
        }
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        flush();
        return (AlMorafiq) MIDletBridge.getCurrentMIDlet();
    }

    static DisplayAccess access() {
        return MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).getDisplayAccess();
    }

    static Displayable current() {
        return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    }

    /** Presses and releases one key, then waits until the screen has handled both. */
    static void key(int keyCode) {
        access().keyPressed(keyCode);
        access().keyReleased(keyCode);
        flush();
    }

    /** Presses the key that the current canvas maps to a game action such as Canvas.DOWN. */
    static void game(int action) {
        key(((Canvas) current()).getKeyCode(action));
    }

    static void tap(int x, int y) {
        access().pointerPressed(x, y);
        access().pointerReleased(x, y);
        flush();
    }

    /** Chooses the soft-key command with this label on the current screen. */
    static void command(String label) {
        Displayable screen = current();
        Vector commands = access().getCurrentUI().getCommandsUI();
        for (int i = 0; i < commands.size(); i++) {
            Command c = ((CommandUI) commands.elementAt(i)).getCommand();
            if (c.getLabel().equals(label)) {
                access().commandAction(c, screen);
                flush();
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + screen);
    }

    static boolean hasCommand(String label) {
        Vector commands = access().getCurrentUI().getCommandsUI();
        for (int i = 0; i < commands.size(); i++) {
            if (((CommandUI) commands.elementAt(i)).getCommand().getLabel().equals(label)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Waits until every event queued so far has run, and then the events that those queued in
     * turn, such as the screen change that a key press asks for.
     */
    static void flush() {
        for (int round = 0; round < 2; round++) {
            final CountDownLatch done = new CountDownLatch(1);
            Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(new Runnable() {
                public void run() {
                    done.countDown();
                }
            });
            try {
                if (!done.await(10, TimeUnit.SECONDS)) {
                    throw new AssertionError("the phone's event queue did not drain");
                }
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
