package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * ItemEditorPanel show all the controls for a user to enter a new article into an existing
 * shopping list.
 */
public class ItemEditorPanel extends GridBagPanel implements ActionListener {

	JComboBox articleCombo, aisleCombo, beginningCombo;
	JTextField nameField, brandField, supplierField, sizeField, unitField, quantityField;
	BarcodeLookupPanel barcodeDialog;
	JCheckBox wholeCheck;
	Supermarket currentList = null;
	ListContext owner;
	private static NumberFormat numberFormat;
	static {
		numberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH);
		numberFormat.setMinimumFractionDigits(0);
		numberFormat.setMaximumFractionDigits(3);
		numberFormat.setGroupingUsed(false);
	}
	
	public ItemEditorPanel(ListContext owner, ShoppingListItem selectedItem, String text) {
		this.owner = owner;
		Vector shopModel = ShoppingList.getMainState().getSortedArticles();
		articleCombo = new SizedComboBox(shopModel, 200);
		aisleCombo = new SizedComboBox(new Vector(), 200);
		beginningCombo = new SizedComboBox(new Vector(), 200);
		articleCombo.addActionListener(new AisleComboListener(this));
		aisleCombo.addActionListener(new BeginningComboListener(this));
		nameField = new SizedTextField(text, 200);
		brandField = new SizedTextField("", 200);
		barcodeDialog = new BarcodeLookupPanel(null, owner, true);
		barcodeDialog.addImportListener(this);
		barcodeDialog.addLookupListener(new AddItemListener(this, selectedItem));
		supplierField = new SizedTextField("", 200);
		sizeField = new SizedTextField("", 70);
		unitField = new SizedTextField("", 70);
		quantityField = new SizedTextField("", 60);
		wholeCheck = new SizedCheckBox(Messages.getMessage("isWholePrompt"), 40);
		
		// Select the first supermarket and load its aisles:
		articleCombo.setSelectedIndex(0);
		refreshAisles();

		// Layout:
		GridBagPanel articlePanel = new GridBagPanel();
		articlePanel.setBorder(BorderFactory.createTitledBorder(Messages.getMessage("articleTitle")));
		articlePanel.addWithMargins(new JLabel(Messages.getMessage("supermarketPrompt")),
				0, 0, 1, 1, 5, 5, 0, 0, 1);
		articlePanel.addWithMargins(articleCombo, 1, 0, 1, 1, 5, 5, 1, 0, 2);
		articlePanel.addWithMargins(new JLabel(Messages.getMessage("itemNamePrompt")),
				0, 1, 1, 1, 5, 5, 0, 0, 1);
		articlePanel.addWithMargins(nameField, 1, 1, 1, 1, 5, 5, 1, 0, 2);
		articlePanel.addWithMargins(new JLabel(Messages.getMessage("aisleNamePrompt")),
				0, 2, 1, 1, 5, 5, 0, 0, 1);
		articlePanel.addWithMargins(aisleCombo, 1, 2, 1, 1, 5, 5, 1, 0, 2);
		articlePanel.addWithMargins(new JLabel(Messages.getMessage("addAfterItemPrompt")),
				0, 3, 1, 1, 5, 5, 0, 0, 1);
		articlePanel.addWithMargins(beginningCombo, 1, 3, 1, 1, 5, 5, 1, 0, 2);
		addWithMargins(articlePanel, 0, 0, 1, 1, 5, 5, 1, 1, 1);

		GridBagPanel sizePanel = new GridBagPanel();
		sizePanel.setBorder(BorderFactory.createTitledBorder(Messages.getMessage("sizeInfoTitle")));
		sizePanel.addWithMargins(new JLabel(Messages.getMessage("sizePrompt")),
				0, 0, 1, 1, 5, 5, 0, 0, 1);
		sizePanel.addWithMargins(sizeField, 1, 0, 1, 1, 5, 5, 1, 0, 2);
		sizePanel.addWithMargins(new JLabel(Messages.getMessage("sellingUnitPrompt")),
				0, 1, 1, 1, 5, 5, 0, 0, 1);
		sizePanel.addWithMargins(unitField, 1, 1, 1, 1, 5, 5, 1, 0, 2);
		sizePanel.addWithMargins(new JLabel(Messages.getMessage("articleCostPrompt1") + Messages.getMessage("articleCostPrompt2")),
				0, 2, 1, 1, 5, 5, 0, 0, 1);
		sizePanel.addWithMargins(quantityField, 1, 2, 1, 1, 5, 5, 1, 0, 2);
		sizePanel.addWithMargins(wholeCheck, 0, 3, 2, 1, 5, 5, 1, 0, 2);
		addWithMargins(sizePanel, 1, 0, 1, 1, 5, 5, 1, 1, 1);

		GridBagPanel optionalPanel = new GridBagPanel();
		optionalPanel.setBorder(BorderFactory.createTitledBorder(Messages.getMessage("optionalTitle")));
		optionalPanel.addWithMargins(new JLabel(Messages.getMessage("brandPrompt")),
				0, 0, 1, 1, 5, 5, 0, 0, 1);
		optionalPanel.addWithMargins(brandField, 1, 0, 1, 1, 5, 5, 1, 0, 2);
		optionalPanel.addWithMargins(new JLabel(Messages.getMessage("barcodePrompt")),
				0, 1, 1, 1, 5, 5, 0, 0, 1);
		optionalPanel.addWithMargins(barcodeDialog, 1, 1, 1, 1, 5, 5, 1, 0, 2);
		optionalPanel.addWithMargins(new JLabel(Messages.getMessage("supplierIdPrompt")),
				0, 2, 1, 1, 5, 5, 0, 0, 1);
		optionalPanel.addWithMargins(supplierField, 1, 2, 1, 1, 5, 5, 1, 0, 2);
		addWithMargins(optionalPanel, 0, 1, 2, 1, 5, 5, 1, 1, 2);
	}
	
	/**
	 * Populate the aisle combo based on the selected supermarket.
	 */
	@SuppressWarnings("unchecked") // For setModel() with default model vectors.
	final void refreshAisles() {
		SupermarketSnapshot shop = (SupermarketSnapshot) articleCombo.getSelectedItem();
		if (currentList == null || !currentList.getId().equals(shop.getId())) {
			try {
				currentList = new Supermarket(shop.getId(), owner, false);
				if (currentList.getAisleCount() > 0) {
					Vector aisles = currentList.getAisles();
					aisleCombo.setModel(new DefaultComboBoxModel(aisles));
					aisleCombo.setSelectedIndex(0);
					aisleCombo.setEnabled(true);
				}
				else {
					aisleCombo.setModel(new DefaultComboBoxModel(new Vector()));
					aisleCombo.setEnabled(false);
				}
				refreshBeginnings();
				barcodeDialog.setArticle(currentList);
			} catch (IOException e) {
				e.printStackTrace();
				currentList = null;
			}
		}
	}

	/**
	 * Populate the combobox with all the shopping list entries in the selected aisle.
	 */
	@SuppressWarnings("unchecked") // For setModel() with default model vectors.
	final void refreshBeginnings() {
		if (currentList.getAisleCount() > 0) {
			Aisle aisle = (Aisle) aisleCombo.getSelectedItem();
			Vector articles = aisle.getArticles();
			articles.add(0, Messages.getMessage("beginningListItem"));
			beginningCombo.setModel(new DefaultComboBoxModel(articles));
			beginningCombo.setEnabled(true);
		}
		else {
			beginningCombo.setModel(new DefaultComboBoxModel(new Vector()));
			beginningCombo.setEnabled(false);
		}
	}

	/**
	 * Convert the selected aisle item to the aisle node in the currently selected list.
	 * @return the aisle node where the entered material goes, or null if the
	 * current list has no aisles.
	 */
	public Aisle getSelectedAisle() {
		if (currentList.getAisleCount() == 0)
			return null;
		return (Aisle) aisleCombo.getSelectedItem();
	}

	@Override
	public String getName() {
		return nameField.getText();
	}
	public String getBrand() {
		return brandField.getText();
	}
	public String getBarcode() {
		return barcodeDialog.getSearchText();
	}
	public String getSupplierId() {
		return supplierField.getText();
	}
	public String getSizeText() {
		return sizeField.getText();
	}
	public String getUnit() {
		return unitField.getText();
	}
	public String getQuantity() {
		return quantityField.getText();
	}
	public boolean isWhole() {
		return wholeCheck.isSelected();
	}

	/**
	 * Add an item to the current selected list according to the users entries.
	 * @param pattern the shopping article that is added.
	 * @return the new shopping list item that is added to the user's list.
	 * @throws IOException 
	 */
	public ListItem createItem(ShoppingListItem pattern) throws IOException {
		Aisle aisle = getSelectedAisle();
		int listIndex;
		if (aisle == null) { // Create a default aisle.
			aisle = new Aisle(currentList, Messages.getMessage("defaultAisleName"));
			currentList.addAisle(aisle);
			listIndex = 0;		// Insert the item at the start of the default aisle.
		}
		else {	// Insert the item after the selected list index.
			listIndex = beginningCombo.getSelectedIndex();
		}
		ListItem item = new ListItem(currentList,
				aisle,
				getName(),
				getSupplierId(),
				pattern.getItemId(),
				getBrand(),
				getBarcode(), 
				getUnit(),
				getSizeText(),
				getQuantity(),
				isWhole());
		currentList.addArticle(aisle, listIndex, item);
		
		// Save the item:
		currentList.save();
		return item;
	}

	/**
	 * Copy the data entered in the import dialog to the main item entry fields. 
	 */
	@Override
	public void actionPerformed(ActionEvent arg0) {
		ShoppingItem record = barcodeDialog.getImportedBarcode();
		nameField.setText(record.product);
		brandField.setText(record.brand);
		sizeField.setText(record.size);
		unitField.setText("");
		wholeCheck.setSelected(true);
	}

}
