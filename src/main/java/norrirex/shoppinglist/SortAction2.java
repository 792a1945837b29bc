/*
 * An action with the sortByItem label and the sort icon; when fired, it asks the owning editor
 * panel to sort its rows, passing the event ID.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

class SortAction2
extends ActionBase
{
  final SupermarketEditorPanel owner;
  
  public SortAction2(SupermarketEditorPanel owner)
  {
    super(Messages.getMessage("sortByItem"), AppUtils.loadIcon("sort.png"), null);
    this.owner=owner;
  }
  
  public void actionPerformed(ActionEvent event)
  {
    owner.sortRows(event.getID());
  }
  
}
