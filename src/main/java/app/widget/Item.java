package app.widget;

import javax.microedition.lcdui.Graphics;

/**
  * Toggleable Item interface. Defines the basic behaviour of a form item
  * Implementations:
  * - CharWrapText item. Wrapped byte text
  * - WordWrapText item. Wrapped list of strings
  * - LabelItem item. Single line label
  * - SeparatorItem item. Delimiter drawn as three horizontal lines
 *
 */
public interface Item extends Toggleable {
  /**
   * DEFAULT_WIDTH is the starting width until setWidth or the item's own measurement replaces it.
   */
  public static final int PAD = 20;
  public static final int DEFAULT_WIDTH = 40;

  public void paint(Graphics g, int w, int h);

  public String getText();

  public int getWidth();

  public int getHeight();

  public void setWidth(int w);

  public void setHeight(int h);

  public boolean isDone();

  public void repaint(Graphics g);

  public void show(Graphics g);

  public void setListener(ItemListener listener);

  public ItemListener getListener();

  /**
   * Handle the input keys. The given integers follow the convention of keyCode and gameAction in the \code{Canvas} class.
   */
  public boolean handleKey(int keyCode, int gameAction);
}
