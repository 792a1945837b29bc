package norrirex.shoppinglist;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Table model over a flat item list in which GroupHeader and Subtotal rows bracket nested groups.
 * Rows under a collapsed header are hidden, so a visible row index differs from its item index.
 */
public class CostingTableModel extends AbstractTableModel {

    /**
     * Evaluated once at class load. Currency.getInstance throws if the "currency" setting is not a
     * valid ISO 4217 code.
     */
    public final static String currencySuffix = " (" + Currency.getInstance(ShoppingList.getSetting("currency")).getSymbol() + ")";
    
    /**
     * Column layout used by getValueAt: 0 blank, 1 include checkbox, 2 name, 3-4 quantity/unit,
     * 5-6 cost quantity/unit, 7-8 waste quantity/unit, 9 cost per unit, 10 cost, 11 cost per
     * serving.
     */
    public final static String[] columnNames = 
    	{"", "", 
    	Messages.get("costingTableItemColumnName"),  
    	Messages.get("costingTableQuantityColumnName"), 
    	Messages.get("costingTableUnitColumnName"), 
    	Messages.get("costingTableCostQuantityColumnName"), 
    	Messages.get("costingTableCostUnitColumnName"), 
    	Messages.get("costingTableWasteQuantityColumnName"), 
    	Messages.get("costingTableWasteUnitColumnName"), 
    	Messages.get("costingTableCostPerUnitColumnName") + currencySuffix, 
    	Messages.get("costingTableCostColumnName") + currencySuffix,
    	Messages.get("costingTableCostPerServingColumnName") + currencySuffix};

	protected static final NumberFormat quantityFormat;
	protected static final NumberFormat moneyFormat;

	static {
		// Fixed English locale without grouping always gives '.' decimals, e.g. 1234.5 shows as
		// "1234.5" here and as "1234.50" in moneyFormat.
		quantityFormat = NumberFormat.getNumberInstance(Locale.ENGLISH);
		quantityFormat.setMinimumFractionDigits(0);
        quantityFormat.setMaximumFractionDigits(2);
        quantityFormat.setGroupingUsed(false);

		moneyFormat = NumberFormat.getNumberInstance(Locale.ENGLISH);
        moneyFormat.setMinimumFractionDigits(2);
        moneyFormat.setMaximumFractionDigits(2);
        moneyFormat.setGroupingUsed(false);
	}
	
    protected Vector items;
    protected boolean[] rowVisible;

    protected int cachedRowCount;
    protected int cachedColumnCount;
	
    public CostingTableModel(Vector items) {
        this.items = items;
        // rowVisible is sized only here and refresh() does not resize it, so the vector must keep
        // this length for visibility to stay in step.
        rowVisible = new boolean[items.size()];

        // -1 marks a cached count as stale.
        cachedRowCount = -1;
        cachedColumnCount = -1;
        updateVisibility();
    }

    @Override
    public String getColumnName(int col) {
        return columnNames[col];
    }
    
    /** Updates the table of boolean values indicating whether each row of the table is to be
     * displayed.
     * A row is not displayed if it lies under a group header which is currently collapsed. */
    private void updateVisibility() {
    	// Depth below a collapsed header; 0 means the current row is visible.
    	int emptyParents = 0;

    	for(int rowNumber = 0; rowNumber < rowVisible.length; rowNumber++) {
    		CostingItem item = (CostingItem)items.get(rowNumber);
    		if (emptyParents == 0) {
    			// show the row if it is not under a collapsed parent
    			rowVisible[rowNumber] = true;
    		}
    		else {
    			// hide the row if it is under a collapsed parent
				if (item instanceof GroupHeader) {
					// this row increases the depth below collapsed parents
					emptyParents++;
				}
				if (item instanceof Subtotal) {
					// this row decreases the depth below collapsed parents
					emptyParents--;
				}
    			rowVisible[rowNumber] = false;
    		}
			// Checked after the row's own visibility is set, so a collapsed header stays visible
			// and only the rows after it hide. Collapsed header, A, Subtotal, B gives visible,
			// hidden, hidden, visible.
			if (emptyParents == 0 && item instanceof GroupHeader && !((GroupHeader)item).isExpanded()) {
				// hide rows under this header if it is currently collapsed
				emptyParents = 1;
			}
        }
    }

    /**
     * Call after expanding or collapsing so the caches and visibility are rebuilt before listeners
     * re-read the model.
     */
    public void refresh() {
		cachedRowCount = -1;
		cachedColumnCount = -1;

		// update the visibility of all rows
		updateVisibility();

		// notify the table that the data has changed
		fireTableDataChanged();
	}
	
    @Override
    public int getRowCount() {
    	if(cachedRowCount == -1) {
    		cachedRowCount = 0;
    		
    		// count up the visible rows
			for(int i = 0; i < rowVisible.length; i++) {
				if(rowVisible[i]) {
					cachedRowCount++;
				}
			}
    	}
    	
        return cachedRowCount;
    }

    @Override
    public int getColumnCount() {
    	if(cachedColumnCount == -1) {
	    	// only show the "per serving" cost column if there is a servings item
	    	cachedColumnCount = columnNames.length - 1;
	    	for(Iterator it1 = items.iterator(); it1.hasNext(); ) {
	    		CostingItem it = (CostingItem)(it1.next());
	    		if(it instanceof ServingsItem) {
	    		    cachedColumnCount = columnNames.length;
	    		}
	    	}
    	}
    	
    	return cachedColumnCount;
    }
    
    /**
     * Returns the number of servings of the nearest servings item above the given item,
     * or 0 if a price item or the start of the table is reached first.
     * 
     * @return number of servings
     */
    public double getServings(CostingItem item) {
    	// If item is not in the list, indexOf returns -1, the loop never runs and the result is 0.
    	int itemIndex = items.indexOf(item);
    	for (int i = itemIndex - 1; i >= 0; i--) {
    		CostingItem anItem = (CostingItem)(items.elementAt(i));
    		if (anItem instanceof ServingsItem) {
    			return anItem.getQuantity();
    		}
    		else if (anItem instanceof PriceItem) {
    			return 0;
    		}
    	}
    	return 0;
    }

    /** Returns the total price of the <code>PriceItem</code> up to the given item, taking into account
     * the markup margin. */
    public double getPrice(PriceItem item) {
    	double cost = 0;
    	double margin = 0;

    	// Walks upward adding enabled, uncosted costs. A MarginItem found further up overwrites a
    	// nearer one. For example, cost 80 at margin 20 gives 80 / 0.8 = 100, and a margin of 100
    	// gives Infinity.
    	int itemIndex = items.indexOf(item);
    	for (int i = itemIndex - 1; i >= 0; i--) {
    		CostingItem anItem = (CostingItem)(items.elementAt(i));
    		if (anItem instanceof MarginItem) {
    			margin = (double)anItem.getQuantity() / 100;
    		}
    		else if (anItem.isCosted() || !anItem.isEnabled()) {
    			if (anItem instanceof PriceItem) {
    				return cost / (1 - margin);
    			}
    		}
    		else {
    			cost += anItem.getCost();
    		}
    	}
    	return cost / (1 - margin);
    }
    
    /** Returns the position within the list of items where the group for the given group footer starts. */
    public int getGroupStartIndex(Subtotal item) {
    	int startIndex;
    	// A named subtotal covers everything since the previous named subtotal or the table start.
    	// Other subtotals pair with a GroupHeader by nesting depth.
    	if(item instanceof NamedSubtotal) {
    		// start looking at the start of the table
    		startIndex = 0;
    		
    		// iterate over the table's rows
        	for (int i = 0; i < items.size(); i++) {
        		CostingItem anItem = (CostingItem)(items.elementAt(i));
        		// stop if we found the item we want
        		if(anItem == item) {
        			return startIndex;
        		}
        		// otherwise start from next index every time we find a named subtotal
        		if(anItem instanceof NamedSubtotal) {
        			startIndex = i + 1;
        		}
        	}
    	}
    	else {
        	int itemIndex = items.indexOf(item);
    		// find the group header that matches this subtotal
    		int groupDepth = 0;
	    	// Each Subtotal passed on the way up, named ones included, skips one more GroupHeader.
	    	for(int i = itemIndex - 1; i >= 0; i--) {
	    		CostingItem anItem = (CostingItem)(items.elementAt(i));
	    		if(anItem instanceof GroupHeader) {
	    			if(groupDepth == 0) {
	    				// this is the group to start with
		    			return i;
	    			}
	    			else {
		    			groupDepth--;
	    			}
	    		}
	    		else if(anItem instanceof Subtotal){
	    			groupDepth++;
	    		}
    		}
    	}

    	// we ran over the whole table without finding a start
    	return items.size();
    }
    
    /** Returns the total cost of the group of items belonging to the given <code>Subtotal</code> item. */
    public double getSubtotal(Subtotal item) {
    	int startIndex = getGroupStartIndex(item);

    	// iterate over the items beloinging to this subtotal 
    	double groupCostTotal = 0;
    	// Sums from the group start up to this subtotal, skipping costed and disabled rows.
    	// Returns 0 if the subtotal is never reached.
    	for (int i = startIndex; i < items.size(); i++) {
    		CostingItem anItem = (CostingItem)(items.elementAt(i));

    		if(anItem == item) {
    			return groupCostTotal;
    		}
    		
    		if (anItem.isCosted() || !anItem.isEnabled()) {
    			continue;
    		}
    		else {
    			groupCostTotal += anItem.getCost();
    		}
    	}
    	
    	return 0;
    }
    
    /**
     * Given the index of a visible row in the table, returns the index of this row
     * in the table items.
     * 
     * @param rowIndex index of a visible row
     * @return index of the corresponding item in the items list
     */
    private int toItemIndex(int rowIndex) {
		// Starts at -1 so the first visible row brings the count to 0. An out-of-range row returns
		// -1, which items.get rejects with an exception.
		int visibleCount = -1;
		for(int itemIndex = 0; itemIndex < rowVisible.length; itemIndex++) {
			if(rowVisible[itemIndex]) {
				visibleCount++;
			}
			if(visibleCount == rowIndex) {
				return itemIndex;
			}
		}
		
		// no row found with the given rowIndex
		return -1;
    }
    
    private Subtotal findSubtotal(GroupHeader group) {
        int index = items.indexOf(group);

        // Find the subtotal for this group.
        int openGroups = 1;
        for (int j = index + 1; j < items.size(); j++) {
        	CostingItem item = (CostingItem)(items.get(j));
        	// keep track of sub-groups
        	if (item instanceof GroupHeader) {
        		openGroups++;
        	}
        	// check for subtotals
        	if (item instanceof Subtotal) {
        		openGroups--;
        		if (openGroups == 0) {
        			return (Subtotal)item;
        		}
        	}
        }

        return null;
    }
    
    public CostingItem getItem(int row) {
        return (CostingItem)items.get(toItemIndex(row));
    }
    
    @Override
    public Object getValueAt(int row, int col) {
        int rowNumber = toItemIndex(row);

        CostingItem item = (CostingItem)items.get(rowNumber);
        if (col == 0) {
            return "";
        }
        else if (col == 1) {
            return new Boolean(item.isEnabled());
        }
        else if (item instanceof PriceItem && col == 10) {
            return moneyFormat.format(getPrice((PriceItem)item));
        }
        else if (item instanceof PriceItem && col == 11) {
			double nbServings = getServings(item);
            if (nbServings != 0) {
                return moneyFormat.format(getPrice((PriceItem)item) / nbServings);
        	}
        	else {
	            return "";
            }
        }
        else if (item instanceof TextItem) {
            if (col == 2) {
                return item.getName();
            }
            else {
                return "";
            }
        }
        else if (item instanceof Subtotal) {
            if (col == 2) {
                return item.getName();
            }
            else if (col == 10) {
	            return moneyFormat.format(getSubtotal((Subtotal)item));
            }
            else if (col == 11) {
				double nbServings = getServings(item);
	            if (nbServings != 0) {
	                return moneyFormat.format(getSubtotal((Subtotal)item) / nbServings);
            	}
            	else {
		            return "";
	            }
            }
        }
        else {
            if (col == 2) {
                return item.getName();
            }
            else if (col == 9) {
                if (item.isFree()) {
                    return "";
                }
                
				String costPerUnit;
				// Unit prices below 0.1 get a third decimal, e.g. 0.067 shows as "0.067" rather
				// than "0.07". The format is static and shared, so its maximum is restored
				// straight after.
				if (((CostingItem)item).getCostPerUnit() < 0.1) {
					int maxDigits = moneyFormat.getMaximumFractionDigits();
					moneyFormat.setMaximumFractionDigits(3);
	                costPerUnit = moneyFormat.format(item.getCostPerUnit());
					moneyFormat.setMaximumFractionDigits(maxDigits);
	            }
	            else {
	                costPerUnit = moneyFormat.format(item.getCostPerUnit());
                }
                
				return costPerUnit + " ";
            }
            else if (col == 10) {
				// A collapsed header shows its group's subtotal in place of the hidden footer row.
				if (item instanceof GroupHeader && !((GroupHeader)item).isExpanded()) {
					// show the group footer for the cost of a collapsed group
					if(!item.isEnabled()) {
						return "";
					}
					CostingItem subtotal = findSubtotal((GroupHeader)item);
			        return moneyFormat.format(getSubtotal((Subtotal)subtotal));
        		}
        		else if (!item.isCosted() && item.isEnabled()) {
        			// show the cost of the individual item
        			return moneyFormat.format(item.getCost()) + " ";
        		}
        		else {
        			// hide the cost for costed or disabled items
        			return "";
        		}
        	}
            else if (col == 11) {
	    		if (item instanceof GroupHeader && !((GroupHeader)item).isExpanded()) {
	    			// show the group footer for the cost per serving of a collapsed group
					if(!item.isEnabled()) {
						return "";
					}
	    			CostingItem subtotal = findSubtotal((GroupHeader)item);
	    			double nbServings = getServings(subtotal);
	                if (nbServings != 0) {
		                return moneyFormat.format(getSubtotal((Subtotal)subtotal) / nbServings);
	            	}
	            	else {
			            return "";
		            }
	    		}
	    		else if (!item.isCosted() && item.isEnabled()) {
	    			// cost per serving for the individual item
		            double nbServings = getServings(item);
		            if (nbServings != 0) {
		                return moneyFormat.format(item.getCost() / getServings(item)) + " ";
	            	}
	            	else {
		            	return "";
	            	}
        		}
	    		else {
        			// hide the cost per serving for costed or disabled items
	            	return "";
	    		}
        	}
            else if(item.isQuantityUnknown()) {
                // hide all columns to the right if a quantity is unknown
            	return "";
            }
            else if(col == 3) {
                // show the quantity
	            return quantityFormat.format(item.getQuantity()) + " ";
        	}
        	else if (col == 4) {
            	return item.getUnit();
            }
            else if(item.isCostQuantityUnknown()) {
            	// The unknown checks cascade: an unknown quantity blanks columns 3-8, an unknown
            	// cost quantity 5-8, and an unknown waste quantity 7-8. Their order relative to
            	// the column tests matters.
            	return "";
            }
            else if(col == 5) {
	            return quantityFormat.format(item.getCostQuantity()) + " ";
            }
        	else if(col == 6) {
            	return item.getCostUnit();
        	}
            else if(item.isWasteQuantityUnknown()) {
            	return "";
            }
            else if(col == 7) {
	            return quantityFormat.format(item.getWasteQuantity()) + " ";
            }
            else if(col == 8) {
            	return item.getWasteUnit();
            }
        }
            
        return "";
    }

    public boolean isRowIncluded(int row) {
        CostingItem item = (CostingItem)(items.get(toItemIndex(row)));
        // A subtotal row takes its included state from the row where its group starts.
        if (item instanceof Subtotal) {
        	// get the inclusion status of the first row of the group
            int groupStart = getGroupStartIndex((Subtotal)item);
            if(((CostingItem)items.get(groupStart)).isEnabled()) {
            	return true;
            }
            else {
            	return false;
            }
        }
        else {
	        return item.isEnabled();
		}
    }


    
    @Override
    public boolean isCellEditable(int row, int col) {
        // Only the checkbox column is editable, and never on a subtotal row.
        if (col == 1
        	&& row >= 0
            && row < items.size()
            && !(items.get(toItemIndex(row)) instanceof Subtotal) )
        {
            return true;
        }
        else {
            return false;
        }
    }
    
    @Override
    public void setValueAt(Object value, int row, int col) {
        if (col == 1) {
        	// indicate group membership
            boolean included = ((Boolean)value).booleanValue();
            int rowNumber = toItemIndex(row);
            
            CostingItem item = (CostingItem)(items.get(rowNumber));
	        item.setEnabled(included);

	        if (item instanceof GroupHeader) {
        		// get the subtotal for the group of this item and update
        		// the included status of all rows until that subtotal

		        int groupDepth = 1;
		        for(int i = rowNumber+1; i < items.size() && groupDepth > 0; i++) {
		        	CostingItem anItem = (CostingItem)(items.get(i));
		        	if(anItem instanceof Subtotal) {
		        		groupDepth--;
		        	}
		        	else if(anItem instanceof GroupHeader) {
		        		groupDepth++;
		        		anItem.setEnabled(anItem.isIncluded() && included);
		        	}
		        	else {
        				anItem.setEnabled(anItem.isIncluded() && included);
		        	}
		        }
            }
        }

        // Fires for every column, not only the checkbox.
        fireTableDataChanged();
    }

    @Override
    public Class getColumnClass(int col) {
        if (col == 1) {
            return Boolean.class;
        }
        else {
            return String.class;
        }
    }
}
