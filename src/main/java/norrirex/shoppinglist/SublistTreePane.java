/*
 * Scrolling view that lays out the current sublist's title and items as a JTree, with custom row
 * renderer and editor sized to the viewport width. The tree is built lazily on the first
 * refreshTree and after every clearTree, so a resize (through TreeResizeListener3) rebuilds rows
 * at the new width. As the navigator for the editor's row components, it moves editing up or down
 * one row. The bulk actions end any edit, walk the sublist's items, and either copy checked ones
 * to the shopping list or change their check state.
 */
package norrirex.shoppinglist;

import java.util.Enumeration;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Ingredient tree displayed in the {@code SublistPanel}.
 * 
 */

public class SublistTreePane extends JScrollPane implements EditingNavigator
{
    /**
     * Package-visible so the resize listener can tell whether a tree is showing; set by
     * setCurrentSublist and only read on the next refreshTree.
     */
    Recipe currentSublist;
    private JLabel titleLabel;
    private JTree tree;
    private GridBagPanel contentPanel;
    /**
     * Viewport width captured at build time; row widths derive from it and stay fixed until the
     * next rebuild.
     */
    private int viewWidth = 0;
	private ShoppingTreeRenderer renderer = null;
	private TreeItemEditor cellEditor = null;
    
    
    /**
     * Constructs this panel.
     */
    
    public SublistTreePane()
    {
        super();
        // A permanent vertical scrollbar keeps the viewport width the same whether or not the
        // content overflows, so row widths computed from it stay valid.
        setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        addComponentListener(new TreeResizeListener3(this));
    }
    /**
     * Rows are sized to the viewport width minus twice the combined child indents. For example, a
     * 500-pixel view with 7-pixel left and right indents gives 500 - 2 * 14 = 472.
     */
    private void buildTree()
    {
        viewWidth = getViewport().getExtentSize().width;
        titleLabel = new JLabel("<HTML><H2> </H2><HTML>", 0);
        tree = new JTree();
        // A row height of zero makes JTree ask the renderer for each row's height, so rows that
        // grow as text wraps get the space they need.
        tree.setRowHeight(0);
        tree.setEditable(true);
        tree.setOpaque(false);
        tree.setRootVisible(false);
        int indent = ((BasicTreeUI) tree.getUI()).getRightChildIndent() + ((BasicTreeUI) tree.getUI()).getLeftChildIndent();
        // The previous renderer is reset and any active editor ended before new ones replace them
        // on a rebuild.
        if (renderer != null) renderer.reset();
        renderer = new ShoppingTreeRenderer(new IngredientRowPanel("", "", true, viewWidth - indent * 2), new AutoGrowTextArea("", viewWidth - indent * 2, false));
        // The editor gets its own row and text components, separate from the renderer's, and both
        // report arrow-key movement back to this pane.
        IngredientRowPanel rowPanel = new IngredientRowPanel("", "", true, viewWidth - indent * 2);
        rowPanel.getRowLayout().addListener(this);
        AutoGrowTextArea textArea = new AutoGrowTextArea("", viewWidth - indent * 2, false);
        textArea.getSizer().addListener(this);
    	if (cellEditor != null) cellEditor.endEditing();
        cellEditor = new TreeItemEditor(rowPanel, textArea);
        tree.setCellRenderer(renderer);
        tree.setCellEditor(cellEditor);
        int y = 0;
        contentPanel = new ViewportFitScrollable(this, tree, true);
        // Title label sits in grid row 0 and the tree in row 1, both spanning three columns; only
        // the tree takes extra space.
        contentPanel.addWithMargins(titleLabel, 0, y++, 3, 1, 4, 4, 0.0D, 0.0D, 1);
        contentPanel.addWithMarginsAnchored(tree, 0, y++, 3, 1, 4, 4, 1.0D, 1.0D, 0, 11);
        setViewportView(contentPanel);
    }
    
    /**
     * Stops the editing of a part of the tree and edit the content of the
     * previous row
     * 
     * @param pos
     *            the initial position of the caret
     */

    public void editPreviousRow(int pos)
    {
    	// Does nothing unless a cell is being edited and a row exists above it. The current edit
    	// is ended before the previous row is selected, scrolled into view and opened, and the
    	// caret position is passed to the editor.
    	TreePath path = tree.getEditingPath();
        if (path != null)
        {
            int row = tree.getRowForPath(path);
            if (row > 0)
            {
                stopEditing();
                tree.setSelectionRow(row - 1);
                tree.scrollRowToVisible(row - 1);
                tree.startEditingAtPath(tree.getPathForRow(row - 1));
                cellEditor.setIndent(pos);
            }
        }
    }

    /**
     * Stops the editing of a part of the tree and edit the content of the next
     * row
     * 
     * @param pos
     *            the initial position of the caret
     */

    public void editNextRow(int pos)
    {
        TreePath path = tree.getEditingPath();
        if (path != null)
        {
            int row = tree.getRowForPath(path);
            // Mirrors editPreviousRow: it stops at the last row, so editing never moves past the
            // end.
            if (row < tree.getRowCount() - 1)
            {
                stopEditing();
                tree.setSelectionRow(row + 1);
                tree.scrollRowToVisible(row + 1);
                tree.startEditingAtPath(tree.getPathForRow(row + 1));
                cellEditor.setIndent(pos);
            }
        }
    }

    /**
     * Stops the tree current editing
     */

    protected void stopEditing()
    {
        // Safe to call before the tree is built. Focus is moved out of the tree first, by
        // requesting it on the parent under specification 1.3 or by leaving the focus cycle
        // otherwise, and only then is the edit cancelled.
        if (tree != null && tree.isEditing())
        {
            if (System.getProperty("java.specification.version").equals("1.3"))//$NON-NLS-1
            {
                tree.getParent().requestFocus();
            }
            else
            {
                tree.transferFocusUpCycle();
            }
            tree.cancelEditing();
        }
    }

    /**
     * Sets the current sublist for this panel.
     */

    public void setCurrentSublist(Recipe sublist)
    {
        currentSublist = sublist;
    }

    /**
     * Builds the tree and displays the current sublist
     */

    protected void refreshTree()
    {
    	// A missing view means the tree was never built or was cleared, so it is built here with
    	// the current viewport width.
    	if (getViewport().getView() == null)
    	{
    		buildTree();
    	}
        stopEditing();
        if (currentSublist != null)
        {
            titleLabel.setText("<HTML><H2>" + currentSublist.getName() + "</H2></HTML>");
            // A new model is built from the item vector on every refresh, so the tree always
            // reflects the sublist's current items.
            tree.setModel(new DefaultTreeModel(new VectorTreeNode(currentSublist.getItems())));
        }
    }

    /**
     * Clears the tree
     */

    protected void clearTree()
    {
        // Removing the view is enough to force a full rebuild on the next refreshTree.
        setViewportView(null);
    }

    /**
     * Adds all ingredients currently checked for the current sublist.
     */

    public void addCheckedIngredients()
    {
    	// Only ShoppingListItem2 elements are considered, and unchecked ones are skipped. A
    	// checked linked ingredient gets a comment holding its formatted quantity. A checked
    	// missing ingredient becomes a new entry in the shopping list's additional item list.
    	stopEditing();
        boolean needSave = false;
        Enumeration items = currentSublist.getItems().elements();
        while (items.hasMoreElements()) 
        {
            Object element = items.nextElement();
            if (element instanceof ShoppingListItem2)
            {
                ShoppingListItem2 item = (ShoppingListItem2) element;
                if (! item.isMissing() && item.isChecked())
                {
                    item.getIngredient().addComment("", item.formatDisplayQuantity(false), false);//$NON-NLS-1
                } else 
                if (item.isMissing() && item.isChecked())
                {
                    ListContext shoppingList = currentSublist.getShoppingList();
                    shoppingList.createItem(shoppingList.getAdditionalItemList(), true, item.getRecipeText(), item.formatDisplayQuantity(false));
                    needSave = true;
                }
            }
        }
        // The shopping list is refreshed once, and only if at least one new item was created.
        if (needSave)
        {
            currentSublist.getShoppingList().refreshAll();
        }
    }

    /**
     * Unchecks all ingredients of the current sublist and resets their units
     */

    public void clearAllChecks()
    {
        stopEditing();
        Enumeration items = currentSublist.getItems().elements();
        while (items.hasMoreElements()) 
        {
            Object element = items.nextElement();
            if (element instanceof ShoppingListItem2)
            {
                ShoppingListItem2 item = (ShoppingListItem2) element;
                item.setChecked(false);
                // Unchecking also restores each display unit to its default label, discarding any
                // edited quantity.
                item.setDisplayUnit(item.getDefaultUnitLabel());
            }
        }
        // Items are changed in place, so the tree must be told to recompute its layout and
        // repaint.
        tree.treeDidChange();
    }

    /**
     * Checks all ingredients for the current sublist.
     */

    public void checkAllItems()
    {
    	// Only sets the check state; display units are left as they are.
    	stopEditing();
        Enumeration items = currentSublist.getItems().elements();
        while (items.hasMoreElements())
        {
            Object element = items.nextElement();
            if (element instanceof ShoppingListItem2)
            {
                ((ShoppingListItem2) element).setChecked(true);
            }
        }
        tree.treeDidChange();
    }
}
