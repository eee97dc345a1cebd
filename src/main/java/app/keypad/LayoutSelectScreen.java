/*
 * Lets the user browse keypad layouts 1 to 7 with the LEFT and RIGHT keys, showing a preview image
 * from /keypads/<n>.png for each, and apply one with Select. The numbers match KeypadLayout's
 * LAYOUT_ constants, so Select passes layoutNumber straight to KeypadLayout.setLayout. The
 * exception is 7, the stored layout, which opens KeyAssignScreen to record the keys first.
 * fromSettings decides whether Back or Exit is offered and is passed on to KeyAssignScreen.
 */
package app.keypad;

import app.dictionary.AlMorafiq;
import app.dictionary.TextLayout;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LayoutSelectScreen extends Canvas implements CommandListener {

    AlMorafiq parent = null;
    Display display = null;
    Image rightArrow = null;
    Image leftArrow = null;
    /**
     * The layout being shown; keyPressed keeps it within 1..7.
     */
    int layoutNumber = 1;
    /**
     * Cached preview for layoutNumber; paint loads it again when it is null.
     */
    Image preview = null;
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
        Font.SIZE_SMALL);
    public final Command selectCommand = new Command("Select", Command.OK, 1);
    public final Command exitCommand = new Command("Exit", Command.EXIT, 2);
    public final Command backCommand = new Command("Back", Command.BACK, 2);
    private boolean fromSettings = false;

    public LayoutSelectScreen(AlMorafiq parent, Display display, boolean fromSettings) {
        this.parent = parent;
        this.display = display;
        this.fromSettings = fromSettings;
        
        this.addCommand(selectCommand);
        
        if (fromSettings) {
            this.addCommand(backCommand);
        } else {
            this.addCommand(exitCommand);
        }
        
        this.setCommandListener(this);

        try {
            rightArrow = Image.createImage("/images/rarrow.png");
            leftArrow = Image.createImage("/images/larrow.png");
        } catch (Exception e) {
        }
    }

    public void paint(Graphics g) {
        // This lazy load covers the first paint and the paint after Select on layout 7 has cleared
        // the image.
        if (preview == null) {
            try {
                preview = Image.createImage("/keypads/" + layoutNumber
                    + ".png");
            } catch (Exception e) {
            }
        }

        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        g.setFont(font);

        int introHeight = TextLayout
            .drawWrappedText(g,
                "Please select the keypad layout that matches best " +
                    "with your phone. This is a one-time setup only.",
                0, 2, this.getWidth(), 2, 2, 2, 2, 0xFFFFFF, 0x015591, 1);

        // On screens under 140 px wide this yloc is kept and the arrows sit level with the top of
        // the preview. Wider screens move the preview up to introHeight + 6 and draw the arrows 38
        // px lower, beside it.
        int yloc = 2 + introHeight + 5 + 4;

        if (this.getWidth() < 140) {
            g.drawImage(leftArrow, 0, introHeight + 4,
                Graphics.LEFT | Graphics.TOP);
            g.drawImage(rightArrow, this.getWidth() - 5, introHeight + 4,
                Graphics.LEFT | Graphics.TOP);
        } else {
            g.drawImage(leftArrow, 0, introHeight + 6 + 38,
                Graphics.LEFT | Graphics.TOP);
            g.drawImage(rightArrow, this.getWidth() - 5, introHeight + 6 + 38,
                Graphics.LEFT | Graphics.TOP);
            yloc = introHeight + 6;
        }

        if (preview != null) {
            // Centres the preview on the assumption that it is 140 px wide: on a 176 px screen, x
            // is (176 - 140) >> 1 = 18.
            g.drawImage(preview, (this.getWidth() - 140) >> 1, yloc,
                Graphics.LEFT | Graphics.TOP);
        }

        // Moves below the preview: 77 px plus a 2 px gap.
        yloc += 77 + 2;
        
        int descriptionHeight = 0;
        
        if (layoutNumber == 7) {
            // the layout chosen is a custom layout. inform the user that this
            // would lead to the key assignment screen
            
            descriptionHeight = TextLayout.drawWrappedText(g,
                "Configure your Keypad", 0, yloc, this.getWidth(), 2, 2, 2, 2,
                0x000000, 0xFFFFFF, 1);            
        } else {            
            descriptionHeight = TextLayout.drawWrappedText(g, "Layout #"
                + layoutNumber, 0, yloc, this.getWidth(), 2, 2, 2, 2,
                0x000000, 0xFFFFFF, 1);
        }

        final String scrollHint = "Use the RIGHT and LEFT keys to scroll";

        int textHeight = TextLayout.layoutTextHeight(this, font, scrollHint,
            0, this.getWidth(), 2, 2, 2, 2);

        // The scroll hint is drawn at the bottom only when it would not overlap the description
        // text.
        if ((this.getHeight() - textHeight) > (yloc + descriptionHeight)) {
            TextLayout.drawWrappedText(g, scrollHint, 0, this.getHeight()
                - textHeight, this.getWidth(), 2, 2, 2, 2, 0x015591,
                0xFFFFFF, 1);
        }
    }

    public final void keyPressed(int keyCode) {
        // getGameAction maps the device key to LEFT or RIGHT. Other keys leave layoutNumber
        // unchanged but still reload the preview and repaint.
        switch (this.getGameAction(keyCode)) {        
            case LEFT: {
                layoutNumber--;

                // Wraps around, so LEFT from 1 gives 7 and RIGHT from 7 gives 1.
                if (layoutNumber <= 0) {
                    layoutNumber = 7;
                }
                break;
            }
            case RIGHT: {
                layoutNumber++;

                if (layoutNumber > 7) {
                    layoutNumber = 1;
                }
                break;
            }
        }

        try {
            preview = Image.createImage("/keypads/" + layoutNumber + ".png");
        } catch (Exception e) {
        }

        repaint();
    }

    public void commandAction(Command c, Displayable d) {
        if (c == selectCommand) {
            if (layoutNumber == 7) { // custom layout chosen!
                preview = null; // free it

                // fromSettings is passed on so KeyAssignScreen offers Back in the same cases as
                // this screen.
                KeyAssignScreen keyAssignScreen = new KeyAssignScreen(parent, display, fromSettings);
                display.setCurrent(keyAssignScreen);
            } else {
                // setLayout builds the key tables and saves the choice; AlMorafiq.keyboardLayout
                // is updated with the same number.
                KeypadLayout.setLayout(layoutNumber);
                AlMorafiq.keyboardLayout = layoutNumber;
                display.setCurrent(parent.mainMenu);
            }            
        } else if (c == exitCommand) {
            try {
                AlMorafiq.quit();
            } catch (Exception e) {
            }
        } else if (c == backCommand) {
            display.setCurrent(parent.mainMenu);
        }
    }
}
