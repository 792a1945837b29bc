/*
 * Moves cell editing of a JTable up or down one row, always into column 0. Each move first asks
 * the owner to reset focus, then selects the new row, starts editing it and passes rowIndex on to
 * the ingredient editor through setEditorIndex.
 */
package norrirex.shoppinglist;

import javax.swing.JTable;

class RowNavigator implements EditingNavigator
{
    JTable table;
    RecipeCellEditor ingredient;

    final TablePairPane owner;

    public RowNavigator(TablePairPane owner,
                        JTable table, RecipeCellEditor ingredient)
    {
        this.owner = owner;
        this.table = table;
        this.ingredient = ingredient;
    }
    @Override
    public void editPreviousRow(int rowIndex)
    {
        int row = table.getEditingRow();
        // Nothing happens when no cell is being edited, or when already at the first or last row.
        if (row == -1)
        {
            return;
        }
        if (row > 0)
        {
            owner.resetFocus();
            table.setRowSelectionInterval(row - 1, row - 1);
            table.editCellAt(row - 1, 0);
            ingredient.setEditorIndex(rowIndex);
        }
    }
    @Override
    public void editNextRow(int rowIndex)
    {
        int row = table.getEditingRow();
        if (row == -1)
        {
            return;
        }
        if (row < table.getRowCount() - 1)
        {
            owner.resetFocus();
            table.setRowSelectionInterval(row + 1, row + 1);
            table.editCellAt(row + 1, 0);
            ingredient.setEditorIndex(rowIndex);
        }
    }
}
