/*
 * Paints a scrolling list of strings taken from a ListModel, wrapping long entries onto a second
 * row, and lets the user move a highlighted selection and pick it. paint reads the item count from
 * the listener, lays out pages against the PagerHost once per layout, and caches per-item wrap
 * flags and break points. handleKeyPress uses those caches to decide when to scroll the host and
 * its ScrollBar, and forwards select keys to listener.select. The listener must be set before
 * paint and must also be a Canvas, because focus adds the Select command to it and blur removes
 * it.
 */
package app.textfield;

import com.gw.ScrollBar;
import com.gw.UiFonts;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

public class WrappedTextList implements Component {

	protected int itemWidth=40;
	protected int scrollOffset=0;
	private boolean visible = true;
	protected boolean enabled=true;
	/**
	 * Added to the listener's Canvas while focused and removed on blur.
	 */
	public Command selectCommand = new Command("Select",Command.ITEM,1);
	protected int firstIndex = 0;
	protected int selectedIndex = -1;
	protected int itemCount= 0;
	/**
	 * Per-item wrap flag, and the index in the string where the second row starts; both are
	 * rebuilt with the layout.
	 */
	boolean[] wrapped;
	short[] breakPoints;

	protected int visibleCount = 0;

	/**
	 * Set only once a paint has counted at least one visible row, so visibleCount keeps counting
	 * until then.
	 */
	boolean painted = false;
	int pageSize = 0;
	int rowHeight = 0;
	boolean needsRelayout = false;
	int viewHeight = 0;
	int originX;
	int originY;
	private ListModel listener;
	private PagerHost host = null;

	private boolean layoutDone = false;
	/**
	 * Set when paint found no room for a row; blur then calls host.onRepainted once.
	 */
	private boolean pendingRepaint = false;
	/**
	 * Set by a scroll step; keys are refused until paint or unlockNavigation clears it.
	 */
	private boolean navLocked = false;
	private int scrollPos = 0;	
	/**
	 * Shared width cache for character codes 0 to 126, refilled by every constructor from
	 * UiFonts.font; other characters are measured on demand.
	 */
	static short charWidths[] = new short[127]; 

	public WrappedTextList( PagerHost controller) {
		this.host = controller;
		// Row height follows the font's height.
		rowHeight = getFontHeight();
		viewHeight = this.host.getViewHeight();	
		for(short i=0; i < 127; i++){
			
			charWidths[i] = (short)UiFonts.font.charWidth((char)(i));
		}
	}
	
	public boolean isVisible() {
		if(itemCount == 0)
			return false;
		return visible;
	}
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	public void setWidth(int itemWidth) {
		this.itemWidth = itemWidth;
	}
	public final void setHeight(int scrollOffset) {
		this.scrollOffset = scrollOffset;
	}
	public final int getWidth() {
		return this.itemWidth;
	}
	public final int getHeight() {
		return this.scrollOffset;
	}
	public final boolean isEnabled() {
		return this.enabled;
	}
	public final void setEnabled(boolean enabled) {
		this.enabled=enabled;
	}
	public final void setFirstIndex(int firstIndex) {
		this.firstIndex = firstIndex;
	}
	public final int getSelectedIndex() {
		return this.selectedIndex;
	}
	
	private final int getFontHeight() {
		return UiFonts.font.getHeight();
	}
	public void paint(Graphics g, int left, int top) {

		int pass = top;
		originX = left;
		originY = top;
		// The ListModel supplies both the count and each row's text, so setListener must come
		// first.
		itemCount = listener.size();
		int items = host.getItemCount();
		// pageSize is the number of whole rows that fit in the host's getItemCount value, e.g. 90
		// / 15 = 6.
		pageSize = items / rowHeight;
		if(pageSize * rowHeight > items)
			pageSize--;	
		// With no whole row and no pending relayout, the host is told the list is empty and paint
		// returns.
		if(needsRelayout || pageSize != 0 ){
		
		}else{
			host.onEmpty();			
			pendingRepaint = true;
			return;
		}

		// compute the page count once per layout
		if (!layoutDone) {

			wrapped = new boolean[itemCount];
			breakPoints = new short[itemCount];
			rowHeight = getFontHeight();		
			
			// Pages are the first pageSize items plus one itemsPerPage screenful for each extra
			// page until itemCount is covered.
			int itemsPerPage = viewHeight/rowHeight;
			int scrollPageCount = 1;
			if( pageSize < itemCount || pageSize == 0){
				// one more page for every screenful beyond the first
				int wlen  = pageSize;
				for(int i=0; i < itemCount; i++){
					wlen += itemsPerPage;
					scrollPageCount++;
					if(wlen >= itemCount){
						break;
					}		
				}
			}else{
				scrollPageCount = 1;
			}

			host.setPageCount(scrollPageCount);
			layoutDone = true;
		}
		

		int start = firstIndex;
		int end = firstIndex+pageSize;
		g.setFont(UiFonts.font);
		int maxFieldWidth = host.getViewWidth();		
		int pageHeight = host.getViewBottom(); 

		for (int i = start; i<itemCount && i< (end); i++) 
		{
			// True only for a row starting above -1, which is skipped but still advances by its
			// cached one or two rows.
			if((pass+1+rowHeight) < rowHeight){
				if(wrapped[i])
					pass+=rowHeight<<1;
				else
					pass+=rowHeight;
				
				continue;
			}
			String lastString = listener.getItem(i);
			int currentWidth = 0;
			boolean wordWrapped = false;
			int wrapIndex = -1;
			
			// Only strings longer than 20 characters are measured. The second row starts at the
			// last space, newline or ( ) - , ! ; " : . seen before the width runs out, or at the
			// overflowing character when none was seen.
			if( lastString !=null && lastString.length() > 20){
				//only need to measure once, can check cached height in wrapped boolean			
				if(wrapped[i] == false){
					// measured by character, as the substrings below are cut
					int len = lastString.length();
					// Measuring stops at the first overflowing character, so a long string that
					// fits stays unwrapped and is measured again on every paint.
					for(int charIndex=0; charIndex < len; charIndex++){
						int ch = lastString.charAt(charIndex);				
						int w = ch < charWidths.length ? charWidths [ch] : UiFonts.font.charWidth((char) ch);
						if(ch==' ' || ch ==0x0A || ch == 0x28 || ch == 0x29 || ch == 0x2d || ch == 0x2c || ch ==0x21 
						|| ch ==0x3b || ch ==0x22 || ch ==0x3a || ch == 0x2e )
						{
							// possible break point
							wrapIndex = charIndex;
						}

						if(currentWidth + w > maxFieldWidth){
							//newline
							if(wrapIndex < 0)
								wrapIndex = charIndex;
							wordWrapped = true;
							breakPoints[i] = (short) wrapIndex;
							break;
						}
						currentWidth +=w;						
					}
				}else{
					// A cached break is reused without measuring.
					wordWrapped = true;
					wrapIndex = breakPoints[i];
				}
				
				if(wordWrapped){
					// The first row ends before the break character, which starts the second row:
					// breaking at a space at index 15 draws characters 0 to 14 on top, and the
					// space plus the rest below.
					String firstLine = lastString.substring(0, wrapIndex);
					if(i == selectedIndex && needsRelayout == false){
						g.setColor(0x333399);
						g.fillRect(originX-1, pass+1, maxFieldWidth, rowHeight );
						g.setColor(0xefefef);				
					}else{
						g.setColor(0);
					}
					
					g.drawString(firstLine, originX, pass +1 , Graphics.TOP|Graphics.LEFT);
					pass+=rowHeight;
					// remainder goes on the next line
					lastString = lastString.substring(wrapIndex, lastString.length());
				}	
			}
			wrapped[i] = wordWrapped;



			// The selected row gets a blue fill with light text. An unwrapped row is filled only
			// to its string width plus one pixel; a wrapped second row is filled across the full
			// view width.
			if(i == selectedIndex && needsRelayout == false){
				g.setColor(0x333399);
				if(wordWrapped)
					g.fillRect(originX-1, pass+1, maxFieldWidth, rowHeight );
				else if(lastString != null)
					g.fillRect(originX-1, pass+1, 1+UiFonts.font.stringWidth(lastString), rowHeight );

				g.setColor(0xefefef);				
			}else{
				g.setColor(0);
			}

			if( lastString == null)
				continue;
			
			g.drawString(lastString, originX, pass+1, Graphics.TOP|Graphics.LEFT);
			// Counts rows ending above the host's view bottom until a paint has counted some.
			if(((pass + rowHeight)+1) < pageHeight){
				if(!this.painted)
					visibleCount++;
			}
			pass+=rowHeight;
			
		}
		navLocked = false;
		// painted stays false while no row counted as visible, so later paints keep counting.
		if(visibleCount!=0)
			this.painted = true;

	}
	public final void unlockNavigation(){
		this.navLocked = false;
	}
	
	/**
	 * Also resets the visible row count so that the next paint counts it again.
	 */
	public final void invalidateLayout(){
		this.layoutDone = false;
		this.painted = false;
		this.visibleCount = 0;
	}	
	public final boolean isSelectionAtEnd(){
		if(((this.selectedIndex+1) > this.itemCount) || (this.selectedIndex ==0))
		return true;
		
		return false;	
	}
	/**
	 * Adds the Select command every time focus is painted. Repaints only after blur or
	 * resetSelection, clearing needsRelayout first so that the highlight shows.
	 */
	public final void paintFocused(Graphics g){
		((Canvas) this.listener).addCommand(selectCommand);
		if(this.needsRelayout){
			needsRelayout = false;
			this.paint(g, originX, originY);
		}	
	}
	public final void resetSelection(){
		this.needsRelayout = true;
		this.selectedIndex = -1;
		this.firstIndex = 0;

	}
	
	/**
	 * Each command and host call is wrapped, so an exception there does not stop the rest of the
	 * reset.
	 */
	public final void blur(Graphics g){
		try{			
			((Canvas) this.listener).removeCommand(selectCommand);
		}catch(Exception e){
			
		}
		this.needsRelayout = true;
		this.selectedIndex = -1;
		this.firstIndex = 0;
		this.scrollPos = 0;
		try{
			this.host.setScrollPosition(0);
			this.host.getScrollModel().setPosition(0);
		}catch(Exception e){
			
		}
		
		if(pendingRepaint){
			pendingRepaint = false;			
			try{
				host.onRepainted();
			}catch(Exception e){			
				
			}
		}	
	}

	public final void setListener(ListModel listener) {
		this.listener = listener;

	}

	public final ListModel getListener() {		
		return null;
	}
	/**
	 * Select keys (codes -5, 13 and 10, FIRE, # and *) hand the current index to listener.select;
	 * that index is -1 when nothing is selected.
	 */
	public final boolean handleKeyPress(int keyCode, int gameAction) {
		if(this.navLocked){
			return false;
		}
		if(itemCount == 0)
			return false;
		if(keyCode == -5 || keyCode == 13 || keyCode == 10 || gameAction == Canvas.FIRE || gameAction == Canvas.FIRE
				|| keyCode == Canvas.KEY_POUND || keyCode == Canvas.KEY_STAR){
			if(listener != null){
				listener.select(selectedIndex);
				return true;
			}else{
				return false;	
			}
		}else if(gameAction == Canvas.UP  || 	gameAction  == Canvas.DOWN  ||
				gameAction == Canvas.UP   	|| 	gameAction  == Canvas.DOWN ){
			// UP stops at the first item, and unlike a top snap the scroll position is left alone.
			if (gameAction == Canvas.UP || gameAction == Canvas.UP) {
				if ((selectedIndex - 1) > -1)
					selectedIndex--;

			}else if(gameAction == Canvas.DOWN ||gameAction == Canvas.DOWN){
				if((selectedIndex + 1) >= this.itemCount)
					return false;
				
				selectedIndex++;
			}
			ScrollBar barmodel = this.host.getScrollModel();
			// Resetting visibleCount when it equals itemCount avoids a zero divisor. For example,
			// a 100-pixel track with 12 items and 4 counted visible gives a step of 100 / 8 = 12.
			if(itemCount == visibleCount)
				visibleCount = 0;
				
			int scrollamt = barmodel.getTrackLength() / (itemCount - visibleCount);
			int pass = 0;
			for(int i=0; i < selectedIndex; i++){
				if(wrapped[i]){
					pass += rowHeight<<1;					
				}else{
					pass += rowHeight;	
				}
			}
			// Starts from the cache; an uncached long string is guessed to wrap when its full
			// width reaches the view width.
			boolean wordWrapped = wrapped[selectedIndex];
			String selectedString = null;
			selectedString = listener.getItem(selectedIndex);
			if(selectedString == null)
				return false;
				
			if((selectedString.length() > 20) && (wrapped[selectedIndex]==false)){				
				if(UiFonts.font.stringWidth(selectedString) >= host.getViewWidth()){
					wordWrapped = true;
				}
			}
			
			int yheight = rowHeight;
			if(wordWrapped)				
				yheight += rowHeight;
				

			// Top of the selected row relative to the view, shifted up by 20 pixels.
			int posY = originY + pass - 20;
			
			if(gameAction == Canvas.UP|| gameAction == Canvas.UP){
				// UP scrolls only when the row lies above the view, also taking off any shortfall
				// of the row's bottom below 15 after the step.
				if((posY +yheight) < rowHeight){
					if(posY <0){
						if(!this.navLocked){
							this.navLocked = true;
							this.scrollPos-= scrollamt;
							if(posY+yheight-scrollamt <=15)								
								this.scrollPos -= 15 - (posY + yheight -scrollamt);
							
							this.host.setScrollPosition(scrollPos);
							barmodel.setPosition(barmodel.getPosition() -scrollamt);
						}
				}
				}
			}	
			else if(gameAction == Canvas.DOWN ||gameAction == Canvas.DOWN){
				// DOWN scrolls once the row's bottom reaches viewHeight, adding any overshoot past
				// viewHeight - 2 that remains after the step.
				if((posY+yheight) >=viewHeight){
					if(!this.navLocked){
						this.navLocked = true;
						this.scrollPos+= scrollamt;
						if((posY+yheight-scrollamt) >=(viewHeight-1))
							this.scrollPos += (posY+yheight-scrollamt) - viewHeight + 2;
						
						this.host.setScrollPosition(scrollPos);
						int itemsPerPage = host.getItemCount();
						int wlen  = (int)itemsPerPage/rowHeight;
						if((wlen)*rowHeight > itemsPerPage) 
							wlen--;	
						// On the last item the thumb is pinned to the end of the track.
						if(itemCount ==  (selectedIndex+1)){							
							barmodel.setPosition(barmodel.getMaximum() - barmodel.getThumbLength());
							
						}else{
							barmodel.setPosition(barmodel.getPosition() +scrollamt);
						}
						
					}
				}
			}
		}
		
		return true;
	}
	
	public final String describe() {
		return null;
	}
	
	
	
	
}
