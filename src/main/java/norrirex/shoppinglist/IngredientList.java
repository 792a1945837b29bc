package norrirex.shoppinglist;

import java.awt.Color;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Panel of the nutrition editor listing the weights of the units of a
 * food, with buttons to add, edit and remove them.
 */
public class IngredientList extends GridBagPanel
{
	Vector weights = new Vector();
	JList weightList;
	JButton addButton;
	JButton editButton;
	JButton removeButton;

	public IngredientList()
	{
		setOpaque(false);
		setBorder(BorderFactory.createTitledBorder(Messages.getMessage("ingredientWeightColumnTitle")));

		weightList = new JList();
		weightList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		weightList.setVisibleRowCount(4);
		weightList.addListSelectionListener(new SelectionButtonsListener(this));
		JScrollPane scroll = new JScrollPane(weightList);

		addButton = new JButton(Messages.getMessage("addButton"));
		addButton.setOpaque(false);
		addButton.addActionListener(new AddItemListener2(this));
		editButton = new JButton(Messages.getMessage("editSmallButton"));
		editButton.setOpaque(false);
		editButton.addActionListener(new EditItemListener(this));
		removeButton = new JButton(Messages.getMessage("removeButton"));
		removeButton.setOpaque(false);
		removeButton.addActionListener(new RemoveItemListener2(this));
		editButton.setEnabled(false);
		removeButton.setEnabled(false);

		addWithMargins(scroll, 0, 0, 1, 3, 5, 5, 1.0, 1.0, 1);
		addWithMargins(addButton, 1, 0, 1, 1, 5, 5, 0.0, 0.0, 2);
		addWithMargins(editButton, 1, 1, 1, 1, 5, 5, 0.0, 0.0, 2);
		addWithMargins(removeButton, 1, 2, 1, 1, 5, 5, 0.0, 0.0, 2);
		setBackground(Color.white);
	}

	public void setWeights(WeightUnit[] units)
	{
		weights = new Vector();
		for (int i = 0; i < units.length; i++)
			weights.add(units[i]);
		weightList.setListData(weights);
	}

	public void addWeight(WeightUnit weight)
	{
		weights.add(weight);
		weightList.setListData(weights);
		weightList.setSelectedValue(weight, true);
	}

	public WeightUnit[] getWeights()
	{
		WeightUnit[] result = new WeightUnit[weights.size()];
		weights.copyInto(result);
		return result;
	}
}
