/*
 * Container services for a list view: view size, row budget, page count, empty and repaint
 * notices, and scrolling.
 */
package app.textfield;

import com.gw.ScrollBar;

public interface PagerHost {
	int getViewHeight();


	int getViewBottom();

	int getItemCount();

	void onEmpty();

	void onRepainted();

	void setPageCount(int count);

	void setFocusIndex(int i);

	void clearLayout();

	ScrollBar getScrollModel();


	void setScrollPosition(int newscrollPos);

	int getScrollRange();


	int getViewWidth();

}
