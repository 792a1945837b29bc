/*
 * Shows one selected sublist as a toolbar above an ingredient tree, and turns toolbar actions,
 * list selection and recipe changes into calls on the tree pane, the sublist container and the
 * sublist index. A selection change from the selector, a call to setRecipe or selectSublist all
 * end in showSublist: prepareSublist readies the sublist, refreshTree rebuilds the tree, and
 * updateButtonStates enables or disables the toolbar. The currentSublist and treeEmpty fields are
 * the shared state: null or true mean nothing is shown. Methods that act on the current sublist
 * expect it to be non-null, so the toolbar is disabled whenever it is null.
 */
package norrirex.shoppinglist;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.print.PageFormat;
import java.io.IOException;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * Sublist panel showing the selected sublist and its toolbar.
 *
 */

public class SublistPanel extends JPanel
{
	private JToolBar toolBar = null;
	private JButton addButton;
	private JButton clearAllButton;
	private JButton checkAllButton;
	private JButton editButton;
	private JButton buyNowButton;
	SublistSelector sublistSelector;
	private SublistTreePane treePane;
	/**
	 * Owner whose contents the sublist index is built from; setRecipe replaces it only when a
	 * different instance is given.
	 */
	private ListContext recipe;
	private SublistContainer scrollPane;
	private RecipeIndex sublistController;
	/**
	 * Null while no sublist is selected; updateButtonStates uses that to disable the toolbar.
	 * Package-visible so the selection listener can set it directly.
	 */
	protected Recipe currentSublist = null;
	/**
	 * True until a sublist has been shown and again after clearSublistSelection; while true,
	 * refreshTree does nothing.
	 */
	private boolean treeEmpty;
	private PageFormat pageFormat = null;
	
/**
 * Construct this panel.
 */

	public SublistPanel(SublistContainer scrollPane, ListContext recipe)
	{
		this.scrollPane = scrollPane;
		this.recipe = recipe;
		init();
	}
	/**
	 * Preferred, minimum and maximum size all equal the container viewport's visible extent, so
	 * the panel fills exactly the visible area and never scrolls inside it.
	 */
	public Dimension getPreferredSize()
	{
		return scrollPane.getViewport().getExtentSize();
	}
	public Dimension getMinimumSize()
	{
		return scrollPane.getViewport().getExtentSize();
	}
	public Dimension getMaximumSize()
	{
		return scrollPane.getViewport().getExtentSize();
	}
	/**
	 * Order matters: the selector is built on the index created from the current owner, and the
	 * index is also registered with the container. The toolbar buttons must exist before any call
	 * to setButtonsEnabled.
	 */
	private void init()
	{
		setLayout(new BorderLayout());
		sublistController = SublistDocument.create(recipe);
		sublistSelector = new SublistSelector(sublistController);
		sublistSelector.addListener(new SublistSelectionListener(this));
		scrollPane.addListener(sublistController);
		createToolBar();
		add(toolBar, BorderLayout.NORTH);
		treePane = new SublistTreePane();
		// No sublist is shown yet, so refreshTree stays a no-op until showSublist runs.
		treeEmpty = true;
		add(treePane, BorderLayout.CENTER);
	}
	private void createToolBar()
	{
		toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.setBackground(ShoppingList.getToolBarBackground());
		addButton = AppUtils.createMnemonicIconButton(AppUtils.loadIcon("add.png"), Messages.getMessage("addIngredientsSublistButtonText"), Messages.getMessage("addIngredientsSublistTip"), KeyEvent.VK_A);//$NON-NLS-1
		addButton.addActionListener(new AddIngredientsListener(this));
		toolBar.add(addButton);
		toolBar.addSeparator(new Dimension(20, 30));
		checkAllButton = AppUtils.createIconButtonWithTooltip(AppUtils.loadIcon("check.png"), Messages.getMessage("checkAllSublistButtonText"), Messages.getMessage("checkAllSublistTip"));//$NON-NLS-1
		checkAllButton.addActionListener(new CheckAllListener(this));
		toolBar.add(checkAllButton);
		clearAllButton = AppUtils.createIconButtonWithTooltip(AppUtils.loadIcon("clear.png"), Messages.getMessage("clearAllSublistButtonText"), Messages.getMessage("clearAllSublistTip"));//$NON-NLS-1
		clearAllButton.addActionListener(new ClearAllListener2(this));
		toolBar.add(clearAllButton);
		toolBar.addSeparator(new Dimension(20, 30));
		editButton = AppUtils.createMnemonicIconButton(AppUtils.loadIcon("edit.png"), Messages.getMessage("editSublistButtonText"), Messages.getMessage("editSublistTip"), KeyEvent.VK_E);//$NON-NLS-1
		editButton.addActionListener(new EditSublistListener(this));
		toolBar.add(editButton);
		toolBar.addSeparator(new Dimension(20, 30));
		// The buy-now button exists only when the program is unregistered and edition two is off;
		// otherwise buyNowButton stays null, and setButtonsEnabled never touches it.
		if ( (! ShoppingList.isRegistered()) && (! AppEdition.isEditionTwoEnabled()) )
		{
			buyNowButton = AppUtils.createIconButtonWithTooltip(AppUtils.loadIcon("buyNow.png"), Messages.getMessage("buyNowButtonText"), Messages.getMessage("buyNowTip"));//$NON-NLS-1
			buyNowButton.addActionListener(new BuyNowListener4(this));
			toolBar.add(buyNowButton);
		}
	}
	/**
	 * Enables the toolbar exactly when a sublist is selected.
	 */
	protected void updateButtonStates()
	{
		if (currentSublist == null)
		{
			setButtonsEnabled(false);
		} else
		{
			setButtonsEnabled(true);
		}
	}
	/**
	 * Needs a non-null currentSublist when enabled is true. An expired trial then keeps add and
	 * edit disabled but leaves check-all and clear-all usable. The container is told the enabled
	 * state plus the marked-items and expiry flags; when disabled, all three flags are false.
	 */
	protected void setButtonsEnabled(boolean enabled)
	{
		addButton.setEnabled(enabled);
		editButton.setEnabled(enabled);
		clearAllButton.setEnabled(enabled);
		checkAllButton.setEnabled(enabled);
		if (enabled && currentSublist.isTrialExpired())
		{
			addButton.setEnabled(false);
			editButton.setEnabled(false);
		}
		if (enabled)
		{
			scrollPane.onChange(true, currentSublist.hasMarkedItems(), currentSublist.isTrialExpired());
		} else
		{
			scrollPane.onChange(false, false, false);
		}
	}
	public void stopTreeEditing()
	{
		treePane.stopEditing();
	}
	/**
	 * Compares by reference, so the index is re-pointed only when a new owner instance arrives.
	 * Selection is then re-applied either way, so a refresh with the same owner still redraws the
	 * tree.
	 */
	public void setRecipe(ListContext recipe)
	{
		if (this.recipe != recipe)
		{
			this.recipe = recipe;
			sublistController.setOwner(recipe);
		}
		if (sublistSelector.isEmpty())
		{
			clearSublistSelection();
		} else
		{
			currentSublist = sublistSelector.getSelected();
			showSublist();
		}
	}
	/**
	 * An unsaved sublist is first added to the shopping list; a saved one only has its item flags
	 * recomputed. The tree pane is then given the sublist, but nothing is redrawn until
	 * refreshTree. Throws NullPointerException if no sublist is selected, and lets IOException
	 * propagate to the caller.
	 */
	public void prepareSublist() throws IOException
	{
		if (! currentSublist.isSaved())
		{
			currentSublist.addToShoppingList(true);
		} else
		{
			currentSublist.refreshItemFlags();
		}
		treePane.setCurrentSublist(currentSublist);
	}
/**
 * Returns the currently selected sublist.
 *
 * @return the currently selected sublist.
 */

	public Recipe getCurrentSublist()
	{
		return currentSublist;
	}
	public Recipe getFirstSublist()
	{
		return sublistSelector.getSublist(0);
	}
	/**
	 * Ends any cell edit before checking, so the tree is not left in edit mode while items are
	 * copied. If no item is checked (following links), only a warning is shown and nothing
	 * changes.
	 */
	public void addIngredients()
	{
		this.treePane.stopEditing();
		if (! currentSublist.hasCheckedItemsFollowingLinks())
		{
			JOptionPane.showMessageDialog(this, Messages.getMessage("recipeNoItemCheckedWarning"));//$NON-NLS-1
		} else
		{	
			this.treePane.addCheckedIngredients();
			// The container is notified only after the items were copied, so listeners see the
			// updated shopping list.
			scrollPane.notifyDataChanged();
            ShoppingList.showMessage(Messages.getMessage("ingredientsAddedWarning"), 5000);//$NON-NLS-1
		}
	}
	/**
	 * Skipped while treeEmpty is true, so clearSublistSelection's empty view is not rebuilt with
	 * stale data.
	 */
	public void refreshTree()
	{
		if (! treeEmpty)
		{
			treePane.refreshTree();
		}
	}
	public void clearAllIngredients()
	{
		treePane.clearAllChecks();
	}
	public void checkAllIngredients()
	{
		treePane.checkAllItems();
	}
	public void editSublist()
	{
		scrollPane.enterSublistEdit(currentSublist);
	}
	/**
	 * Returns true only if the new sublist was created, prepared and announced. On an I/O failure
	 * the stack trace is printed and a warning shown; on RecipeLimitException a limit dialog
	 * appears. Both failures return false.
	 */
	public boolean createSublist()
	{
		try {
			currentSublist = sublistSelector.addNew();
			prepareSublist();
			scrollPane.notifySelected(currentSublist);
			updateButtonStates();
			return true;
		} catch (IOException ex)
		{
			ex.printStackTrace();
		    JOptionPane.showMessageDialog(this, Messages.getMessage("newRecipeFailedWarning"));//$NON-NLS-1
		} catch (RecipeLimitException ex)
		{
			DialogHelper.showNotYetDialog(Messages.getMessage("maxUnregisteredSublistsNbReachedWarning"));//$NON-NLS-1
		}
		return false;
	}
	/**
	 * Several selected sublists get one bulk confirmation and one bulk delete. Any other count,
	 * including a single selection, deletes currentSublist by name. After a successful delete, the
	 * first remaining sublist is selected; if none remains, the owner switches to tab index 3.
	 */
	public void deleteSublists()
	{
		Recipe[] deleted = sublistSelector.getSelectedSublists();
		if (deleted.length > 1)
		{
            if (JOptionPane.showConfirmDialog(this, Messages.getMessage("confirmDeleteSelectedSublistsMss"), "", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)//$NON-NLS-1
            {
                if (getController().deleteRecipes(deleted))
                {
                	if (getFirstSublist() != null)
                	{
                		sublistSelector.setSelectedIndex(0);
                	} else
                	{
                		scrollPane.getOwner().selectTab(3);
                	}
                }
                else
                {
                	JOptionPane.showMessageDialog(this, Messages.getMessage("deleteSelectedSublistsFailedWarning"));//$NON-NLS-1
                }
            }
		} else
		{
            if (JOptionPane.showConfirmDialog(this, Messages.getMessage("confirmDeleteSublistMss1") + currentSublist.getName() + Messages.getMessage("confirmDeleteSublistMss2"), "", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)//$NON-NLS-1
            {
                if (getController().deleteRecipe(currentSublist))
                {
                	if (getFirstSublist() != null)
                	{
                		sublistSelector.setSelectedIndex(0);
                	} else
                	{
                		scrollPane.getOwner().selectTab(3);
                	}
                }
                else
                {
                	JOptionPane.showMessageDialog(this, Messages.getMessage("deleteSublistFailedWarning"));//$NON-NLS-1
                }
            }
		}
	}
	/**
	 * Asks for a title; cancelling gives null and returns false with no sublist created. Any
	 * non-null title, even an empty one, is accepted.
	 */
	public boolean createSublistFromRecipe(ListContext recipe)
	{
		String title = JOptionPane.showInputDialog(this, Messages.getMessage("inputSublistTitlePrompt"));//$NON-NLS-1
		if (title != null)
		{
			try {
				currentSublist = sublistSelector.addNew();
				currentSublist.setName(title);
				// Walks categories, then their items, and copies only items whose comments are
				// set. For example, three items of which one has comments give a sublist with one
				// ingredient.
				Enumeration categories = recipe.children();
				while (categories.hasMoreElements())
				{
					Enumeration items = ((ItemCategory) categories.nextElement()).children();
					while (items.hasMoreElements())
					{
						ShoppingListItem item =  (ShoppingListItem) items.nextElement();
						if (item.isCommentsSet())
						{
							ShoppingListItem2 ingredient = currentSublist.addItem(item);
							String comments = item.getComments();
							// The comment text becomes the ingredient's raw text, default unit
							// label and display unit, so clearAllChecks later resets the unit back
							// to this same text.
							ingredient.setRawText(comments);
							ingredient.setDefaultUnitLabel(comments);
							ingredient.setDisplayUnit(comments);
						}
					}
				}
				// The sublist is saved before being selected, so showSublist's prepareSublist
				// takes the saved path and only refreshes item flags.
				currentSublist.save();
				scrollPane.notifySelected(currentSublist);
				selectSublist(currentSublist);
				return true;
			} catch (IOException ex)
			{
				JOptionPane.showMessageDialog(this, Messages.getMessage("sublistSaveFailedWarning"));//$NON-NLS-1
			} catch (RecipeLimitException ex)
			{
				DialogHelper.showNotYetDialog(Messages.getMessage("maxUnregisteredSublistsNbReachedWarning"));//$NON-NLS-1
			}
		}
		return false;
    }
	protected RecipeIndex getController()
	{
		return sublistController;
	}
	/**
	 * Resets to the empty state: tree view removed, no current sublist, toolbar disabled.
	 */
	protected void clearSublistSelection()
	{
		treePane.clearTree();
		currentSublist = null;
		treeEmpty = true;
		updateButtonStates();
	}
	/**
	 * The selector index comes from the sublist's position in the index, so the sublist must
	 * already be registered there.
	 */
	public void selectSublist(Recipe index)
	{
		sublistSelector.setSelectedIndex(sublistController.indexOfRecipe(index));
		currentSublist = index;
		showSublist();
	}
	/**
	 * Clears treeEmpty before refreshTree, because refreshTree ignores the tree while it is set.
	 * If reading fails, only a dialog is shown, and the tree and button states keep their previous
	 * values.
	 */
	public void showSublist()
	{
		try {
			prepareSublist();
			if (treeEmpty)
			{
				treeEmpty = false;
			}
			treePane.repaint();
			refreshTree();
			updateButtonStates();
		} catch (IOException ex)
		{
            JOptionPane.showMessageDialog(this, Messages.getMessage("readSublistFailedWarning"));//$NON-NLS-1
		}
	}
}
