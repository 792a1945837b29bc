package norrirex.shoppinglist;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * Modal dialog that links a recipe ingredient (missing or not yet linked)
 * to an item of the shopping list database. The dialog is shown by its
 * constructor; getResult() then applies the chosen item to the ingredient.
 */
public class ItemLinkDialog extends JDialog {
	boolean cancelled = true;
	ShoppingListItem2 item;
	ItemSelector itemList;

	public ItemLinkDialog(ShoppingListItem2 item) {
		super((JFrame)null, true);
		this.item = item;
		GridBagPanel panel = new GridBagPanel();
		panel.addWithMargins(new JLabel(Messages.getMessage("selectItemPrompt")), 0, 0, 2, 1, 5, 5, 1.0, 0.0, 2);
		itemList = new ItemSelector(item.getShoppingList().getShoppingList(), item.getRecipeText(), true, Color.WHITE, 320, true, false);
		itemList.setItem(item);
		panel.addWithMargins(itemList, 0, 1, 2, 1, 5, 5, 1.0, 1.0, 2);
		JButton okButton = new JButton(Messages.getMessage("OKButton"));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelled = false;
				dispose();
			}
		});
		panel.addWithMargins(okButton, 0, 2, 2, 1, 5, 10, 0.0, 0.0, 0);
		getContentPane().add(panel);
		pack();
		if (ShoppingList.getMainWindow() != null)
			setLocationRelativeTo(ShoppingList.getMainWindow());
		setVisible(true);
	}

	/** Links the chosen item to the ingredient; returns true if the ingredient changed. */
	public boolean getResult() throws IOException {
		if (cancelled)
			return false;
		ShoppingListItem selected = itemList.getSelectedItem();
		if (selected == null || selected == item.getIngredient())
			return false;
		item.setIngredient(selected);
		return true;
	}
}
