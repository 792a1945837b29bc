/*
 * Shows a read-only tree on the left and an editable tree on the right, each in its own scroll
 * pane, and fills them from a shared item vector. The views are built lazily: setItems only stores
 * the vector, and the first refresh creates both trees and then reloads the items into the
 * read-only tree's model. clearViews drops the trees so that the next refresh builds them again.
 * applyChanges and isModified read the tree, so a refresh must have run first.
 */
package norrirex.shoppinglist;

import java.awt.Color;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicTreeUI;

/**
A split pane containing a read-only tree beside a second, renderable tree.
*/

@SuppressWarnings("serial")
public class TreeTableSplitPane extends JSplitPane {

    /**
     * Both trees are null until the first refresh and again after clearViews.
     */
    ReadOnlyTree tree = null;
    EditableTree table = null;
    JScrollPane tableScroll = null;
    JScrollPane treeScroll = null;
    Vector items = null;
    private int leftWidth = 0;
    /**
     * Width of the right viewport, also updated by PaneResizeAdapter on each resize.
     */
    int rightWidth = 0;
    /**
     * Empty border, in pixels, on each side of both trees; it is also subtracted twice from the
     * width given to the editable tree.
     */
    int margin = 5;

    public TreeTableSplitPane() {
        super(JSplitPane.HORIZONTAL_SPLIT);
        this.setBorder(null);
        this.treeScroll = new JScrollPane();
        this.tableScroll = new JScrollPane();
        // The right side never scrolls horizontally, so its content is sized from the viewport
        // width instead.
        this.tableScroll.setHorizontalScrollBarPolicy(
            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        this.tableScroll.setVerticalScrollBarPolicy(
            JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        this.setLeftComponent(treeScroll);
        this.setRightComponent(tableScroll);
        // A resize weight of 0 gives any extra width to the right side; the divider starts 200
        // pixels from the left.
        this.setResizeWeight(0.0);
        this.setDividerLocation(200);
        this.setDividerSize(1);
        // Listening on both the pane and the right scroll pane catches a resize of either one.
        this.addComponentListener(new PaneResizeAdapter(this));
        this.tableScroll.addComponentListener(new PaneResizeAdapter(this));
    }

    @SuppressWarnings("unchecked")
    private void buildViews() {
        this.leftWidth = this.treeScroll.getViewport().getExtentSize().width;
        this.rightWidth = this.tableScroll.getViewport().getExtentSize().width;
        this.tree = new ReadOnlyTree(this.items, true, 300);
        this.tree.setBorder(BorderFactory.createEmptyBorder(margin, margin, margin, margin));
        // The editable tree's width is the right viewport width minus both indents and the side
        // margins, the same formula the resize handler uses.
        int indent = ((BasicTreeUI) this.tree.getUI()).getRightChildIndent()
         + ((BasicTreeUI) this.tree.getUI()).getLeftChildIndent();
        this.table = new EditableTree(this.tree, this.rightWidth - indent - 2 * margin);
        // A row height of 0 lets each row take its renderer's preferred height.
        this.table.setRowHeight(0);
        this.table.setOpaque(true);
        this.table.setBackground(Color.WHITE);
        this.table.setBorder(BorderFactory.createEmptyBorder(margin, margin, margin, margin));
        this.treeScroll.setViewportView(tree);
        this.tableScroll.setViewportView(table);
    }

    public void setItems(Vector items) {
        this.items = items;
    }

    protected void stopEditing() {
        // Focus is moved away before ending the edit, separately on each tree that is currently
        // editing.
        if (this.table != null && this.table.isEditing()) {
            this.table.transferFocusUpCycle();
            this.table.stopEditing();
        }
        if (this.tree != null && this.tree.isEditing()) {
            this.tree.transferFocusUpCycle();
            this.tree.stopEditing();
        }
    }

    protected void refresh() {
        // The views are built on first use, so the trees exist before any editing is stopped or
        // items are reloaded.
        if (this.tree == null) buildViews();
        stopEditing();
        // Without items the trees stay as built, with no reload.
        if (this.items != null)
            ((RecipeTreeModel)this.tree.getModel()).reload(this.items, true);
    }

    protected void clearViews() {
        this.tree = null;
        this.table = null;
        this.treeScroll.setViewportView(null);
        this.tableScroll.setViewportView(null);
    }

    public void applyChanges() {
        stopEditing();
        // Needs a built tree: calling this before the first refresh or after clearViews throws a
        // NullPointerException.
        this.tree.checkAll();
    }

    public boolean isModified() {
        // Also needs a built tree; the answer comes from the read-only tree's checked items.
        return this.tree.hasCheckedItems();
    }
}
