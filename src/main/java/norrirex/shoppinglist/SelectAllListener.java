/*
 * Selects every cookbook in the owner panel's list, from index 0 to the last index of its cookbook
 * name list, when fired.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectAllListener implements ActionListener {
  final CookbookSelectionPanel owner;
  SelectAllListener (CookbookSelectionPanel owner)
  {
    this.owner = owner;
  }
  public void actionPerformed (ActionEvent e) {
    owner.cookbookList.setSelectionInterval (0, owner.cookbookNames.size() - 1);
  }
}
