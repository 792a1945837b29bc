/*
 * A single ingredient line with a check box carrying the item's name, an amount field, a label, a
 * free unit field, and a wand button when a RecipeChoiceListener is given. onRecipeSelected loads
 * a ShoppingListItem2 into the widgets and picks colours and wand visibility from its state.
 * onRecipeDeselected writes the check, amount and unit back to the item. Check-box clicks and
 * changed amounts go to the registered ValueSetter listeners along with the current item.
 */
package norrirex.shoppinglist;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.io.IOException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class IngredientRow2 extends GridBagPanel implements RecipeEditListener {

	
	SizedCheckBox checkBox;

	private JButton wandButton;
	private JLabel nameLabel;
	private JComponent wandHolder;
	private JTextField amountField;
	private JTextField unitField;
	/**
	 * Shared by every row and built on first construction; it formats and parses amounts in
	 * English notation, so the decimal separator is a period.
	 */
	private static NumberFormat numberFormat = null;
	private Color defaultColor;
	private Font normalFont;
	private Font boldFont;
	private int rowWidth;
	private int indent = 0;
	/**
	 * Last amount loaded or restored; getAmount compares the typed value against it to decide
	 * whether to notify listeners.
	 */
	private double amount;
	private Vector listeners = new Vector();
	
	ShoppingListItem2 item = null;

	RecipeChoiceListener owner;

	ArrowKeyNavigator focusManager = new ArrowKeyNavigator();


	public IngredientRow2(String amountLabel, double amount, String name, String unit,
			            boolean checked, int width, RecipeChoiceListener owner ) {
		super();

		rowWidth = width;
		this.owner = owner;

		setOpaque(false);

		// Up to three fraction digits and no grouping, so 1234.5678 shows as 1234.568 and 2.0 as
		// 2.
		if (numberFormat == null) {
			numberFormat = NumberFormat.getNumberInstance( Locale.ENGLISH );
			numberFormat.setMinimumFractionDigits( 0 ); 
			numberFormat.setMaximumFractionDigits( 3 ); 
			numberFormat.setGroupingUsed(false); 
		}	
		
		
		// Wand controls exist only with an owner, and every later use of wandButton or wandHolder
		// here is guarded by the same null check.
		if (owner != null) {
			wandButton = new WandButton(this, AppUtils.loadScaledIcon("smallMagicWand.png", 16));
			wandButton.setContentAreaFilled( false ); 
			wandButton.setBorderPainted( false ); 
			wandButton.addActionListener( new WandActionListener(this) );

			wandHolder = new WandPlaceholder(this);
			wandHolder.setOpaque(false);
		}

		checkBox = new SizedCheckBox(amountLabel, 200);
		normalFont = checkBox.getFont();
		boldFont = normalFont.deriveFont(Font.BOLD);
		checkBox.setSelected(checked);
		checkBox.setOpaque(false);
		checkBox.addActionListener(new CheckBoxActionListener(this));

		defaultColor = checkBox.getForeground();
		
		this.amount = amount;
		amountField = new SizedTextField(numberFormat.format(amount), 60);
		amountField.setHorizontalAlignment(SwingConstants.RIGHT); 
		amountField.setInputVerifier(new ValueInputVerifier());	
		if (amount == 0)
			amountField.setText("");
		
		nameLabel = new SizedLabel(name, 70);		
		unitField = new JTextField(unit);	
		
		addWithMargins(checkBox, 0, 0, 1, 1, 0, 0, 0, 0, GridBagConstraints.BOTH);
		addWithMargins(amountField, 1, 0, 1, 1, 0, 0, 0, 0, GridBagConstraints.BOTH);	
		addWithMargins(nameLabel, 2, 0, 1, 1, 0, 0, 0, 0, GridBagConstraints.BOTH);	
		addWithMargins(unitField, 3, 0, 1, 1, 0, 0, 1.0, 0, GridBagConstraints.BOTH);	

		if (owner != null) {	
			// Holder and button share cell (4,0), and onRecipeSelected shows exactly one of them
			// at a time.
			addWithMargins(wandHolder, 4, 0, 1, 1, 0, 0, 0, 0, GridBagConstraints.NONE);	
			addWithMargins(wandButton, 4, 0, 1, 1, 0, 0, 0, 0, GridBagConstraints.NONE);	
		}
		
		// The amount and unit fields get navigator indexes 0 and 1; onCountChanged focuses
		// whichever index it receives.
		focusManager.bindComponent(amountField, 0);
		focusManager.bindComponent(unitField, 1);
	}
	
	public void addListener(ValueSetter l) {
		if (!listeners.contains(l))
			listeners.add(l);
	}
	
	public void notifyChecked(boolean b) {
		for (Enumeration e = listeners.elements(); e.hasMoreElements(); )
			((ValueSetter)e.nextElement()).setChecked(item, b);
	}
	
	public void notifyAmount(double d) {
		for (Enumeration e = listeners.elements(); e.hasMoreElements(); )
			((ValueSetter)e.nextElement()).setAmount(item, d);
	}

	@Override
	public Dimension getPreferredSize() {
		// Width ignores the layout and is rowWidth minus indent, so width 400 with indent 20 gives
		// 380.
		return new Dimension(rowWidth - indent, super.getPreferredSize().height);
	}

	@Override
	public Dimension getMinimumSize() {
		return new Dimension(rowWidth - indent, super.getMinimumSize().height);
	}

	@Override
	public Dimension getMaximumSize() {
		return new Dimension(rowWidth - indent, super.getMaximumSize().height);
	}

	@Override
	public void onIndexChanged(int index) {
		// The same index also shrinks the check box from 200 pixels, so index 20 leaves it 180
		// wide.
		indent = index;
		checkBox.setWidth(200 - index);
	}
	
	public ArrowKeyNavigator getFocusManager() {
		return focusManager;		
	}

	@Override
	public void onCountChanged(int count) {
		focusManager.focusComponent(count);
	}
	
	
	final void openEditDialog() {

		// Weight-unit selection runs only when the substitute has raw quantity data; otherwise the
		// editor opens without a preset unit.
		if (!item.getSubstitute().getRawQuantity().equals("")) {

			try {

				Locale databaseLocale = item.getDatabaseLocale();

				NutritionData rec = new NutritionData(item.getSubstitute().getRawQuantity(), databaseLocale);

				// find the correct unit
				String name = item.getSubstitute().getResolvedPreferredUnit();
				UnitConverter converter = new UnitConverter(item.getDatabaseLocale(), item.getSubstitute(), true);
				// When the preferred unit converts to a nonzero gram amount, the item's own
				// resolved unit is offered instead, and a blank name falls back to the localized
				// each-unit string.
				float gram = converter.getAmount(name);

				if (gram != 0) {
					name = item.getResolvedUnit();
				}

                if (name.trim().equals(""))
                    name = UnitConverter.getString2(databaseLocale, "eachUnit");

				WeightUnit unit = new WeightUnit(name, 0.0F);

				WeightUnitDialog dialog = new WeightUnitDialog(unit,
						new Vector( Arrays.asList(rec.getWeightData())) );

				// The nutrition editor opens only if the weight dialog is applied, and it receives
				// the same WeightUnit object that was passed to that dialog.
				if (dialog.showAndApply()) {
					new NutritionEditorDialog( ShoppingList.getMainWindow(), item.getSubstitute(), !item.isCookedConverted(), 
											   false, unit).showDialog();			
				}
			}
			catch (IOException ex) {
				ex.printStackTrace();
				new NutritionEditorDialog( ShoppingList.getMainWindow(), item.getSubstitute(), !item.isCookedConverted(), false).showDialog();		
			}
		}
		else {
			new NutritionEditorDialog( ShoppingList.getMainWindow(), item.getSubstitute(), !item.isCookedConverted(), false).showDialog();		
		}

	}
	
	@Override
	public void onRecipeSelected(ShoppingListItem2 item) {
		this.item = item;
        if (item.isMissing())
            setItemName( item.getRecipeText() );
        else
            setItemName( item.getSubstitute().getDisplayName() );

		// The wand starts hidden with the placeholder shown; only missing items and items needing
		// no unit conversion turn it back on.
		if (owner != null) {
			wandButton.setVisible(false);
			wandButton.setEnabled(false);
			wandHolder.setVisible(true);
		}

		if (item.isRecipeLinked()) {
			setColor( defaultColor );
		}
		else if (item.isMissing()) {
			setColor( ShoppingListItem2.RED );

			if (owner != null) {
				wandButton.setVisible(true);
				wandButton.setEnabled(true);
				wandHolder.setVisible(false);
			}
		}
		else if (item.getQuantity() == 0) {
			setColor( ShoppingListItem2.BLUE );
		}		
		else if (!item.needsUnitConversion(true)) {
			setColor( ShoppingListItem2.BLUE );

			if (owner != null) {
				wandButton.setVisible(true);
				wandButton.setEnabled(true);
				wandHolder.setVisible(false);
			}
		}
		else {
			setColor( defaultColor );
		}

		// Linked items always end with the default colour and bold text, overriding the colour
		// chosen above.
		if (item.isRecipeLinked()) {
			checkBox.setFont( boldFont );
			setColor( defaultColor );
		}
		else {
			checkBox.setFont( normalFont );
		}

		setLabel( item.getSubstitutedUnit() );
		setChecked( item.isChecked() );
		setAmount( item.getScaledValue() );
		setUnit( item.getDisplayUnit() );

	}

	@Override
	public void onEnabledChanged(boolean value) {
	}


	@Override
	public void onRecipeDeselected(ShoppingListItem2 item) {
		// Reading the amount here may notify listeners when the typed value differs from the
		// loaded one.
		item.setChecked( isChecked() );
		item.setScaledQuantity( getAmount() ); 
		item.setDisplayUnit( getUnit() ); 
	}

	public void setColor(Color color) {
		checkBox.setForeground(color);
		amountField.setForeground(color);
		nameLabel.setForeground(color);
		unitField.setForeground(color);
	}

	public void setItemName(String name) {
		checkBox.setText(name);
	}

	public boolean isChecked() {
		return checkBox.isSelected();
	}
	
	public void setChecked(boolean checked) {
		checkBox.setSelected(checked);		
	}

	public double getAmount() {
		// Blank text counts as zero and never notifies.
		if (!amountField.getText().equals("")) {
			try {
				// Parsing stops at the first non-numeric character, so 2abc gives 2; only text
				// with no leading number fails.
				double amount = numberFormat.parse(amountField.getText()).doubleValue();
				if (amount != this.amount)
					notifyAmount(amount);
				return amount;
			}
			catch (ParseException ex) {
				// On failure the field is reset to the last stored amount and selected so the user
				// can retype it.
				setAmount(amount);
				amountField.selectAll();
				return amount;
			}
		}
		else {
			return 0;
		}
	}
	
	public void setAmount(double amount) {
		this.amount = amount;
		if (amount == 0)
			amountField.setText("");
		else 
			amountField.setText(numberFormat.format(amount));
	}

	public void setLabel(String text) {
		nameLabel.setText(text);
	}
	
	public String getUnit() {
		return unitField.getText();
	}	

	public void setUnit(String unit) {
		unitField.setText(unit);
	}	


}
