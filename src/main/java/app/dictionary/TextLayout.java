/*
 * A word-wrapping text renderer. drawWrappedText breaks a string at spaces to fit between two
 * edges less padding, draws each line with the chosen alignment and optional background, and
 * returns the total height used. layoutTextHeight gets that height by drawing into a throwaway
 * off-screen image the size of the canvas.
 */
package app.dictionary;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TextLayout {
    public static int layoutTextHeight(Canvas c, Font f, String text, int x, int x2, int paddingLeft, int paddingRight, int paddingTop, int paddingBottom) {
    	Image img = Image.createImage(c.getWidth(), c.getHeight());
    	Graphics g = img.getGraphics();
        g.setFont(f);
        // This drawing is only for measuring, and the height does not depend on the colors or the
        // alignment.
        int height = drawWrappedText(g, text, x, 0, x2, paddingLeft, paddingRight, paddingTop, paddingBottom, 0, 0xFFFFFF, 0);
        return height;
    }

    /**
     * paddingLeft pads the left edge and paddingRight the right edge. paddingTop is space above the
     * first line and paddingBottom is space after the last. A bg of -1 or below skips all background
     * fills; alignment 0 is left, 1 is centred and any other value is right.
     */
    public static int drawWrappedText(Graphics g, String s, int positionX, int positionY, int layoutX2, int paddingLeft, int paddingRight, int paddingTop, int paddingBottom, int fg, int bg, int alignment) {
        Font f = g.getFont();
        int height = 0;
        height += paddingTop;
        String line = "";
        String word;
        // Example: positionX 0, layoutX2 176 and paddings of 2 and 2 give a 172-pixel text width.
        int width = ((layoutX2 - positionX) - (paddingLeft + paddingRight));
        int lineHeight = f.getHeight();
        int begIndex = 0;
        int nIndex = 0;

        if (bg > -1) {
            g.setColor(bg);
            g.fillRect(positionX, positionY, width + (paddingLeft + paddingRight), paddingTop);
        }

        // Wrapping happens only when the string is too wide and contains a space; otherwise it is
        // drawn on one line even if it overflows.
        if ((f.stringWidth(s) > width) && (s.indexOf(" ") >= 0)) {
            while (true) {
                if (begIndex <= s.length()) {
                    nIndex = s.indexOf(" ", begIndex);
                    if (nIndex < 0)
                        nIndex = s.length();

                    word = s.substring(begIndex, nIndex);
                    // Words are added greedily while the line plus a space and the word still
                    // fits, and begIndex then skips past that space.
                    if (f.stringWidth(line + " " + word) <= width) {
                        if (line.length() > 0)
                            word = " " + word;
                        line += word;
                        begIndex = nIndex + 1;	// To skip space
                        continue;
                    }

                    // If the first word of a line does not fit, it is drawn alone and overflows,
                    // so the loop still advances.
                    if (line == "") {
                        // Single word wider than the line, drawn on its own
                        line = word;
                        begIndex = nIndex + 1;
                    }
                }

                if (bg > -1) {
                    g.setColor(bg);
                    g.fillRect(positionX, positionY + height, width + (paddingLeft + paddingRight), lineHeight);
                }

                g.setColor(fg);
                if (alignment == 0)
                    g.drawString(line, positionX + paddingLeft, positionY + height, Graphics.LEFT | Graphics.TOP);	// Left aligned
                else if (alignment == 1)
                    g.drawString(line, positionX + paddingLeft + ((layoutX2 - (positionX + paddingLeft + paddingRight)) / 2), positionY + height, Graphics.HCENTER | Graphics.TOP);	// Centered
                else
                    g.drawString(line, layoutX2 - paddingRight, positionY + height, Graphics.RIGHT | Graphics.TOP);	// Right aligned

                line = "";

                // Ends once begIndex is past the last character; every further line adds one font
                // height.
                if (begIndex >= s.length()) {
                    break;
                }

                height += lineHeight;
            }
        } else {
            if (bg > -1) {
                g.setColor(bg);
                g.fillRect(positionX, positionY + height, width + (paddingLeft + paddingRight), lineHeight);
            }

            g.setColor(fg);
            if (alignment == 0)
                g.drawString(s, positionX + paddingLeft, positionY + height, Graphics.LEFT | Graphics.TOP);	// Left aligned
            else if (alignment == 1)
                g.drawString(s, positionX + paddingLeft + ((layoutX2 - (positionX + paddingLeft + paddingRight)) / 2), positionY + height, Graphics.HCENTER | Graphics.TOP);	// Centered
            else
                g.drawString(s, layoutX2 - paddingRight, positionY + height, Graphics.RIGHT | Graphics.TOP);	// Right aligned
        }

        if (bg > -1) {
            g.setColor(bg);
            g.fillRect(positionX, positionY + height + lineHeight, width + (paddingLeft + paddingRight), paddingBottom);
        }

        // Example: paddingTop 2, a 14-pixel font, 3 lines and paddingBottom 1 give 2 + 14 + 14 + 1 +
        // 14 = 45.
        height += paddingBottom + lineHeight;

        return height;
    }

}
