/*
 * A one-line text input drawn on a canvas: paint shows the grey hint, the plain text or, when
 * focused, a window of the text with a cursor. handleKey edits a StringBuffer from keypad codes
 * and keeps several values in step: usedWidth (pixel width of the text), viewStart and viewEnd
 * (the shown part), viewCursor and cursorPos (cursor index in the view and in the text) and
 * cursorX (its pixel column). Keys that get past handleKey's early returns hand the whole text to
 * the listener's search on a new thread. repaint, show and reset draw at the origin stored by the
 * last paint call.
 */
package app.widget;

import app.dictionary.AppInfo;
import app.keypad.KeypadLayout;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class TextField2 implements Item {

    private int     padding      = 5;
    private int     width        = 40;
    private int     height       = 20;
    private boolean enabled      = true;
    private boolean focused;
    private int     originX      = 0,  originY = 0;
    private int     borderColor  = 0x555555;
    private int     fillColor    = 0xffffff;
    private LabelItem     hint       = null;
    private ItemListener  listener;
    /**
     * handleKey drops new characters once the text holds this many.
     */
    private int           maxLength=100;
    private StringBuffer  text = new StringBuffer("");
    private String        visibleText = "";
    /**
     * Sum of plainFont widths of the characters in text.
     */
    private int           usedWidth = 0;
    /**
     * visibleText is text from viewStart up to, not including, viewEnd.
     */
    private int           viewStart = 0;
    private int           viewEnd = 0;
    /**
     * Pixel column of the cursor; -1 means unplaced, and paint puts it at the left padding.
     */
    private int           cursorX = 0;
    private int           cursorHeight = 10;
    private int           viewCursor = 0;
    /**
     * Set only by the Right key; while false, characters are appended and the cursor snaps to the
     * end after each key.
     */
    private boolean       scrolled = false;
    /**
     * Index in text where deletes and mid-text inserts happen.
     */
    private int           cursorPos = 0;
    /**
     * Shared by every instance: the last search thread any field started.
     */
    private static Thread worker = null;



    public TextField2() {
        focused = false;
        cursorX = -1;
    }

    public TextField2(LabelItem hint) {
        this();
        this.hint = hint;
        this.hint.setTextColor(0xAAAAAA);
        // The field's width and height come from the hint label, so this constructor needs a hint
        // that is not null.
        this.width  = this.hint.getWidth() + padding;
        this.height = this.hint.getHeight() +5;
        cursorHeight = this.hint.getHeight()+1;
    }

    public TextField2(LabelItem hint, int maxLength) {
        this(hint);
        this.maxLength=maxLength;
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    public ItemListener getListener() {
        return listener;
    }

    public boolean isEnabled() {
        return this.enabled;
    }


    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    public void setWidth(int w) {
        width = w;
    }

    public final void setHeight(int h)    { height = h; }

    public final int  getWidth()   { return width;  }

    public final int  getHeight()   { return height;  }

    public boolean isDone()
    {
        return true;
    }

    public void paint(Graphics g, int x, int y) {
        originX = x;
        originY = y;

        // Nothing is drawn while the box's bottom is above y 12.
        if(y+height < 12) return;
        if(cursorX==-1)cursorX= originX + padding;
        g.setColor(fillColor);
        g.fillRect(x, y, width, height);
        g.setColor(borderColor);
        g.drawRect(x, y, width, height);
        // A light top and left inner line gives the box a sunken edge.
        g.setColor(0xcccccc);
        g.drawLine(x + 1, y + 1, x + width - 1, y + 1);
        g.drawLine(x + 1, y + 1, x + 1, y + height - 1);
        // Text is centred as the hint label is, or by the font's height with no label.
        int textY = y + (((height-(hint != null ? hint.getHeight() : AppInfo.plainFont.getHeight())+1)) >> 1);
        // Unfocused fields show the hint when the text is blank or only spaces, else the whole
        // text; a focused field shows only visibleText and the cursor.
        if (hint != null && text.toString().trim().length() == 0 && focused == false) {
            hint.setTextColor(0xAAAAAA);
            hint.paint(g, x + padding, y + (((height-hint.getHeight()+1)) >> 1));
        } else if (text != null && text.toString().trim().length() != 0 && focused == false) {

            g.setColor(0x000000);
            g.setFont(AppInfo.plainFont);
            g.drawString(text.toString(),x + padding,textY, 0);

        }
        else if(focused)
        {
            drawFocusFrame(g);
            if(text.toString().trim().length()!=0)
            {
            g.setColor(0x000000);
            g.setFont(AppInfo.plainFont);
            g.drawString(visibleText,originX + padding,textY, 0);
            }
            g.setColor(0x33ff);
            // The cursor is a vertical line cursorHeight tall, centred in the box.
            g.drawLine(cursorX,originY + ((height-cursorHeight) >> 1) ,cursorX,originY + ((height-cursorHeight) >> 1 ) + cursorHeight);
        }
    }
    /**
     * Draws the field focused at the last painted position; paint itself never changes focus.
     */
    public void repaint(Graphics g)
    {
        focused = true;
        paint(g,originX,originY);
    }
    /**
     * Draws a two-pixel outline in blue shades, reaching one pixel outside the box.
     */
    private void drawFocusFrame(Graphics g)
    {
        g.setColor(0x3366);
        g.drawRect(originX,originY,width,height);
        g.setColor(0x3355aa);
        g.drawLine(originX,originY -1, originX + 1 +width, originY -1);
        g.setColor(0x336699);
        g.drawLine(originX,originY -1, originX + width, originY -1);
        g.setColor(0x3355aa);
        g.drawLine(originX+width,originY, originX + width, originY + height);
        g.setColor(0x3366);
        g.drawLine(originX+width+1,originY, originX + width + 1, originY + height);
        g.setColor(0x3355aa);
        g.drawLine(originX,originY+height,originX+ width, originY + height);
        g.drawLine(originX,originY+height+1,originX+ width+1, originY + height+1);
        g.setColor(0x3366);
        g.drawLine(originX,originY+height+1,originX+ width, originY + height+1);
        g.setColor(0x3355aa);
        g.drawLine(originX-1,originY-1,originX-1, originY + height+1);
        g.setColor(0x336699);
        g.drawLine(originX-1,originY,originX-1, originY + height);
    }
    
    /**
     * Drops focus, empties text made only of spaces, and redraws when g is given.
     */
    public void show(Graphics g)
    {   
        focused = false;
        try{

            if (text.toString().trim().length() == 0)
                text = new StringBuffer("");
        }catch(Exception e){}
        try{
            if(g!=null)
        paint(g,originX,originY);
        }catch(Exception e){e.printStackTrace();}
    }
    /**
     * Same clearing as clearText, then a redraw when g is not null.
     */
    public void reset(Graphics g)
    {
        text = new StringBuffer("");
        usedWidth=0;
        viewStart=0;
        viewEnd =0;
        cursorX = -1;
        viewCursor=0;
        cursorPos=0;
        
        if(g!=null)paint(g,originX,originY);
        
    }
    public void clearText()
    {
        text = new StringBuffer("");
        usedWidth=0;
        viewStart=0;
        viewEnd =0;
        cursorX = -1;
        viewCursor=0;
        cursorPos=0;
        
    }
    /**
     * Returns true only for Up and Down, which the field consumes; every other path returns false.
     */
    public boolean handleKey(int keyCode,int type)
    {


        // A negative key code is a soft or navigation key. UP and DOWN are consumed, and LEFT
        // becomes backspace (-8).
        if (keyCode < 0)
        {
            if (type == Canvas.UP || type==Canvas.DOWN)
                return true;
            else if(type==Canvas.LEFT)
                keyCode=-8;
        }
        // move the cursor one step to the right
        if(type==Canvas.RIGHT && keyCode<0 )
        {
            
            // Inside the view the cursor steps over the next character and cursorX gains its
            // width; at the view's right end the window slides one character instead and cursorX
            // stays.
            if(viewCursor!=visibleText.length())
            {
                viewCursor++;
                cursorPos++;
                cursorX+=AppInfo.plainFont.charWidth(text.charAt(viewStart+viewCursor-1));
                visibleText = text.toString().substring(viewStart,viewEnd);
            }
            else if(viewEnd!=text.length())
            {
                cursorPos++;
            viewStart++;
            viewEnd++;
            visibleText = text.toString().substring(viewStart,viewEnd);
            }
            // scrolled stays true until the cursor reaches the end of the whole text.
            if(viewEnd==text.length() && viewCursor==visibleText.length()) scrolled=false;
            else scrolled = true;
        }
        // Deletes the character before cursorPos; usedWidth and cursorX lose its width before it
        // is removed.
        if((keyCode==-8||keyCode==8) && text.toString().length()!=0 && cursorPos!=0)
        {
                viewCursor--;
                cursorPos--;
                usedWidth-=AppInfo.plainFont.charWidth(text.charAt(cursorPos));
                cursorX-=AppInfo.plainFont.charWidth(text.charAt(cursorPos));
                text.deleteCharAt(cursorPos);
                --viewEnd;
                // The limit is width minus both paddings minus 8 more pixels: width 40 with
                // padding 5 leaves 22. Text under it is shown whole again from index 0.
                if(usedWidth < width - (padding << 1)-8)
                {
                    visibleText = text.toString();
                    viewStart=0;
                    viewEnd=visibleText.length();
                }
                else
                {
                    if(scrolled==false) viewStart--;
                    else {if(viewEnd < text.length()) viewEnd--;}
                    visibleText = text.toString().substring(viewStart,viewEnd);
                }
        }
        // At maxLength the key is dropped and no search starts.
        if(text.toString().length()>=maxLength)
            return false;

        if(keyCode==Canvas.KEY_POUND || keyCode==32)
            return false;
        // data[0] is the character and data[1] a replace flag; a 0 character changes no text but
        // still falls through to the search.
        char[] data = KeypadLayout.keyToChar(keyCode);
        char character = data[0];
        
        // data[1]==1 replaces the last typed character in place (a repeat press of a multi-tap
        // key), so the length stays the same and the used width follows the new character; on an
        // empty field (after Clear) it becomes the first character.
        if(data[1] ==1) {if(scrolled==false) viewEnd=text.length();if(text.length()==0) {text.append(character);usedWidth+=AppInfo.plainFont.charWidth(character);viewEnd=text.length();cursorX=originX+AppInfo.plainFont.charWidth(character);} else {cursorX-=AppInfo.plainFont.charWidth(text.charAt(cursorPos-1));usedWidth-=AppInfo.plainFont.charWidth(text.charAt(cursorPos-1));text.setCharAt(cursorPos-1,character);cursorX+=AppInfo.plainFont.charWidth(character);usedWidth+=AppInfo.plainFont.charWidth(character);} visibleText = text.toString().substring(viewStart,viewEnd);}
        else
        {
        // A character that would reach the width limit is refused, again with no search.
        if(usedWidth+AppInfo.plainFont.charWidth(character) >= width - (padding << 1)-8) return false;

         if(character!=0)
        {
        if(scrolled==false)
        {

            text.append(character);usedWidth+=AppInfo.plainFont.charWidth(character);

            if(usedWidth < width - (padding << 1) - 8)
            {
                visibleText = text.toString();
                viewStart =0;
                viewEnd=visibleText.length();
            }
            else
            {
                viewStart++;viewEnd=text.length();
                visibleText = text.toString().substring(viewStart,viewEnd);
            }
        }
        else
        {
            // Mid-text insert: the cursor moves past the new character only when it was not
            // already at the view's end.
            text.insert(cursorPos,character);usedWidth+=AppInfo.plainFont.charWidth(character);
            if(viewCursor!=visibleText.length())
            {
                viewCursor++;
                cursorPos++;
                cursorX+=AppInfo.plainFont.charWidth(character);
            }
            if(usedWidth < width - (padding << 1)-8)
            {
                visibleText = text.toString();
                viewStart =0;
                viewEnd=visibleText.length();
            }
            else
            {
                if (viewCursor == visibleText.length()) {viewStart++;viewEnd++;}
                visibleText = text.toString().substring(viewStart,viewEnd);
            }
        }
        }
        }

            // With no scrolling the cursor snaps after the last shown character, overriding any
            // cursorX set above.
            if(scrolled==false) {
                  cursorX = originX + AppInfo.plainFont.stringWidth(visibleText) + padding;
                  viewCursor=visibleText.length();
                  cursorPos = text.length();
            }

            // From the second search on, listener.clear() runs first, so a listener must be set by
            // then. The thread reads text when it runs, so it can see edits made after this key.
            if(worker!=null) listener.clear();
               worker=new Thread(new Runnable(){ public void run(){try{
                            listener.search(text.toString());
                        }catch(Exception e){e.printStackTrace();}}});
               worker.start();
        

        return false;
    }

    public String getText() {
        return null;
    }

    /**
     * A null hint keeps the current label, and the field's size stays as already set.
     */
    public final void setHint(String hintText) {
        if (hintText != null) {
            hint = new LabelItem(hintText);
        }
    }


}
