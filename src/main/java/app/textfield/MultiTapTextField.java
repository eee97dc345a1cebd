/*
 * Implements a single-line text input for a keypad canvas. handleKey does three things with key
 * presses: repeated taps on a number key within 800 ms cycle through that key's letters, letter
 * key codes are typed directly, and arrow codes move the cursor or delete. The whole entry lives
 * in text, while visibleText is the slice text[viewStart, viewEnd) that fits inside the border.
 * cursorIndex, cursorPos and cursorX place the cursor in that slice, in text and in pixels.
 * paintAt draws from these fields and records the position that paintFocused, blur and clear
 * repaint at; after each handled key a new thread hands the text to the listener.
 */
package app.textfield;

import com.gw.UiFonts;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Typed characters go one of two ways: insertMode is false while the cursor sits at the very end
 * of the text, so keys append; otherwise they insert at cursorPos.
 */
public class MultiTapTextField implements Component {

    /** padding around text area */
    private int padding = 5;

    // size etc
    private int width = 40;
    private int height = 20;
    private boolean enabled = true;
    // location
    private int x = 0;
    /**
     * x and y are overwritten on every paintAt, so key handling and later repaints use the last
     * drawn position.
     */
    private int y = 0;

    // appearance
    private boolean focused = false;
    private int borderColor = 0x555555;
    private int backgroundColor = 0xFFFFFF;

    // text
    private TextLabel label = null;
    /**
     * Once the text holds this many characters, handleKey returns before typing, so only the arrow
     * and backspace steps handled earlier still take effect.
     */
    private int maxLength = 100;
    
    /**
     * lastKey and lastKeyTime detect a repeat tap: the same keyCode arriving less than repeatDelay
     * ms after the previous handled key cycles the current letter instead of adding one; -1 clears
     * the state.
     */
    private int lastKey = -1;
    private long repeatDelay = 800;
    private long lastKeyTime = -1;

    // Entered text and the part of it that fits in the field
    private StringBuffer text = new StringBuffer("");
    /**
     * visibleText is rebuilt as text.substring(viewStart, viewEnd). textWidth is the pixel width
     * of the whole text in UiFonts.font, compared with the inner width width - 2 * padding - 8,
     * which is 22 px for the default width 40.
     */
    private String visibleText = "";
    private int textWidth = 0;
    private int viewStart = 0;
    private int viewEnd = 0;

    // Cursor: pixel x, index in the visible text, index in the text
    private int cursorX = 0;
    /**
     * cursorPos stays equal to viewStart + cursorIndex: moving inside the view changes both, while
     * scrolling changes viewStart and cursorPos together.
     */
    private int cursorIndex = 0;
    private int cursorPos = 0;
    private int cursorHeight = 10;
    private boolean insertMode = false;

    /**
     * Index into the tapKeys group of the current key; set to 0 on a new key and wrapped to 0 past
     * the end of the group.
     */
    private int tapCount = 0;

    /**
     * Group i belongs to KEY_NUMi for 0 to 9, group 10 to the star key and group 11 to the pound
     * key; a first press types the first character of the group.
     */
    private String[] tapKeys = 
       {"0", ".?!", "abc", "def", "ghi", "jkl", "mno", "pqrs", "tuv", "wxyz", "*-", " #"};

    /**
     * Static, so it is shared by every instance; whenever an earlier thread exists, handleKey
     * calls cancelUpdate on this field's listener before starting another.
     */
    private static Thread callbackThread = null;
    private ListModel listener;

    /**
        Creates an empty TextField with no label and no data
    */
    public MultiTapTextField() {
        lastKeyTime = System.currentTimeMillis();
        // -1 marks the cursor as unplaced; the first paintAt puts it at x + padding once the
        // position is known.
        cursorX = -1;
    }

    /**
        Creates a TextField with a label which documents the type of field and format of
        data that should be entered
        @param label TextLabel that provides documentation
    */
    public MultiTapTextField(TextLabel label) {
        this();
        this.label = label;
        this.label.setColor(0xAAAAAA);
        // The field is sized from the label: a label 60 px wide and 15 px high gives width 65,
        // height 20 and a 16 px cursor.
        width = this.label.getTextWidth() + padding;
        height = this.label.getTextHeight() + 5;
        cursorHeight = this.label.getTextHeight() + 1;
    }


    /**
    * @param maxLength maximum number of characters
    */
    public MultiTapTextField(TextLabel label, int maxLength) {
        this(label);
        this.maxLength = maxLength;
    }

    /**
        component action listener (mandatory)
    */
    public void setListener(ListModel listener) {
        // Needs to be called before key handling, because handleKey calls cancelUpdate on the
        // listener directly once a callback thread exists.
        this.listener = listener;
    }
    public ListModel getListener() {
        return listener; }
    public boolean isEnabled() {
        return this.enabled;}

    public void setEnabled(boolean enabled) {
    this.enabled = enabled;}

    public void setWidth(int width) {
        this.width = width;}

    public final void setHeight(int height) {
        this.height = height;}

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public boolean isFocusable() {
        return true;
    }

    public void paintAt(Graphics graphics, int xOfs, int yOfs) {
        x = xOfs;
        y = yOfs;
        // A field whose bottom edge is above y = 12 is not drawn at all, though its x and y are
        // still recorded.
        if (y + height < 12) return;
        if(cursorX == -1) cursorX = x+ padding;
        graphics.setColor(backgroundColor);
        graphics.fillRect(xOfs, yOfs, width, height);

        graphics.setColor(borderColor);
        graphics.drawRect(xOfs, yOfs, width, height);
        // Light grey top and left lines just inside the border give the box an inset look.
        graphics.setColor(0xCCCCCC);
        graphics.drawLine(xOfs + 1, yOfs + 1, xOfs + width - 1, yOfs +
            1);
        graphics.drawLine(xOfs + 1, yOfs + 1, xOfs + 1, yOfs + height -
            1);
        // Text is centred as the label is, or by the font's height with no label.
        int textY = yOfs + (height - (label != null ? label.getTextHeight() : UiFonts.font.getHeight())+1 >> 1);
        // There are three states: an empty or blank unfocused field shows the label in grey as a
        // placeholder, a filled unfocused field shows the whole text, and a focused field shows
        // only visibleText plus the cursor.
        if (label != null && text.toString().trim().length() == 0 && !focused) {
            label.setColor(0xAAAAAA);
            label.paintText(graphics, xOfs + padding, yOfs +
                (height - label.getTextHeight()+1 >> 1));
        }
        else if(text != null && text.toString().trim().length() != 0 && !focused) {
            graphics.setColor(0x000000);
            graphics.setFont(UiFonts.font);            
            graphics.drawString(text.toString(),xOfs + padding, textY,0);
        }
        else if(focused) {
            drawFocusFrame(graphics);
            if(text.toString().trim().length() != 0) {
                graphics.setColor(0x000000);
                graphics.setFont(UiFonts.font);
                graphics.drawString(visibleText,x + padding, textY,0);
            }
            graphics.setColor(0x0033FF);
            // The cursor is a vertical line cursorHeight pixels long, centred vertically in the
            // field at cursorX.
            graphics.drawLine(cursorX, y + (height - cursorHeight >> 1), cursorX, (y + (height - cursorHeight >> 1)) + cursorHeight);
        }

    }

    public void paintFocused(Graphics graphics) {
        // Setting focused makes paintAt take the focused branch with frame, visible slice and
        // cursor.
        this.focused = true;
        paintAt(graphics, x, y);
    }

    /**
     * Draws blue-toned lines on and just outside the border, widening the outline that paintAt
     * drew.
     */
    private void drawFocusFrame(Graphics graphics) {
        graphics.setColor(0x3366);
        graphics.drawRect(x, y, width, height);

        graphics.setColor(0x3355AA);
        graphics.drawLine(x, (y - 1), (x + 1) + width, (y - 1));//top
        graphics.setColor(0x336699);
        graphics.drawLine(x, (y - 1), x + width, (y - 1));//top
        graphics.setColor(0x3355AA);
        graphics.drawLine(x + width, y, x + width, y + height);//right
        graphics.setColor(0x3366);
        graphics.drawLine(x + width + 1, y, x + width + 1, y + height);//right

        graphics.setColor(0x3355AA);
        graphics.drawLine(x, y + height, x + width, y + height);//bottom
        graphics.drawLine(x, (y + height) + 1, (x + width) + 1, (y + height) + 1);//bottom
        graphics.setColor(0x3366);
        graphics.drawLine(x, (y + height) + 1, x + width, (y + height) + 1);//bottom

        graphics.setColor(0x3355AA);
        graphics.drawLine(x - 1, y - 1, x - 1, y + height + 1);//left
        graphics.setColor(0x336699);
        graphics.drawLine(x - 1, y, x - 1, y + height);//left
    }

    public void blur(Graphics graphics) {
        this.focused = false;
        try {
            // Whitespace-only text is dropped so that the label placeholder shows again; the view
            // and cursor fields keep their values.
            if(text.toString().trim().length() == 0)
                text = new StringBuffer("");
        }catch(Exception ex){}
        try {
            if (graphics != null) paintAt(graphics, x, y);
        }
        catch (Exception e) { e.printStackTrace(); }
    }



  /**
    Empties the text and resets the view and the cursor, which is placed at the begining
    of the field on the next paint.
    @param graphics graphic object on which the component is drawn.
  */
    public void clear(Graphics graphics) {
        text = new StringBuffer("");
        textWidth = 0;
        viewStart = 0;
        viewEnd = 0;
        // -1 makes the next paintAt put the cursor back at x + padding.
        cursorX = -1;
        cursorIndex = 0;
        cursorPos = 0;
        if (graphics != null) paintAt(graphics, x, y);
    }


    public boolean handleKey(int keyCode, int gameAction) {
        // Vertical arrows return true with no change, while every other path returns false.
        if (keyCode < 0 && (gameAction == Canvas.UP || gameAction == Canvas.DOWN)) return true;
        // Left arrow becomes backspace code -8, so it deletes the character before the cursor
        // rather than only moving.
        if(gameAction == Canvas.LEFT && keyCode < 0)
            keyCode = -8;
        if(gameAction == Canvas.RIGHT && keyCode < 0) {
            // Right arrow moves the cursor one character inside the view; at the view's right end
            // it scrolls the view by one if more text lies beyond, keeping cursorIndex in place.
            if(cursorIndex != visibleText.length()) {
                cursorIndex += 1;
                cursorPos += 1;
                cursorX += UiFonts.font.charWidth(text.charAt(cursorIndex-1));
                visibleText = text.toString().substring(viewStart,viewEnd);
            } 
            else {
                if(viewEnd != text.length()) {
                    cursorPos += 1;
                    viewStart += 1;
                    viewEnd += 1;
                    visibleText = text.toString().substring(viewStart,viewEnd);
                }
            }
            // Insert mode is on whenever the cursor is anywhere but the very end of the whole
            // text.
            if(viewEnd == text.length() && cursorIndex == visibleText.length())
                insertMode = false;
            else
                insertMode = true;
            // Clearing the tap state makes the next digit key start a fresh character.
            tapCount = 0;
            lastKey = -1;
            lastKeyTime = -1;
        }
        // Letters and the 0 key never cycle, so their tap state is reset before they are typed.
        if(keyCode >= 65 && keyCode <= 90 ||
           keyCode >= 97 && keyCode <= 122||
           keyCode == Canvas.KEY_NUM0 || 
           keyCode == Canvas.KEY_NUM0)
        {
                /*Reset the multi-tap state*/
                tapCount = 0;
                lastKey = -1;
                lastKeyTime = -1;
        }
        // Backspace removes text[cursorPos - 1]; with nothing before the cursor it does nothing.
        if((keyCode == -8 || keyCode == 8) && text.toString().length() != 0 && cursorPos != 0) {
            cursorIndex -= 1;
            cursorPos -= 1;
            textWidth -= UiFonts.font.charWidth(text.charAt(cursorPos));
            cursorX -= UiFonts.font.charWidth(text.charAt(cursorPos));
            text.deleteCharAt(cursorPos);
            viewEnd -= 1;
            // If the shortened text now fits, all of it is shown from index 0; otherwise an
            // append-mode view slides left by one so its end stays at the text end.
            if(textWidth < (width-(padding<<1) -8)) {
                visibleText = text.toString();
                viewStart = 0;
                viewEnd = visibleText.length();
            }
            else if(!insertMode) {
                viewStart -= 1;
                visibleText = text.toString().substring(viewStart,viewEnd);
            }
            else {
                if(viewEnd < text.length())
                    viewEnd -= 1;
                visibleText = text.toString().substring(viewStart,viewEnd);
            }
        }
        // At maxLength the call ends here, with no tap-state update and no listener call.
        if(text.toString().length() >= maxLength) return false;
        // Pound and space return here, so they never type a character.
        if(keyCode == Canvas.KEY_POUND || keyCode == 32) return false;
        // '\n' means no character was chosen; a key matching no branch leaves it and changes no
        // text.
        char ch = '\n';
        // Repeat tap: the same key less than 800 ms after the last. Pressing 2 three times gives
        // tapCount 1 then 2, so 'a' becomes 'b' then 'c'; a fourth press gives 3, which wraps to 0
        // and gives 'a' again.
        if(lastKeyTime != -1 && ((lastKeyTime+repeatDelay) > System.currentTimeMillis()) && lastKey == keyCode){
            tapCount++;
            if (keyCode == Canvas.KEY_NUM0 || keyCode == Canvas.KEY_NUM0) {
                tapCount = 0;
                ch = (tapKeys[0].toCharArray())[tapCount];
            } 
            else if (keyCode == Canvas.KEY_NUM1 || keyCode == Canvas.KEY_NUM1) {
                if (tapCount >= tapKeys[1].length()) tapCount = 0;
                ch = (tapKeys[1].toCharArray())[tapCount];
            } 
            else if (keyCode == Canvas.KEY_NUM2 || keyCode == Canvas.KEY_NUM2) {
                if (tapCount >= tapKeys[2].length()) tapCount = 0;
                ch = (tapKeys[2].toCharArray())[tapCount];
            } 
            else if (keyCode == Canvas.KEY_NUM3 || keyCode == Canvas.KEY_NUM3) {
                if (tapCount >= tapKeys[3].length()) tapCount = 0;
                ch = (tapKeys[3].toCharArray())[tapCount];
            } 
            else if (keyCode == Canvas.KEY_NUM4 || keyCode == Canvas.KEY_NUM4) {
                if (tapCount >= tapKeys[4].length()) tapCount = 0;
                ch = (tapKeys[4].toCharArray())[tapCount];
            } 
            else if (keyCode == Canvas.KEY_NUM5 || keyCode == Canvas.KEY_NUM5) {
                if (tapCount >= tapKeys[5].length()) tapCount = 0;
                ch = (tapKeys[5].toCharArray())[tapCount];
            } 
            else if (keyCode == Canvas.KEY_NUM6 || keyCode == Canvas.KEY_NUM6) {
                if (tapCount >= tapKeys[6].length()) tapCount = 0;
                ch = (tapKeys[6].toCharArray())[tapCount];
            } 
            else if (keyCode == Canvas.KEY_NUM7 || keyCode == Canvas.KEY_NUM7) {
                if (tapCount >= tapKeys[7].length()) tapCount = 0;
                ch = (tapKeys[7].toCharArray())[tapCount];
            } 
            else if (keyCode == Canvas.KEY_NUM8 || keyCode == Canvas.KEY_NUM8) {
                if (tapCount >= tapKeys[8].length()) tapCount = 0;
                ch = (tapKeys[8].toCharArray())[tapCount];
            } 
            else if (keyCode == Canvas.KEY_NUM9 || keyCode == Canvas.KEY_NUM9) {
                if (tapCount >= tapKeys[9].length()) tapCount = 0;
                ch = (tapKeys[9].toCharArray())[tapCount];
            } 
            else if (keyCode == Canvas.KEY_STAR) {
                if (tapCount >= tapKeys[10].length()) tapCount = 0;
                ch = (tapKeys[10].toCharArray())[tapCount];
            } 
            else if (keyCode == Canvas.KEY_POUND) {
                if (tapCount >= tapKeys[11].length()) tapCount = 0;
                ch = (tapKeys[11].toCharArray())[tapCount];
            }
            // A character that would bring textWidth plus its own width to the inner width limit
            // is rejected before any change.
            if(textWidth + UiFonts.font.charWidth(ch) >= (width-(padding<<1) -8)) return false;
            if(ch != '\n') {
                if(!insertMode) viewEnd = text.length();
                if(text.length() == 0) {
                    // after clear() the character is the first one, appended
                    text.append(ch);
                    textWidth += UiFonts.font.charWidth(ch);
                    viewEnd = text.length();
                    cursorX = x + UiFonts.font.charWidth(ch);
                }
                else {
                    // cursorX and textWidth shift by the width difference between the old and new
                    // character.
                    cursorX -= UiFonts.font.charWidth(text.charAt(cursorPos-1));
                    textWidth -= UiFonts.font.charWidth(text.charAt(cursorPos-1));
                    // The character before the cursor is the one the previous tap typed, so
                    // cycling overwrites it in place.
                    text.setCharAt(cursorPos -1, ch);
                    cursorX += UiFonts.font.charWidth(ch);
                    textWidth += UiFonts.font.charWidth(ch);
                }
                visibleText = text.toString().substring(viewStart,viewEnd);
            }
        }
        else {
            // A new character: tapCount 0 picks the first entry of the key's group, for example
            // 'p' for key 7.
            tapCount = 0;
            if (keyCode == Canvas.KEY_NUM0 || keyCode == Canvas.KEY_NUM0) {
                ch = (tapKeys[0].toCharArray())[tapCount];
            }
            else if (gameAction != 0 && keyCode == Canvas.KEY_NUM1) {
                ch = (tapKeys[1].toCharArray())[tapCount];
            } 
            else if (gameAction != 0 && keyCode == Canvas.KEY_NUM2) {
                ch = (tapKeys[2].toCharArray())[tapCount];
            } 
            else if (gameAction != 0 && keyCode == Canvas.KEY_NUM3) {
                ch = (tapKeys[3].toCharArray())[tapCount];
            } 
            else if (gameAction != 0 && keyCode == Canvas.KEY_NUM4) {
                ch = (tapKeys[4].toCharArray())[tapCount];
            } 
            else if (gameAction != 0 && keyCode == Canvas.KEY_NUM5) {
                ch = (tapKeys[5].toCharArray())[tapCount];
            } 
            else if (gameAction != 0 && keyCode == Canvas.KEY_NUM6) {
                ch = (tapKeys[6].toCharArray())[tapCount];
            } 
            else if (gameAction != 0 && keyCode == Canvas.KEY_NUM7) {
                ch = (tapKeys[7].toCharArray())[tapCount];
            } 
            else if (gameAction != 0 && keyCode == Canvas.KEY_NUM8) {
                ch = (tapKeys[8].toCharArray())[tapCount];
            } 
            else if (gameAction != 0 && keyCode == Canvas.KEY_NUM9) {
                ch = (tapKeys[9].toCharArray())[tapCount];
            } 
            else if (keyCode == Canvas.KEY_STAR) {
                ch = (tapKeys[10].toCharArray())[tapCount];
            } 
            else if (keyCode == Canvas.KEY_POUND) {
                ch = (tapKeys[11].toCharArray())[tapCount];
            } 
            else if (keyCode >= 65 && keyCode <= 90) {
                ch = (char) keyCode;
            } 
            else if (keyCode >= 97 && keyCode <= 122) {
                ch = (char) keyCode;
            } 
            else if (keyCode >= 49 &&  keyCode <= 57) {
                if (keyCode == Canvas.KEY_NUM1) {
                    ch = (tapKeys[1].toCharArray())[tapCount];
                } 
                else if (keyCode == Canvas.KEY_NUM2) {
                    ch = (tapKeys[2].toCharArray())[tapCount];
                } 
                else if (keyCode == Canvas.KEY_NUM3) {
                    ch = (tapKeys[3].toCharArray())[tapCount];
                } 
                else if (keyCode == Canvas.KEY_NUM4){
                    ch = (tapKeys[4].toCharArray())[tapCount];
                } 
                else if (keyCode == Canvas.KEY_NUM5){
                    ch = (tapKeys[5].toCharArray())[tapCount];
                } 
                else if (keyCode == Canvas.KEY_NUM6) {
                    ch = (tapKeys[6].toCharArray())[tapCount];
                } 
                else if (keyCode == Canvas.KEY_NUM7){
                    ch = (tapKeys[7].toCharArray())[tapCount];
                } 
                else if (keyCode == Canvas.KEY_NUM8){
                    ch = (tapKeys[8].toCharArray())[tapCount];
                } 
                else if (keyCode == Canvas.KEY_NUM9){
                    ch = (tapKeys[9].toCharArray())[tapCount];
                }
            }

            if(textWidth + UiFonts.font.charWidth(ch) >= (width-(padding<<1) -8))  return false;
            if(ch != '\n') {
                // Append mode adds at the end; if the text still fits, the view is reset to show
                // all of it.
                if(!insertMode){
                    text.append(ch);
                    textWidth += UiFonts.font.charWidth(ch);
                    if(textWidth < (width-(padding<<1) -8)) {
                        visibleText = text.toString();
                        viewStart = 0;
                        viewEnd = visibleText.length();
                    }
                    else {
                        viewStart += 1;
                        viewEnd = text.length();
                        visibleText = text.toString().substring(viewStart,viewEnd);
                    }
                    
                }
                else {
                    // Insert mode puts the character at cursorPos and advances the cursor past it,
                    // unless the cursor already sits at the view's end.
                    text.insert(cursorPos,ch);
                    textWidth += UiFonts.font.charWidth(ch);
                    if(cursorIndex != visibleText.length()) {
                        cursorIndex += 1;
                        cursorPos += 1;
                        cursorX += UiFonts.font.charWidth(ch);
                    }
                    if(textWidth < (width-(padding<<1) -8)) {
                        visibleText = text.toString();
                        viewStart = 0;
                        viewEnd = visibleText.length();
                    }
                    else {
                        // With the cursor at the view's right end, the window shifts right by one
                        // instead of the cursor moving.
                        if(cursorIndex == visibleText.length()){
                            viewStart += 1;
                            viewEnd += 1;
                        }
                        visibleText = text.toString().substring(viewStart,viewEnd);
                    }
                }
            }
        }
        // In append mode the cursor jumps to just after the last visible character, overriding the
        // cursorX set while typing.
        if(!insertMode) {
            cursorX = x + UiFonts.font.stringWidth(visibleText) +padding;
            cursorIndex = visibleText.length();
            cursorPos = text.length();
        }
        // Recording the key and time here lets the next call detect a repeat tap.
        lastKeyTime = System.currentTimeMillis();
        lastKey = keyCode;
        // A new thread per handled key delivers the current text to the listener; cancelUpdate is
        // called first whenever an earlier thread was started.
        if(callbackThread != null) {
            listener.cancelUpdate();
        }
        callbackThread = new Thread(new Runnable() {
            public void run() {
                try {
                    listener.onTextChanged(text.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        callbackThread.start();
        return false;
    }
    public String getText(){return null;}
    /**
        Updates the label of the component
        @param txt new text label
    */
    public final void setLabel(String txt) {
        // A null text is ignored; the new label keeps the field's existing size, and it is turned
        // grey only when painted as a placeholder.
        if(txt != null) {
            label = new TextLabel(txt);
        }
    }

}
