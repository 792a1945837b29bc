package norrirex.shoppinglist;

import java.io.IOException;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Shows the tab, and the document in it, of the entry selected in the
 * navigation tree of the main window.
 */
class TreeSelectionHandler implements TreeSelectionListener {

    final MainTabbedPane owner;

    TreeSelectionHandler(MainTabbedPane owner) {
        this.owner = owner;
    }

    @Override
    public void valueChanged(TreeSelectionEvent event) {
        TreePath path = event.getNewLeadSelectionPath();
        if (path == null)
            return;
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
        int tab;
        if (node instanceof PreviewTreeNode) {
            tab = 1;
            owner.getShoppingListPanel().showPreview();
        } else if (node instanceof DatabaseTreeNode) {
            tab = 1;
            owner.getShoppingListPanel().showDatabase();
        } else if (node instanceof SublistTreeNode) {
            tab = 2;
            owner.getSublistManagerPanel().getList().selectSublist((Recipe) node.getUserObject());
        } else if (node instanceof ShoppingListNode) {
            tab = 3;
            owner.getRecipeManagerPanel().getView().switchCookbook((String) node.getUserObject());
        } else if (node instanceof SearchResultNode) {
            tab = 3;
        } else if (node instanceof DirectAccessSubtitleNode) {
            tab = 4;
        } else if (node instanceof TabMenu) {
            tab = 5;
        } else if (node instanceof SupermarketNode) {
            tab = 6;
            String id = (String) node.getUserObject();
            SupermarketEditorPanel editor = owner.getSupermarketsPanel().getTree();
            if (editor.getSupermarket() == null || !id.equals(editor.getSupermarket().getId())) {
                try {
                    editor.setSupermarket(id.equals("") ? null : new Supermarket(id, editor.root, false));
                } catch (IOException e) {
                    e.printStackTrace();
                    editor.setSupermarket((Supermarket) null);
                }
            }
        } else if (node instanceof BrowserTab) {
            tab = 7;
        } else
            return;

        if (tab != owner.getCurrentTab()) {
            owner.saveTab(owner.getCurrentTab());
            owner.setCurrentTab(owner.lastTab = tab);
        }
        switch (tab) {
        case 1:
            owner.showShoppingListTab();
            break;
        case 2:
            owner.showSublistTab();
            break;
        case 3:
            owner.showRecipeTab();
            break;
        case 4:
            owner.showDirectAccessTab();
            break;
        case 5:
            owner.showMenuTab();
            break;
        case 6:
            owner.showSupermarketsTab();
            break;
        case 7:
            owner.showBrowserTab();
            break;
        }
    }
}
