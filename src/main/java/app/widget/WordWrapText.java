/*
 * Paints a vertical list of Strings supplied by the ItemListener and wraps any item longer than 20
 * characters into two rows. The break is placed at the last space or punctuation mark that fits,
 * measured with real font widths. Layout, the per-item wrap caches, page counting and key
 * scrolling follow the same scheme as the byte-string list, but the listener is both the data
 * source and a Canvas that gains a Select command in repaint and loses it in show. Select-type
 * keys pass the current index to listener.select. setListener must run before paint, which reads
 * the item count from the listener.
 */
package app.widget;

import app.dictionary.AppInfo;
import app.dictionary.ScrollBar;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

/**
  * Wrapped list widget. It wraps Strings in order to be displayed inside the list.
 *
 */
public class WordWrapText implements Item {
  private int width = DEFAULT_WIDTH;
  private int height = 0;
  private boolean selectable = true;
  private boolean wrapping = true;

  /**
   * Added to the listener's Canvas by repaint and removed by show.
   */
  public Command selectCommand = new Command("Select", Command.ITEM, 1);
  private int firstIndex = 0;
  private int selectedIndex = -1;
  private int itemCount = 0;
  private boolean wrapped[];
  private short breakPositions[];
  /**
   * Rows counted by paint while scrolled is false, for rows ending above the host's bottom limit.
   */
  private int linesDrawn = 0;
  /**
   * Set once a paint has counted any row; reset clears it so counting restarts.
   */
  private boolean scrolled = false;
  private int linesPerPage = 0;
  private int lineHeight = 0;
  private int viewportHeight = 0;
  private boolean dirty = false;
  private int paintX, paintY;
  private ItemListener listener;
  private TextHost host = null;
  private boolean laidOut = false;
  private boolean fullyPainted = false;
  private boolean pending = false;
  private int scrollOffset = 0;

  public WordWrapText(TextHost host) {
    this.host = host;
    // Row height comes from the list font, which is also used for all width measurements.
    lineHeight = getFontHeight();
    viewportHeight = this.host.getViewportHeight();

    // Widths are cached for characters 0 to 126 only; paint asks the font for the others.
    for (short i = 0; i < 127; i++) {
      charWidths[i] = (short) AppInfo.listFont.charWidth((char) i);
    }
  }

  // Methods implementing Toggleable
  public boolean isEnabled() {
    if (itemCount == 0)
      return false;
    else
      return selectable;
  }

  public void setEnabled(boolean enabled) {
    selectable = enabled;
  }

  public void setWidth(int width) {
    this.width = width;
  }

  public final void setHeight(int height) {
    this.height = height;
  }

  public final int getWidth() {
    return width;
  }

  public final int getHeight() {
    return height;
  }

  public final boolean isWrapping() {
    return wrapping;
  }

  public final void setWrapping(boolean wrapping) {
    this.wrapping = wrapping;
  }

  public final void setFirstIndex(int firstIndex) {
    this.firstIndex = firstIndex;
  }

  public final int getSelectedIndex() {
    return selectedIndex;
  }

  private final int getFontHeight() {
    return AppInfo.listFont.getHeight();
  }

  public void paint(Graphics g, int x, int y) {
    paintX = x;
    paintY = y;
    // The listener supplies both the count and each item's text.
    itemCount = listener.getItemCount();

    int contentHeight = host.getContentHeight();
    linesPerPage = contentHeight / lineHeight;
    if (linesPerPage * lineHeight > contentHeight)
      --linesPerPage;

    if (dirty == false && linesPerPage == 0) {
      host.onEmpty();
      fullyPainted = true;
      return;
    }

    if (!laidOut) {
      wrapped = new boolean[itemCount];
      breakPositions = new short[itemCount];
      lineHeight = getFontHeight();
      int linesPerViewport = viewportHeight / lineHeight;
      int pageCount = 1;
      // Pages are counted by items, not rows: a first page of linesPerPage items, then one
      // viewport of rows per further page.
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
      // Items starting above the drawing area are skipped, but y still advances by their cached
      // row count.
      if (y + 1 + lineHeight < lineHeight) {
        if (wrapped[itNum]) {
          y += (lineHeight << 1);
        } else {
          y += lineHeight;
        }

        continue;
      }

      String tBuf = null;

      // An exception from the listener leaves the item null, so it draws nothing and takes no
      // space.
      try {
        tBuf = listener.getItemText(itNum);
      } catch (Exception ex) {
      }

      boolean isWrapped = false;
      if (tBuf != null && tBuf.length() > 20) {

        int sum = 0;
        int lastBreak = -1;

        if (wrapped[itNum] == false) {
          // Widths are measured per character of the String that the break is applied to; those
          // past the cached table are measured by the font.
          int l = tBuf.length();

          for (int i = 0; i < l; i++) {
            int tc = tBuf.charAt(i);
            // Characters below 127 use the cached table; others ask the font.
            short tLen = tc < 127 ? charWidths[tc] : (short) AppInfo.listFont.charWidth((char) tc);

            // Break candidates are space, newline, parentheses, hyphen, comma, '!', ';', '"', ':'
            // and '.', and the break index is that of the character itself.
            if (tc == 32 || tc == 10 || tc == 40 || tc == 41 || tc == 45 || tc == 44 || tc == 33 || tc == 59 || tc == 34 || tc == 58 || tc == 46) {
              lastBreak = i;
            }

            // With no break character before the overflow, the row breaks at the overflow.
            if (sum + tLen > w) {
              isWrapped = true;
              if (lastBreak == -1)
                lastBreak = i;
              // With 6 px characters and a width of 60, characters 0-9 fill 60 px and character 10
              // overflows; a space last seen at 5 makes 5 the break.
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
          // The break character is left out of the first row and starts the second, so a break at
          // 5 gives characters 0-4, then 5 onward.
          String tmpSt = tBuf.substring(0, lastBreak);

          if (itNum == selectedIndex && dirty == false) {
            g.setColor(0x333399);
            g.fillRect(x - 1, y + 1, w, lineHeight);
            g.setColor(0xEFEFEF);
          } else {
            g.setColor(0x000000);
          }

          g.drawString(tmpSt, x, y + 1, Graphics.TOP | Graphics.LEFT);
          y += lineHeight;
          tBuf = tBuf.substring(lastBreak, tBuf.length());
        }
      }

      wrapped[itNum] = isWrapped;

      if (itNum == selectedIndex && dirty == false) {
        g.setColor(0x333399);
        // A wrapped item's second row is highlighted across the full text width; a single row only
        // across its text plus one pixel.
        if (isWrapped) {
          g.fillRect(x - 1, y + 1, w, lineHeight);
        } else {
          g.fillRect(x - 1, y + 1, AppInfo.listFont.stringWidth(tBuf) + 1, lineHeight);
        }

        g.setColor(0xEFEFEF);
      } else {
        g.setColor(0x000000);
      }

      if (tBuf != null) {
        g.drawString(tBuf, x, y + 1, Graphics.TOP | Graphics.LEFT);
        if (y + 1 + lineHeight < bottomY && scrolled == false)
          ++linesDrawn;
        y += lineHeight;
      }
    }

    pending = false;
    // Counting stops after the first paint that counted any row.
    if (linesDrawn != 0)
      scrolled = true;
  }

  public final void clearPending() {
    this.pending = false;
  }

  /**
   * Forces a new layout and restarts row counting; markDirty is the separate selection reset.
   */
  public final void reset() {
    laidOut = false;
    scrolled = false;
    linesDrawn = 0;
  }

  public final void markDirty() {
    dirty = true;
    selectedIndex = -1;
    firstIndex = 0;
  }

  public final boolean isDone() {
    // True when item 0 is selected or the index is at or past itemCount; -1 gives false.
    if (selectedIndex + 1 > itemCount || selectedIndex == 0) {
      return true;
    } else {
      return false;
    }
  }

  public final void repaint(Graphics g) {
    ((Canvas) listener).addCommand(selectCommand);

    if (dirty) {
      dirty = false;
      paint(g, paintX, paintY);
    }
  }

  public final void show(Graphics g) {

    // Failures while removing the command, resetting the scroll or notifying the host are
    // swallowed, so the selection state is always reset.
    try {
      ((Canvas) listener).removeCommand(selectCommand);
    } catch (Exception e) {
    }

    dirty = true;
    selectedIndex = -1;
    firstIndex = 0;
    scrollOffset = 0;

    try {
      host.setScrollOffset(0);
      host.getScrollBar().setOffset(0);
    } catch (Exception e) {
    }

    if (fullyPainted) {
      fullyPainted = false;

      try {
        host.onFinished();
      } catch (Exception e) {
      }
    }
  }

  public final void setListener(ItemListener listener) {
    this.listener = listener;
  }

  public final ItemListener getListener() {
    return null;
  }

  public final boolean handleKey(int keyCode, int gameAction) {
    if (pending)
      return false;

    if (itemCount == 0)
      return false;

    // Select-type keys pass the current index, which is -1 if nothing has been selected yet.
    if (keyCode == -5 || keyCode == 13 || keyCode == 10 || gameAction == Canvas.FIRE
            || keyCode == Canvas.KEY_POUND || keyCode == Canvas.KEY_STAR) {
      if (listener != null) {
        listener.select(selectedIndex);
        return true;
      } else {
        return false;
      }
    }

    if (gameAction == Canvas.UP || gameAction == Canvas.DOWN) {
      // The digit keys 2 and 8, though mapped to UP and DOWN, move nothing here and are still
      // reported as handled.
      if (gameAction == Canvas.UP && keyCode != Canvas.KEY_NUM2) {
        if (selectedIndex - 1 > -1) {
          --selectedIndex;
        }
      } else if (gameAction == Canvas.DOWN && keyCode != Canvas.KEY_NUM8) {
        if (selectedIndex + 1 < itemCount) {
          ++selectedIndex;
        } else {
          // Past the last item the thumb is pinned to the end, the host resets its scroll and the
          // key is not consumed.
          ScrollBar sb = host.getScrollBar();
          sb.setOffset(sb.getTrackSize() - sb.getThumbSize());
          host.resetScroll();
          return false;
        }
      }

      ScrollBar sb = host.getScrollBar();
      
      // Prevents a zero divisor when every item was counted as drawn.
      if(itemCount == linesDrawn)
        linesDrawn = 0;      

      // For example, 90 px of remaining track with 30 items and 12 counted rows gives 90 / 18 = 5
      // px per step.
      int stepSize = sb.getRemainingTrack() / (itemCount - linesDrawn);
      int itemOffset = 0;
      // Sums the row heights above the selection from the wrap flags that paint cached.
      for (int i = 0; i < selectedIndex; i++) {
        if (wrapped[i]) {
          itemOffset += (lineHeight << 1);
        } else {
          itemOffset += lineHeight;
        }
      }
      boolean itemWraps = false;
      String tBuf = null;

      try {
        tBuf = listener.getItemText(selectedIndex);
      } catch (Exception ex) {
      }

      if (tBuf == null)
        return false;
      // && binds before ||, so the item counts as two rows if paint already wrapped it, or if it
      // is over 20 characters and its full width reaches the text width.
      if (wrapped[selectedIndex] || tBuf.length() > 20
              && AppInfo.listFont.stringWidth(tBuf) >= host.getTextWidth()) {
        itemWraps = true;
      }

      int thisItemH = lineHeight;
      if (itemWraps) {
        thisItemH += lineHeight;
      }

      // Unlike the byte list, the top is not shifted up by a row.
      int yFirst = (paintY + itemOffset);

      if (gameAction == Canvas.UP && keyCode != Canvas.KEY_NUM2) {
        if (yFirst + thisItemH < lineHeight && yFirst < 0 && pending == false) {
          pending = true;
          scrollOffset -= stepSize;

          // Pushes the offset further so that yFirst plus the step reaches lineHeight: with yFirst
          // -30, step 5 and lineHeight 16, the extra is 16 - (-25) = 41, for a total of -46.
          if (yFirst + stepSize < lineHeight) {
            scrollOffset -= lineHeight - (yFirst + stepSize);
          }

          host.setScrollOffset(scrollOffset);
          sb.setOffset(sb.getOffset() - stepSize);

        }

      } else if (gameAction == Canvas.DOWN && keyCode != Canvas.KEY_NUM8) {
        if (yFirst + thisItemH >= viewportHeight && pending == false) {
          pending = true;
          scrollOffset += stepSize;

          // Pulls the item's bottom 2 px inside the viewport after the step.
          if (yFirst + thisItemH - stepSize >= viewportHeight - 1) {
            scrollOffset += (yFirst + thisItemH - stepSize) - viewportHeight + 2;
          }

          host.setScrollOffset(scrollOffset);

          // On the last item the thumb is pinned to the end instead of stepping.
          if (itemCount == selectedIndex + 1) {
            sb.setOffset(sb.getTrackSize() - sb.getThumbSize());
          } else {
            sb.setOffset(sb.getOffset()+stepSize);
          }
        }
      }
    }

    return true;
  }

  public final String getText() {
    return null;
  }

  /**
   * Shared by all instances; each constructor refills indexes 0-126 from AppInfo.listFont.
   */
  private static short charWidths[] = new short[127];
}
