/*
 * Walks the user through pressing one key for each letter A to Z and saves each key code with
 * RecordStoreHelper under the names "key0" to "key25", which KeypadLayout reads back for
 * LAYOUT_STORED. The screen moves from an intro, through one step per letter, to a finished
 * message, driven by the intro and finished flags and letterIndex. The soft commands are swapped
 * at each change of step. keyPressed only remembers the last key; commandAction saves it on Next,
 * steps back on Undo, and on Done switches the app to the stored layout.
 */
package app.keypad;

import app.dictionary.AlMorafiq;
import app.dictionary.RecordStoreHelper;
import app.dictionary.TextLayout;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class KeyAssignScreen extends Canvas implements CommandListener {

    AlMorafiq parent = null;
    Display display = null;

    private Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
        Font.SIZE_SMALL);
    private Font largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
        Font.SIZE_LARGE);

    public final Command backCommand = new Command("Back", Command.BACK, 2);
    public final Command startCommand = new Command("Start", Command.OK, 1);
    public final Command doneCommand = new Command("Done", Command.OK, 1);
    public final Command nextCommand = new Command("Next", Command.OK, 1);
    public final Command undoCommand = new Command("Undo", Command.BACK, 2);

    /**
     * These flags choose which of the three views paint draws; finished is checked first.
     */
    boolean intro = true;
    boolean finished = false;

    /**
     * letterIndex is the letter being asked for, 0 for A. pressedKey and keyAssigned hold the
     * latest key press until Next saves it.
     */
    private int letterIndex = 0;
    private int pressedKey = 0;
    private boolean keyAssigned = false;
    /**
     * Set when the screen is opened from settings, so Back is offered at the start and again
     * whenever Undo returns to the intro.
     */
    boolean allowBack = false;

    public KeyAssignScreen(AlMorafiq parent, Display display, boolean fromSettings) {
        this.parent = parent;
        this.display = display;
        allowBack = fromSettings;

        this.addCommand(startCommand);

        if (fromSettings) {
            this.addCommand(backCommand);
        }        

        this.setCommandListener(this);
    }

    public void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        
        g.setFont(smallFont);

        if (finished) {
            TextLayout.drawWrappedText(g,
                "Congratulations! We've finished configuring your keypad. " +
                "You can now start using Al-Morafiq.", 0, 2, this.getWidth(),
                2, 2, 2, 2, 0xFFFFFF, 0x015591, 1);
        } else if (intro) {
            TextLayout
                .drawWrappedText(
                    g,
                    "We'll need to associate key presses with actual " +
                    "characters. In the following screens, you will be " +
                    "displayed a character each, for which you'll need to " +
                    "press the corresponding key on your keypad.", 0, 2,
                    this.getWidth(), 2, 2, 2, 2, 0xFFFFFF, 0x015591, 1);

            TextLayout.drawWrappedText(g, "Press START to begin.", 0,
                this.getHeight() - smallFont.getHeight() - 4, this.getWidth(),
                2, 2, 2, 2, 0x015591, 0xFFFFFF, 1);
        } else {
            
            TextLayout.drawWrappedText(g, "Press the key which contains the "
                + "letter:", 0, 2, this.getWidth(), 2, 2, 2, 2, 0xFFFFFF,
                0x015591, 1);
            
            g.setFont(largeFont);

            // Adding 65 turns 0..25 into the capitals A..Z; for example, letterIndex 3 shows D.
            TextLayout.drawWrappedText(g, "" + ((char) (letterIndex + 65)),
                0, (this.getHeight() - largeFont.getHeight()) >> 1,
                this.getWidth(), 2, 2, 2, 2, 0x015591, 0xFFFFFF, 1);

            if (keyAssigned) {
                g.setFont(smallFont);

                TextLayout
                    .drawWrappedText(g, "Key Assigned! Press 'Next'.",
                        0, this.getHeight() - smallFont.getHeight() - 4,
                        this.getWidth(), 2, 2, 2, 2, 0, 0xFFFFFF, 1);
            }
        }
    }

    /**
     * Any key is accepted, even during the intro, and a later press replaces an earlier one;
     * nothing is stored until Next.
     */
    public final void keyPressed(int keyCode) {
        pressedKey = keyCode;
        keyAssigned = true;

        System.out.println("Keypressed: " + keyCode);

        repaint();
    }

    public void commandAction(Command c, Displayable d) {
        if (c == startCommand) {
            intro = false;
            this.removeCommand(backCommand);
            this.removeCommand(startCommand);            
            this.addCommand(nextCommand);
            this.addCommand(undoCommand);
        } else if (c == nextCommand) {
            if (!keyAssigned) { // to disable the Next command if no key is set
                                // yet!
                return;
            }

            // The index is advanced first, so letterIndex - 1 names the letter just shown: going
            // from 0 to 1 saves the key as "key0".
            letterIndex++;

            // After the 26th letter, whose key is saved as "key25", the screen shows the finished
            // view and Done is the only command left.
            if (letterIndex >= 26) { // assignment done!
                RecordStoreHelper.putString("key" + (letterIndex - 1),
                    String.valueOf(pressedKey));

                finished = true;

                this.removeCommand(nextCommand);
                this.removeCommand(undoCommand);                
                this.addCommand(doneCommand);
            } else {
                RecordStoreHelper.putString("key" + (letterIndex - 1),
                    String.valueOf(pressedKey));
            }
        } else if (c == undoCommand) {
            // Undo only steps back. The record already saved stays until Next saves a new key for
            // that letter, and putString then replaces it. Stepping back from A returns to the
            // intro with its first commands.
            letterIndex--;

            if (letterIndex < 0) {
                this.removeCommand(undoCommand);
                this.removeCommand(nextCommand);
                
                intro = true;

                if (allowBack) {
                    this.addCommand(backCommand);
                }
                
                this.addCommand(startCommand);

                letterIndex = 0;
            }
        } else if (c == doneCommand) {
            // LAYOUT_STORED makes KeypadLayout load the key0..key25 records just saved and persist
            // that layout as the current one.
            KeypadLayout.setLayout(KeypadLayout.LAYOUT_STORED);
            display.setCurrent(parent.mainMenu);
        } else if (c == backCommand) {
            display.setCurrent(parent.mainMenu);
        }
        
        // Cleared after every command, so each new letter needs a fresh key press before Next is
        // accepted.
        keyAssigned = false;
        repaint();
    }
}
