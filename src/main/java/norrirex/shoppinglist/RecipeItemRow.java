package norrirex.shoppinglist;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Ingredient row of the recipe editor tree (ItemTreePanel): included check box,
 * amount, ingredient name, unit and a button to define the weight of the unit.
 * The same class renders the rows (editable false) and edits them (editable true).
 */
public class RecipeItemRow extends GridBagPanel implements RecipeEditListener {

	static NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH);
	static {
		numberFormat.setMinimumFractionDigits(0);
		numberFormat.setMaximumFractionDigits(3);
		numberFormat.setGroupingUsed(false);
	}

	ShoppingListItem2 item = null;
	float weight = 0;
	boolean changed = false;

	private SizedCheckBox checkBox;
	private JTextField amountField;
	private JLabel nameLabel;
	private FocusableVectorList unitBox;
	private JButton weightButton;
	private int rowWidth;
	private int indent = 0;
	private Color defaultColor;
	private Vector listeners = new Vector();
	private ArrowKeyNavigator tabOrder = new ArrowKeyNavigator();

	public RecipeItemRow(String amountLabel, double amount, String name, String unit,
			boolean checked, Color background, int width, boolean editable) {
		rowWidth = width;
		setOpaque(false);
		setBackground(background);

		checkBox = new SizedCheckBox(amountLabel, 30);
		checkBox.setSelected(checked);
		checkBox.setOpaque(false);
		defaultColor = checkBox.getForeground();

		amountField = new SizedTextField(amount == 0 ? "" : numberFormat.format(amount), 60);
		amountField.setHorizontalAlignment(SwingConstants.RIGHT);
		amountField.setInputVerifier(new ValueInputVerifier());
		amountField.setEditable(editable);
		amountField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				fireActionPerformed(e);
			}
		});

		Vector units = new Vector();
		units.add(unit);
		unitBox = new FocusableVectorList(this, units, 90);
		unitBox.setEditable(editable);
		unitBox.setEnabled(editable);

		nameLabel = new SizedLabel(name, 70);

		weightButton = new JButton(Messages.getMessage("defineWeightTitle"));
		weightButton.addActionListener(new WeightDefineListener(this));
		weightButton.setVisible(editable);

		addWithMargins(checkBox, 0, 0, 1, 1, 0, 0, 0, 0, GridBagConstraints.BOTH);
		addWithMargins(amountField, 1, 0, 1, 1, 0, 0, 0, 0, GridBagConstraints.BOTH);
		addWithMargins(unitBox, 2, 0, 1, 1, 0, 0, 0, 0, GridBagConstraints.BOTH);
		addWithMargins(nameLabel, 3, 0, 1, 1, 0, 0, 1.0, 0, GridBagConstraints.BOTH);
		addWithMargins(weightButton, 4, 0, 1, 1, 0, 0, 0, 0, GridBagConstraints.NONE);

		tabOrder.bindComponent(amountField, 0);
		tabOrder.bindComponent(unitBox, 1);
	}

	public void addActionListener(ActionListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	void fireActionPerformed(ActionEvent e) {
		for (int i = 0; i < listeners.size(); i++)
			((ActionListener) listeners.get(i)).actionPerformed(e);
	}

	public ArrowKeyNavigator getTabOrder() {
		return tabOrder;
	}

	/** the unit typed or chosen in the row */
	public String getUnitText() {
		Object unit = unitBox.isEditable() ? unitBox.getEditor().getItem() : unitBox.getSelectedItem();
		return unit == null ? "" : unit.toString().trim();
	}

	public Dimension getPreferredSize() {
		return new Dimension(rowWidth - indent, super.getPreferredSize().height);
	}

	public Dimension getMinimumSize() {
		return new Dimension(rowWidth - indent, super.getMinimumSize().height);
	}

	public Dimension getMaximumSize() {
		return new Dimension(rowWidth - indent, super.getMaximumSize().height);
	}

	// RecipeEditListener implementation
	public void onRecipeSelected(ShoppingListItem2 item) {
		this.item = item;
		weight = item.getWeight();
		changed = false;
		checkBox.setSelected(item.isIncluded());
		amountField.setText(item.getQuantity() == 0 ? "" : numberFormat.format(item.getQuantity()));
		Vector units = new Vector(Arrays.asList(item.getConverterUnits(false)));
		if (!units.contains(item.getResolvedUnit()))
			units.add(0, item.getResolvedUnit());
		unitBox.setModel(new javax.swing.DefaultComboBoxModel(units));
		unitBox.setSelectedItem(item.getResolvedUnit());
		nameLabel.setText(item.isMissing() ? item.getRecipeText() : item.getSubstitutedName());
		Color color = item.isMissing() ? ShoppingListItem2.RED : defaultColor;
		checkBox.setForeground(color);
		amountField.setForeground(color);
		nameLabel.setForeground(color);
	}

	public void onRecipeDeselected(ShoppingListItem2 item) {
		item.setIncluded(checkBox.isSelected());
		String text = amountField.getText().trim();
		try {
			item.setQuantity(text.equals("") ? 0 : numberFormat.parse(text).doubleValue());
		} catch (ParseException e) {
			// keep the former quantity
		}
		item.setResolvedUnit(getUnitText());
		if (changed) {
			item.setWeight(weight);
			changed = false;
		}
	}

	public void onEnabledChanged(boolean enabled) {
		setOpaque(enabled);
	}

	public void onCountChanged(int count) {
		tabOrder.focusComponent(count);
	}

	public void onIndexChanged(int index) {
		indent = index;
	}
}
