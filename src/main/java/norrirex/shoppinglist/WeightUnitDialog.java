package norrirex.shoppinglist;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal dialog defining the weight in grams of a unit of a food
 * ("1 cup = 240 g"). The unit names already defined for the food are
 * offered in the unit box.
 */
public class WeightUnitDialog extends JDialog implements ActionListener
{
	WeightUnit unit;
	JTextField quantityField;
	JComboBox unitBox;
	JTextField gramsField;
	JButton okButton;
	JButton cancelButton;
	boolean applied = false;

	/**
	 *@param unit the weight unit edited by the dialog
	 *@param weights the weight units already defined for the food
	 */
	public WeightUnitDialog(WeightUnit unit, Vector weights)
	{
		super(ShoppingList.getMainWindow(), Messages.getMessage("defineWeightTitle"), true);
		this.unit = unit;

		NumberFormat format = UnitFormatter.getNumberFormat(ShoppingList.getDefaultLocale());
		quantityField = new SizedTextField(format.format(unit.getGramsPerUnit() == 0 ? 1 : unit.getGramsPerUnit()), 50);
		quantityField.setInputVerifier(new FloatInputVerifier(true));

		Vector names = new Vector();
		names.add(unit.getName());
		for (Enumeration e = weights.elements(); e.hasMoreElements(); )
		{
			String name = ((WeightUnit) e.nextElement()).getName();
			if (!names.contains(name))
				names.add(name);
		}
		unitBox = new JComboBox(names);
		unitBox.setEditable(true);
		unitBox.setSelectedItem(unit.getName());

		gramsField = new SizedTextField(unit.getAmount() == 0 ? "" : format.format(unit.getAmount()), 60);
		gramsField.setInputVerifier(new FloatInputVerifier(true));

		JPanel fields = new JPanel(new FlowLayout(FlowLayout.LEFT));
		fields.add(quantityField);
		fields.add(unitBox);
		fields.add(new JLabel(" = "));
		fields.add(gramsField);
		fields.add(new JLabel(Messages.getMessage("gramUnit")));

		okButton = new JButton(Messages.getMessage("OKButton"));
		okButton.addActionListener(this);
		cancelButton = new JButton(Messages.getMessage("cancelButton"));
		cancelButton.addActionListener(this);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(cancelButton);
		buttons.add(okButton);

		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(okButton);
		pack();
		setLocationRelativeTo(getOwner());
	}

	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == okButton)
		{
			if (!apply())
				return;
			applied = true;
		}
		dispose();
	}

	/**
	 * Copies the entered values to the unit.
	 *@return false if a value is no number
	 */
	boolean apply()
	{
		NumberFormat format = UnitFormatter.getNumberFormat(ShoppingList.getDefaultLocale());
		try
		{
			float quantity = format.parse(quantityField.getText().trim()).floatValue();
			float grams = format.parse(gramsField.getText().trim()).floatValue();
			String name = String.valueOf(unitBox.getSelectedItem()).trim();
			if (quantity == 0 || grams == 0 || name.equals(""))
				return false;
			unit.setGramsPerUnit(quantity);
			unit.setName(name);
			unit.setAmount(grams);
			return true;
		}
		catch (ParseException x)
		{
			return false;
		}
	}

	/**
	 * Shows the dialog and waits until it is closed.
	 *@return true if the weight was applied to the unit
	 */
	public boolean showAndApply()
	{
		applied = false;
		setVisible(true);
		return applied;
	}
}
