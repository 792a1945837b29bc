/*
 * Costing action for a preview panel. It commits pending edits and turns the event ID into an
 * index in panel.choices. ID 0, or an empty article list, shows costing for the root node.
 * Otherwise the first direct child of the root whose user object is the same object as the chosen
 * sublist is shown, with a String entry meaning the database's shopping list. If no child matches,
 * nothing is shown.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.tree.DefaultMutableTreeNode;

class SelectNodeListener implements ActionListener
{

    final ListPreviewPanel panel;

    SelectNodeListener(ListPreviewPanel panel)
    {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent evt)
    {

        panel.commitEditor();

        int selectedNav = evt.getID();

        // With no sorted articles, every choice falls back to the whole tree.
        if (ShoppingList.getMainState().getSortedArticles().size() == 0)
            selectedNav = 0;
        DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) panel.listPanel
                .getTree().getModel().getRoot();

        if (selectedNav == 0)
        {
            panel.database.showCosting(rootNode);
        }
        else
        {
            Object sublistNodeList = null;
            if (panel.choices.get(selectedNav) instanceof String)
                sublistNodeList = panel.database.getShoppingList();
            else
                sublistNodeList = panel.choices.get(selectedNav);

            for (int i = 0; i < rootNode.getChildCount(); i++)
            {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) rootNode
                        .getChildAt(i);
                if (node.getUserObject() == sublistNodeList)
                {
                    panel.database.showCosting(node);
                    break;
                }
            }
        }
    }
}
