/*
 * Reacts to clicks in the view position of model column 0 of a ShoppingListTable. On recipe rows
 * with icons shown, it chooses by item state between opening the recipe, opening a quantity or
 * amount dialog, editing cost data, or showing cost info with an edit option; the edit path writes
 * back to the ingredient and refreshes the application. Clicking a group header toggles it and
 * refreshes the model so its rows appear or disappear.
 */
package norrirex.shoppinglist;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JOptionPane;

public class TableMouseHandler extends MouseAdapter {
	final ShoppingListTable table;

	public TableMouseHandler(ShoppingListTable st) {
		super();
		table = st;
	}

	public void mouseClicked(MouseEvent ev) {
		int col = table.columnAtPoint(ev.getPoint());
		int row = table.rowAtPoint(ev.getPoint());

		// columnAtPoint gives a view index, so it is compared with the view position of model
		// column 0.
		if (col != table.modelToViewIndex[0]) {
			return;
		}
		
		CostingItem item = table.getItem(row);

		if (item instanceof RecipeItem && table.showIcons) {
			Recipe r = ((RecipeItem) item).getRecipe();

			// Same state order as the icons in ItemCellRenderer: visible, unknown quantity (no
			// icon, nothing to do), editable, costed, then the rest.
			if (item.isVisible()) {
				dispatchItem(r);
			} else if (item.isQuantityUnknown()) {
				return;
			} else if (item.isEditable()) {
				// A unit category selects the quantity dialog; openQuantityDialog checks it again
				// before use.
				if (!r.getIngredient().getUnitCategory().equals("")) {
					openQuantityDialog(r);
				} else {
					openAmountDialog(r);
				}
			} else if (item.isCosted()) {
				// already costed, offer to edit
				editItem(r);
			} else if (r.getIngredient().getQuantity().equals("")) {
				// quantity not set: show cost info with an edit option
				showItemOptions(r);
			} else {
				editItem(r);
			}

		} else if (item instanceof GroupHeader) {
			((GroupHeader) item).toggleExpanded();
			((CostingTableModel) table.getModel()).refresh();
		}
	}

	public void dispatchItem(Recipe r) {
		table.itemActions.open(r);
	}

	public void openQuantityDialog(Recipe r) {
		if (!r.getIngredient().getUnitCategory().equals("")) {
			try {
				Locale locale = r.getLocale(); 
				DayUtils dayUtils = new DayUtils(r.getIngredient().getUnitCategory(), locale);
				String unit = r.getIngredient().getUnit();
				UnitConverter unitConverter = new UnitConverter(r.getLocale(), r.getIngredient(), true);

				// A nonzero result from converting the current unit makes the recipe's default
				// unit replace it; a blank unit then becomes the localized "eachUnit" name.
				if (unitConverter.convert(unit) != 0) {
					unit = r.getDefaultUnit();
				}
				if (unit.trim().equals("")) {
					unit = UnitConverter.getMessage(locale, "eachUnit");
				}
				// A zero quantity in the chosen unit; the dialog opens only if the validator
				// accepts it against the category's unit names, otherwise nothing is shown.
				Quantity q = new Quantity(unit, 0f);

				if (new QuantityValidator(q, new Vector(Arrays.asList(dayUtils.getUnitNames()))).isValid()) {
					ItemAmountDialog dialog =
						new ItemAmountDialog(ShoppingList.getFrame(), r.getIngredient(), !r.isScaled(), false, q);
					dialog.show();
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
				openAmountDialog(r);
			}
		} else {
			openAmountDialog(r);
		}
	}

	public void openAmountDialog(Recipe r) {
		ItemAmountDialog dialog = new ItemAmountDialog(ShoppingList.getFrame(), r.getIngredient(), !r.isScaled(), false);
		dialog.show();
	}

	public void editItem(Recipe r) {
		CostInputPanel cip = new CostInputPanel();
		cip.setData(r.getIngredient());
		// Quantity, unit and cost are copied back only on OK, followed by an application refresh.
		if (JOptionPane.showConfirmDialog(ShoppingList.getParentComponent(), cip, r.getIngredient().getName(),
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null) == JOptionPane.OK_OPTION) {
			r.getIngredient().setQuantity(cip.getQuantity());
			r.getIngredient().setUnit(cip.getUnit());
			r.getIngredient().setCost(cip.getCost());
			ShoppingList.refresh();
		}
	}

	public void showItemOptions(Recipe r) {
		CostInfoPanel pan = new CostInfoPanel();
		pan.setData(r.getIngredient());
		int option =
			JOptionPane.showOptionDialog(
				ShoppingList.getParentComponent(),
				pan,
				r.getIngredient().getName(),
				JOptionPane.YES_NO_OPTION,
				JOptionPane.PLAIN_MESSAGE,
				null,
				new String[] {
					Messages.getString("closeButton"),
					Messages.getString("editItemCostInfoButton")},
				Messages.getString("closeButton"));
		// Index 1 is the second button, edit; close (0) or dismissing the dialog does nothing.
		if (option == 1) {
			editItem(r);
		}
	}

}
