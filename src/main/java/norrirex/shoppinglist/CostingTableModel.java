/*
 * Presents a Vector of CostingItem rows as a Swing table, hiding the contents of collapsed groups
 * and computing subtotals, prices and per-serving values each time a cell is read. Groups nest:
 * each CostingGroup opens a level that the next unmatched CostingSubtotal closes, and
 * updateVisibility, getGroupStart, findClosingSubtotal and setValueAt all walk that nesting. Table
 * row indexes count only visible rows and are mapped to item indexes through visibleRows. Row and
 * column counts are cached, so after a group is expanded or collapsed refresh must be called to
 * rebuild visibility and counts and notify listeners.
 */
package norrirex.shoppinglist;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class CostingTableModel extends AbstractTableModel {
    
    /**
     * Computed once when the class loads, from the currency preference; a currency whose symbol is
     * "$" gives " ($)".
     */
    public static final String currencySuffix =
        " (" +
        java.util.Currency.getInstance(
            ShoppingList.getPreference("currency")
        ).getSymbol() +
        ")";
    
    //Define the titles for the table.
    public static final String[] columnNames = {"", "",
                                                Messages.getMessage("costingTableItemColumnName"),
                                                Messages.getMessage("costingTableQuantityColumnName"),
                                                Messages.getMessage("costingTableUnitColumnName"),
                                                Messages.getMessage("costingTableCostQuantityColumnName"),
                                                Messages.getMessage("costingTableCostUnitColumnName"),
                                                Messages.getMessage("costingTableWasteQuantityColumnName"),
                                                Messages.getMessage("costingTableWasteUnitColumnName"),
                                                Messages.getMessage("costingTableCostPerUnitColumnName") + currencySuffix,
                                                Messages.getMessage("costingTableCostColumnName") + currencySuffix,
                                                Messages.getMessage("costingTableCostPerServingColumnName") + currencySuffix,
    };
    
    /**
     * English locale fixes '.' as the decimal point; with 0 to 2 fraction digits and no grouping,
     * 1234.5 prints "1234.5", 2.0 prints "2" and 1/3 prints "0.33".
     */
    protected final static java.text.NumberFormat quantityFormat = java.text.NumberFormat.getNumberInstance(java.util.Locale.ENGLISH);
    static {
        quantityFormat.setMinimumFractionDigits(0);
        quantityFormat.setMaximumFractionDigits(2);
        quantityFormat.setGroupingUsed(false);
    }

    /**
     * Always two decimals, so 3 prints "3.00"; shared by all instances, and getValueAt widens it
     * briefly for small unit costs.
     */
    protected final static java.text.NumberFormat costFormat= java.text.NumberFormat.getNumberInstance(java.util.Locale.ENGLISH);
    static {
        costFormat.setMinimumFractionDigits(2);
        costFormat.setMaximumFractionDigits(2);
        costFormat.setGroupingUsed(false);
    }
    
    /**
     * The caller's Vector itself is kept; selection changes are made on its items.
     */
    protected Vector items;
    /**
     * Parallel to items and sized once here, so its length fixes how many items the model
     * considers.
     */
    protected boolean[] visibleRows;
    /**
     * -1 means not yet computed; refresh resets both caches.
     */
    protected int cachedRowCount;
    protected int cachedColumnCount;
    
    public CostingTableModel(Vector items) {
        this.items = items;
        this.visibleRows = new boolean[items.size()];
        this.cachedRowCount = -1;
        this.cachedColumnCount = -1;
        // Must run before any row lookup, since toItemIndex and getRowCount read visibleRows.
        updateVisibility();
    }
    
    public String getColumnName(int col) {
        return columnNames[col];
    }
    
    /**
     * level counts how deep the scan is inside a collapsed group; rows are visible only at level
     * 0. A collapsed group seen at level 0 stays visible and sets level 1, nested groups raise it
     * and subtotals lower it, and the matching subtotal brings it back to 0 while itself staying
     * hidden. Example: collapsed G, A, S, B gives visible, hidden, hidden, visible. Nested groups'
     * own expanded flags are ignored while inside a collapsed one.
     */
    private void updateVisibility() {
        int level = 0;
        for (int i=0; i<visibleRows.length; i++) {
            CostingItem item = (CostingItem)items.get(i);
            if (level == 0)
                visibleRows[i] = true;
            else {
                if (item instanceof CostingGroup) {
                    level++;
                }
                if (item instanceof CostingSubtotal) {
                    level--;
                }
                visibleRows[i] = false;
            }
            if (level == 0 && item instanceof CostingGroup &&
                ((CostingGroup)item).isExpanded() == false) {
                level = 1;
            }
            
        }
    }
    
    public void refresh() {
        this.cachedRowCount = -1;
        this.cachedColumnCount = -1;
        updateVisibility();
        fireTableDataChanged();
    }
    
    /**
     * Counts visible rows once per refresh.
     */
    public int getRowCount() {
        if (cachedRowCount==-1) {
            cachedRowCount = 0;
            for (int i=0; i<visibleRows.length; i++) {
                if (visibleRows[i]) cachedRowCount++;
            }
        }
        return cachedRowCount;
    }
    
    /**
     * The last column, cost per serving, appears only when some CostingMarkup row exists.
     */
    public int getColumnCount() {
        if (cachedColumnCount==-1) {
            cachedColumnCount = columnNames.length-1;
            for (Iterator iter = items.iterator(); iter.hasNext();) {
                CostingItem item = (CostingItem)iter.next();
                if (item instanceof CostingMarkup)
                    cachedColumnCount = columnNames.length;
            }
        }
        return cachedColumnCount;
    }
    
    /**
     * Scans backwards from the row and takes the quantity of the nearest markup row; a price row
     * met first ends the search with 0, as does a row not in the list. Callers treat 0 as no
     * markup and show a blank.
     */
    public double getMarkup(CostingItem returnRow) {
        for (int i = items.indexOf(returnRow)-1; i>=0; i--) {
            CostingItem item = (CostingItem)items.elementAt(i);
            if (item instanceof CostingMarkup) {
                return item.getQuantity();
            } else if (item instanceof CostingPriceRow) {
                return 0;
            }
        }
        return 0;
    }
    
    /**
     * Sums the cost of selected non-costable rows back to the previous price row, then divides by
     * one minus the percentage. Scanning backwards, each percentage row overwrites percent, so the
     * earliest one in the range wins. Example: costs 30 and 50 with a 20 percent row give 80 / 0.8
     * = 100. A 100 percent row makes the divisor zero, giving Infinity or NaN rather than an
     * exception.
     */
    public double getPriceBasis(CostingPriceRow returnRow) {
        double priceBasis = 0;
        double percent = 0;
        for (int i = items.indexOf(returnRow)-1; i>=0; i--) {
            CostingItem item = (CostingItem)items.elementAt(i);
            if (item instanceof CostingPercentage) {
                percent = item.getQuantity()/100.0;
            } else if (!item.isCostable() && item.isSelected()) {
                priceBasis += item.getCost();
            } else if (item instanceof CostingPriceRow) {
                return priceBasis / (1-percent);
            }
        }
        return priceBasis / (1-percent);
    }
    
    /**
     * A titled subtotal, including a price row, starts just after the previous titled subtotal, or
     * at 0. A plain subtotal walks backwards counting nested subtotals until it reaches its own
     * opening group, whose index is returned. Returns items.size() when no start is found.
     */
    public int getGroupStart(CostingSubtotal returnRow) {
        if (returnRow instanceof CostingTitledSubtotal) {
            int lastHeadingPos = 0;
            for (int i = 0; i < items.size(); i++) {
                CostingItem item = (CostingItem)items.elementAt(i);
                if (item == returnRow) {
                    return lastHeadingPos;
                } else if (item instanceof CostingTitledSubtotal) {
                    lastHeadingPos = i+1;
                }
            }
        } else {
            int level = 0;
            int returnRowIndex = items.indexOf(returnRow);
            for (int i=returnRowIndex-1; i>=0; i--) {
                CostingItem item = (CostingItem)items.elementAt(i);
                if (item instanceof CostingGroup) {
                    if (level==0) return i;
                    else level--;
                }
                if (item instanceof CostingSubtotal)
                    level++;
            }
        }
        return items.size();
    }
    
    /**
     * Adds selected non-costable costs from the group start up to this row; nested subtotals are
     * costable, so nested rows are counted once. Returns 0 if the row is not reached.
     */
    public double getSubtotal(CostingSubtotal returnRow) {
        int lastHeadingPos = getGroupStart(returnRow);
        double subtotal = 0;
        for (int i=lastHeadingPos; i<items.size(); i++) {
            CostingItem item = (CostingItem)items.elementAt(i);
            if (item == returnRow)
                return subtotal;
            else if (!item.isCostable() && item.isSelected()) {
                subtotal += item.getCost();
            }
        }
        return 0;
    }
    
    /**
     * Maps the nth visible row to its item index; -1 when rowIndex is past the visible rows, and
     * passing that to Vector.get throws.
     */
    private int toItemIndex(int rowIndex) {
        int realRow = -1;
        for (int i=0; i<visibleRows.length; i++) {
            if (visibleRows[i]) realRow++;
            if (realRow == rowIndex) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * Forward counterpart of getGroupStart: returns the subtotal that closes this group, or null
     * if none does.
     */
    private CostingSubtotal findClosingSubtotal(CostingGroup group) {
        int start = items.indexOf(group);
        int level = 1;
        for (int i=start+1; i<items.size(); ++i) {
            CostingItem item = (CostingItem)items.get(i);
            if (item instanceof CostingGroup) {
                level += 1;
            }
            if (item instanceof CostingSubtotal) {
                level -= 1;
                if (level==0) return (CostingSubtotal)item;
            }
        }
        return null;
    }
    
    public CostingItem getItem(int rowIndex) {
        return (CostingItem) items.get(toItemIndex(rowIndex));
    }
    
    /**
     * Columns: 0 toggle, 1 inclusion checkbox, 2 name, 3-4 quantity and unit, 5-6 cost quantity
     * and unit, 7-8 waste quantity and unit, 9 cost per unit, 10 cost, 11 cost per serving.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        CostingItem item = (CostingItem) items.get(toItemIndex(rowIndex));
        //The toggle column shows nothing.
        if (columnIndex==0)
            return "";
        //If it's the inclusion column, then return the item inclusion state.
        else if (columnIndex==1)
            return new Boolean(item.isSelected());
        else if ((item instanceof CostingPriceRow) && columnIndex==10) {
            // Price rows are subtotals too, so they must be matched before the subtotal branch;
            // their other columns fall through to it.
            return costFormat.format(getPriceBasis((CostingPriceRow)item));
        } else if ((item instanceof CostingPriceRow) && columnIndex==11) {
            // Per-serving value is basis divided by markup: basis 100 with markup 4 shows "25.00".
            double markup = getMarkup(item);
            if (markup!=0) {
                return costFormat.format(getPriceBasis((CostingPriceRow)item)/markup);
            } else {
                return "";
            }
        } else if (item instanceof CostingHeading) {
            
            // Headings show only their name.
            if (columnIndex==2) {
                return item.getName();
            }
            return "";
        //A subtotal shows its name and its totals.
        } else if (item instanceof CostingSubtotal) {
            // Subtotal rows show their name and sum; quantity columns stay blank.
            if (columnIndex==2) {
                return item.getName();
            } else if (columnIndex==10) {
                return costFormat.format(getSubtotal((CostingSubtotal)item));
            } else if (columnIndex==11) {
                double markup = getMarkup(item);
                if (markup!=0) {
                    return costFormat.format(getSubtotal((CostingSubtotal)item)/markup);
                } else {
                    return "";
                }
            }
        } else {
            //If it's not a subtotal, then just return the corresponding column element
            //for the instance.
            if (columnIndex==2)
                return item.getName();
            
            if (columnIndex==9) {
                if (item.isCostPerUnitZero())
                    return "";
                else {
                    String result;
                    // Unit costs below 0.1 get a third decimal: 0.045 shows "0.045", while 0.5
                    // still shows "0.50". The shared format's precision is restored right after.
                    if (item.getCostPerUnit() < 0.1) {
                        int precision = costFormat.getMaximumFractionDigits();
                        costFormat.setMaximumFractionDigits(3);
                        result = costFormat.format(item.getCostPerUnit());
                        costFormat.setMaximumFractionDigits(precision);
                    } else {
                        result = costFormat.format(item.getCostPerUnit());
                    }
                    return result + " ";
                }
            }
            if (columnIndex==10) {
                // A collapsed group shows the sum of its closing subtotal in its own row, since
                // that subtotal row is hidden; an unselected group shows nothing.
                if (item instanceof CostingGroup && ((CostingGroup)item).isExpanded() == false) {
                    if (!item.isSelected()) {
                        return "";
                    }
                    CostingSubtotal closeTotal = findClosingSubtotal((CostingGroup)item);
                    return costFormat.format(getSubtotal(closeTotal));
                } else if (!item.isCostable() && item.isSelected()) {
                    return costFormat.format(item.getCost()) + " ";
                } else {
                    return "";
                }
            }
            if (columnIndex==11) {
                if (item instanceof CostingGroup && ((CostingGroup)item).isExpanded() == false) {
                    if (!item.isSelected()) {
                        return "";
                    }
                    CostingSubtotal closeTotal = findClosingSubtotal((CostingGroup)item);
                    double markup = getMarkup(closeTotal);
                    if (markup!=0) {
                        return costFormat.format(getSubtotal(closeTotal)/markup);
                    } else {
                        return "";
                    }
                } else if (!item.isCostable() && item.isSelected()) {
                    // Same blank-on-zero rule as subtotals, applied to the single row's cost.
                    if (getMarkup(item)!=0)
                        return costFormat.format(item.getCost()/getMarkup(item)) + " ";
                    else
                        return "";
                } else {
                    return "";
                }
            }
            
            // Guards run in order: an unset quantity blanks columns 3 to 8, an unset cost quantity
            // blanks 5 to 8, an unset waste quantity blanks 7 and 8.
            if (item.isQuantityUnset())
                return "";
            if (columnIndex==3)
                return quantityFormat.format(item.getQuantity()) + " ";
            if (columnIndex==4)
                return item.getUnit();
            if (item.isCostQuantityUnset())
                return "";
            if (columnIndex==5)
                return quantityFormat.format(item.getCostQuantity()) + " ";
            if (columnIndex==6)
                return item.getCostUnit();
            if (item.isWasteQuantityUnset())
                return "";
            if (columnIndex==7)
                return quantityFormat.format(item.getWasteQuantity()) + " ";
            if (columnIndex==8)
                return item.getWasteUnit();
        }
        return "";
            
    }
    
    /**
     * A subtotal row follows the selection of the row at its group start: the opening group for a
     * plain subtotal, or the first row after the previous titled subtotal for a titled one.
     */
    public boolean isRowIncluded(int rowIndex) {
        CostingItem item = (CostingItem) items.get(toItemIndex(rowIndex));
        if (item instanceof CostingSubtotal) {
            CostingItem start = (CostingItem)items.get(getGroupStart((CostingSubtotal)item));
            if (start.isSelected()) {
                return true;
            } else {
                return false;
            }
        } else {
            return item.isSelected();
        }
    }
    
    /**
     * Only the inclusion checkbox is editable, and never on subtotal rows.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (columnIndex==1 && rowIndex>=0 && rowIndex<items.size() &&
            !((items.get(toItemIndex(rowIndex))) instanceof CostingSubtotal))
            return true;
        return false;
    }
    
    /**
     * Toggling a group cascades to every row up to its closing subtotal, nested groups raising the
     * level so inner subtotals do not end the loop early. Each member becomes its default
     * selection AND the new value, so unchecking clears all and checking restores defaults;
     * subtotal rows are left unchanged. Example: members defaulting to true and false get true and
     * false on check, false and false on uncheck.
     */
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        if (columnIndex==1) {
            boolean bValue = ((Boolean)value).booleanValue();
            int realRowIndex = toItemIndex(rowIndex);
            CostingItem item = (CostingItem) items.get(realRowIndex);
            item.setSelected(bValue);
            if (item instanceof CostingGroup) {
                int level = 1;
                for (int i=realRowIndex+1; i<items.size() && level>0; ++i) {
                    CostingItem groupItem = (CostingItem)items.get(i);
                    if (groupItem instanceof CostingSubtotal) {
                        level -= 1;
                    } else if (groupItem instanceof CostingGroup) {
                        level += 1;
                        groupItem.setSelected(groupItem.isDefaultSelected() && bValue);
                    } else {
                        groupItem.setSelected(groupItem.isDefaultSelected() && bValue);
                    }
                }
            }
        }
        // Fires for any column, not only the checkbox.
        fireTableDataChanged();
    }
    
    /**
     * Boolean.class makes JTable render column 1 as a checkbox; all else is shown as text.
     */
    public Class getColumnClass(int columnIndex) {
        if (columnIndex==1)
            return Boolean.class;
        else
            return String.class;
    }
}
