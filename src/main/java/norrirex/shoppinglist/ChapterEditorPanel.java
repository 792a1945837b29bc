package norrirex.shoppinglist;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;
import javax.swing.table.AbstractTableModel;

/**
 * A panel for managing a list of {@link Chapter}s and their
 * {@link Recipe}s. It contains a {@link ReorderableTable} that displays
 * {@link Chapter}s. The selections in the chapter table determines the contents
 * of a second {@link ReorderableTable} for managing the {@link Recipe}s of each
 * {@link Chapter}.
 */
public class ChapterEditorPanel extends GridBagPanel implements
		DataTransferHandler {

	/**
	 * The {@link Vector} of {@link Chapter}s.
	 */
	protected Vector chapters;

	/**
	 * The filters. If defined, only data transfers whose clipboard owner is
	 * contained in this list are allowed.
	 */
	protected Vector filters = new Vector();

	/**
	 * A {@link Vector} containing the {@link Recipe}s of the currently selected
	 * {@link Chapter}.
	 */
	protected Vector recipes = new Vector();

	/**
	 * The list of {@link DataListener}s notified when the edit state has been
	 * changed by the user.
	 */
	protected Vector editStateListeners = new Vector();

	/**
	 * The table used for editing {@link Recipe}s.
	 */
	protected ReorderableTable recipeTable;

	/**
	 * The {@link JTable} used for listing and editing the {@link Chapter}s.
	 */
	protected ReorderableTable chapterTable;

	/**
	 * The scroll pane containing the recipeTable.
	 */
	protected JScrollPane recipeScrollPane = null;

	/**
	 * The scroll pane containing the chapterTable.
	 */
	protected JScrollPane chapterScrollPane = null;

	/**
	 * The button for adding a chapter.
	 */
	protected JButton addChapterButton;

	/**
	 * The button for removing a chapter.
	 */
	protected JButton removeChapterButton;

	/**
	 * The button for editing a chapter.
	 */
	protected JButton editChapterButton;

	/**
	 * The button for adding a recipe.
	 */
	protected JButton addRecipeButton;

	/**
	 * The button for removing a recipe.
	 */
	protected JButton removeRecipeButton;

	/**
	 * The button for editing a recipe.
	 */
	protected JButton editRecipeButton;

	/**
	 * The button for viewing a recipe.
	 */
	protected JButton viewRecipeButton;

	/**
	 * The button for printing a recipe.
	 */
	protected JButton printRecipeButton;

	/**
	 * The {@link TransferHandler} delegate that handles the data transfers for
	 * the recipeTable and chapterTable.
	 */
	protected TransferDelegateHandler transferHandler = new TransferDelegateHandler(this, 0);

	/**
	 * The list and the list indices from which the dragged data comes during a
	 * move operation. This information is saved temporarily because sources
	 * are not removed immediately from the drag source.
	 */
	protected Vector dragSourceItems = null;
	protected int[] dragSourceIndices = null;

	/**
	 * The default title of a {@link Chapter}.
	 */
	protected String defaultChapterTitle = Messages.getMessage("chapterTitle");

	/**
	 * The default title of a cookbook section {@link Recipe}.
	 */
	protected String defaultSectionTitle = Messages.getMessage("cookbookSectionTitle");

	/**
	 * The flag indicating if the buttons for editing the recipes should be
	 * displayed. Otherwise, only the chapters can be edited.
	 */
	protected boolean recipeButtonsVisible;

	/**
	 * Defines whether or not the editing events should be delivered to
	 * listeners.
	 */
	protected boolean editingEnabled = true;

	/**
	 * The flag indicating if all {@link Recipe}s can be edited. Otherwise,
	 * only cookbook section {@link Recipe}s can be edited.
	 */
	protected boolean allRecipesEditable;

	/**
	 * The flag indicating if the view and print buttons should be shown.
	 */
	protected boolean printEnabled;

	/**
	 * The next grid column for buttons added to the chapter button row.
	 */
	protected int gridColumn = 0;

	/**
	 * Creates a ChapterEditorPanel.
	 * 
	 * @param chapters
	 *            a {@link Vector} of {@link Chapter}s
	 * @param recipeButtonsVisible
	 *            the flag indicating if the buttons for editing recipes should
	 *            be displayed
	 * @param allRecipesEditable
	 *            if all {@link Recipe}s can be edited, otherwise only cookbook
	 *            sections
	 * @param printEnabled
	 *            if buttons for viewing and printing recipes should be shown
	 */
	public ChapterEditorPanel(Vector chapters, boolean recipeButtonsVisible,
			boolean allRecipesEditable, boolean printEnabled) {
		this.chapters = chapters;
		this.recipeButtonsVisible = recipeButtonsVisible;
		this.allRecipesEditable = allRecipesEditable;
		this.printEnabled = printEnabled;
		buildLayout();
	}

	/**
	 * This method is overriden in order to propogate the background to the
	 * scollpanes.
	 */
	@Override
	public void setBackground(Color background) {
		super.setBackground(background);
		if (chapterScrollPane != null && recipeScrollPane != null) {
			chapterScrollPane.setBackground(background);
			chapterScrollPane.getViewport().setBackground(background);
			chapterTable.setBackground(background);

			recipeScrollPane.setBackground(background);
			recipeScrollPane.getViewport().setBackground(background);
			recipeTable.setBackground(background);
		}
	}

	/**
	 * Creates and positions the components in this panel.
	 */
	public void buildLayout() {
		setOpaque(false);

		chapterTable = new ReorderableTable(chapters, Messages
				.getMessage("chaptersTitle"), false, null, true);
		chapterTable.setOpaque(true);
		chapterTable.setBackground(Color.WHITE);
		chapterTable.getModel().addTableModelListener(
				new ChapterTableListener(this));
		chapterTable.setTransferHandler(transferHandler);
		chapterTable.setTableHeader(null); // hide the column title
		chapterTable.getSelectionModel().setSelectionMode(
				ListSelectionModel.SINGLE_SELECTION);
		chapterScrollPane = new JScrollPane(chapterTable);
		chapterScrollPane.setOpaque(true);
		chapterScrollPane.setBackground(Color.WHITE);
		chapterScrollPane.getViewport().setBackground(Color.WHITE);
		chapterScrollPane.setTransferHandler(transferHandler);
		chapterScrollPane.setBorder(BorderFactory.createTitledBorder(Messages
				.getMessage("chaptersTitle")));

		addWithMargins(chapterScrollPane, 0, 0, 5, 1, 5, 5, 1.0, 1.0,
				GridBagConstraints.BOTH);

		addChapterButton = new IconButton("+", true);
		addChapterButton.addActionListener(new ShoppingListWindowActionR(this));

		removeChapterButton = new IconButton("-", true);
		removeChapterButton.setEnabled(false);
		chapterTable.getSelectionModel().addListSelectionListener(
				new ButtonStateListener(this));
		removeChapterButton.addActionListener(new ListActionListener(this));

		editChapterButton = new IconButton(Messages.getMessage("editSmallButton"), false);
		editChapterButton.setToolTipText(Messages.getMessage("editMenuSmallButtonTip"));

		editChapterButton.setEnabled(false);
		chapterTable.getSelectionModel().addListSelectionListener(
				new SelectionEnablerListener(this));
		editChapterButton.addActionListener(new EditActionListener(this));

		chapterTable.addMouseListener(new DoubleClickAdapter(this));

		// start the button row at column 0
		gridColumn = 0;

		// add the buttons in the row below the scroll pane
		addWithInsetsAnchored(addChapterButton, gridColumn++, 1, 1, 1, 5, 5, 5,
				10, 0.0, 0.0, GridBagConstraints.NONE, GridBagConstraints.WEST);
		addWithInsetsAnchored(removeChapterButton, gridColumn++, 1, 1, 1, 5, 5,
				5, 10, 0.0, 0.0, GridBagConstraints.NONE, GridBagConstraints.WEST);
		addWithInsetsAnchored(editChapterButton, gridColumn++, 1, 1, 1, 5, 5, 5, 10, 0.0, 0.0, GridBagConstraints.NONE, GridBagConstraints.WEST);

		new RecipeTableModel(this);
		recipeTable = new ReorderableTable(recipes, Messages
				.getMessage("recipesTitle"), false, null, true);
		recipeTable.setOpaque(true);
		recipeTable.setBackground(Color.WHITE);
		recipeTable.getModel().addTableModelListener(
				new TableChangeListener(this));
		recipeTable.setDefaultRenderer(String.class, new DecoratedCellRenderer(
				this));
		recipeTable.setTransferHandler(transferHandler);
		recipeTable.getSelectionModel().addListSelectionListener(
				new RecipeSelectionListener(this));
		recipeTable.setTableHeader(null); // hide the column title

		// add select all command
		KeyStroke selectAllKeystroke = KeyStroke.getKeyStroke(KeyEvent.VK_A,
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
		recipeTable.getInputMap().put(selectAllKeystroke, "selectAll");
		recipeTable.getActionMap().put("selectAll", new SelectAllAction(this));

		recipeScrollPane = new JScrollPane(recipeTable);
		recipeScrollPane.setOpaque(true);
		recipeScrollPane.setBackground(Color.WHITE);
		recipeScrollPane.getViewport().setBackground(Color.WHITE);
		recipeScrollPane.setTransferHandler(transferHandler);
		recipeScrollPane.setBorder(BorderFactory.createTitledBorder(Messages
				.getMessage("recipesTitle")));

		addWithMargins(recipeScrollPane, 0, 2, 5, 1, 5, 5, 1.0, 1.0,
				GridBagConstraints.BOTH);

		// refresh the recipes when the chapter selection changes
		chapterTable.getSelectionModel().addListSelectionListener(
				new ChapterSelectionListener(this));

		if (recipeButtonsVisible) {
			addRecipeButton = new IconButton("+", true);
			chapterTable.getSelectionModel().addListSelectionListener(
					new ChapterButtonStateListener(this));
			addRecipeButton.addActionListener(new AddSectionAction(this));

			removeRecipeButton = new IconButton("-", true);
			removeRecipeButton.setEnabled(false);
			recipeTable.getSelectionModel().addListSelectionListener(
					new RecipeButtonStateListener(this));
			removeRecipeButton.addActionListener(new RemoveRecipesAction(this));

			editRecipeButton = new IconButton(Messages.getMessage("editSmallButton"), false);
			editRecipeButton.setToolTipText(Messages
					.getMessage("editRecipeSmallButtonTip"));

			editRecipeButton.setEnabled(false);
			recipeTable.getSelectionModel().addListSelectionListener(
					new EditRecipeButtonStateListener(this));
			editRecipeButton.addActionListener(new ShoppingListWindowActionWV(
					this));

			// add the buttons in the row below the scroll pane
			addWithInsetsAnchored(addRecipeButton, 0, 3, 1, 1, 5, 5, 5, 10,
					0.0, 0.0, GridBagConstraints.NONE, GridBagConstraints.WEST);
			addWithInsetsAnchored(removeRecipeButton, 1, 3, 1, 1, 5, 5, 5, 10,
					0.0, 0.0, GridBagConstraints.NONE, GridBagConstraints.WEST);
			addWithInsetsAnchored(editRecipeButton, 2, 3, 1, 1, 5, 5, 5, 10,
					0.0, 0.0, GridBagConstraints.NONE, GridBagConstraints.WEST);

		}

		if (printEnabled) {
			viewRecipeButton = new IconButton(Messages
					.getMessage("viewSmallButton"), false);
			viewRecipeButton.setToolTipText(Messages
					.getMessage("viewSmallButtonTip"));
			viewRecipeButton.setEnabled(false);
			viewRecipeButton.addActionListener(new ShoppingListWindowActionWX(
					this));
			recipeTable.addMouseListener(new ItemRowDoubleClickListener(this));

			printRecipeButton = new IconButton(Messages
					.getMessage("printSmallButton"),false);
			printRecipeButton.setToolTipText(Messages
					.getMessage("printSmallButtonTip"));
			printRecipeButton.setEnabled(false);
			printRecipeButton.addActionListener(new ShoppingListWindowActionY(
					this));
			recipeTable.getSelectionModel().addListSelectionListener(
					new SelectionStateListener(this));

			// add the view and print buttons after the recipe buttons
			addWithInsetsAnchored(viewRecipeButton, 3, 3, 1, 1, 5, 5, 5, 10,
					0.0, 0.0, GridBagConstraints.NONE, GridBagConstraints.WEST);
			addWithInsetsAnchored(printRecipeButton, 4, 3, 1, 1, 5, 5, 5, 10,
					1.0, 0.0, GridBagConstraints.NONE, GridBagConstraints.WEST);
		}
	}

	/**
	 * Creates a button and adds it to this form.
	 * 
	 * @param title
	 *            the title of the button
	 * @param tip
	 *            the tooltip of the button
	 * @param listener
	 *            the action listener assigned to the button
	 */
	public JButton createButton(String title, String tip, ActionListener listener) {
		JButton button = new IconButton(title, false);
		button.setToolTipText(tip);
		button.addActionListener(listener);
		// add buttons aligned to the left
		addWithInsetsAnchored(button, gridColumn++, 1, 1, 1, 5, 5, 5, 10, 0.0,
				0.0, GridBagConstraints.NONE, GridBagConstraints.WEST);
		return button;
	}

	/**
	 * Updates the content of the recipe table according to the selected
	 * {@link Chapter}.
	 */
	public void refreshRecipes() {
		int row = chapterTable.getSelectedRow();

		// disable event notification while the rows are replaced
		boolean oldEditState = isEditingEnabled();
		setEditingEnabled(false);
		if (row != -1) {

			Chapter chapter = (Chapter) chapters.elementAt(row);
			recipeTable.setRows(chapter);
		} else {
			recipeTable.setRows(null);
		}
		// restore the edit event state
		setEditingEnabled(oldEditState);
	}

	/**
	 * Returns true if {@link DataListener}s receive notification of data,
	 * selection or editing state changes.
	 */
	protected boolean isEditingEnabled() {
		return editingEnabled;
	}

	/**
	 * Enables and disable the sending of data, selection and editing state
	 * notification events.
	 * 
	 * @param editingEnabled
	 *            if true, data, selection and editing state events are sent to
	 *            {@link DataListener}s
	 */
	protected void setEditingEnabled(boolean editingEnabled) {
		this.editingEnabled = editingEnabled;
	}

	/**
	 * Returns true if some {@link Recipe}s are selected.
	 */
	public boolean hasRecipeSelection() {
		return !recipeTable.getSelectionModel().isSelectionEmpty();
	}

	/**
	 * Returns true if some {@link Chapter}s are selected.
	 */
	public boolean hasChapterSelection() {
		return !chapterTable.getSelectionModel().isSelectionEmpty();
	}

	/**
	 * Returns the{@link JTable} for editing the {@link Chapter}s.
	 */
	public JTable getChapterTable() {
		return chapterTable;
	}

	/**
	 * Returns the selected {@link Chapter} in the chapter table (only one can
	 * be selected).
	 */
	public Chapter getSelectedChapter() {
		// FOR DEBUGG
		if (((SingleColumnTableModel) chapterTable.getModel()).getRows() != chapters) {
			System.out
					.println("ChapterEditorJPanel: chapters is different from the chapter table model");
		}
		// END FOR DEBUG

		int row = chapterTable.getSelectedRow();
		if (row != -1)
			return (Chapter) ((SingleColumnTableModel) chapterTable.getModel())
					.getRows().elementAt(row);
		return null;
	}

	/**
	 * Registers a {@link DataListener}. Data and selection edits send events
	 * unless event notification is disabled.
	 */
	public void addEditStateListener(DataListener listener) {
		editStateListeners.add(listener);
	}

	/**
	 * Sends an event notifying {@link DataListener}s that the data or selection
	 * has changed.
	 */
	public void notifyDataChanged() {
		if (editingEnabled) {
			Enumeration e = editStateListeners.elements();
			while (e.hasMoreElements())
				((DataListener) e.nextElement()).onDataChanged();
		}
	}

	/**
	 * Sends an event notifying {@link DataListener}s that the selection has
	 * changed.
	 */
	public void notifySelectionChanged() {
		if (editingEnabled) {
			Enumeration e = editStateListeners.elements();
			while (e.hasMoreElements())
				((DataListener) e.nextElement()).onSelectionChanged();
		}
	}

	/**
	 * Sends an event notifying {@link DataListener}s that the recipe selection
	 * has changed.
	 */
	public void notifyRecipeSelectionChanged() {
		if (editingEnabled) {
			Enumeration e = editStateListeners.elements();
			while (e.hasMoreElements())
				((DataListener) e.nextElement()).onRecipeSelectionChanged();
		}
	}

	/**
	 * Sends an event notifying {@link DataListener}s that an edit session has
	 * started.
	 */
	public void notifyEditStarted() {
		if (editingEnabled) {
			Enumeration e = editStateListeners.elements();
			while (e.hasMoreElements())
				((DataListener) e.nextElement()).onEditStarted();
		}
	}

	/**
	 * Sends an event notifying {@link DataListener}s that an edit session has
	 * finished.
	 */
	public void notifyEditFinished() {
		if (editingEnabled) {
			Enumeration e = editStateListeners.elements();
			while (e.hasMoreElements())
				((DataListener) e.nextElement()).onEditFinished();
		}
	}

	/**
	 * Sends an event notifying {@link DataListener}s of changes to the chapter
	 * table model.
	 */
	public void notifyTableChanged() {
		if (editingEnabled) {
			Enumeration e = editStateListeners.elements();
			while (e.hasMoreElements())
				((DataListener) e.nextElement()).onTableChanged();
		}
	}

	/**
	 * Sends a refresh event to the {@link DataListener}s.
	 */
	public void notifyRefresh() {
		if (editingEnabled) {
			Enumeration e = editStateListeners.elements();
			while (e.hasMoreElements())
				((DataListener) e.nextElement()).onRefresh();
		}
	}

	/**
	 * Adds some {@link Recipe}s to the selected {@link Chapter}.
	 * 
	 * @param recipes
	 *            an array of {@link Recipe}s
	 */
	public void addRecipes(Object[] recipes) {
		stopEditing();
		Chapter chapter = (Chapter) ((SingleColumnTableModel) recipeTable
				.getModel()).getRows();
		if (chapter != null) {
			chapter.addAll(Arrays.asList(recipes));
			((AbstractTableModel) recipeTable.getModel()).fireTableDataChanged();
		}
		notifyDataChanged();
	}

	/**
	 * Deletes the currently selected {@link Recipe}s from the selected
	 * {@link Chapter}.
	 */
	public void deleteSelectedRecipes() {
		stopEditing();
		Chapter chapter = (Chapter) ((SingleColumnTableModel) recipeTable
				.getModel()).getRows();
		if (chapter != null) {
			int[] selectedRows = recipeTable.getSelectedRows();
			// remove by object instance, not rows
			Vector toRemove = new Vector();
			for (int i = 0; i < selectedRows.length; i++)
				toRemove.add(chapter.elementAt(selectedRows[i]));
			chapter.removeAll(toRemove);
			((AbstractTableModel) recipeTable.getModel()).fireTableDataChanged();
		}
		notifyDataChanged();
	}

	/**
	 * Adds a new, empty {@link Chapter} after the one currently selectd in the
	 * chapter table, or at the end if none is selected.
	 */
	public void addChapter() {
		stopEditing();
		int row = chapterTable.getSelectedRow();
		if (row != -1) {
			chapters.add(row + 1, new Chapter(defaultChapterTitle, "", 0));
			((AbstractTableModel) chapterTable.getModel()).fireTableRowsInserted(
					row + 1, row + 1);
			chapterTable.setRowSelectionInterval(row + 1, row + 1);
			chapterTable.setEditingRow(row + 1);
			chapterTable.scrollRectToVisible(chapterTable.getCellRect(row + 1,
					0, true));
		} else {
			chapters.add(new Chapter(defaultChapterTitle, "", 0));
			((AbstractTableModel) chapterTable.getModel()).fireTableRowsInserted(
					chapters.size() - 1, chapters.size() - 1);
			chapterTable.setRowSelectionInterval(chapters.size() - 1, chapters
					.size() - 1);
			chapterTable.setEditingRow(chapters.size() - 1);
			chapterTable.scrollRectToVisible(chapterTable.getCellRect(chapters
					.size() - 1, 0, true));
		}
	}

	/**
	 * Removes the currently selected {@link Chapter}s in the chapter table
	 * after a confirmation.
	 */
	public void removeChapters() {
		stopEditing();
		int[] toRemove = chapterTable.getSelectedRows();
		Arrays.sort(toRemove);

		int result = JOptionPane.CANCEL_OPTION;
		if (toRemove.length > 1)
			result = JOptionPane.showConfirmDialog(this, new JLabel(
					"<HTML><DIV style=\"width:400px\">"
							+ Messages.getMessage("deleteChaptersConfirmationMss")),
					null, JOptionPane.OK_CANCEL_OPTION);
		else if (toRemove.length == 1)
			result = JOptionPane.showConfirmDialog(this, new JLabel(
					"<HTML><DIV style=\"width:400px\">"
							+ Messages.getMessage("deleteChapterConfirmationMss1")
							+ (String) chapterTable.getModel().getValueAt(
									toRemove[0], 0)
							+ Messages.getMessage("deleteChapterConfirmationMss2")),
					null, JOptionPane.OK_CANCEL_OPTION);
		if (result == JOptionPane.OK_OPTION) {
			removeIndices(toRemove, chapters);
			chapterTable.clearSelection();
			((AbstractTableModel) chapterTable.getModel()).fireTableDataChanged();
			notifyDataChanged();
		}
	}

	/**
	 * Prompts the user for the new name of the {@link Chapter} currently
	 * selected in the chapter table.
	 */
	public void editChapterTitle() {
		stopEditing();
		int row = chapterTable.getSelectedRow();
		if (row != -1) {
			Chapter chapter = (Chapter) ((SingleColumnTableModel) chapterTable
					.getModel()).getRows().elementAt(row);
			String name = promptTitle(chapter.getName2());
			if (name != null) {
				chapter.setName(name);
				notifyChapterRenamed();
				repaint();
			}
		}
	}

	/**
	 * Adds a {@link BoldHtmlDocument} of default title to the selected
	 * {@link Chapter}.
	 */
	public void addDefaultRecipe() {
		addRecipe(defaultSectionTitle);
	}

	/**
	 * Adds a {@link BoldHtmlDocument} of title to the selected {@link Chapter}.
	 * 
	 * @param title
	 *            the title of the cookbook section {@link Recipe}
	 */
	public void addRecipe(String title) {
		stopEditing();
		Chapter chapter = (Chapter) ((SingleColumnTableModel) recipeTable
				.getModel()).getRows();
		if (chapter != null) {
			int row = recipeTable.getSelectedRow();
			if (row != -1) {
				chapter.add(row + 1, new BoldHtmlDocument(title));
				((AbstractTableModel) recipeTable.getModel()).fireTableRowsInserted(
						row + 1, row + 1);
				recipeTable.setRowSelectionInterval(row + 1, row + 1);
				recipeTable.setEditingRow(row + 1);
				recipeTable.scrollRectToVisible(recipeTable.getCellRect(
						row + 1, 0, true));

			} else {
				chapter.add(new BoldHtmlDocument(title));
				((AbstractTableModel) recipeTable.getModel()).fireTableRowsInserted(
						chapter.size() - 1, chapter.size() - 1);
				recipeTable.setRowSelectionInterval(chapter.size() - 1, chapter
						.size() - 1);
				recipeTable.setEditingRow(chapter.size() - 1);
				recipeTable.scrollRectToVisible(recipeTable.getCellRect(chapter
						.size() - 1, 0, true));
			}
		}
	}

	/**
	 * Removes the selected {@link Recipe}s from the selected {@link Chapter}.
	 */
	public void removeSelectedRecipes() {
		stopEditing();
		Chapter chapter = (Chapter) ((SingleColumnTableModel) recipeTable
				.getModel()).getRows();
		if (chapter != null) {
			int[] toRemove = recipeTable.getSelectedRows();
			Arrays.sort(toRemove);
			removeIndices(toRemove, chapter);
			recipeTable.clearSelection();
			((AbstractTableModel) recipeTable.getModel()).fireTableDataChanged();
			notifyDataChanged();
		}
	}

	/**
	 * Prompts the user for the new name of the {@link Recipe} currently
	 * selected in the recipe table.
	 */
	public void editRecipeTitle() {
		stopEditing();
		Chapter chapter = (Chapter) ((SingleColumnTableModel) recipeTable
				.getModel()).getRows();
		if (chapter != null) {
			int row = recipeTable.getSelectedRow();
			if (row != -1) {
				Recipe recipe = (Recipe) chapter.elementAt(row);
				String name = promptTitle(recipe.getName());
				if (name != null) {
					recipe.setName(name);
					notifyRecipeRenamed();
					repaint();
				}
			}
		}
	}

	/**
	 * Shows each selected {@link Recipe} that is not a cookbook section.
	 */
	public void deleteSelectedRecipeItems() {
		stopEditing();
		int[] selectedRows = recipeTable.getSelectedRows();
		for (int i = 0; i < selectedRows.length; i++) {
			Recipe recipe = (Recipe) ((SingleColumnTableModel) recipeTable
					.getModel()).getElement(selectedRows[i], 0);
			if (!(recipe instanceof BoldHtmlDocument))
				DocumentExporter.showRecipeWindow(recipe);
		}
	}

	/**
	 * Prints the selected {@link Recipe}s that are not cookbook sections.
	 */
	public void cutSelectedRecipeItems() {
		stopEditing();
		int[] selectedRows = recipeTable.getSelectedRows();
		Vector exportable = new Vector();
		for (int i = 0; i < selectedRows.length; i++) {
			Recipe recipe = (Recipe) ((SingleColumnTableModel) recipeTable
					.getModel()).getElement(selectedRows[i], 0);
			if (!(recipe instanceof BoldHtmlDocument))
				exportable.add(recipe);
		}
		DocumentExporter
				.printRecipesWithOptions((Recipe[]) exportable
						.toArray(new Recipe[0]), false);

	}

	/**
	 * Displays a title prompt dialog.
	 * 
	 * @return the new title or <b>null</b> if cancelled
	 */
	public String promptTitle(String oldName) {
		GridBagPanel form = new GridBagPanel();
		form.addWithMargins(new JLabel(Messages.getMessage("recipeTitlePrompt")), 0, 0,
				1, 1, 5, 0, 0.0, 0.0, GridBagConstraints.HORIZONTAL);
		JTextField titleField = new SizedTextField(oldName, 200);
		form.addWithMargins(titleField, 1, 0, 1, 1, 5, 0, 1.0, 1.0,
				GridBagConstraints.NONE);
		titleField.selectAll();

		int result = JOptionPane.showConfirmDialog(this, form, null,
				JOptionPane.OK_CANCEL_OPTION);
		if (result == JOptionPane.OK_OPTION) {
			return titleField.getText();
		}
		return null;
	}

	/**
	 * Removes elements by their index in a vector.
	 * 
	 * @param indices
	 *            the list of index (must be sorted)
	 * @param elements
	 *            the vector from which the elements are removed
	 */
	public void removeIndices(int[] indices, Vector elements) {
		for (int i = indices.length - 1; i >= 0; i--) {
			elements.remove(indices[i]);
		}
	}

	/**
	 * Stops any editing process ongoing in one of the tables.
	 * 
	 */
	public void stopEditing() {
		chapterTable.stopEditing();
		recipeTable.stopEditing();
		this.transferFocusUpCycle();
	}

	/**
	 * Returns the {@link TransferHandler} assigned to the lists and tables in
	 * this panel.
	 * 
	 */
	public TransferHandler getDataTransferHandler() {
		return transferHandler;
	}

	/**
	 * Moves a list of items to a new position in the same vector. Items at
	 * the source indices after the position are removed first, the given
	 * items are inserted after the position, then the items at the source
	 * indices up to the position are removed.
	 * 
	 * @param vector
	 *            the list from wich items are copied and where moved items
	 *            should be replaced
	 * @param onIndices
	 *            the sorted list indices from which the dragged data comes
	 *            during a move operation
	 * @param pos
	 *            the position after which the items are inserted
	 * @param foreignItems
	 *            the items to insert
	 * @return false if the number of indices and items differ
	 */
	public boolean moveItems(Vector vector, int[] onIndices, int pos,
			Object[] foreignItems) {
		if (onIndices.length != foreignItems.length)
			return false;
		for (int i = onIndices.length - 1; i >= 0; i--) {
			if (onIndices[i] > pos)
				vector.remove(onIndices[i]);
		}
		vector.addAll(pos + 1, Arrays.asList(foreignItems));
		for (int i = onIndices.length - 1; i >= 0; i--) {
			if (onIndices[i] <= pos)
				vector.remove(onIndices[i]);
		}
		if (vector.equals(chapters)) {
			((AbstractTableModel) chapterTable.getModel()).fireTableDataChanged();
			notifyDataChanged();
		} else {
			((AbstractTableModel) recipeTable.getModel()).fireTableDataChanged();
			notifyDataChanged();
		}
		return true;
	}

	/**
	 * Adds a filter. The filters are used to determine from which clipboard
	 * owners imports are allowed. If filters is null, all sources are allowed.
	 * 
	 * @param handler
	 *            the handler whose transfers are allowed
	 */
	public void addFilter(ExportTransferHandler handler) {
		if (filters != null)
			filters.add(handler);
	}

	/**
	 * Imports transferred items into the {@link Chapter} list or the selected
	 * {@link Chapter}, depending on the target component. A transfer from this
	 * panel's own handler into its drag source is performed as a move.
	 */
	@Override
	public boolean importItems(JComponent comp, Object[] items) {
		stopEditing();
		if (comp == recipeTable || comp == recipeScrollPane) {
			if (items instanceof Recipe[]) {
				Chapter chapter = (Chapter) ((SingleColumnTableModel) recipeTable
						.getModel()).getRows();
				if (chapter != null) {
					int row = recipeTable.getSelectedRow();
					if (row == -1)
						row = chapter.size() - 1;
					// if the clipboard belongs to this transfer handler
					if (ClipboardManager.getOwner() == transferHandler
							&& (chapter == dragSourceItems)) {
						if (!moveItems(chapter, dragSourceIndices, row, items)) {
							clearPendingMove();
							return false;
						}
						clearPendingMove();
						recipeTable.clearSelection();
						return true;
					} else if (filters == null
							|| filters.contains(ClipboardManager.getOwner())) {
						chapter.addAll(row + 1, Arrays.asList(items));
						clearPendingMove();
						recipeTable.clearSelection();
						((AbstractTableModel) recipeTable.getModel())
								.fireTableDataChanged();
						notifyDataChanged();
						return true;
					}
				}
			}
		} else if (comp == chapterTable || comp == chapterScrollPane) {
			if (items instanceof Chapter[]) {
				int row = chapterTable.getSelectedRow();
				if (row == -1)
					row = chapters.size() - 1;
				// if the clipboard belongs to this transfer handler
				if (ClipboardManager.getOwner() == transferHandler
						&& chapters.equals(dragSourceItems)) {
					if (!moveItems(chapters, dragSourceIndices, row, items)) {
						clearPendingMove();
						return false;
					}
					clearPendingMove();
					chapterTable.clearSelection();
					return true;
				} else if (filters == null
						|| filters.contains(ClipboardManager.getOwner())) {
					chapters.addAll(row + 1, Arrays.asList(items));
					chapterTable.clearSelection();
					clearPendingMove();
					((AbstractTableModel) chapterTable.getModel())
							.fireTableDataChanged();
					notifyDataChanged();
					return true;
				}
			} else if (items instanceof Recipe[]) {
				int row = chapterTable.getSelectedRow();
				if (row == -1) {
					clearPendingMove();
					return false;
				}
				Chapter chapter = (Chapter) (chapters.elementAt(row));
				// if the recipes are dropped onto the chapter they come from
				if (ClipboardManager.getOwner() == transferHandler
						&& (chapter == dragSourceItems)) {
					clearPendingMove();
					return false;
				}
				// if the clipboard owner is not allowed by the filters
				if (!(ClipboardManager.getOwner() == transferHandler || (filters == null || filters
						.contains(ClipboardManager.getOwner())))) {
					clearPendingMove();
					return false;
				}
				chapter.addAll(Arrays.asList(items));
				((AbstractTableModel) recipeTable.getModel()).fireTableDataChanged();
				notifyDataChanged();
				if (!(ClipboardManager.getOwner() == transferHandler))
					clearPendingMove();
				return true;
			}
		}
		clearPendingMove();
		return false;
	}

	/**
	 * Returns the selected items of the given component for a transfer and
	 * remembers their source for a pending move.
	 */
	@Override
	public Object[] exportItems(JComponent comp) {
		stopEditing();
		if (comp == recipeTable || comp == recipeScrollPane) {
			Chapter chapter = (Chapter) ((SingleColumnTableModel) recipeTable
					.getModel()).getRows();
			if (chapter != null) {
				int[] selection = recipeTable.getSavedSelection();
				if (selection == null)
					selection = recipeTable.getSelectedRows();
				Arrays.sort(selection);
				Recipe[] items = new Recipe[selection.length];
				for (int i = 0; i < selection.length; i++)
					items[i] = (Recipe) chapter.elementAt(selection[i]);
				dragSourceItems = chapter;
				dragSourceIndices = selection;
				return new Object[] { items };
			}
			clearPendingMove();
			return new Object[] { new Recipe[0] };
		} else if (comp == chapterTable || comp == chapterScrollPane) {
			int[] selection = chapterTable.getSavedSelection();
			if (selection == null)
				selection = chapterTable.getSelectedRows();
			Arrays.sort(selection);
			Chapter[] items = new Chapter[selection.length];
			for (int i = 0; i < selection.length; i++)
				items[i] = (Chapter) chapters.elementAt(selection[i]);
			dragSourceItems = chapters;
			dragSourceIndices = selection;
			return new Object[] { items };
		}
		return null;
	}

	/**
	 * Removes the moved items from their drag source and clears the pending
	 * move.
	 */
	protected void discardPendingMove() {
		// if the dragsource still exists
		if (dragSourceItems != null) {
			for (int i = dragSourceIndices.length - 1; i >= 0; i--) {
				dragSourceItems.remove(dragSourceIndices[i]);
			}
		}
		clearPendingMove();
	}

	/**
	 * Clears the reference to the container and the list index of the drag
	 * source in the pending move process.
	 */
	public void clearPendingMove() {
		dragSourceItems = null;
		dragSourceIndices = null;
	}

	/**
	 * Completes a move: removes the dragged items from their source and
	 * refreshes the affected table.
	 */
	@Override
	public void release() {
		stopEditing();
		boolean includesChapters = dragSourceItems.equals(chapters);
		discardPendingMove();
		if (includesChapters) {
			chapterTable.clearSelection();
			((AbstractTableModel) chapterTable.getModel()).fireTableDataChanged();
			notifyDataChanged();
		} else {
			recipeTable.clearSelection();
			((AbstractTableModel) recipeTable.getModel()).fireTableDataChanged();
			notifyDataChanged();
		}
	}

	/**
	 * Returns the possible import flavors for the specified component
	 * 
	 */
	@Override
	public DataFlavor[] getImportFlavors(JComponent c) {
		if (c == recipeTable || c == recipeScrollPane) {
			return new DataFlavor[] { ShoppingList.recipeListFlavor };
		} else if (c == chapterTable || c == chapterScrollPane) {
			return new DataFlavor[] { ShoppingList.menuListFlavor };
		}
		return new DataFlavor[] {};
	}

	/**
	 * Returns the possible export flavors for the specified component
	 * 
	 */
	@Override
	public DataFlavor[] getExportFlavors(JComponent c) {
		// allowed if the clipboard belongs to this panel's transfer handler,
		// or if there are no filters or the filters contain the clipboard owner
		boolean allowExport = (ClipboardManager.getOwner() == transferHandler)
				|| (filters == null || filters
						.contains(ClipboardManager.getOwner()));
		if (allowExport) {
			if (c == recipeTable || c == recipeScrollPane) {
				return new DataFlavor[] { ShoppingList.recipeListFlavor };
			} else if (c == chapterTable || c == chapterScrollPane) {
				return new DataFlavor[] { ShoppingList.menuListFlavor,
						ShoppingList.recipeListFlavor };
			}
		}
		return new DataFlavor[] {};
	}

	/**
	 * Returns the flavors of a single element; none are provided here.
	 * 
	 */
	@Override
	public DataFlavor[] getFlavorsAt(JComponent component, int i) {
		return new DataFlavor[] {};
	}

	/**
	 * Returns a single element; none are provided here.
	 * 
	 */
	@Override
	public Object[] exportItemsAt(JComponent component, int i) {
		return new Object[] {};
	}

	/**
	 * Triggered by the edit chapter title action.
	 */
	protected void notifyChapterRenamed() {
		notifyEditFinished();
	}

	/**
	 * Triggered by the edit recipe title action.
	 */
	protected void notifyRecipeRenamed() {
		notifyEditStarted();
	}
}
