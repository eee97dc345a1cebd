package app.widget;

/**
  * Defines a data source for a Toggleable item
 *
 */
public interface ItemData {
  public byte[] getBytes(int index);

  public int size();
}
