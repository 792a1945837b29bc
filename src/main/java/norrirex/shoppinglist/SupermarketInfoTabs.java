/*
 * Builds a tabbed editor for one SupermarketInfo: the constructor copies its current values into
 * text fields, combos, radio buttons and checkboxes, and saveSupermarketInfo shows the pane in an
 * OK/Cancel dialog and copies the edited values back only on OK. Each tab's title comes from the
 * panel name set before it is added. The display checkboxes depend on the order-by choice:
 * updateCheckboxes locks some of them, and a CategoryChangeListener reruns it whenever the combo
 * fires. The initialization radios are laid out only when the pane is not built for initializing,
 * but their choice is still reported as the save result.
 */
package norrirex.shoppinglist;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class SupermarketInfoTabs extends JTabbedPane
{
	SupermarketInfo supermarket;
	/**
	 * When true, buildLayout leaves out the initialization subpanel, so initAllRadio keeps its
	 * default selection and saving returns 0.
	 */
	boolean initializing;
	JTextField nameField;
	JTextField descriptionField;
	JTextField addressField;
	JTextField cityField;
	JTextField zipField;
	JTextField stateField;
	JTextField budgetField;
	JTextField orderEmailField;
	JTextField orderSubjectField;
	JTextArea orderMessageArea;
	JComboBox countryCombo;
	JRadioButton supermarketTypeRadio;
	JRadioButton supplierTypeRadio;
	JRadioButton initAllRadio;
	JRadioButton initMainRadio;
	JRadioButton initEmptyRadio;
	JComboBox orderByCombo;
	LocaleComboBox languageCombo;
	/**
	 * One box per SupermarketInfo.displayInfoNames entry at the same index; buildLayout and
	 * updateCheckboxes rely on indices 0, 1, 4 and 5 existing.
	 */
	JCheckBox displayCheckboxes[];


	public SupermarketInfoTabs(SupermarketInfo s, boolean i)
	{
		supermarket = s;
		initializing = i;
		buildLayout();
	}


	private void buildLayout()
	{
		// General info panel
		GridBagPanel generalInfoPanel = new GridBagPanel();
		generalInfoPanel.setName(Messages.getMessage("generalInfoTitle"));
		GridBagPanel infoSubpanel = new GridBagPanel();
		infoSubpanel.setBorder(BorderFactory.createTitledBorder(Messages.getMessage("generalInfoTitle")));

		nameField = new JTextField(supermarket.getName());
		descriptionField = new JTextField(supermarket.getDescription());
		addressField = new JTextField(supermarket.getAddress());
		cityField = new JTextField(supermarket.getCity());
		zipField = new JTextField(supermarket.getZip());
		stateField = new SizedTextField(supermarket.getState(), 30);
		countryCombo = new CountryComboBox();
		languageCombo = new LocaleComboBox(ShoppingList.getAvailableLocales(), ShoppingList.getDefaultLocale());
		languageCombo.setSelectedItem(supermarket.getLocale());
		supermarketTypeRadio = new JRadioButton(Messages.getMessage("supermarketInfoSupermarketType"));
		supplierTypeRadio = new JRadioButton(Messages.getMessage("supermarketInfoSupplierType"));
		// Type 0 selects the supermarket radio; any other value, not just 1, selects supplier, and
		// saving writes back only 0 or 1.
		if (supermarket.getType() == 0)
		{
			supermarketTypeRadio.setSelected(true);
			supplierTypeRadio.setSelected(false);
		}
		else
 		{
			supermarketTypeRadio.setSelected(false);
			supplierTypeRadio.setSelected(true);
		}
		ButtonGroup typeGroup = new ButtonGroup();
		typeGroup.add(supermarketTypeRadio);
		typeGroup.add(supplierTypeRadio);
		initAllRadio = new JRadioButton(Messages.getMessage("initSupermarketWithAll"));
		initMainRadio = new JRadioButton(Messages.getMessage("initSupermarketWithMain"));
		initEmptyRadio = new JRadioButton(Messages.getMessage("initSupermarketWithEmpty"));
		// All is the default, and it stays selected when the initialization radios are not shown.
		initAllRadio.setSelected(true);
		ButtonGroup initGroup = new ButtonGroup();
		initGroup.add(initAllRadio);
		initGroup.add(initMainRadio);
		initGroup.add(initEmptyRadio);

		// Starts at -1 because each new row is taken with ++row, so the first row is 0.
		int row = -1;
		infoSubpanel.addWithMargins(new JLabel(Messages.getMessage("supermarketInfoNamePrompt")), 0, ++row, 1, 1, 5, 0, 0.0, 0.0, 2);
		infoSubpanel.addWithMargins(nameField, 1, row, 1, 1, 5, 0, 1.0, 0.0, 2);
		infoSubpanel.addWithMargins(new JLabel(Messages.getMessage("supermarketInfoDescriptionPrompt")), 0, ++row, 1, 1, 5, 0, 0.0, 0.0, 2);
		infoSubpanel.addWithMargins(descriptionField, 1, row, 1, 1, 5, 0, 1.0, 0.0, 2);
		infoSubpanel.addWithMargins(new JLabel(Messages.getMessage("supermarketInfoAddressPrompt")), 0, ++row, 1, 1, 5, 0, 0.0, 0.0, 2);
		infoSubpanel.addWithMargins(addressField, 1, row, 1, 1, 5, 0, 1.0, 0.0, 2);
		infoSubpanel.addWithMargins(new JLabel(Messages.getMessage("supermarketInfoCityPrompt")), 0, ++row, 1, 1, 5, 0, 0.0, 0.0, 2);
		infoSubpanel.addWithMargins(cityField, 1, row, 1, 1, 5, 0, 1.0, 0.0, 2);
		infoSubpanel.addWithMargins(new JLabel(Messages.getMessage("supermarketInfoZipPrompt")), 0, ++row, 1, 1, 5, 0, 0.0, 0.0, 2);
		infoSubpanel.addWithMargins(zipField, 1, row, 1, 1, 5, 0, 1.0, 0.0, 2);
		infoSubpanel.addWithMargins(new JLabel(Messages.getMessage("supermarketInfoStatePrompt")), 0, ++row, 1, 1, 5, 0, 0.0, 0.0, 2);
		infoSubpanel.addWithMarginsAnchored(stateField, 1, row, 1, 1, 5, 0, 1.0, 0.0, 0, 17);
		infoSubpanel.addWithMargins(new JLabel(Messages.getMessage("supermarketInfoCountryPrompt")), 0, ++row, 1, 1, 5, 0, 0.0, 0.0, 2);
		infoSubpanel.addWithMargins(countryCombo, 1, row, 1, 1, 5, 0, 1.0, 0.0, 2);
		infoSubpanel.addWithMargins(new JLabel(Messages.getMessage("languagePrompt")), 0, ++row, 1, 1, 5, 0, 0.0, 0.0, 2);
		infoSubpanel.addWithMargins(languageCombo, 1, row, 1, 1, 5, 0, 1.0, 0.0, 2);
		infoSubpanel.addWithMargins(new JLabel(Messages.getMessage("supermarketInfoTypePrompt")), 0, ++row, 1, 1, 5, 0, 0.0, 0.0, 2);
		infoSubpanel.addWithMargins(supermarketTypeRadio, 1, row, 1, 1, 5, 0, 1.0, 0.0, 2);
		infoSubpanel.addWithMargins(supplierTypeRadio, 1, ++row, 1, 1, 5, 0, 1.0, 0.0, 2);
		generalInfoPanel.addWithMargins(infoSubpanel, 0, 0 ,1, 1, 5, 0, 1.0, 1.0, 2);

		if (!initializing)
		{
			GridBagPanel initSubpanel = new GridBagPanel();
			row = -1;
			initSubpanel.setBorder(BorderFactory.createTitledBorder(Messages.getMessage("initializationTitle")));
			initSubpanel.addWithMargins(new JLabel(Messages.getMessage("initSupermarketPrompt")), 0, ++row, 1, 1, 5, 0, 0.0, 0.0, 2);
			initSubpanel.addWithMargins(initAllRadio, 1, row, 1, 1, 5, 0, 1.0, 0.0, 2);
			initSubpanel.addWithMargins(initMainRadio, 1, ++row, 1, 1, 5, 0, 1.0, 0.0, 2);
			initSubpanel.addWithMargins(initEmptyRadio, 1, ++row, 1, 1, 5, 0, 1.0, 0.0, 2);

			generalInfoPanel.addWithMargins(initSubpanel, 0, 1 ,1, 1, 5, 0, 1.0, 1.0, 2);
		}

		JPanel blankPanelA = new JPanel();
		blankPanelA.setOpaque(false);
		generalInfoPanel.addWithMargins(blankPanelA, 0, 2 ,1, 1, 0, 0, 1.0, 1.0, 1);

		// Shopping list info panel
		GridBagPanel listInfoPanel = new GridBagPanel();
		listInfoPanel.setName(Messages.getMessage("shoppingListTitle"));
		orderByCombo = new JComboBox(SupermarketInfo.orderByOptions);
		// The combo index itself is the stored order-by value, so orderByOptions and getOrderBy
		// must agree in order and range.
		orderByCombo.setSelectedIndex(supermarket.getOrderBy());
		displayCheckboxes = new JCheckBox[SupermarketInfo.displayInfoNames.length];
		// getDisplayInfo must hold at least displayInfoNames.length flags, or the loop below
		// throws.
		boolean[] bValues = supermarket.getDisplayInfo();
		for (int i=0; i<SupermarketInfo.displayInfoNames.length; i++)
		{
			displayCheckboxes[i] = new JCheckBox(SupermarketInfo.displayInfoNames[i]);
			displayCheckboxes[i].setSelected(bValues[i]);
		}
		// Box 1 is disabled once here and updateCheckboxes never touches it, so its stored value
		// can't be changed from this pane.
		displayCheckboxes[1].setEnabled(false);
		// Runs before the listener is attached, so the initial order-by choice applies its locks
		// without any event.
		updateCheckboxes();
		orderByCombo.addActionListener(new CategoryChangeListener(this));
		budgetField = new SizedTextField(supermarket.getOverhead(), 30);
		row = -1;
		listInfoPanel.addWithMargins(new JLabel(Messages.getMessage("orderByPrompt")), 0, ++row, 1, 1, 5, 0, 0.0, 0.0, 2);
		listInfoPanel.addWithMargins(orderByCombo, 1, row, 2, 1, 5, 5, 1.0, 0.0, 2);
		listInfoPanel.addWithMargins(new JLabel(Messages.getMessage("displayInfoPrompt")), 0, ++row, 3, 1, 5, 0, 0.0, 0.0, 2);

		// Lays boxes out in two columns, the first half rounded up on the left and the rest on the
		// right of the same row. With 11 names half is 6: i runs 0 to 5 and j 6 to 11, giving rows
		// 0/6, 1/7, 2, 3, 4/10, 5, since 8 and 9 are never placed and 11 is past the end.
		for (int i=0; i<(SupermarketInfo.displayInfoNames.length+1)/2; i++)
		{
			// The row advances only when the left box is placed; boxes 8 and 9 are never added to
			// the panel, yet saveSupermarketInfo still writes their selection state back.
			if (i != 8 && i != 9) listInfoPanel.addWithMargins(displayCheckboxes[i], 0, ++row, 2, 1, 5, 0, 1.0, 0.0, 2);
			int j = i + (SupermarketInfo.displayInfoNames.length+1)/2;
			if (j < displayCheckboxes.length && j != 8 && j != 9) listInfoPanel.addWithMargins(displayCheckboxes[j], 2, row, 1, 1, 5, 0, 1.0, 0.0, 2);
		}
		JPanel blankPanel = new JPanel();
		blankPanel.setOpaque(false);
		listInfoPanel.addWithMargins(blankPanel, 0, ++row ,3, 1, 0, 0, 1.0, 1.0, 1);

		// Ordering panel
		GridBagPanel orderingInfoPanel = new GridBagPanel();
		orderingInfoPanel.setName(Messages.getMessage("orderingInfoTitle"));
		orderEmailField = new JTextField(supermarket.getOrderEmail());
		orderSubjectField = new JTextField(supermarket.getOrderSubject());
		orderMessageArea = new JTextArea(supermarket.getOrderMessage());
		orderMessageArea.setRows(10);
		orderMessageArea.setLineWrap(true);
		orderMessageArea.setWrapStyleWord(true);
		row = -1;
		orderingInfoPanel.addWithMargins(new JLabel(Messages.getMessage("orderEmailPrompt")), 0, ++row, 1, 1, 5, 0, 0.0, 0.0, 2);
		orderingInfoPanel.addWithMargins(orderEmailField, 1, row, 1, 1, 5, 5, 1.0, 0.0, 2);
		orderingInfoPanel.addWithMargins(new JLabel(Messages.getMessage("orderSubjectPrompt")), 0, ++row, 1, 1, 5, 0, 0.0, 0.0, 2);
		orderingInfoPanel.addWithMargins(orderSubjectField, 1, row, 1, 1, 5, 5, 1.0, 0.0, 2);
		orderingInfoPanel.addWithMargins(new JLabel(Messages.getMessage("orderMessagePrompt")), 0, ++row, 1, 1, 5, 0, 0.0, 0.0, 2);
		orderingInfoPanel.addWithMargins(new JScrollPane(orderMessageArea), 0, ++row, 2, 1, 5, 5, 1.0, 1.0, 1);
		JPanel blankPanel2 = new JPanel();
		blankPanel2.setOpaque(false);
		orderingInfoPanel.addWithMargins(blankPanel2, 0, ++row, 2, 1, 0, 0, 1.0, 1.0, 1);

		// JTabbedPane.add(Component) titles each tab with the component's name, set through
		// setName above.
		add(generalInfoPanel);
		add(listInfoPanel);
	}


	/**
	 * Fixes the width at 400 whatever the tabs ask for, keeping their computed height; the minimum
	 * and maximum sizes below do the same.
	 */
	@Override
	public Dimension getPreferredSize()
	{
		return new Dimension(400, super.getPreferredSize().height);
	}


	@Override
	public Dimension getMinimumSize()
	{
		return new Dimension(400, super.getMinimumSize().height);
	}


	@Override
	public Dimension getMaximumSize()
	{
		return new Dimension(400, super.getMaximumSize().height);
	}


	/**
	 * Shows this pane as the message of a modal OK/Cancel dialog. On OK it copies the fields back
	 * and returns the initialization choice: 0 all, 1 main, 2 empty. Cancel or closing the dialog
	 * returns -1 and leaves the supermarket untouched.
	 */
	public int saveSupermarketInfo()
	{
		if (JOptionPane.showConfirmDialog(null, this, Messages.getMessage("supermarketInfoTitle"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION)
		{
			supermarket.setName(nameField.getText());
			supermarket.setDescription(descriptionField.getText());
			supermarket.setAddress(addressField.getText());
			supermarket.setCity(cityField.getText());
			supermarket.setZip(zipField.getText());
			supermarket.setState(stateField.getText());
			supermarket.setCountryCode(countryCombo.getSelectedItem().toString());
			// The chosen country is also stored as the global country preference and saved at
			// once, not only on this supermarket.
			ShoppingList.setPreference("country", countryCombo.getSelectedItem().toString());
			ShoppingList.savePreferences();
			supermarket.setLocale(languageCombo.getSelectedLocale());
			supermarket.setType(supermarketTypeRadio.isSelected() ? 0 : 1);

			supermarket.setOrderBy(orderByCombo.getSelectedIndex());
			// No setter is called for the display flags; the selections are written index by index
			// into the array getDisplayInfo returns.
			boolean[] bValues = supermarket.getDisplayInfo();
			for (int i=0; i<displayCheckboxes.length; i++)
			{
				bValues[i] = displayCheckboxes[i].isSelected();
			}
			try
			{
				// Overhead is stored as trimmed text: blank becomes "", " 12.5 " is stored as
				// "12.5", and text Double.parseDouble rejects, such as "12,5", throws before the
				// setter, so the previous overhead stays.
				if (budgetField.getText().trim().equals(""))
				{
					supermarket.setOverhead("");
				}
				else
				{
					Double.parseDouble(budgetField.getText().trim());
					supermarket.setOverhead(budgetField.getText().trim());
				}
			}
			catch (NumberFormatException x)
			{
			}

			supermarket.setOrderEmail(orderEmailField.getText());
			supermarket.setOrderSubject(orderSubjectField.getText());
			supermarket.setOrderMessage(orderMessageArea.getText());

			// When initializing, these radios were never shown, so initAllRadio's default makes
			// this 0.
			return initAllRadio.isSelected() ? 0 : (initMainRadio.isSelected() ? 1 : 2);
		}
		else return -1;
	}


	/**
	 * Re-enables boxes 0, 4 and 5 first so a lock from the previous order-by choice is lifted,
	 * then locks one box per index: 0 clears and disables box 0, 2 checks and disables box 5, 3
	 * checks and disables box 4, and other indices lock nothing. Lifting a lock keeps the checked
	 * state, so going from index 2 to 1 leaves box 5 enabled but still checked.
	 */
	void updateCheckboxes()
	{
		displayCheckboxes[0].setEnabled(true);
		displayCheckboxes[5].setEnabled(true);
		displayCheckboxes[4].setEnabled(true);
		switch(orderByCombo.getSelectedIndex())
		{
			case 0: displayCheckboxes[0].setSelected(false);
					displayCheckboxes[0].setEnabled(false);
					break;
			case 2: displayCheckboxes[5].setSelected(true);
					displayCheckboxes[5].setEnabled(false);
					break;
			case 3: displayCheckboxes[4].setSelected(true);
					displayCheckboxes[4].setEnabled(false);
					break;
		}
	}
}
