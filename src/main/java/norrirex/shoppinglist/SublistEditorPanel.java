/*
 * Wraps an ItemListScrollPane with a toolbar and popup menu to edit one sublist inside a
 * SublistContainer, and routes toolbar actions to the list. showSublist binds the sublist and
 * reloads it. Saving or reverting hands control back to the container through leaveSublistEdit.
 */
package norrirex.shoppinglist;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * Panel for editing the items of a sublist.
 */

public class SublistEditorPanel extends RecipeItemPanel {

	private ItemListScrollPane list;
	private SublistContainer scrollPane;

	public SublistEditorPanel(SublistContainer scrollPane) {
		this.scrollPane = scrollPane;
		buildLayout();
	}

	public Dimension getPreferredSize() {
		// Preferred, minimum and maximum size all equal the container's visible viewport area, so
		// the panel fills it exactly without scrolling.
		return scrollPane.getViewport().getExtentSize();
	}

	public Dimension getMinimumSize() {
		return scrollPane.getViewport().getExtentSize();
	}

	public Dimension getMaximumSize() {
		return scrollPane.getViewport().getExtentSize();
	}

	private void buildLayout() {
		setLayout(new BorderLayout());
		this.list = new ItemListScrollPane();
		add(list, BorderLayout.CENTER);
		// Created only when no popup menu exists yet, then shared with the list.
		if (popupMenu == null)
			createPopupMenu();
		list.setPopupMenu(popupMenu);
		bindKeyboardShortcuts(list);
		createToolBar();
		add(toolBar, BorderLayout.NORTH);
		
		list.addRefreshListener(this);
	}

	public void refresh3() {
		list.stopEditing();
	}

	protected int getEditState() {
		return list.getSelectionPosition();
	}
	/** Reloads the contents of the list. */
	public void reloadData() {
		list.refresh();
	}

	public void showSublist(Recipe sublist) {
		setSublist(sublist);
		reloadData();
	}

	public void setSublist(Recipe sublist) {
		this.editor = sublist;
		list.setRecipe(sublist);
	}

	public void addSeparator() {
		list.insertItemAfterSelection();
	}

	public void addItem() {
		list.addIngredient();
	}

	public void removeItem() {
		list.deleteSelected();	
	}

	public void moveUp() {
		list.moveItemUp();
	}

	public void moveDown() {
		list.moveItemDown();
	}

	public void toggle() {
		list.removeSelected();
	}

	public void saveQuit() {
		// Edit mode is left only after a successful save; on failure the user stays in the editor.
		if (saveSublist())
			scrollPane.leaveSublistEdit(editor);
	}

	public void revert() {
		if (AppUtils.showYesNo(this, Messages.getMessage("cancelEditionWarningMss"))) {
			editor.clear();
			scrollPane.leaveSublistEdit(editor);
		}
	}


	/**
	 * Saves the sublist being edited.
	 * 
	 * @return true if saving was successful, false otherwise.
	 */
	public boolean saveSublist() {
		// Must run first, so the title and any open cell edit are stored in the sublist before it
		// is written.
		list.finishEditing();
		try {
			editor.save();
			scrollPane.notifySelected(editor);
			return true;
		} catch (IOException io) {
			JOptionPane.showMessageDialog(this, Messages.getMessage("sublistSaveFailedWarning"));
			return false;
		}
	}

}
