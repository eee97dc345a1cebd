/*
 * Paints a scrolling list of byte strings, one or two rows per item, and moves a highlighted
 * selection with the up and down keys. paint takes the item count from the ItemDataSource and the
 * view size from the PagerHost. It reports a page count once per layout and caches which items
 * wrap, and where, in the wrapped and lineBreaks arrays. handleKeyPress reads those caches to find
 * the selected row's position, then moves the host's scroll position and ScrollBar when the
 * selection leaves the view. setDataSource must be called before paint, and paint must run before
 * key handling so that the caches exist.
 */
package app.textfield;

import app.glyph.GlyphRenderer;
import com.gw.ScrollBar;
import com.gw.UiFonts;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class ByteListView implements Component {

	/**
	 * Passed as the width argument to GlyphRenderer.drawGlyphs for every row.
	 */
	protected int itemWidth=40;
	/**
	 * Stores what setHeight sets and getHeight returns.
	 */
	protected int scrollOffset=0;
	private boolean visible = true;
	protected boolean enabled=true;
	/**
	 * Index of the first item paint draws; the page ends pageSize items later.
	 */
	protected int firstIndex = 0;
	/**
	 * -1 means no selection; blur and resetSelection put it back there.
	 */
	protected int selectedIndex = -1;
	protected int itemCount= 0;
	/**
	 * Per-item caches filled by paint: wrapped marks items drawn on two rows, and lineBreaks holds
	 * the byte index where the second row starts. Both are reallocated, and so cleared, whenever
	 * the layout is rebuilt.
	 */
	boolean[] wrapped;
	short[] lineBreaks;

	/**
	 * Counts rows that ended above the host's view bottom during the first painted pass;
	 * handleKeyPress overwrites it with zero.
	 */
	protected int visibleCount = 0;

	/**
	 * Set after the first paint so that visibleCount stops growing on later paints.
	 */
	boolean painted = false;
	int pageSize = 0;
	int rowHeight = 0;
	/**
	 * While true, paint draws no selection highlight and does not give up when no whole row fits.
	 */
	boolean needsRelayout = false;
	int originX;
	int originY;
	ItemDataSource dataSource;
	private PagerHost host = null;
	
	/**
	 * Cleared by invalidateLayout so that the next paint rebuilds the caches and the page count.
	 */
	private boolean layoutDone = false;
	/**
	 * Records that paint gave up because no row fit, so that blur can send onRepainted to the
	 * host.
	 */
	private boolean skipped = false;
	/**
	 * Set when a key press changes the scroll position. Further keys are refused until paint or
	 * unlockNavigation clears it, so one scroll step is applied per repaint.
	 */
	private boolean navLocked = false;
	/**
	 * Pixel offset sent to host.setScrollPosition; only key handling changes it, and blur or
	 * moving to the top resets it to zero.
	 */
	private int scrollPos = 0;	
	int viewHeight = 0;

	/**
	 * viewHeight is read only here, so the page count and handleKeyPress use the host's height as
	 * it was at construction.
	 */
	public ByteListView( PagerHost controller) {
		this.host = controller;
		rowHeight = defaultRowHeight();
		viewHeight = host.getViewHeight();
	}
	/**
	 * An empty list reports itself hidden whatever setVisible said; itemCount is refreshed only by
	 * paint.
	 */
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
	
	/**
	 * Fixed row height in pixels, used for layout and for the scroll arithmetic.
	 */
	private final int defaultRowHeight() {
		return 17;
	}
	public void paint(Graphics g, int left, int top) {

		int yoffset = top;
		originX = left;
		originY = top;
		itemCount = dataSource.getCount();
		int items = host.getItemCount();
		// pageSize is the number of whole rows of rowHeight that fit in the host's getItemCount
		// value, e.g. 90 / 17 = 5.
		pageSize = items / rowHeight;
		if(pageSize * rowHeight > items)
			pageSize--;	
		// With no whole row and no pending relayout, the host is told the list is empty and
		// nothing is drawn.
		if(needsRelayout || pageSize != 0 ){
		
		}else{
			host.onEmpty();			
			skipped = true;
			return;
		}

		// compute the page count once per layout
		if (!layoutDone) {

			wrapped = new boolean[itemCount];
			lineBreaks = new short[itemCount];
			rowHeight = defaultRowHeight();		
			
			// Pages are counted as the first pageSize items plus one screenful of itemsPerPage for
			// each extra page. With pageSize 5, itemCount 12, viewHeight 85 and rowHeight 17,
			// itemsPerPage is 5, wlen goes to 10 and then 15, and the host gets 3.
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
		

		// Only items firstIndex through firstIndex+pageSize-1 are drawn, starting at top.
		int start = firstIndex;
		int end = firstIndex+pageSize;
		g.setFont(UiFonts.font);
		int maxFieldWidth = host.getViewWidth();		
		int viewerBottom = host.getViewBottom(); 

		for (int i = start; i<itemCount && i< (end); i++) 
		{
			// True only when yoffset is below -1, i.e. the row starts above the area. The row is
			// skipped but still advances by its cached one or two rows.
			if((yoffset+1+rowHeight) < rowHeight){
				if(wrapped[i])
					yoffset+=rowHeight<<1;
				else
					yoffset+=rowHeight;
				
				continue;
			}
			byte[] currentString = dataSource.getItemBytes(i);
			int currentWidth = 0;
			boolean wordWrapped = false;
			int wrapIndex = -1;
	
			// Only strings longer than 16 bytes are measured; shorter ones are drawn on one row.
			if( currentString !=null && currentString.length > 16){
				//only need to measure once, can check cached height in wrapped boolean			
				if(wrapped[i] == false){
					// Every byte counts as 8 pixels, so with a view width of 100 the byte at index
					// 12 overflows (96 + 8 > 100). The row then breaks at the last space seen up
					// to that byte, or at index 12 when there was none.
					int len = currentString.length;
					for(int charIndex=0; charIndex < len; charIndex++){
						int ch = (currentString[charIndex] & 0xFF);				
						// fixed glyph width
						int w = 8;
						if(ch==' ')
						{
							//whitespace
							wrapIndex = charIndex;
						}

						if(currentWidth + w > maxFieldWidth){
							//newline
							if(wrapIndex < 0)
								wrapIndex = charIndex;
							wordWrapped = true;
							lineBreaks[i] = (short) wrapIndex;
							break;
						}
						currentWidth +=w;						
					}
				}else{
					// Cached from an earlier paint, so the stored break is reused instead of
					// measuring again.
					wordWrapped = true;
					wrapIndex = lineBreaks[i];
				}
				
				// A wrapped item draws its first row under the same highlight rule used below; the
				// bytes from the break onward then become the second row.
				if(wordWrapped){
					if(i == selectedIndex && needsRelayout == false){
						g.setColor(0xAAAAAA);
						g.fillRect(originX-1, yoffset+1, maxFieldWidth, rowHeight );
						g.setColor(0xefefef);				
					}else{
						g.setColor(0);
					}
					
					// the first row ends before the break, where the second row starts
					GlyphRenderer.drawGlyphs(g, currentString, 0, wrapIndex - 1, yoffset +1 , itemWidth, 0);
					yoffset+=rowHeight;
					// remainder goes on the next line
					byte[] newLine = new byte[currentString.length - wrapIndex];
					int ix=0;
					for(int nbi=wrapIndex; nbi < currentString.length; nbi++){
						newLine[ix] = currentString[nbi];
						ix++;
					}											
					currentString = newLine;
				}	
			}
			// Stored so that later paints and handleKeyPress know this item takes two rows.
			wrapped[i] = wordWrapped;



			// The selected row gets a grey fill with light text; other rows use black text.
			if(i == selectedIndex && needsRelayout == false){
				g.setColor(0xAAAAAA);
				if(wordWrapped)
					g.fillRect(originX-1, yoffset+1, maxFieldWidth, rowHeight );
				else
					g.fillRect(originX-1, yoffset+1, maxFieldWidth, rowHeight );

				g.setColor(0xefefef);				
			}else{
				g.setColor(0);
			}

			if( currentString == null)
				continue;
		
			GlyphRenderer.drawGlyphs(g, currentString, 0,  currentString.length-1, yoffset +1 , itemWidth, 0);
			// Counts rows that end above the host's view bottom, only on the first paint.
			if(((yoffset + rowHeight)+1) < viewerBottom){
				if(!this.painted)
					visibleCount++;
			}
			yoffset+=rowHeight;
			
		}
		// A finished paint releases the key lock set by a scroll step.
		navLocked = false;
		this.painted = true;

	}
	public final void unlockNavigation(){
		this.navLocked = false;
	}
	
	public final void invalidateLayout(){
		this.layoutDone = false;		
	}	
	/**
	 * True when the selection is on the first item or past the last one.
	 */
	public final boolean isSelectionAtEnd(){
		if(((this.selectedIndex+1) > this.itemCount) || (this.selectedIndex ==0))
		return true;
		
		return false;	
	}
	/**
	 * Repaints only after blur or resetSelection. needsRelayout is cleared first so that this
	 * paint draws the selection highlight.
	 */
	public final void paintFocused(Graphics g){
		if(this.needsRelayout){
			needsRelayout = false;
			this.paint(g, originX, originY);
		}	
	}
	/**
	 * Leaves the scroll position alone, unlike blur.
	 */
	public final void resetSelection(){
		this.needsRelayout = true;
		this.selectedIndex = -1;
		this.firstIndex = 0;

	}
	
	/**
	 * Drops the selection and scrolls the host and its ScrollBar back to the top. If paint had
	 * given up as empty, the host also gets one onRepainted call.
	 */
	public final void blur(Graphics g){		
		this.needsRelayout = true;
		this.selectedIndex = -1;
		this.firstIndex = 0;
		this.scrollPos = 0;
		this.host.setScrollPosition(0);
		this.host.getScrollModel().setPosition(0);
		if(skipped){
			skipped = false;			
			host.onRepainted();
		}	
	}

	public final void setDataSource(ItemDataSource list) {		
		this.dataSource = list;
	}

	/**
	 * The listener is not kept; items come only from the ItemDataSource.
	 */
	public final void setListener(ListModel listener) {
	}

	public final ListModel getListener() {		
		return null;
	}
	/**
	 * Returns false when locked, empty, on DOWN at the last item, or when the selected item has no
	 * bytes. Returns true otherwise, including for keys other than up and down.
	 */
	public final boolean handleKeyPress(int keyCode, int gameAction) {
		if(this.navLocked){
			return false;
		}
		if(itemCount == 0)
			return false;
		if(gameAction == Canvas.UP  || 	gameAction  == Canvas.DOWN  ){
			if (gameAction == Canvas.UP) {
				if ((selectedIndex - 1) > -1)
					selectedIndex--;

				// Reaching or staying on the first item snaps the view and the scroll bar back to
				// the top.
				if(selectedIndex  <= 0){
					firstIndex = 0;
					this.scrollPos = 0;
					this.host.setScrollPosition(0);
					this.host.getScrollModel().setPosition(0);
					return true;
				}
			}else if(gameAction == Canvas.DOWN){
				if((selectedIndex + 1) >= this.itemCount)
					return false;
				
				selectedIndex++;
			}
			ScrollBar barmodel = this.host.getScrollModel();
			visibleCount = (viewHeight / rowHeight);

			if((viewHeight / rowHeight)  == itemCount)
				visibleCount = 0;

			// visibleCount is zero from here on, so each step is the track length over the item
			// count plus one: a 100-pixel track with 12 items gives 100 / 12 + 1 = 9.
			visibleCount = 0;
			int scrollamt = barmodel.getTrackLength() / (itemCount - visibleCount);			
			scrollamt++;			

			// pass is the pixel offset of the selected item's top, with each wrapped item counted
			// as two rows.
			int pass = 0;
			for(int i=0; i < selectedIndex; i++){
				if(wrapped[i]){
					pass += rowHeight<<1;					
				}else{
					pass += rowHeight;	
				}
			}
					
			boolean wordWrapped = false;
			byte[] selectedString = null;
			selectedString = dataSource.getItemBytes(selectedIndex);
			if(selectedString == null)
				return false;
				
			// An item not yet cached as wrapped is guessed to wrap when its bytes, at 8 pixels
			// each, reach the view width.
			if((selectedString.length > 16) && (wrapped[selectedIndex]==false)){				
				if((selectedString.length * 8) >= host.getViewWidth()){
					wordWrapped = true;
				}
			}else if(wrapped[selectedIndex]){			
				wordWrapped = true;
			}
			
			int yheight = rowHeight;
			if(wordWrapped)				
				yheight += rowHeight;
				

			// Top of the selected row relative to the view, shifted up by one row.
			int posY = originY + pass - rowHeight;
			
			if(gameAction == Canvas.UP){
				// UP scrolls only when the selected row lies above the view. If the row's bottom
				// minus the step would sit at or under 15, the shortfall below 15 is also taken
				// off scrollPos.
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
			else if(gameAction == Canvas.DOWN){
				// DOWN scrolls once the row's bottom reaches viewHeight, and also adds the amount
				// by which the row would still reach past viewHeight - 2 after the step.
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
						// On the last item the thumb is pinned to the end of the track, and the
						// host is moved one more step.
						if(itemCount ==  (selectedIndex+1)){
							this.host.setScrollPosition(scrollPos + scrollamt);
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
