package norrirex.shoppinglist;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Modal dialog editing the nutrition data of an ingredient: the raw or
 * the cooked food record of the item. A food without a record gets a
 * new custom food code when it is saved.
 */
public class NutritionEditorDialog extends JDialog implements ActionListener
{
	ShoppingListItem ingredient;
	boolean raw;
	NutritionEditPane editPane;
	JButton okButton;
	JButton cancelButton;
	boolean saved = false;

	/**
	 *@param owner the window the dialog belongs to
	 *@param ingredient the item whose nutrition data is edited
	 *@param raw true to edit the raw food, false for the cooked food
	 *@param savingInCurrentLocale passed on to the edit pane when saving
	 */
	public NutritionEditorDialog(Window owner, ShoppingListItem ingredient, boolean raw, boolean savingInCurrentLocale)
	{
		super(owner, Messages.getMessage("nutritionalInformationTitle") + " - " + ingredient.getDisplayName(),
			ModalityType.APPLICATION_MODAL);
		this.ingredient = ingredient;
		this.raw = raw;

		editPane = new NutritionEditPane(ingredient.getLocale(), savingInCurrentLocale);
		String code = getFoodCode();
		if (!code.equals(""))
			editPane.loadFood(code);

		okButton = new JButton(Messages.getMessage("OKButton"));
		okButton.addActionListener(this);
		cancelButton = new JButton(Messages.getMessage("cancelButton"));
		cancelButton.addActionListener(this);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(cancelButton);
		buttons.add(okButton);

		JScrollPane scroll = new JScrollPane(editPane);
		scroll.getVerticalScrollBar().setUnitIncrement(16);
		scroll.setPreferredSize(new Dimension(560, 600));
		getContentPane().add(scroll, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(owner);
	}

	/**
	 * Opens the editor with a weight unit to add to the food's weights.
	 */
	public NutritionEditorDialog(Window owner, ShoppingListItem ingredient, boolean raw, boolean savingInCurrentLocale,
		WeightUnit weight)
	{
		this(owner, ingredient, raw, savingInCurrentLocale);
		editPane.addIngredient(weight);
	}

	String getFoodCode()
	{
		String code = raw ? ingredient.getRawQuantity() : ingredient.getCookedQuantity();
		return code == null ? "" : code;
	}

	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == okButton)
		{
			try
			{
				save();
				saved = true;
			}
			catch (IOException x)
			{
				x.printStackTrace();
				AppUtils.showMessage(x.getMessage());
				return;
			}
		}
		dispose();
	}

	/**
	 * Saves the entered data under the food's code, a new code if it has none.
	 */
	void save() throws IOException
	{
		if (editPane.hasNoInput())
			return;
		String code = getFoodCode();
		if (code.equals(""))
		{
			code = NutritionData.newFoodCode();
			if (raw)
				ingredient.setRawQuantity(code);
			else
				ingredient.setCookedQuantity(code);
		}
		editPane.save(code);
	}

	/**
	 * Shows the dialog and waits until it is closed.
	 *@return true if the data was saved
	 */
	public boolean showDialog()
	{
		saved = false;
		setVisible(true);
		return saved;
	}
}
