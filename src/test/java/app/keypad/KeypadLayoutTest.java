/*
 * Checks KeypadLayout.keyToChar, whose [0] holds the letter, or 0 for none, and whose [1] holds 1
 * when the letter replaces the one typed by the previous press. On the numeric layout, repeated
 * presses of a key cycle through its letters until the timeout; on a qwerty layout each key gives
 * one letter. Layout state lasts between calls, so the tests first press KEY_NUM0, which gives no
 * letter and lets the next press start a new one.
 */
package app.keypad;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** How key presses turn into letters on each kind of layout. */
public class KeypadLayoutTest {

    /** The letter and the replace flag that a press of this key gives, as "b1". */
    private static String press(int keyCode) {
        char[] got = KeypadLayout.keyToChar(keyCode);
        return got[0] == 0 ? "none" : "" + got[0] + (int) got[1];
    }

    @Test
    public void multiTapCyclesThroughTheLettersOfAKey() {
        KeypadLayout.setLayout(KeypadLayout.LAYOUT_NUMERIC);
        press(Canvas.KEY_NUM0);

        assertEquals("a0", press(Canvas.KEY_NUM2));
        assertEquals("b1", press(Canvas.KEY_NUM2));
        assertEquals("c1", press(Canvas.KEY_NUM2));
        // A fourth press wraps back to a and still replaces the letter.
        assertEquals("a1", press(Canvas.KEY_NUM2));
        assertEquals("d0", press(Canvas.KEY_NUM3));
    }

    @Test
    public void multiTapStartsANewLetterAfterTheTimeout() throws InterruptedException {
        KeypadLayout.setLayout(KeypadLayout.LAYOUT_NUMERIC);
        press(Canvas.KEY_NUM0);

        assertEquals("p0", press(Canvas.KEY_NUM7));
        Thread.sleep(KeypadLayout.multiTapTimeout + 100);
        assertEquals("p0", press(Canvas.KEY_NUM7));
    }

    @Test
    public void qwertyKeysGiveOneLetterEach() {
        KeypadLayout.setLayout(KeypadLayout.LAYOUT_QWERTY_A);

        assertEquals("q0", press('q'));
        assertEquals("q0", press('q'));
        assertEquals("q0", press('Q'));
        // On this layout the number-1 key gives w.
        assertEquals("w0", press(Canvas.KEY_NUM1));
    }

    @Test
    public void keyWithNoLetterGivesNone() {
        KeypadLayout.setLayout(KeypadLayout.LAYOUT_NUMERIC);

        assertEquals("none", press(Canvas.KEY_NUM0));
        assertEquals("none", press(Canvas.KEY_POUND));
    }
}
