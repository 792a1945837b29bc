/*
 * Keeps the recipe tree in step with edits made in the editor row. Checking a recipe-linked item
 * expands its row and reapplies each added-part shopping item's own checked state, so nested
 * linked items expand recursively; unchecking collapses the row. Changing a linked item's amount
 * rescales its recipe and repaints the tree.
 */
package norrirex.shoppinglist;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

class TreeRowListener implements ValueSetter {
	
	final RecipeTreePane owner;
	
	TreeRowListener(RecipeTreePane owner) {
		this.owner = owner;
	}


	/**
	 * Matches by identity over visible rows only, returning -1 when the item is absent or hidden
	 * under a collapsed parent.
	 */
	private int findRow(ShoppingListItem2 item) {
		for (int f = 0; f < owner.tree.getRowCount(); f++) {			
			Object obj = ((DefaultMutableTreeNode)owner.tree.getPathForRow(f).getLastPathComponent()).getUserObject();
		
			if (obj == item) {
				return f;
			}
		}
		
		return -1;
	}


	@Override
	public void setChecked(ShoppingListItem2 comp, boolean value) {
		
		if (comp.isRecipeLinked()) {
		
			int f = findRow(comp);
	
			if (f != -1) {
				if (value) {
					owner.tree.expandRow(f);
					for (Enumeration e = ((ScaledRecipeItem)comp.getIngredient()).getAddedPart().getItems().elements(); e.hasMoreElements(); ) {
						Object obj = e.nextElement();
						if (obj instanceof ShoppingListItem2)
							setChecked((ShoppingListItem2)obj, ((ShoppingListItem2)obj).isChecked());
					}
				}
				else {
					owner.tree.collapseRow(f);	
				}
			}		
		}
	}


	@Override
	public void setAmount(ShoppingListItem2 comp, double value) {
		if ( comp.isRecipeLinked() ) {
			((ScaledRecipeItem)comp.getIngredient()).matchItem(value, comp.getResolvedUnit());
			owner.tree.repaint();
		}
	}


}
