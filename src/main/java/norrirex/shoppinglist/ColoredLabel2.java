/*
 * Transparent label that shows a shopping list item's display name when an added node is reported
 * to it. Its opacity is switched either by expansion or by editing, depending on whether a custom
 * background has been set.
 */
package norrirex.shoppinglist;

import java.awt.Color;

public class ColoredLabel2 extends SizedLabel implements  ItemTreeListener{
  
  private Color customBackground = null;
	public ColoredLabel2(String text) {
      super(text, 200);
	  setBackground(ShoppingList.labelBackground);
	  setOpaque(false);
	}
	
	// ItemTreeListener implementation
	public void onNodeAdded(ShoppingListItem item) {
	  setText(item.getDisplayName());
	}
	
	public void onNodeRemoved(ShoppingListItem node) {
	}	
    /**
     * Expansion only toggles opacity once a custom background is set, while setEditable only acts
     * while none is set. At any time exactly one of the two controls whether the background shows.
     */
    public void setExpanded(boolean visible) {
      if(customBackground != null) {
        setOpaque(visible);
      }
    }
    
    public void setEditable(boolean visible) {
      if(customBackground == null) {
        setOpaque(visible);
      }
    }
    public void setCustomBackground(Color background) { 
      customBackground = background;
      setBackground(background);
    }		
}
