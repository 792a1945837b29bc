/*
 * Email action for a preview panel, using the same index scheme as the other selection listeners:
 * the event ID indexes panel.choices. ID 0, or an empty article list, emails the tree's root node.
 * Otherwise the chosen sublist, with a String entry meaning the database's shopping list, is
 * matched against the root's direct children, and the first match is emailed. If no child matches,
 * nothing is sent.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.tree.DefaultMutableTreeNode;

class SelectCategoryListener implements ActionListener
{

    final ListPreviewPanel panel;

    SelectCategoryListener(ListPreviewPanel panel)
    {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent evt)
    {

        panel.commitEditor();

        int selectedCategory = evt.getID();

        if (ShoppingList.getMainState().getSortedArticles().size() == 0)
            selectedCategory = 0;
        DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) panel.listPanel
                .getTree().getModel().getRoot();

        if (selectedCategory == 0)
        {
            panel.database.sendEmail(rootNode);
        }
        else
        {
            Object sublistNodeList = null;
            if (panel.choices.get(selectedCategory) instanceof String)
                sublistNodeList = panel.database.getShoppingList();
            else
                sublistNodeList = panel.choices.get(selectedCategory);

            for (int i = 0; i < rootNode.getChildCount(); i++)
            {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) rootNode
                        .getChildAt(i);
                // Matching compares references with ==, so only the very same sublist object
                // matches, not an equal one.
                if (node.getUserObject() == sublistNodeList)
                {
                    panel.database.sendEmail(node);
                    break;
                }
            }
        }
    }
}
