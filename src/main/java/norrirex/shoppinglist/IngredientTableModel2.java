package norrirex.shoppinglist;

import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

class IngredientTableModel2 extends AbstractTableModel {
	/**
	 * Maps table columns to entry columns
	 */
	int[] columnMap;
	
	/**
	 * Maps visible rows to entry rows
	 */
	int[] rowMap = null;
	
	/**
	 * Number of visible rows 
	 */
	int visibleRowCount;
	
	/**
	 * Tree records
	 */
	Vector entries;
	
	/**
	 * Header label values
	 */
	String[] columnNames;
	
	/**
	 * Is this a per-serving table?
	 */
	boolean perServing;

	final DataTablePane owner;
	
	/**
	 * Create an ingredients table model for the given tree
	 */
	public IngredientTableModel2(DataTablePane owner, Vector entries, String[] columnNames, boolean perServing) {
		super();
		this.owner = owner;
		this.entries = entries;
		this.columnNames = columnNames;
		this.perServing = perServing;
		buildRowMap();
		buildColumns();
	}

	/** 
	 * Generate the row map
	 */
	public void buildRowMap() {
		int r = 0;
		int rTab = 0;
		rowMap = new int[entries.size()];
		while (r < entries.size()) { 
			rowMap[rTab] = r;
			Object node = ((Object[])entries.get(r))[0];
			if ((node instanceof Recipe) || (node instanceof Vector)) {
				// Skip collapsed sections
				int sec = findNextSubItemRow(r, node);
				if ((sec != -1) && (!((Toggle)((Object[])entries.get(sec))[0]).isSelected())) {
					r = sec;
				}
			}
			r++;
			rTab++;
		}
		visibleRowCount = rTab;
	}	
	
	public int getRowCount() {
		if (visibleRowCount == -1) {
			buildRowMap();
		}
		return visibleRowCount;
	}

	public int getColumnCount() {
		return rowCount;
	}
	
	public void activateRow(int aRow) {
		int row = rowMap[aRow];
		Object node = ((Object[])entries.get(row))[0];
		if (node instanceof ShoppingListItem2) {
			ShoppingListItem2 sItem = (ShoppingListItem2)node;
			if (sItem.isRecipeLinked()) {
				// Linked recipe rows have no action
			} else if (sItem.isMissing()) {
				sItem = sItem.getCounterpart();
				// open dialog box to find corresponding item
				ItemLinkDialog dlg = new ItemLinkDialog(sItem);
				if (!dlg.cancelled) {
					try {
						if (dlg.getResult()) {
							if (owner.modifiable) {
								// need to detect and save changes we just made
								sItem.getShoppingList().save();
								ShoppingList.getController().getRecipeManagerPanel().update(sItem.getShoppingList());
								if (sItem != node) {
									((ShoppingListItem2)node).setIngredient(sItem.getIngredient());
								}
								ShoppingList.getController().getRecipeManagerPanel().refresh();
							} else {
								// Prompt that data cannot be saved
								sItem.reset();
								JOptionPane.showMessageDialog(owner,
										Messages.getMessage("recipeNotModifiableWarning"));
							}
						}
					} catch (IOException e) {
						// Save failed
						e.printStackTrace();
						JOptionPane.showMessageDialog(owner,
							Messages.getMessage("recipeSaveFailedWarning"));
					}
				}
			} else if (isModifiable(sItem)) {
				if (sItem.hasIngredientUnit()) {
					try {
						Locale locale = sItem.getDatabaseLocale();
						String unit = sItem.getResolvedUnit();
						// The name of that unit
						if (unit.trim().equals("")) {
							// Prepare default unit name
							unit = UnitConverter.getString2(locale, "eachUnit");
						}
						
						// Ask for the weight of the unit, then open the nutrition editor
						WeightUnit ingr = new WeightUnit(unit, 0.0f);
						NutritionData data = new NutritionData(sItem.getRecipeTextForSubstitution(), locale);
						WeightUnitDialog dlg = new WeightUnitDialog(ingr, new Vector(Arrays.asList(data.getWeightData())));
						if (dlg.showAndApply()) {
							NutritionEditorDialog dlg2 = new NutritionEditorDialog(ShoppingList.getMainWindow(), sItem.getIngredient(), !sItem.isCooked(),
								false, ingr);
							dlg2.showDialog();
						}
					} catch (IOException e) {
						// Fall back to the plain nutrition editor
						e.printStackTrace();
						NutritionEditorDialog dlg = new NutritionEditorDialog(ShoppingList.getMainWindow(), sItem.getIngredient(), !sItem.isCooked(),
							false);
						dlg.showDialog();
					}
				} else {
					// Open nutrition editor
					NutritionEditorDialog dlg = new NutritionEditorDialog(ShoppingList.getMainWindow(), sItem.getIngredient(), !sItem.isCooked(),
						false);
					dlg.showDialog();
				}
			} else {
				// Open nutrition viewer
				double davg = ((sItem.getShoppingList().getScaledPortions() != 0) ? sItem.getShoppingList().getScaledPortions() : 1.0d);
				new NutritionDialog(sItem.getIngredient(), !sItem.isCooked(),
					true, 
					sItem.getParsedQuantity().scale(sItem.getShoppingList().getScaleRatio() / davg, 0),
					(float)(sItem.getWeight() * sItem.getScaledQuantity() / davg));
			}
		} else if ((node instanceof Recipe) || (node instanceof Vector)) {
			// Expand or collapse the section
			int sec = findNextSubItemRow(row, node);
			if (sec != -1) {
				((Toggle)((Object[])entries.get(sec))[0]).toggle();
				// Update displayed rows
				buildRowMap();
				fireTableDataChanged();
			}
		}
	}

	/** 
	 * Determine whether the nutrition data of the item can be edited
	 */
	public boolean isModifiable(ShoppingListItem2 item) {
		if ((item.hasIngredientUnit()) && (item.isWeightBased())) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Find the next row in the table that contains sub-items of the item
	 * in the current row.
	 */
	private int findNextSubItemRow(int row, Object node) {
		int rx = row + 1;
		while (rx < entries.size()) {
			Object node2 = ((Object[])entries.get(rx))[0];
			if ((node2 instanceof Toggle) && ((Toggle)node2).getValue().equals(node)) {
				return rx;
			} else {
				rx++;
			}
		}
		return -1;
	}
	
	/**
	 * Can we remove the portion at the given row?
	 */
	public boolean isRemovable(int aRow) {
		int row = rowMap[aRow];
		if (((Object[])entries.get(row))[0] instanceof Toggle) {
			// Is a section footer
			Object node = ((Toggle)((Object[])entries.get(row))[0]).getValue();
			if (node instanceof Recipe) {
				// Is a recipe
				if (perServing) {
					return true;
				} else {
					return false;
				}
			} else {
				// Not a recipe: always removable
				return true;
			}
		} else {
			// Not a section footer
			return false;
		}
	}

	/**
	 * Can we add the portion at the given row?
	 */
	public boolean isAddable(int aRow) {
		int row = rowMap[aRow];
		if (((Object[])entries.get(row))[0] instanceof Toggle) {
			// Is a section footer
			Object node = ((Toggle)((Object[])entries.get(row))[0]).getValue();
			if (node instanceof Recipe) {
				// Is a recipe
				if (perServing) {
					return false;					
				} else {
					return true;
				}
			} else {
				// Not a recipe: cannot add
				return false;
			}
		} else {
			// Not a section footer
			return false;
		}
	}
	
	public Object getValueAt(int aRow, int aCol) {
		int row = rowMap[aRow];
		if (aCol == 0) {
			// Icon column: check item type
			Object node = ((Object[])entries.get(row))[0];
			if (node instanceof ShoppingListItem2) {
				ShoppingListItem2 sItem = (ShoppingListItem2)node;
				if (sItem.isRecipeLinked()) {
					return null;
				} else if (sItem.isMissing()) {
					return DataTablePane.wandIconAlias2;
				} else if (sItem.getQuantity() == 0) {
					return null;
				} else if (isModifiable(sItem)) {
					// return Edit icon
					return DataTablePane.wandIconAlias;
				} else {
					// return View icon
					return DataTablePane.viewIcon;
				}
			} else if ((node instanceof Recipe) || (node instanceof Vector)) {
				int nextRow = findNextSubItemRow(row, node);
				if (nextRow != -1) {
					if (((Toggle)((Object[])entries.get(nextRow))[0]).selected) {
						return AppUtils.DOWN_ARROW_ICON;
					} else {
						return AppUtils.RIGHT_ARROW_ICON;
					}
				} else {
					return null;
				}
			} else {
				return null;
			}																	
		} else if (aCol == 1) {
			// Name column: check item type
			Object node = ((Object[])entries.get(row))[0];
			if (node instanceof Recipe) {
				// Header: display recipe
				return ((Recipe)node).getName();
			} else if (node instanceof Chapter) {
				boolean expand = false;
				int nextRow = findNextSubItemRow(row, node);
				if (nextRow != -1) {
					if (!((Toggle)((Object[])entries.get(nextRow))[0]).selected) {
						if (((Chapter)node).getPersons() != 0) {
							expand = true;
						}
					}
				}
				return ((Chapter)node).getName2() + (expand ? Messages.getMessage("perServing") : "");
			} else if (node instanceof DailyMenu) {
				return ((DailyMenu)node).toString();
			} else if (node instanceof Toggle) {
				// Footer: display total
				Object subNode = ((Toggle)node).getValue();
				if (subNode instanceof BoldHtmlDocument) {
					BoldHtmlDocument doc = (BoldHtmlDocument)subNode;
					return Messages.getMessage("subtotalNutrition") + " (" + doc.getTitle() + ")";
				} else if (subNode instanceof Recipe) {
					Recipe rec = (Recipe)subNode;
					if (perServing) {
						if (rec.getPortions() == 0) {
							return Messages.getMessage("totalNutrition") + " (" + rec.getName() + ")";
						} else {
							return Messages.getMessage("totalNutritionPerServing") + " (" + rec.getName() + ")";
						}
					} else {
						return Messages.getMessage("subtotalNutrition") + " (" + rec.getName() + ")";
					}
				} else if (subNode instanceof Chapter) {
					Chapter chap = (Chapter)subNode;
					if (chap.getPersons() != 0) {
						return Messages.getMessage("totalNutritionPerServing") + " (" + chap.getName2() + ")";
					} else {
						return Messages.getMessage("totalNutrition") + " (" + chap.getName2() + ")";
					}
				} else if (subNode instanceof DailyMenu) {
					DailyMenu dm = (DailyMenu)subNode;
					return Messages.getMessage("totalNutritionDay");
				} else {
					return Messages.getMessage("averageNutritionDays");
				}
			
			}
		}
		
		// All other columns
		if ((columnMap[aCol] > 1) && (columnMap[aCol] != 3)) {
			// Check if we are supposed to display nutrition properties
			// of a subtotal instead
			Object node = ((Object[])entries.get(row))[0];
			if ((node instanceof Recipe) || (node instanceof Vector)) {
				int nextRow = findNextSubItemRow(row, node);
				if ((nextRow != -1) && (!((Toggle)((Object[])entries.get(nextRow))[0]).isSelected())) {
				 	row = nextRow;
				}
			}

			// Display property		
			Object node2 = ((Object[])entries.get(row))[columnMap[aCol]];
			if ((node2 == null) || (node2.equals(""))) {
				return null;
			} else {
				try {
					Float value = new Float((String)node2);
					return value;
				} catch (NumberFormatException e) {
					return node2;
				}
			}
		} else {
			return ((Object[])entries.get(row))[columnMap[aCol]];
		}
	}

    public Class getColumnClass(int column) {
        return Object.class;
    }

    public boolean isCellEditable(int row, int column) {
    	return false;

    }
    
  	/**
  	 * Get name of given column
  	 */
  	public String getColumnName(int idx) {
		if (idx == 0) {
			return "";
		} else {
			return columnNames[columnMap[idx]];
		}
    }
  	

  	int rowCount;
  	
  	private void buildColumns() {
		// The icon column and three fixed columns are always included
		int myRowCount = 4;   
		
		// Now for nutrition columns
		for (int i = 0; i < 54; i++) {
			if (NutritionData.isNutrientDisplayed(i)) {
				myRowCount++;
			}
		}
		
		// Optional refuse columns
		if (ShoppingList.getPreference("displayRefuseDesc").equals("true")) {
			myRowCount++;
		}
		if (ShoppingList.getPreference("displayRefusePercent").equals("true")) {
			myRowCount++;
		}
		
		// Now map columns
		rowCount = myRowCount;
		columnMap = new int[rowCount];
		int ax = 0;
		int bx = 0;
		columnMap[bx++] = -1;
		columnMap[bx++] = ax++;
		columnMap[bx++] = ax++;
		columnMap[bx++] = ax++;
		
		// Optional refuse columns
		if (ShoppingList.getPreference("displayRefuseDesc").equals("true")) {
			columnMap[bx++] = ax;
		}
		ax++;
		if (ShoppingList.getPreference("displayRefusePercent").equals("true")) {
			columnMap[bx++] = ax;
		}
		ax++;
		
		// Nutrition columns
		for (int i = 0; i < 54; i++) {
			if (NutritionData.isNutrientDisplayed(i)) {
				columnMap[bx++] = ax;
			}
			ax++;
		}		
  	}
}
