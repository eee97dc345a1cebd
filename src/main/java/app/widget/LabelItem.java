/*
 * Draws one line of text, plus an optional suffix, in a font whose metrics set the item's size.
 * repaint draws it as white text on a blue box and show draws it plain again. Enter-type keys are
 * forwarded to the listener's activate.
 */
package app.widget;

import app.dictionary.AppInfo;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
  * Simple label item
 *
 */
public class LabelItem implements Item {
  private int width = DEFAULT_WIDTH;
  private int height = 13;
  private boolean selectable = true;
  private boolean highlighted = false;
  private int paintX, paintY;
  private int textColor = 0x000000;
  private Font font;
  private String text = null;
  private String suffix = "";
  private Image image = null;
  private ItemListener listener;

  public LabelItem(String text) {
    font = AppInfo.plainFont;
    this.text = text;
    // Width follows the text; with null text it stays DEFAULT_WIDTH.
    if (this.text != null)
      width = AppInfo.plainFont.stringWidth(text);
    height = AppInfo.plainFont.getHeight();
  }

  public LabelItem(String text, Image image) {
    font = AppInfo.plainFont;
    this.text = text;
    this.image = image;
    if (this.text != null)
      width = AppInfo.plainFont.stringWidth(text);
    height = AppInfo.plainFont.getHeight();
  }

  public void setTextColor(int color) {
    textColor = color;
  }

  /**
   * Remeasures width and height; setText does not, so the highlight box keeps the old width until
   * the font is set again.
   */
  public void setFont(Font tFont) {
    this.font = tFont;
    if (this.text != null)
      width = font.stringWidth(this.text);
    height = font.getHeight();
  }

  public boolean isEnabled() {
    return selectable;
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
    return width;
  }

  public final int getHeight() {
    return height;
  }

  public void paint(Graphics g, int x, int y) {
    paintX = x;
    paintY = y;

    // Skips drawing when the bottom is above 12 px; for example, height 13 at y = -2 ends at 11.
    if (y + height < 12)
      return;

    if (!highlighted) {
      g.setColor(textColor);
      g.setFont(font);
    } else {
      g.setFont(font);
      paintHighlight(g);
      g.setColor(0xffffff);
    }

    if (text != null)
      g.drawString(text + suffix, x, y, Graphics.TOP | Graphics.LEFT);
  }

  public void setListener(ItemListener listener) {
    this.listener = listener;
  }

  public ItemListener getListener() {
    return this.listener;
  }

  public boolean isDone() {
    return true;
  }

  public void repaint(Graphics g) {
    // Draws at the origin of the last paint, which is (0, 0) before any paint.
    this.highlighted = true;
    paint(g, paintX, paintY);
  }

  private void paintHighlight(Graphics g) {
    g.setColor(0x333399);
    // The box starts one pixel left of the text and spans the stored width plus one.
    g.fillRect(paintX - 1, paintY, width + 1, height);
  }

  public void show(Graphics g) {
    this.highlighted = false;
    if (g != null)
      this.paint(g, paintX, paintY);
  }

  public boolean handleKey(int keyCode, int gameAction) {

    // Key codes -5, 13 and 10 activate; every key is reported as handled.
    if ((keyCode == -5 || keyCode == 13 || keyCode == 10)) {
      if (listener != null)
        this.listener.activate();
    }

    return true;
  }

  public String toString() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }

  public void setSuffix(String s) {
    // Null is ignored, so the suffix is never null when it is appended in paint.
    if (s != null)
      this.suffix = s;
  }

  public String getText() {
    // Returns null, while toString returns the label text.
    return null;
  }
}
