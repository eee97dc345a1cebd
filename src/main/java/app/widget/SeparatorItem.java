/*
 * Draws a fixed divider of three one-pixel lines, light, dark, light, and otherwise stays inert:
 * it is not selectable, reports no key as handled, and its repaint and show do nothing.
 */
package app.widget;

import javax.microedition.lcdui.Graphics;

/**
 * Simple separator item. To use another dilimeter from the widget set,
 * do it here...
 *
 */
public class SeparatorItem implements Item {
  private int width = DEFAULT_WIDTH;
  private int height = 3;
  private boolean selectable = false;
  /**
   * When false, paint only records its origin.
   */
  private boolean visible = true;
  private int paintX, paintY;
  private ItemListener listener;

  public SeparatorItem() {
    selectable = false;
  }

  public boolean isEnabled() {
    return selectable;
  }

  public void setEnabled(boolean enabled) {
    this.selectable = enabled;
  }

  public final void setWidth(int width) {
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

  public final boolean isVisible() {
    return visible;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public void paint(Graphics g, int x, int y) {
    paintX = x;
    paintY = y;

    if (visible) {
      g.setColor(0xe1e1e1);
      // The lines always start at x = 0 and run to the stored width, ignoring the x passed to
      // paint.
      g.drawLine(0, paintY, width, paintY);
      g.setColor(0x999999);
      g.drawLine(0, paintY + 1, width, paintY + 1);
      g.setColor(0xe1e1e1);
      g.drawLine(0, paintY + 2, width, paintY + 2);
    }
  }

  public void repaint(Graphics g) {
  }

  public void show(Graphics g) {
  }

  public void setListener(ItemListener listener) {
  }

  public ItemListener getListener() {
    return null;
  }

  public boolean isDone() {
    return true;
  }

  public String getText() {
    return "Separator";
  }

  public boolean handleKey(int k, int n) {
    // Reports every key as not handled.
    return false;
  }
}
