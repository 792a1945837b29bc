/*
 * Clears either the main shopping list or one supermarket's list, picked by the event id as an
 * index into the controller's choices. After the user confirms, it clears comments on each item
 * assigned to that store, removes the matching tree node and flags the database so saving will
 * prompt.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

public class ClearListAction implements ActionListener
{
	final ListPreviewPanel controller;

	public ClearListAction(ListPreviewPanel controller)
	{
		this.controller = controller;
	}

	public void actionPerformed(ActionEvent arg0)
	{
		controller.commitEditor();
		int choiceId = arg0.getID();
		// Id 0 goes to the database's clear-all action, with no confirmation asked here.
		if (choiceId == 0)
			controller.database.getClearAllAction().actionPerformed(arg0);
		else
		{
			String userQuestion;
			String storeId;
			SupermarketSnapshot snapshot = null;

			// A String choice means the main list, matched by an empty override; any other choice
			// is a SupermarketSnapshot matched by its id.
			if (controller.choices.get(choiceId) instanceof String)
			{
				storeId = "";
				userQuestion = Messages.getMessage("confirmClearMainShoppingListQuestion");
			}
			else
			{
				snapshot = (SupermarketSnapshot)controller.choices.get(choiceId);
				storeId = snapshot.getId();
				userQuestion = Messages.getMessage("confirmClearSupermarketShoppingListQuestion");
				userQuestion = AppUtils.joinTokens(userQuestion, '$', snapshot.getName());
			}

			int reply = JOptionPane.showConfirmDialog(controller, userQuestion, null, JOptionPane.OK_CANCEL_OPTION);
			// OK_CANCEL dialogs return OK_OPTION, which has the same value as YES_OPTION.
			if (reply == JOptionPane.YES_OPTION)
			{
				controller.listPanel.finishEditing();
				ListContext listCtx = controller.database.getShoppingList();
				for (int j = 0; j < listCtx.getChildCount(); j++)
				{
					ItemCategory category = (ItemCategory)listCtx.getChildAt(j);
					for (int k = 0; k < category.getChildCount(); k++)
					{
						ShoppingListItem assoc = (ShoppingListItem)category.getChildAt(k);
						if (!assoc.getQuantityOverride().equals(storeId))
							continue;
						assoc.clearComments();
					}
				}
				ShoppingTreeModel treeModel = (ShoppingTreeModel) controller.listPanel.getTree().getModel();
				// For the main list, refreshAll runs before its node is looked up and removed.
				if (storeId.equals(""))
				{
					listCtx.refreshAll();
					DefaultMutableTreeNode node = treeModel.findNode(listCtx);
					if (node != null)
						treeModel.removeNodeFromParent(node);
					
				}
				else
				{
					DefaultMutableTreeNode node = treeModel.findNode(snapshot);
					if (node != null)
						treeModel.removeNodeFromParent(node);
				}
				controller.database.setPromptOnSave(true);
			}
		}
	}
}
