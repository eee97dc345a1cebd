package app.dictionary;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceDisplayImpl;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.ui.CommandUI;

import app.keypad.KeypadLayout;
import app.widget.TextField2;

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

    /**
     * Types lower-case letters into the search field by multi-tap on the numeric layout, waiting
     * out the multi-tap timeout before the first letter and between two letters of one key, and
     * lets each search that a press starts finish before the next press.
     */
    static void type(String letters) {
        String[] keys = { "abc", "def", "ghi", "jkl", "mno", "pqrs", "tuv", "wxyz" };
        int previous = -1;
        for (int i = 0; i < letters.length(); i++) {
            for (int k = 0; k < keys.length; k++) {
                int taps = keys[k].indexOf(letters.charAt(i)) + 1;
                if (taps > 0) {
                    if (i == 0 || k == previous) {
                        pause(KeypadLayout.multiTapTimeout + 100);
                    }
                    for (int t = 0; t < taps; t++) {
                        key(Canvas.KEY_NUM2 + k);
                        awaitSearch();
                    }
                    previous = k;
                }
            }
        }
    }

    static void awaitSearch() {
        try {
            Field worker = TextField2.class.getDeclaredField("worker");
            worker.setAccessible(true);
            ((Thread) worker.get(null)).join(10000);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void pause(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Has the search screen paint itself, as the phone does when it refreshes the display. */
    static Screen paint() {
        final Screen screen = new Screen();
        final SearchCanvas canvas = (SearchCanvas) current();
        Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(new Runnable() {
            public void run() {
                canvas.paint(screen);
            }
        });
        flush();
        return screen;
    }

    /** A display that keeps what the MIDlet draws: its text, and its Arabic glyphs row by row. */
    static final class Screen extends Graphics {
        final List<String> texts = new ArrayList<String>();
        /** y to the glyphs drawn on that row, each as {x, glyph code}, in drawing order */
        private final TreeMap<Integer, List<int[]>> rows = new TreeMap<Integer, List<int[]>>();
        private Font font = Font.getDefaultFont();
        private int color = 0;

        /** The glyph codes of each row from the top, read right to left. */
        List<List<Integer>> glyphRows() {
            List<List<Integer>> codes = new ArrayList<List<Integer>>();
            for (List<int[]> row : rows.values()) {
                List<Integer> line = new ArrayList<Integer>();
                int x = Integer.MAX_VALUE;
                for (int[] glyph : row) {
                    if (glyph[0] >= x) {
                        throw new AssertionError("glyphs drawn left to right");
                    }
                    x = glyph[0];
                    line.add(glyph[1]);
                }
                codes.add(line);
            }
            return codes;
        }

        public void drawString(String text, int x, int y, int anchor) {
            texts.add(text);
        }

        public void drawImage(Image image, int x, int y, int anchor) {
            for (int i = 0; i < SearchCanvas.glyphImages.length; i++) {
                if (SearchCanvas.glyphImages[i] == image) {
                    if (!rows.containsKey(y)) {
                        rows.put(y, new ArrayList<int[]>());
                    }
                    rows.get(y).add(new int[] { x, 0xA0 + i });
                }
            }
        }

        public void setFont(Font font) {
            this.font = font;
        }

        public Font getFont() {
            return font;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public int getColor() {
            return color;
        }

        public void fillRect(int x, int y, int width, int height) {
        }

        public void drawRect(int x, int y, int width, int height) {
        }

        public void drawLine(int x1, int y1, int x2, int y2) {
        }
    }

    static void tap(int x, int y) {
        access().pointerPressed(x, y);
        access().pointerReleased(x, y);
        flush();
    }

    /** Chooses the soft-key command with this label on the current screen. */
    static void command(String label) {
        Displayable screen = current();
        Command c = findCommand(label);
        if (c == null) {
            throw new AssertionError("no command " + label + " on " + screen);
        }
        access().commandAction(c, screen);
        flush();
    }

    static boolean hasCommand(String label) {
        return findCommand(label) != null;
    }

    private static Command findCommand(String label) {
        Vector commands = access().getCurrentUI().getCommandsUI();
        for (int i = 0; i < commands.size(); i++) {
            Command c = ((CommandUI) commands.elementAt(i)).getCommand();
            if (c.getLabel().equals(label)) {
                return c;
            }
        }
        return null;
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
