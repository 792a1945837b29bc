/*
 * Opens a modal dialog showing the recipe clicked in the import dialog's recipe list, and releases
 * the view's resources once the dialog closes.
 */
package norrirex.shoppinglist;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;

class ItemDetailMouseListener extends MouseAdapter {
	final ImportManagerDialog panel;
	ItemDetailMouseListener(ImportManagerDialog panel) { 
		super();
		this.panel = panel;
	}
	public void mouseClicked(MouseEvent event) {
        int i = panel.recipeList.locationToIndex(event.getPoint());
        // locationToIndex returns -1 for an empty list; a click below the last row maps to the
        // nearest row.
        if (i != -1) {
            Recipe item = (Recipe)panel.recipeList.getModel().getElementAt(i);
            if (item == null) return;
            RecipeView view = new ItemDetailDialog(this, false);
            view.setRecipe(item);
            JOptionPane.showMessageDialog(panel, view, item.getName(), 
                    JOptionPane.PLAIN_MESSAGE);
            // Runs only after showMessageDialog returns, because the dialog is modal.
            view.disposeViews();
        }
    }
}
