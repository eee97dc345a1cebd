package app.widget;

import app.dictionary.ScrollBar;

/**
  * TextHost provides the widgets with auxiliary data which they need in subsequent paint requests
 *
 */
public interface TextHost {

  public int getViewportHeight();

  public int getBottomY();
  
  /**
   * Fetch the height of the area where we can draw text
   */
  public int getContentHeight();

  /**
   * Called when a paint finds no whole row fits in the content area.
   */
  public void onEmpty();

  public void onFinished();

  /**
   * Sets the number of pages the list spans, which the scroll bar steps through
   */
  public void setPageCount(int n);

  public void setTopIndex(int i);

  public void resetScroll();

  public ScrollBar getScrollBar();

  public void setScrollOffset(int i);

  public int getScrollOffset();

  public int getTextWidth();
}
