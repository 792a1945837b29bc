/*
 * Supplies the sort choices of a SupermarketEditorPanel, worked out from the panel's state on each
 * call and returned as a new Vector copied from one of the panel's arrays.
 */
package norrirex.shoppinglist;

import java.util.Arrays;
import java.util.Vector;

class SortOptionsSource
implements VectorSource
{
  final SupermarketEditorPanel owner;
  
  SortOptionsSource(SupermarketEditorPanel owner)
  {
    this.owner=owner;
  }
  
  public Vector getItems()
  {
    // With no supermarket, a selected aisle row offers the item order choices; with a supermarket,
    // a selected supermarket row offers the article order choices; otherwise only aisle ordering
    // is offered.
    if(owner.supermarket==null){
      boolean is_aisle_selected=owner.aisleTable.getSelectedRow()!=-1 ? true : false;
      if(is_aisle_selected) return
        new Vector(Arrays.asList(owner.itemOrderChoices));
      return new Vector(Arrays.asList(owner.orderByAislesOnly));
    }
    boolean is_supermarket_selected=owner.supermarketTable.getSelectedRow()!=-1 ? true : false;
    if(is_supermarket_selected) return
      new Vector(Arrays.asList(owner.articleOrderChoices));
    return new Vector(Arrays.asList(owner.orderByAislesOnly));
  }
}
