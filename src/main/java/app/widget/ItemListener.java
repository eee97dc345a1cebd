package app.widget;

/**
 * Listens for changes on an Item such as activation. Also handles drawing the text
 *
 */
public interface ItemListener {

  public void clear();

  public void search(String s);

  public void refresh();

  /**
   * Called during key handling when the Item needs to be activated
   */
  public void activate();

  public void select(int index);

  public String getItemText(int i);

  public int getItemCount();
}
