/*
 * Paints a vertical list of byte strings from an ItemData, one item per row, and splits any item
 * longer than 16 bytes into two rows at the last space that fits, counting every byte as 8 pixels
 * wide and drawing through ArabicShaper. On first use, paint sizes the per-item wrapped and
 * breakPositions caches to the item count and reports a page count to the TextHost. handleKey then
 * moves the selection and uses those cached wrap flags to compute pixel scroll offsets for the
 * host and its scroll bar. itemCount is set only in paint, so keys are ignored until a paint has
 * run. A key that scrolls sets pending, which blocks further keys until the next paint or
 * clearPending.
 */
package app.widget;

import app.dictionary.AppInfo;
import app.dictionary.ScrollBar;
import app.text.ArabicShaper;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
  * Wrapped text control. Splits byte strings for drawing automatically
  */
public class CharWrapText implements Item {
  private int width = DEFAULT_WIDTH;
  private int height = 0;
  private boolean selectable = true;
  private boolean wrapping = true;

  private int firstIndex = 0;
  /**
   * -1 means nothing is selected; DOWN from -1 selects item 0.
   */
  private int selectedIndex = -1;
  private int itemCount = 0;
  /**
   * Per-item caches written by paint: whether the item took two rows, and the byte index where its
   * second row starts; a wrapped item's break is reused without re-measuring until invalidate
   * forces a new allocation.
   */
  private boolean wrapped[];
  private short breakPositions[];
  /**
   * Rows counted by paint before finished is set, and only when the row ends above
   * host.getBottomY().
   */
  private int drawnLines = 0;
  private boolean finished = false;
  private int linesPerPage = 0;
  private int lineHeight = 0;
  /**
   * Set by reset and show, cleared by repaint; while set, paint draws no selection highlight and
   * skips the zero-rows early exit.
   */
  private boolean dirty = false;
  /**
   * Origin of the last paint, reused by repaint and by handleKey to locate the selected item.
   */
  private int paintX, paintY;
  private ItemData dataSource;
  private TextHost host = null;
  private boolean laidOut = false;
  /**
   * Set when paint finds no room for a row; show then calls host.onFinished once and clears it.
   */
  private boolean fullyPainted = false;
  private boolean pending = false;
  /**
   * Pixel offset accumulated by handleKey and pushed to the host; show and reaching the top reset
   * it to 0.
   */
  private int scrollOffset = 0;
  private int viewportHeight = 0;

  public CharWrapText(TextHost host) {
    this.host = host;
    lineHeight = getRowHeight();
    viewportHeight = this.host.getViewportHeight();
  }

  // Methods implementing Toggleable
  public boolean isEnabled() {
    // itemCount is refreshed only by paint, so this is false before the first paint.
    if (this.itemCount == 0)
      return false;
    else
      return this.selectable;
  }

  public void setEnabled(boolean enabled) {
    this.selectable = enabled;
  }

  public void setWidth(int width) {
    this.width = width;
  }

  public final void setHeight(int height) {
    this.height = height;
  }

  public final int getWidth() {
    return this.width;
  }

  public final int getHeight() {
    return this.height;
  }

  public final boolean isWrapping() {
    return this.wrapping;
  }

  public final void setWrapping(boolean wrapping) {
    this.wrapping = wrapping;
  }

  public final void setFirstIndex(int firstIndex) {
    this.firstIndex = firstIndex;
  }

  public final int getSelectedIndex() {
    return this.selectedIndex;
  }

  private final int getRowHeight() {
    return 17;
  }

  public void paint(Graphics g, int x, int y) {
    paintX = x;
    paintY = y;
    itemCount = dataSource.size();

    int contentHeight = host.getContentHeight();
    // For example, a content height of 100 gives 100 / 17 = 5 item rows per page.
    linesPerPage = contentHeight / lineHeight;
    if (linesPerPage * lineHeight > contentHeight)
      --linesPerPage;

    if (dirty == false && linesPerPage == 0) {
      host.onEmpty();
      this.fullyPainted = true;
      return;
    }

    // Runs on the first paint and after invalidate; reallocating the arrays discards every cached
    // wrap.
    if (!laidOut) {
      wrapped = new boolean[itemCount];
      breakPositions = new short[itemCount];

      lineHeight = getRowHeight();
      int linesPerViewport = viewportHeight / lineHeight;
      int pageCount = 1;
      // Pages are counted by items, not rows: the first page holds linesPerPage items and each
      // further page one viewport of rows. With 30 items, 5 per page and a 120 px viewport (7
      // rows), coverage goes 12, 19, 26, 33, giving 5 pages.
      if (linesPerPage < itemCount || linesPerPage == 0) {
        int linesCovered = linesPerPage;
        for (int i = 0; i < itemCount; i++) {
          linesCovered += linesPerViewport;
          pageCount++;
          if (linesCovered >= itemCount) {
            break;
          }
        }
      } else {
        pageCount = 1;
      }
      host.setPageCount(pageCount);
      laidOut = true;

    }

    int itNum = firstIndex;
    int last = itNum + linesPerPage;

    g.setFont(AppInfo.listFont);
    int w = host.getTextWidth();
    int bottomY = host.getBottomY();

    for (; itNum < itemCount && itNum < last; itNum++) {
      // True when y < -1, meaning the item starts above the drawing area; it is not drawn, but y
      // still advances by one or two rows from the cached flag so later items keep their
      // positions.
      if (y + 1 + lineHeight < lineHeight) {
        if (wrapped[itNum]) {
          y += (lineHeight << 1);
        } else {
          y += lineHeight;
        }

        continue;
      }

      byte tBuf[] = dataSource.getBytes(itNum);

      boolean isWrapped = false;
      // Items of 16 bytes or fewer take a single row.
      if (tBuf != null && tBuf.length > 16) {

        int sum = 0;
        int lastBreak = -1;

        if (wrapped[itNum] == false) {
          int l = tBuf.length;

          for (int i = 0; i < l; i++) {
            // every character is treated as 8 pixels wide
            short tLen = 8;
            int tc = tBuf[i] & 0xff;

            // A space is the preferred break point, and the latest one before the overflow wins.
            if (tc == 32) {

              lastBreak = i;
            }

            // With no space before the overflow, the row breaks at the byte that does not fit.
            if (sum + tLen > w) {
              isWrapped = true;
              if (lastBreak == -1)
                lastBreak = i;
              // With a text width of 100, bytes 0-11 fill 96 px and byte 12 would reach 104, so
              // the overflow is at 12; if the last space was at 9, the break is 9.
              breakPositions[itNum] = (short) lastBreak;
              break;
            }

            sum += tLen;
          }
        } else {
          isWrapped = true;
          lastBreak = breakPositions[itNum];
        }

        if (isWrapped) {

          if (itNum == selectedIndex && dirty == false) {
            g.setColor(0xAAAAAA);
            g.fillRect(x - 1, y + 1, w, lineHeight);
            g.setColor(0xEFEFEF);
          } else {
            g.setColor(0x000000);
          }
          // Only one break is made: the first row is drawn with end index lastBreak-1, and the
          // whole remainder goes to the second row however long it is.
          ArabicShaper.drawShaped(g,tBuf,0,lastBreak-1,y+1,width,0);
          y += lineHeight;
          
          // The second row starts at lastBreak, with the space or the byte that did not fit.
          byte tail[] = new byte[tBuf.length - lastBreak];
          // For example, a 30-byte item broken at 9 copies bytes 9-29 into a 21-byte tail.
          int p = lastBreak, q = 0;

          while (p < tBuf.length) {
            tail[q] = tBuf[p];

            p++;
            q++;
          }

          tBuf = tail;
        }

      }

      // Recorded for later paints and for the offset sums in handleKey.
      wrapped[itNum] = isWrapped;

      if (itNum == selectedIndex && dirty == false) {
        g.setColor(0xAAAAAA);
        g.fillRect(x - 1, y + 1, w, lineHeight);
        g.setColor(0xEFEFEF);
      } else {
        g.setColor(0x000000);
      }

      // A null item draws nothing and does not move y.
      if (tBuf != null) {
        ArabicShaper.drawShaped(g,tBuf,0,tBuf.length-1,y+1,width,0);

        if (y + 1 + lineHeight < bottomY && finished == false)
          ++drawnLines;

        y += lineHeight;
      }
    }

    // Clearing pending here re-enables key handling after a scroll.
    pending = false;
    this.finished = true;
  }

  public final void clearPending() {
    this.pending = false;
  }

  public final void invalidate() {
    // The next paint rebuilds the wrap caches and reports the page count again.
    laidOut = false;
  }

  public final boolean isDone() {

    // True when item 0 is selected or the index is at or past itemCount; with no selection (-1) it
    // is false.
    if (this.selectedIndex + 1 > itemCount || this.selectedIndex == 0) {
      return true;
    } else {
      return false;
    }
  }

  public final void repaint(Graphics g) {
    if (dirty) {
      // dirty is cleared before painting, so this pass draws the selection highlight.
      dirty = false;

      paint(g, paintX, paintY);
    }
  }

  /**
   * Like show, but leaves the scroll position and the host untouched.
   */
  public final void reset() {
    dirty = true;
    selectedIndex = -1;
    firstIndex = 0;
  }

  public final void show(Graphics g) {
    dirty = true;
    selectedIndex = -1;
    firstIndex = 0;

    scrollOffset = 0;
    host.setScrollOffset(0);
    host.getScrollBar().setOffset(0);

    if (fullyPainted) {
      fullyPainted = false;
      host.onFinished();
    }
  }

  public final void setDataSource(ItemData source) {
    dataSource = source;
  }

  public final void setListener(ItemListener listener) {
  }

  public final ItemListener getListener() {
    return null;
  }

  public final boolean handleKey(int keyCode, int gameAction) {
    if (pending)
      return false;

    if (itemCount == 0)
      return false;

    if (gameAction == Canvas.UP || gameAction == Canvas.DOWN) {
      if (gameAction == Canvas.UP) {
        if (selectedIndex - 1 > -1) {
          --selectedIndex;
        }

        // Reaching item 0, or pressing UP with nothing selected, snaps the view to the top and
        // skips the scroll calculation.
        if (selectedIndex <= 0) {
          firstIndex = 0;
          scrollOffset = 0;
          host.setScrollOffset(0);
          host.getScrollBar().setOffset(0);
          return true;
        }
      } else if (gameAction == Canvas.DOWN) {
        if (selectedIndex + 1 < itemCount) {
          ++selectedIndex;
        } else {
          return false;
        }
      }

      ScrollBar sb = host.getScrollBar();
      drawnLines = 0;

      // drawnLines was just zeroed, so the step is the remaining track over itemCount, plus 1: 100
      // px over 30 items gives 3 + 1 = 4.
      int stepSize = sb.getRemainingTrack() / (itemCount - drawnLines);
      stepSize += 1;

      int itemOffset = 0;

      // Sums the row heights above the selection: if items 0 and 1 wrapped and item 2 did not,
      // item 3 starts 34 + 34 + 17 = 85 px down.
      for (int i = 0; i < selectedIndex; i++) {
        if (wrapped[i]) {
          itemOffset += (lineHeight << 1);
        } else {
          itemOffset += lineHeight;
        }
      }

      boolean itemWraps = false;

      byte buf[] = dataSource.getBytes(selectedIndex);
      if (buf == null)
        return false;

      // An item that paint has not marked wrapped is predicted to wrap when it is longer than 16
      // bytes and its 8 px per byte width reaches the text width.
      if (buf.length > 16 && wrapped[selectedIndex] == false) {
        if (buf.length * 8 >= host.getTextWidth()) {
          itemWraps = true;
        }
      } else if (wrapped[selectedIndex]) {
        itemWraps = true;
      }

      int thisItemH = lineHeight;
      if (itemWraps) {
        thisItemH += lineHeight;
      }

      int yFirst = (paintY + itemOffset - lineHeight);

      if (gameAction == Canvas.UP) {
        if (yFirst + thisItemH < lineHeight && yFirst < 0 && pending == false) {
          pending = true;
          scrollOffset -= stepSize;

          // If the item's bottom would then be at or above 15 px, the offset is reduced further so
          // the bottom ends at 15.
          if (yFirst + thisItemH - stepSize <= 15) {
            scrollOffset -= (15 - (yFirst + thisItemH - stepSize));
          }

          host.setScrollOffset(scrollOffset);
          sb.setOffset(sb.getOffset() - stepSize);
        }
      } else if (gameAction == Canvas.DOWN) {
        if (yFirst + thisItemH >= viewportHeight && pending == false) {
          pending = true;
          scrollOffset += stepSize;

          // Pulls the item's bottom 2 px inside the viewport: with a 120 px viewport, yFirst 110,
          // a 17 px item and step 4, the new bottom 123 adds 123 - 120 + 2 = 5, so the offset
          // grows by 9.
          if (yFirst + thisItemH - stepSize >= viewportHeight - 1) {
            scrollOffset += (yFirst + thisItemH - stepSize) - viewportHeight + 2;
          }

          host.setScrollOffset(scrollOffset);

          // On the last item the host gets one extra step and the thumb is pinned to the end of
          // the track.
          if (itemCount == selectedIndex + 1) {
            host.setScrollOffset(scrollOffset + stepSize);
            sb.setOffset(sb.getTrackSize() - sb.getThumbSize());
          } else {
            sb.setOffset(sb.getOffset() + stepSize);
          }
        }
      }
    }

    return true;
  }

  public final String getText() {
    return null;
  }
}
