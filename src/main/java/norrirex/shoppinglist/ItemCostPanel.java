package norrirex.shoppinglist;

import javax.swing.JLabel;

/**
 * A panel that shows the supermarket, the article and the cost of
 * a shopping list article.
 */
public class ItemCostPanel extends GridBagPanel {
	
	JLabel costLabel;
	JLabel supermarketLabel;
	JLabel articleLabel;
	JLabel priceLabel;
	
	/**
	 * Initialize the panel and its labels.
	 */
	public ItemCostPanel() {
		super();
		costLabel = new JLabel(Messages.getMessage("articleCostPrompt1") +
				Messages.getMessage("articleCostPrompt2"));
		supermarketLabel = new SizedLabel("", 300);
		articleLabel = new SizedLabel("", 300);
		priceLabel = new SizedLabel("", 300);
		
		addWithMargins(new JLabel(Messages.getMessage("supermarketPrompt")),
				0, 0, 1, 1, 5, 5, 0, 0, 2);
		addWithMargins(supermarketLabel, 1, 0, 1, 1, 5, 5, 1, 0, 2);

		addWithMargins(new JLabel(Messages.getMessage("articlePrompt")),
				0, 1, 1, 1, 5, 5, 0, 0, 2);
		addWithMargins(articleLabel, 1, 1, 1, 1, 5, 5, 1, 0, 2);
		
		addWithMargins(costLabel,
				0, 2, 1, 1, 5, 5, 0, 0, 2);
		addWithMargins(priceLabel, 1, 2, 1, 1, 5, 5, 1, 0, 2);
	}
	
	/**
	 * Show a description of an item:
	 * Shop name
	 * Item name
	 * Cost.
	 * @param item the item whose attributes are shown.
	 */
	public void showItem(ShoppingListItem item) {
		ItemRecord record = ShoppingList.getMainState().findExactMatch(item);
		supermarketLabel.setText(ShoppingList.getMainState().getArticle(record.getStoreName()).getName());
		String s = record.getName();
		if (!record.getSupplierId().equals(""))
			s += ", " + record.getSupplierId();
		if (!record.getSize().equals(""))
			s += ", " + record.getSize();
		articleLabel.setText(s);
		priceLabel.setText(record.getQuantity());
		if (record.getUnit().equals(""))
			costLabel.setText(Messages.getMessage("articleCostPrompt1") +
					Messages.getMessage("articleCostPrompt2"));
		else
			costLabel.setText(Messages.getMessage("articleCostPrompt1") + "/" + record.getUnit() +
					Messages.getMessage("articleCostPrompt2"));
	}


}
