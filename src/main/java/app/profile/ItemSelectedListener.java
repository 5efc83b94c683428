/*
 * Single-method callback that receives the id of a selected item.
 */
package app.profile;

public interface ItemSelectedListener {
  void onItemSelected(String id);
}
