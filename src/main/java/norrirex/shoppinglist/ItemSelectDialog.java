/*
 * Modal dialog in which the user picks a shopping-list item for a recipe line. The label, the
 * ItemSelector and the OK button are stacked in three grid rows, and the dialog is centred on the
 * main window's size. The selector's action listener sets cancelled to false before closing, so
 * callers read isConfirmed after the dialog returns to tell a pick from a dismissal.
 */
package norrirex.shoppinglist;

import java.awt.Color;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class ItemSelectDialog extends JDialog {
    /**
     * Starts true in the constructor, so closing the window any other way counts as cancelled.
     */
    boolean cancelled;
    ShoppingListItem2 items;
    ItemSelector itemList;
    final RecipeEditor editor;

    public ItemSelectDialog(RecipeEditor recipeEditor, ShoppingListItem2 shoppingListItem) {
        // A null owner with true makes the dialog modal, so showing it blocks the caller until it
        // closes.
        super((JFrame)null, true);
        this.cancelled = true;
       editor = recipeEditor;
        this.items = shoppingListItem;
        GridBagPanel gridBagPanelImpl = new GridBagPanel();
        gridBagPanelImpl.addWithMargins(new JLabel(Messages.getMessage("selectItemPrompt")), 0, 0, 2, 1, 5, 5, 1.0, 0.0, 2);
        // The selector lists the recipe's shopping list and is seeded with the current item's
        // recipe text.
        this.itemList = new ItemSelector(recipeEditor.recipe.getShoppingList(), shoppingListItem.getRecipeText(), true, Color.WHITE, 320, true, false);
        this.itemList.addActionListener(new ConfirmItemPickAction(this,recipeEditor));
        // Preselects the item being edited, so the user starts from the current choice.
        this.itemList.setItem(shoppingListItem);
        gridBagPanelImpl.addWithMargins(this.itemList, 0, 1, 2, 1, 5, 5, 1.0, 1.0, 2);
        JButton jButton = new JButton(Messages.getMessage("OKButton"));
        jButton.addActionListener(new CloseListener3(this , recipeEditor));
        gridBagPanelImpl.addWithMargins(jButton, 0, 2, 2, 1, 5, 10, 0.0, 0.0, 0);
        this.getContentPane().add(gridBagPanelImpl);
        this.pack();
        // Example: a main window 800 wide and a dialog 300 wide give x = (800 - 300) / 2 = 250.
        this.setLocation((ShoppingList.getMainWindow().getWidth() - this.getWidth()) / 2, (ShoppingList.getMainWindow().getHeight() - this.getHeight()) / 2);
    }

    public boolean isConfirmed() {
        return !this.cancelled;
    }

    public void reload() {
        // Reloads the selector's view of the same item that was passed in at construction.
        this.itemList.refreshItem(this.items);
    }
}
