/*
 * On each resize of the split pane or its right scroll pane, recomputes the width available to the
 * editable tree and forces its rows to be laid out again.
 */
package norrirex.shoppinglist;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.TreeCellRenderer;

class PaneResizeAdapter extends ComponentAdapter {
    final TreeTableSplitPane pane;
    PaneResizeAdapter(TreeTableSplitPane pane) {
        this.pane = pane;
    }

    @Override
    public void componentResized(ComponentEvent e) {
        if (pane.items != null) {
            pane.rightWidth = pane.tableScroll.getViewport().getExtentSize().width;
            // The available width is the viewport width minus both child indents of the read-only
            // tree and a margin on each side; e.g. width 400, indents 7 and 13, and margin 5 give
            // 370.
            int indent = ((BasicTreeUI) pane.tree.getUI()).getRightChildIndent()
                + ((BasicTreeUI) pane.tree.getUI()).getLeftChildIndent();
            pane.table.setFontSize(pane.rightWidth - indent - 2 * pane.margin);
            // re-setting the renderer forces the rows to be laid out again
            TreeCellRenderer cellRenderer = pane.table.getCellRenderer();
            pane.table.setCellRenderer(null);
            pane.table.setCellRenderer(cellRenderer);
            // The expansion state is applied again after the renderer swap has reset the layout.
            pane.table.applyExpansion();
        }
    }

}
