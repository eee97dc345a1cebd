/*
 * Draws one line of text plus an optional suffix at the position where it was last painted, and
 * highlights it while focused. Activation keys are reported to its ListModel. Width and height
 * come from the font and are recomputed when the font changes.
 */
package app.textfield;

import com.gw.UiFonts;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TextLabel implements Component {

	protected int textWidth=40;
	protected int textHeight=13;
	private boolean visible = true;
	private boolean focused = false;
	private int originX;
	private int originY;
	private int color = 0;
	private Font font;

	private String text = null;
	private String suffix = "";
	private Image image = null;
	
	private ListModel listener;
	

	/**
	 * The text must not be null, since its width is measured here.
	 */
	public TextLabel(String text) {
		this.font =  UiFonts.defaultFont;
		this.text = text;
		this.textWidth = UiFonts.defaultFont.stringWidth(text);
		this.textHeight = UiFonts.defaultFont.getHeight();
		
	}
	public TextLabel(String text, Image image) {
		this.font =  UiFonts.defaultFont;
		this.text = text;
		this.image = image;
		this.textWidth = UiFonts.defaultFont.stringWidth(text);
		this.textHeight = UiFonts.defaultFont.getHeight();		
	}
	public void setColor(int color) {
		this.color = color;
	}	
	public void setFont(Font f) {
		this.font= f;
		this.textWidth = f.stringWidth(text);
		this.textHeight = f.getHeight();
	}
	public boolean isVisible() {
		return this.visible;
	}
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	public void setWidth(int wid) {
		this.textWidth = wid;
	}
	public final void setHeight(int height) {
		this.textHeight = height;
	}	
	public final int getWidth() {
		return this.textWidth;
	}
	public final int getHeight() {
		return this.textHeight;
	}
	/**
	 * A label whose bottom lies above y = 12 is not drawn, but its origin is still recorded for
	 * later focus and blur repaints.
	 */
	public void paint(Graphics g, int left, int top) {
		originX = left;
		originY = top;
		// skip labels scrolled above the visible area
		if ((originY + textHeight)  < 12)
			return;
		
			// A focused label draws a blue box behind white text; an unfocused one uses its set
			// color.
			if(!focused){
				g.setColor(color);
				g.setFont(font);
			}else{
				g.setFont(font);
				this.drawHighlight(g);
				g.setColor(0xFFFFFF);
			}
			if(text !=null){
				g.drawString(text + suffix, left, top,Graphics.TOP|Graphics.LEFT);}
		
	}
	
	public void setListener(ListModel listener) {
		this.listener = listener;
	}
	public ListModel getListener() {
		return this.listener;
	}
	
	public boolean isSelectionAtEnd() {
		return true;
	}
	
	/**
	 * Relies on an earlier paint having stored the origin.
	 */
	public void paintFocused(Graphics g) {	
			focused = true;
			this.paint(g, originX, originY);
	}
	private void drawHighlight(Graphics g) {
			g.setColor(0x333399);
			g.fillRect(originX-1, originY, textWidth+1, textHeight);	
	}

	/**
	 * With a null Graphics, only the focus flag is cleared.
	 */
	public void blur(Graphics g) {
		focused = false;
		if(g != null)
			this.paint(g, originX, originY);
	}
	
	/**
	 * Codes -5, 13 and 10 call onActivate; every key is reported as handled.
	 */
	public boolean handleKeyPress(int keyCode, int gameAction) {
		if(keyCode == -5 || keyCode == 13 || keyCode == 10 ){
			if(listener != null){
				listener.onActivate();				
			}			
		}
			return true;
	}
	
	public String toString(){
		return text;
	}

	/**
	 * Replaces any earlier suffix; null leaves it as it is.
	 */
	public void appendSuffix(String s) {
		if(s != null)
			this.suffix =s;
	}

	public String describe() {
		return null;
	}


}
