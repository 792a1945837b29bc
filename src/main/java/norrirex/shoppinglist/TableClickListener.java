/*
 * Mouse handler for the costing table. A click in the icon column on a recipe row opens one of
 * several editors chosen from the row's state, and a click on a group row expands or collapses it.
 * The editors change the row's substitute item, and the cost editor saves templates on OK.
 */
package norrirex.shoppinglist;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JOptionPane;

public class TableClickListener extends MouseAdapter {
    final ShoppingListTable table;

    public TableClickListener(ShoppingListTable table) {
	this.table = table;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
	int column = table.columnAtPoint(e.getPoint());
	int row = table.rowAtPoint(e.getPoint());

	// Only clicks in the view column that shows model column 0 act; all other clicks do nothing.
	if (column == table.modelToViewIndex[0]) {
	    // Clicked on an icon column
	    CostingItem item = table.getItem(row);
	    // Group rows toggle even when icons are hidden; only recipe rows need showIcons.
	    if (item instanceof CostingRecipeRow && table.showIcons) {
		ShoppingListItem2 recipeItem = ((CostingRecipeRow)item).getRecipe();

		// Checks run in order and the first match wins: editable rows go to deleteItem, rows with
		// unset quantity do nothing, printable rows open the nutrition editor, costable rows open
		// the cost editor, and the rest show cost info when no cost quantity exists.
		if (item.isEditable())
		    deleteItem(recipeItem);
		else if (item.isQuantityUnset())
		    return;
		else if (item.isPrintable()) {
		    if (!recipeItem.getSubstitute().getRawQuantity().equals("")) 
			addItemWithUnits(recipeItem);
		    else
			addItem(recipeItem);
		}
		else if (item.isCostable()) { 
		    editItem(recipeItem);
		}
		else {
		    if (recipeItem.getSubstitute().getCostQuantity().equals("")) 
			showCostEditor(recipeItem);
		    else
			editItem(recipeItem);
		}
	    }
	    else if (item instanceof CostingGroup) {
		((CostingGroup)item).toggleExpanded();
		((CostingTableModel)table.getModel()).refresh();
	    }
	}
    }

    public void deleteItem(ShoppingListItem2 item) {
	table.itemActions.itemClicked(item);
    }

    public void addItemWithUnits(ShoppingListItem2 item) {
	if (!item.getSubstitute().getRawQuantity().equals("")) {
	    try {
		Locale theLocale = item.getDatabaseLocale();
		NutritionData record = new NutritionData(item.getSubstitute().getRawQuantity(), theLocale);
		String baseUnit = item.getSubstitute().getResolvedPreferredUnit();
		UnitConverter converter = new UnitConverter(item.getDatabaseLocale(), item.getSubstitute(), true);
		// A nonzero amount for the preferred unit means it converts, so the item's own resolved
		// unit is offered instead; a blank result falls back to the locale's each-unit label.
		float g = converter.getAmount(baseUnit);
		if (g != 0)
		    baseUnit = item.getResolvedUnit();
		if (baseUnit.trim().equals(""))
		    baseUnit = UnitConverter.getString2(theLocale, "eachUnit");
		// Starts at amount 0; the nutrition editor opens with this unit only when the weight
		// dialog reports it was applied.
		WeightUnit ingredient = new WeightUnit(baseUnit, 0);
		WeightUnitDialog dialog = new WeightUnitDialog(ingredient, new Vector(Arrays.asList(record.getWeightData())));
		if (dialog.showAndApply()) {
		    NutritionEditorDialog nutDialog = new NutritionEditorDialog(ShoppingList.getMainWindow(), item.getSubstitute(), !item.isCookedConverted(), false, ingredient);	
		    nutDialog.showDialog();
		}
	    }
	    catch (IOException e) {
		// If the nutrition record cannot be read, the plain editor opens instead.
		e.printStackTrace();
		addItem(item);
	    }
	}
	else
	    addItem(item);
    }

    public void addItem(ShoppingListItem2 item) {
	NutritionEditorDialog dialog = new NutritionEditorDialog(ShoppingList.getMainWindow(), item.getSubstitute(), !item.isCookedConverted(), false);	
	dialog.showDialog();
    }

    public void editItem(ShoppingListItem2 item) {
	IngredientCostPanel panel = new IngredientCostPanel();
	panel.setIngredient(item.getSubstitute());
	int result = JOptionPane.showConfirmDialog(ShoppingList.getContentArea(), panel, item.getSubstitute().getName(), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null);
	// Only OK writes back: quantity, unit and cost are set together and templates saved, while
	// Cancel or closing leaves the item unchanged.
	if (result == JOptionPane.OK_OPTION) {
	    item.getSubstitute().setCostQuantity(panel.getQuantity());
	    item.getSubstitute().setCostUnit(panel.getUnit());
	    item.getSubstitute().setCost(panel.getCost());
	    ShoppingList.saveTemplates();
	}
    }

    public void showCostEditor(ShoppingListItem2 item) {
	ItemCostPanel panel = new ItemCostPanel();
	panel.showItem(item.getSubstitute());
	// showOptionDialog returns the chosen option's index: 0 (close) equals YES_OPTION and 1 (edit)
	// equals NO_OPTION, so NO_OPTION opens the editor; closing the window returns CLOSED_OPTION
	// and does nothing.
	int answer = JOptionPane.showOptionDialog(ShoppingList.getContentArea(), panel, item.getSubstitute().getName(), JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE, null, new String[] {Messages.getMessage("closeButton"), Messages.getMessage("editItemCostInfoButton")}, Messages.getMessage("closeButton"));
	if (answer == JOptionPane.NO_OPTION) {
	    editItem(item);
	}	
    }
}
