/*
 * Edits the menu stored for the date picked in a calendar selector. The chapter table lists the
 * menu's chapters, and the recipe table lists the entries of the chapter it currently shows.
 * loadMenu saves pending changes, has the archive create or load the file for the selected date,
 * and binds the chapter table to the archive's sections. saveIfModified writes back through the
 * archive only while the dirty flag is set and a date is selected. Clipboard and drag-and-drop
 * pass through exportItems, importItems, apply and release; savedGroup, savedName and savedIndex
 * remember where a cut came from, so pasting into the same menu can still find the moved
 * originals.
 */
package norrirex.shoppinglist;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.TransferHandler;
import javax.swing.table.AbstractTableModel;

/**
 * Integrated UI panel for creating and editing menus. Holds the menus list and the recipes list.
 */
public class MenuPanel extends ChapterEditorPanel implements ActionHandler {

	/**
	 * Source of the chapter list and the target of openMenu, loadMenu and saveMenu; it also
	 * supplies the owner context used when building recipes.
	 */
	MenuArchive manager = null;

	/**
	 * loadMenu checks for menusDirectory/<year>/<date key>.scb to choose between creating a menu
	 * and loading an existing one.
	 */
	public static final File menusDirectory = new File(Messages.getDataFolderPath()+"Menus");

	/**
	 * May be null; the constructor then neither registers for selection changes nor loads a menu.
	 */
	protected CalendarTable selector = null;

	/**
	 * Date key and year read from the selector by loadMenu; a null menuName means no date is
	 * selected, and saveIfModified then does nothing.
	 */
	protected String menuName = null;
	protected String menuGroup = null;
	
	/**
	 * Pending-move record written by reset and consumed by importItems when the paste lands in the
	 * same menu; savedIndex -1 means the source was the chapter list, otherwise it is the index of
	 * the source chapter. clearPendingMove resets all three.
	 */
	protected String savedGroup = null;
	protected String savedName = null;
	protected int savedIndex = -1;

	/**
	 * Set when a chapter or entry is renamed; cleared only after a successful save or a load.
	 */
	protected boolean dirty = false;
	

	/**
	 * English locale with grouping off, so 1200 persons is written "1200" rather than "1,200" in
	 * the grocery item dialog.
	 */
	private static NumberFormat integerFormat = NumberFormat.getIntegerInstance(Locale.ENGLISH);
	static { integerFormat.setGroupingUsed(false); }


	/**
	 * manager is assigned before the selector is checked because loadMenu, reached when a date is
	 * already selected, reads the archive.
	 */
	public MenuPanel(MenuArchive theManager, CalendarTable theSelector) {		
		super(new Vector(), true, true, true);
		recipeScrollPane.setToolTipText(Messages.getMessage("recipeTableTip"));
		chapterScrollPane.setToolTipText(Messages.getMessage("menuTableTip"));
		recipeTable.setToolTipText(Messages.getMessage("recipeTableTip"));
		chapterTable.setToolTipText(Messages.getMessage("menuTableTip"));
		addChapterButton.setToolTipText(Messages.getMessage("menuPlusTip"));
		removeChapterButton.setToolTipText(Messages.getMessage("menuMinusTip"));
		addRecipeButton.setToolTipText(Messages.getMessage("recipePlusTip"));
		removeRecipeButton.setToolTipText(Messages.getMessage("recipeMinusTip"));
		// Entries of the recipe table are drawn by an ItemCellRenderer bound to this panel.
		recipeTable.setDefaultRenderer(String.class, new ItemCellRenderer(MenuPanel.this));
		this.setOpaque(true);
		this.setBackground(Color.WHITE);

		// These default titles are also how insertMenus recognises an untouched default chapter.
		defaultChapterTitle = Messages.getMessage("menuTitle");
		defaultSectionTitle = Messages.getMessage("courseTitle");
		filters = null;

		manager = theManager;

		selector = theSelector;
		if (selector != null) {
			// Registers this panel for the selector's actions.
			selector.addListener((ActionHandler)this);
			if (selector.hasSelection()) {
				loadMenu(false);
			}
		}

		chapterScrollPane.setBorder(BorderFactory.createTitledBorder(Messages.getMessage("menusTitle")));

		// Separate listeners observe the chapter and recipe models.
		chapterTable.getModel().addTableModelListener(new ModelDirtyListener(MenuPanel.this));
		recipeTable.getModel().addTableModelListener(new ModelDirtyTracker(MenuPanel.this));

		// Backspace is mapped to the action name "delete" in both tables, and each table's action
		// map resolves that name to a different action.
		KeyStroke deleteKey = KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0);
		chapterTable.getInputMap().put(deleteKey, "delete");
		chapterTable.getActionMap().put("delete", new SaveAction(MenuPanel.this));

		recipeTable.getInputMap().put(deleteKey, "delete");
		recipeTable.getActionMap().put("delete", new PrintAction3(MenuPanel.this));

		// 3 is TransferHandler.COPY_OR_MOVE, so drags from this panel may copy or move.
		transferHandler.setSourceActions(3);

		// cut, copy and paste shortcuts for both tables
		recipeTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_X, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),
				TransferHandler.getCutAction().getValue(Action.NAME));
		// The menu shortcut mask is Ctrl on most platforms and Command on macOS; each keystroke
		// maps to the standard TransferHandler action name, which the action map resolves to the
		// shared action.
		recipeTable.getActionMap().put(TransferHandler.getCutAction().getValue(Action.NAME), TransferHandler.getCutAction());
		recipeTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),
				TransferHandler.getCopyAction().getValue(Action.NAME));
		recipeTable.getActionMap().put(TransferHandler.getCopyAction().getValue(Action.NAME), TransferHandler.getCopyAction());
		recipeTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_V, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),
				TransferHandler.getPasteAction().getValue(Action.NAME));
		recipeTable.getActionMap().put(TransferHandler.getPasteAction().getValue(Action.NAME), TransferHandler.getPasteAction());
		
		chapterTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_X, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),
				TransferHandler.getCutAction().getValue(Action.NAME));
		chapterTable.getActionMap().put(TransferHandler.getCutAction().getValue(Action.NAME), TransferHandler.getCutAction());
		chapterTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),
				TransferHandler.getCopyAction().getValue(Action.NAME));
		chapterTable.getActionMap().put(TransferHandler.getCopyAction().getValue(Action.NAME), TransferHandler.getCopyAction());
		chapterTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_V, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),
				TransferHandler.getPasteAction().getValue(Action.NAME));
		chapterTable.getActionMap().put(TransferHandler.getPasteAction().getValue(Action.NAME), TransferHandler.getPasteAction());

}

	@Override
	public void stopEditing() {
		// Commits any open cell edit in both tables, so later code reads the typed text and not
		// the value from before editing.
		chapterTable.stopEditing();
		recipeTable.stopEditing();
	}

	public MenuArchive getManager() {
		return manager;
	}

	/** listeners of the menus of this panel, and of the changes they show */
	protected Vector dataListeners = new Vector();
	/**
	 * Both lists skip duplicate registrations and are notified in registration order.
	 */
	protected Vector menuListeners = new Vector();

	public void addDataListener(MenuDataListener listener) {
		if (!dataListeners.contains(listener))
			dataListeners.add(listener);
	}

	public void addMenuListener(MenuChangeListener listener) {
		if (!menuListeners.contains(listener))
			menuListeners.add(listener);
	}

	/** Tells the listeners that the menus changed. */
	@Override
	public void notifyDataChanged() {
		// The inherited notification runs first, then data listeners, then menu listeners.
		super.notifyDataChanged();
		for (int i = 0; i < dataListeners.size(); i++)
			((MenuDataListener) dataListeners.get(i)).onDataChanged();
		for (int i = 0; i < menuListeners.size(); i++)
			((MenuChangeListener) menuListeners.get(i)).menusChanged();
	}

	/** Asks for the text of a new entry of the menu (a heading, a comment); null when cancelled. */
	public String promptForText(String prompt) {
		// Commits open edits before the modal dialog takes focus.
		stopEditing();
		return JOptionPane.showInputDialog(this, prompt);
	}

	/** Tells the listeners that the menus were saved. */
	protected void notifySaved() {
		for (int i = 0; i < dataListeners.size(); i++)
			((MenuDataListener) dataListeners.get(i)).onSaved();
	}


	// *********************
	// * Chapter listeners *
	// *********************

	@Override
	public void addChapter() {
		// The new chapter's person count comes from the "defaultNbPersonsMenu" preference. With
		// row 2 selected it is inserted at index 3, then selected, put in edit mode and scrolled
		// into view. With nothing selected and 4 chapters it goes to index 4.
		stopEditing();
		// add chapter after selection, or at end of table if nothing selected
		int i = chapterTable.getSelectedRow();
		if (i != -1) {
			chapters.add(i + 1, new Chapter(defaultChapterTitle, "", Integer.parseInt(ShoppingList.getPreference("defaultNbPersonsMenu"))));
			((AbstractTableModel) chapterTable.getModel()).fireTableRowsInserted(i + 1, i + 1);
			chapterTable.setRowSelectionInterval(i + 1, i + 1);
			chapterTable.setEditingRow(i + 1);
			chapterTable.scrollRectToVisible(chapterTable.getCellRect(i+1, 0, true));
		}
		else {
			chapters.add(new Chapter(defaultChapterTitle, "", Integer.parseInt(ShoppingList.getPreference("defaultNbPersonsMenu"))));
			((AbstractTableModel) chapterTable.getModel()).fireTableRowsInserted(chapters.size() - 1, chapters.size() - 1);
			chapterTable.setRowSelectionInterval(chapters.size() - 1, chapters.size() - 1);
			chapterTable.setEditingRow(chapters.size() - 1);
			chapterTable.scrollRectToVisible(chapterTable.getCellRect(chapters.size()-1, 0, true));
		}
	}

	@Override
	public void removeChapters() {
		stopEditing();

		// Delete selected chapters index...
		int[] delRows = chapterTable.getSelectedRows();
		// Rows are sorted ascending before being given to removeIndices.
		Arrays.sort(delRows);

		// Get user validation for the deletion...
		int deletionOK = JOptionPane.CANCEL_OPTION;

		// More than one row gets a generic message, and a single row is named from column 0. With
		// no row selected, deletionOK stays CANCEL_OPTION and nothing is removed.
		if (delRows.length >1) {
			deletionOK = JOptionPane.showConfirmDialog(MenuPanel.this, new JLabel("<HTML><DIV style=\"width:400px\">" + Messages.getMessage("deleteMenusConfirmationMss")), null, JOptionPane.OK_CANCEL_OPTION);
		}
		else if (delRows.length ==1) {
			deletionOK = JOptionPane.showConfirmDialog(MenuPanel.this, new JLabel("<HTML><DIV style=\"width:400px\">" + Messages.getMessage("deleteMenuConfirmationMss1") + (String) chapterTable.getModel().getValueAt(delRows[0],0) + Messages.getMessage("deleteMenuConfirmationMss2")), null, JOptionPane.OK_CANCEL_OPTION);
		}

		// YES_OPTION and OK_OPTION share the value 0, so this accepts the OK button of the
		// OK/Cancel dialog.
		if (deletionOK == JOptionPane.YES_OPTION) {
			removeIndices(delRows, chapters);
			chapterTable.clearSelection();
			((AbstractTableModel) chapterTable.getModel()).fireTableDataChanged();
			// The save comes before the onDeleted callbacks, so listeners see the state as saved.
			saveIfModified();
			for (int i = 0; i < dataListeners.size(); i++)
				((MenuDataListener) dataListeners.get(i)).onDeleted();
		}
	}


	// ********************
	// * Recipe listeners *
	// ********************

	public void addComment(String comment) {
		// The recipe model's rows are the chapter currently shown; when none is shown, the comment
		// is dropped.
		stopEditing();
		// get current chapter...
		Chapter current = (Chapter)((SingleColumnTableModel) recipeTable.getModel()).getRows();
		if (current != null) {
			// add comment after selection, or at end of table if nothing selected
			int i = recipeTable.getSelectedRow();
			if (i != -1) {
				current.add(i + 1, new SmallHtmlStyle(comment));
				((AbstractTableModel) recipeTable.getModel()).fireTableRowsInserted(i + 1, i + 1);
				recipeTable.setRowSelectionInterval(i + 1, i + 1);
				recipeTable.setEditingRow(i + 1);
				recipeTable.scrollRectToVisible(recipeTable.getCellRect(i+1, 0, true));
			}
			else {
				current.add(new SmallHtmlStyle(comment));
				((AbstractTableModel) recipeTable.getModel()).fireTableRowsInserted(current.size() - 1, current.size() - 1);
				recipeTable.setRowSelectionInterval(current.size() - 1, current.size() - 1);
				recipeTable.setEditingRow(current.size() - 1);
				recipeTable.scrollRectToVisible(recipeTable.getCellRect(current.size()-1, 0, true));
			}
		}
	}

	@Override
	public void addDefaultRecipe() {
		stopEditing();
		// Offers heading, comment and grocery item, showing the popup beside the add button's
		// right edge.
		JPopupMenu popup = new JPopupMenu();
		JMenuItem heading = new JMenuItem(Messages.getMessage("headingMenuItem"));
		heading.addActionListener(new FileOpenListener(MenuPanel.this));
		JMenuItem comment = new JMenuItem(Messages.getMessage("commentMenuItem"));
		comment.addActionListener(new AddCommentListener(MenuPanel.this));
		JMenuItem groceryItem = new JMenuItem(Messages.getMessage("groceryItemMenuItem"));
		groceryItem.addActionListener(new ResetListener(MenuPanel.this));
		popup.add(heading);
		popup.add(comment);
		popup.add(groceryItem);
		popup.show(MenuPanel.this, addRecipeButton.getLocation().x+addRecipeButton.getWidth(), addRecipeButton.getLocation().y);
	}

	/**
	 * Builds a modal dialog for a grocery item: name combo, quantity and person count. The person
	 * count defaults to the shown chapter's value, or 0 when no chapter is shown. The OK button
	 * starts disabled and is passed to the combo's action listener.
	 */
	public void addGroceryItem() {
		GridBagPanel mainPanel = new GridBagPanel();
		GridBagPanel comboPanel = new GridBagPanel();
		AutoCompleteComboBox combo = new AutoCompleteComboBox(manager.getOwner(), "", 200, true);				
		combo.setTypedText("");
		comboPanel.addWithMargins(new JLabel(Messages.getMessage("groceryItemPrompt")), 0, 0, 1, 1, 5, 0, 0.0, 0.0, GridBagConstraints.HORIZONTAL);
		comboPanel.addWithMargins(combo, 1, 0, 1, 1, 5, 0, 1.0, 0.0, GridBagConstraints.HORIZONTAL);
		mainPanel.addWithMargins(comboPanel, 0, 0, 1, 1, 0, 5, 1.0, 0.0, GridBagConstraints.HORIZONTAL);
		GridBagPanel quantityPanel = new GridBagPanel();
		SizedTextField quantityField = new SizedTextField("", 130);
		int nbPersons = 0;
		chapterTable.getSelectedRow();
		Chapter current = (Chapter)((SingleColumnTableModel) recipeTable.getModel()).getRows();
		if (current != null) {
			nbPersons = current.getPersons();
		}
		// Shows the person count as a plain integer (see integerFormat); the verifier is a
		// FloatInputVerifier.
		JTextField nbPersonsField = new SizedTextField(integerFormat.format(nbPersons), 60);
		nbPersonsField.setInputVerifier(new FloatInputVerifier(true));
		quantityPanel.addWithMargins(new JLabel(Messages.getMessage("quantityPrompt")), 0, 0, 1, 1, 5, 0, 0.0, 0.0, GridBagConstraints.HORIZONTAL);
		quantityPanel.addWithMargins(quantityField, 1, 0, 1, 1, 5, 0, 0.0, 0.0, GridBagConstraints.NONE);
		quantityPanel.addWithInsets(new JLabel(Messages.getMessage("nbPersonsPrompt")), 2, 0, 1, 1, 10, 0, 0, 0, 0.0, 0.0, GridBagConstraints.HORIZONTAL);
		quantityPanel.addWithMargins(nbPersonsField, 3, 0, 1, 1, 0, 0, 0.0, 0.0, GridBagConstraints.NONE);
		mainPanel.addWithMargins(quantityPanel, 0, 1, 1, 1, 0, 5, 1.0, 0.0, GridBagConstraints.HORIZONTAL);
		GridBagPanel buttonPanel = new GridBagPanel();
		JButton okButton  = new JButton(Messages.getMessage("OKButton"));
		okButton.setEnabled(false);
		JButton cancelButton  = new JButton(Messages.getMessage("cancelButton"));
		// A modal dialog with no owner frame; show() blocks until it closes.
		JDialog dialog = new JDialog((Frame) null, true);
		okButton.addActionListener(new AddItemConfirmListener(MenuPanel.this, dialog, current, nbPersonsField, combo, quantityField));
		cancelButton.addActionListener(new CloseDialogListener(MenuPanel.this, dialog));
		combo.addActionListener(new ComboLabelRefreshListener(MenuPanel.this, comboPanel, combo, okButton));
		buttonPanel.addWithMargins(cancelButton, 0, 0, 1, 1, 5, 5, 1.0, 0.0, GridBagConstraints.NONE);
		buttonPanel.addWithMargins(okButton, 1, 0, 1, 1, 5, 5, 1.0, 0.0, GridBagConstraints.NONE);
		mainPanel.addWithMargins(buttonPanel, 0, 2, 1, 1, 0, 5, 1.0, 0.0, GridBagConstraints.BOTH);
		mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		dialog.getContentPane().add(mainPanel);
		dialog.getRootPane().setDefaultButton(okButton);
		dialog.pack();
		ShoppingList.getWindowCenter();
		// Opens the dialog at the recipe table's top-left corner on screen.
		dialog.setLocation(recipeTable.getLocationOnScreen().x, recipeTable.getLocationOnScreen().y);
		dialog.show();
	}

	/**
	 * Same insertion rule as addComment: after the selected row, otherwise at the end. Nothing
	 * happens when no chapter is shown.
	 */
	public void addRecipe(ShoppingListItem dataSource, String quantity, int nbPersons) {
		// get current chapter...
		Chapter current = (Chapter)((SingleColumnTableModel) recipeTable.getModel()).getRows();
		if (current != null) {
			// add recipe after selection, or at end of table if nothing selected
			int i = recipeTable.getSelectedRow();
			if (i != -1) {
				current.add(i + 1, createRecipe(manager.getOwner(), dataSource, quantity, nbPersons));
				((AbstractTableModel) recipeTable.getModel()).fireTableRowsInserted(i + 1, i + 1);
				recipeTable.setRowSelectionInterval(i + 1, i + 1);
				recipeTable.setEditingRow(i + 1);
				recipeTable.scrollRectToVisible(recipeTable.getCellRect(i+1, 0, true));
			}
			else {
				current.add(createRecipe(manager.getOwner(), dataSource, quantity, nbPersons));
				((AbstractTableModel) recipeTable.getModel()).fireTableRowsInserted(current.size() - 1, current.size() - 1);
				recipeTable.setRowSelectionInterval(current.size() - 1, current.size() - 1);
				recipeTable.setEditingRow(current.size() - 1);
				recipeTable.scrollRectToVisible(recipeTable.getCellRect(current.size()-1, 0, true));
			}
		}
	}


	/**
	 * Wraps one shopping item in a single-entry recipe. The display name is trimmed and its first
	 * letter uppercased, so " apples " becomes "Apples"; an empty name stays empty.
	 */
	private Recipe createRecipe(ListContext  context, ShoppingListItem dataSource, String quantity, int portions) {
		String title =  dataSource.getDisplayName().trim();
		if (title.length() > 0) {
			title = title.substring(0, 1).toUpperCase()+title.substring(1);
		}
		Recipe newRecipe = new Recipe(context, context.getLocale(), title, null, "", portions, "", new int[0], new double[0], new short[0], "", "", 0.0);
		// The recipe is marked saved, which rescaleRecipes reads to decide whether to load it
		// first.
		newRecipe.setSaved(true);
		ShoppingListItem2 item = newRecipe.addItem(dataSource);
		item.setQuantityText(quantity);
		// Applies the quantity text to the new item, then calls reset() on it.
		item.reset();
		return newRecipe;
	}
	
	public void addMenus(RecipeSnapshot[] theChapters) {
		stopEditing();
		insertMenus(theChapters);	
	}

	/**
	 * Edits the selected chapter's name and person count in one OK/Cancel dialog; with no chapter
	 * selected nothing happens.
	 */
	@Override
	public void editChapterTitle() {
		stopEditing();

		// get current chapter...
		int i = chapterTable.getSelectedRow();
		if (i != -1) {
			Chapter current = (Chapter) ((SingleColumnTableModel) chapterTable.getModel()).getRows().elementAt(i);
			GridBagPanel contentPanel = new GridBagPanel();
			contentPanel.addWithMargins(new JLabel(Messages.getMessage("recipeTitlePrompt")), 0, 0, 1, 1, 5, 0, 0.0, 0.0, GridBagConstraints.HORIZONTAL);
			JTextField jtf = new SizedTextField(current.getName2(), 200);
			jtf.selectAll();
			contentPanel.addWithMarginsAnchored(jtf,1,0,1,1,5,0,1.0,1.0,GridBagConstraints.NONE, GridBagConstraints.WEST);
			// add "No. of people" field
			contentPanel.addWithMargins(new JLabel(Messages.getMessage("nbPersonsPrompt")), 0, 1, 1, 1, 5, 0, 0.0, 0.0, GridBagConstraints.HORIZONTAL);
			JTextField jtfPersons = new SizedTextField(current.getPersons()+"", 60);
			jtfPersons.setInputVerifier(new FloatInputVerifier(true));
			contentPanel.addWithMarginsAnchored(jtfPersons, 1,1,1,1,5,0,1.0,1.0,GridBagConstraints.NONE,GridBagConstraints.WEST);

			// show edit chapter title dialog
			if (JOptionPane.showConfirmDialog(MenuPanel.this, contentPanel, null, JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
				// Taken before setPersons so a change in person count can be detected afterwards.
				int prevPersons = current.getPersons();
				current.setName(jtf.getText());
				try {
					// The text is parsed as a double and floored, so "3.7" gives 3; text that
					// cannot be parsed leaves the count unchanged.
					current.setPersons((int)Math.floor(Double.parseDouble(jtfPersons.getText())));
				}
				catch (NumberFormatException fe){}
				notifyChapterRenamed();
				repaint();
				// Offers rescaling only when the count is nonzero, has changed, and at least one
				// entry has nonzero portions that differ from it.
				if (current.getPersons() != 0 && current.getPersons() != prevPersons) {
					boolean mismatch = false;
					for (int j = 0; j < current.size() && !mismatch; j++) {
						Recipe recipe = (Recipe) current.get(j);
						if (recipe.getPortions() != 0 && recipe.getPortions() != current.getPersons()) {
							mismatch = true;
						}
					}
					if (mismatch) {
						if (JOptionPane.showConfirmDialog(MenuPanel.this, Messages.getMessage("scaleRecipeToMatchMenuPrompt"), null, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
							rescaleRecipes();
						}
					}	
				}
			}
		}
	}

	/**
	 * Rescales every entry of the selected chapter whose portions are nonzero and differ from the
	 * chapter's person count. For example, with 6 persons a recipe for 4 is replaced by a copy
	 * scaled to 6, while recipes for 0 or 6 stay as they are. A recipe whose load or copy throws
	 * IOException keeps its place unchanged.
	 */
	protected void rescaleRecipes() {
		int i = chapterTable.getSelectedRow();
		if (i != -1) {
			Chapter current = (Chapter) ((SingleColumnTableModel) chapterTable.getModel()).getRows().elementAt(i);
			if (current.getPersons() != 0) {
				for (int j = 0; j < current.size(); j++) {
					Recipe recipe = (Recipe) current.get(j);
					if (recipe.getPortions() != 0 && recipe.getPortions() != current.getPersons()) {
						try {
							if (!recipe.isSaved()) // read from the menu file when first scaled
								recipe.load(false);
							// The boolean flag is true exactly when the "scaleRecipeText"
							// preference reads "true".
							Recipe scaledRecipe = recipe.copyScaled(recipe.getShoppingList(), false, 0, (ShoppingList.getPreference("scaleRecipeText").equals("true")), current.getPersons(), recipe.getUnitFactor(), false);
							current.set(j, scaledRecipe);
							scaledRecipe.setDataSource(recipe.getDataSource()); //  reuse file path
							scaledRecipe.refreshAll();
						}
						catch (IOException ioe) {
							ioe.printStackTrace();
						}
					}
				}
				((AbstractTableModel) recipeTable.getModel()).fireTableDataChanged();
				// Writes only if something has already set the dirty flag.
				saveIfModified();
			}
		}
	}


	@Override
	public void editRecipeTitle() {
		stopEditing();

		chapterTable.getSelectedRow();
		// get current chapter...
		Chapter current = (Chapter)((SingleColumnTableModel) recipeTable.getModel()).getRows();
		if (current != null) {
			int j = recipeTable.getSelectedRow();
			if (j != -1) {
				Recipe recipe = (Recipe) current.elementAt(j);
				if (recipe instanceof BoldHtmlDocument) {
					super.editRecipeTitle();
				}
				else {
					// scale recipe and replace
					Recipe scaledRecipe = DocumentExporter.promptScaledRecipe(MenuPanel.this, recipe, false);
					if (scaledRecipe != null) {
						current.set(j, scaledRecipe);
						scaledRecipe.setDataSource(recipe.getDataSource()); // reuse file path
						scaledRecipe.refreshAll();
						((AbstractTableModel) recipeTable.getModel()).fireTableDataChanged();
						saveIfModified();
					}
				}
			}
		}
	}

	/**
	 * Unlike removeChapters, removes the selected entries without asking for confirmation and
	 * without saving.
	 */
	public void deleteRecipes() {
		stopEditing();

		// Delete selected recipe indices...
		int[] index = recipeTable.getSelectedRows();
		Arrays.sort(index);

		removeIndices(index, (Chapter)((SingleColumnTableModel) recipeTable.getModel()).getRows());
		recipeTable.clearSelection();
		((AbstractTableModel) recipeTable.getModel()).fireTableDataChanged();
	}

	@Override
	public Dimension getPreferredSize() {
		// Fixes the preferred and minimum width at 200 pixels and keeps the inherited height.
		return new Dimension(200, super.getPreferredSize().height);
	}

	@Override
	public Dimension getMinimumSize() {
		return new Dimension(200, super.getMinimumSize().height);
	}

	// *****************************
	// * Miscellaneous menu editor * 
	// *****************************

	public Vector getMenus() {
		// Returns the archive's own section Vector; reloadMenus gives that object to the chapter
		// table.
		return manager.getSections();
	}

	public void reloadMenus() {
		chapters = getMenus();
		chapterTable.setRows(chapters);
	}

	@Override
	protected void notifyChapterRenamed() {
		// Both rename hooks mark the menu dirty before the inherited notification runs.
		dirty = true;
		super.notifyChapterRenamed();
	}

	@Override
	protected void notifyRecipeRenamed() {
		dirty = true;
		super.notifyRecipeRenamed();
	}

	/**
	 * Does nothing while clean or when no date is selected. On success it refreshes the recipe
	 * table, clears dirty and notifies listeners. On failure dirty stays set, so the next call
	 * retries, and a warning is shown.
	 */
	public void saveIfModified() {
		stopEditing();

		if (dirty && menuName != null) {
			try {
				manager.saveMenu();
				((AbstractTableModel) recipeTable.getModel()).fireTableDataChanged();
				dirty = false;
				notifySaved();
			}
			catch (Exception e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(null, Messages.getMessage("errorSavingMenuWarning"));
			}
		}
	}

	/**
	 * Saves the previous menu first, so pending edits are written under the old name before
	 * menuName changes. skipNewChapter is true after a paste, so no blank chapter is created.
	 */
	public synchronized void loadMenu(boolean skipNewChapter) {
		saveIfModified();

		menuName = selector.getSelectedDateKey();
		menuGroup = selector.getYear();
		if (menuName != null) {
			// Editing stays off while the archive's data is swapped and the table is rebound.
			setEditingEnabled(false);

			// No file yet: the archive opens a new menu, and a default chapter is added unless the
			// caller asked to skip it.
			if (!new File(new File(menusDirectory, menuGroup), menuName+".scb").exists()) {
				try {
					manager.openMenu(menuGroup, menuName);
				}
				catch (Exception e) {
					e.printStackTrace();
					JOptionPane.showMessageDialog(null, Messages.getMessage("errorCreatingMenuWarning"));
				}
				reloadMenus();
				if (!skipNewChapter) {
					addChapter();
				}
				// Cleared after the automatic chapter, so loading alone never counts as an edit.
				dirty = false;
			}
			else {
				try {
					manager.loadMenu(menuGroup, menuName);
				}
				catch (Exception e) {
					e.printStackTrace();
					JOptionPane.showMessageDialog(null, Messages.getMessage("errorReadingMenuWarning"));
				}
				reloadMenus();
				if (!skipNewChapter) {
					if (getMenus() != ((SingleColumnTableModel) chapterTable.getModel()).getRows()) {
						System.out.println("manager data and model data are different!!!");
					}

					// An existing but empty file gets a default chapter; otherwise the first
					// chapter is selected so its entries are shown.
					if (manager.getSectionCount() == 0) {
						addChapter(); // create default chapter in empty file
					}
					else {
						chapterTable.setRowSelectionInterval(0, 0);
					}
				}
				dirty = false;
			}
			setEditingEnabled(true);
			// Any move recorded before the reload is discarded.
			discardPendingMove();
			notifyRefresh();
			addChapterButton.setEnabled(true);
		}
		else {
			// No date selected: the table shows a fresh empty list, and adding chapters is
			// disabled.
			chapters = new Vector();
			chapterTable.setRows(chapters);
			dirty = false;
			addChapterButton.setEnabled(false);
		}
	}	

	/**
	 * When this panel's handler is the import handler, the drag source is recorded in savedIndex,
	 * savedGroup and savedName, and the menu is reloaded without a default chapter. Otherwise it
	 * reloads normally.
	 */
	@Override
	public void reset() {	
		if (ClipboardManager.getImportHandler() == transferHandler) { // paste
			// don't delete moved items after paste if same destination
			if (dragSourceItems != null) {
				if (dragSourceItems.equals(chapters)) { // same table
					savedIndex = -1;
				}
				else {
					// Index of the source chapter within the chapter list, which importItems uses
					// to find it again after the reload.
					savedIndex = chapters.indexOf(dragSourceItems);
				}
				savedGroup = menuGroup;
				savedName = menuName;
				dragSourceItems = null; // avoid deleting pasted items!
			}
			loadMenu(true); // do not add an empty chapter!
		}
		else {
			loadMenu(false);
		}
	}

	/**
	 * If the menu holds only one chapter, with the default title and no entries, that chapter is
	 * dropped before the new ones are appended. Each snapshot's categories are merged into the
	 * archive before it becomes a chapter. A snapshot that throws is skipped.
	 */
	protected void insertMenus(RecipeSnapshot[] theChapters) {
		// check for empty chapter
		if (chapters.size() == 1) {
			Chapter menu = (Chapter) chapters.elementAt(0);
			if (menu.getName2().equals(defaultChapterTitle) && menu.size() == 0) {
				chapters.remove(0);
			}
		}
		for (int i = 0; i < theChapters.length; i++) {
			RecipeSnapshot recipeSnapshot = theChapters[i];
			try {
				manager.joinCategories(recipeSnapshot.toItems(manager.getOwner()));
				Chapter menu = recipeSnapshot.toRecipe(manager.getOwner());
				chapters.add(menu);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}	
		chapterTable.clearSelection();
		((AbstractTableModel) chapterTable.getModel()).fireTableDataChanged();
		saveIfModified();
	}

	@Override
	public boolean apply(Object[] items) {
		// A paste from this panel's own handler is refused when no source was recorded or the
		// source is the current menu; the pending move is then cleared and false is returned.
		if (ClipboardManager.getImportHandler() == transferHandler && (savedName == null || savedName.equals(menuName))) {
			clearPendingMove();
			return false; // don't paste & move onto myself
		}

		if (items instanceof RecipeSnapshot[]) {
			insertMenus((RecipeSnapshot[])items);
		}
		else if (items instanceof RecipeClipboardData[]) {
			// add dropped recipes to last chapter
			if (chapters.size() == 0)
				addChapter();
			Chapter current = (Chapter) chapters.elementAt(chapters.size()-1);
			for (int i = 0; i < items.length; i++) {
				RecipeClipboardData recipeClipboardData = (RecipeClipboardData) items[i];
				try {
					manager.joinCategories(recipeClipboardData.parseAll(manager.getOwner()));
					Recipe newRecipe = recipeClipboardData.parseScaled(manager.getOwner(), current.getPersons());
					current.add(newRecipe);
					// Each new recipe's data source is the archive.
					newRecipe.setDataSource(manager);
					newRecipe.refreshAll();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			recipeTable.clearSelection();
			((AbstractTableModel) recipeTable.getModel()).fireTableDataChanged();
			saveIfModified();
		}
		// Returns true for any other item type as well, even though nothing is inserted.
		return true;
	}

	@Override
	public void release() {
		stopEditing();

		if (ClipboardManager.getExportHandler() == transferHandler || ClipboardManager.getExportHandler() == ClipboardManager.dropHandler) {
			if (ClipboardManager.getImportHandler() == transferHandler && dragSourceItems == null && dragSourceIndices != null) {
				clearPendingMove();
				if (selector != null) 
					selector.repaint();
			}
			else {
				super.release();
				clearPendingMove();
			}
		}
		else {
			clearPendingMove();
		}
	}

	@Override
	public void clearPendingMove() {
		// Clears this panel's record before the inherited move state.
		savedGroup = null;
		savedName = null;
		savedIndex = -1;
		super.clearPendingMove();
	}

	@Override
	public boolean importItems(javax.swing.JComponent c, Object[] items) {
		stopEditing();

		// When the paste lands in the menu recorded by reset, dragSourceItems is pointed back at
		// the list or chapter given by savedIndex, and the record is consumed.
		if (savedName != null && savedName.equals(menuName)) {
			savedGroup = null;
			savedName = null;
			if (savedIndex == -1) {
				dragSourceItems = chapters;
			}
			else {
				dragSourceItems = (Chapter) chapters.elementAt(savedIndex);
			}
			savedIndex = -1;
		}

		// Recipes are scaled to the target: the shown chapter's person count when dropped on the
		// recipe table, the selected chapter's count when dropped on the chapter table, otherwise
		// 0.
		if (items instanceof RecipeClipboardData[]) { // recipes and comments
			Recipe newRecipes[] = new Recipe[items.length];
			for (int i = 0; i < items.length; i++) {
				RecipeClipboardData recipeClipboardData = (RecipeClipboardData) items[i];
				int nbPersons = 0;
				if (c == recipeTable || c == recipeScrollPane) {	
					Chapter current = (Chapter)((SingleColumnTableModel) recipeTable.getModel()).getRows();
					if (current != null)
						nbPersons = current.getPersons();
				}
				else if (c == chapterTable || c == chapterScrollPane) {
					int row = chapterTable.getSelectedRow();
					if (row != -1) {
						Chapter current = (Chapter) chapters.elementAt(row);
						nbPersons = current.getPersons();
					}
				}
				try {
					manager.joinCategories(recipeClipboardData.parseAll(manager.getOwner()));
					newRecipes[i] = recipeClipboardData.parseScaled(manager.getOwner(), nbPersons);
					newRecipes[i].setDataSource(manager);
					newRecipes[i].refreshAll(); 
				}
				catch (Exception e) {
					e.printStackTrace();
				}			
			}
			boolean successfulCopy = super.importItems(c, newRecipes);
			saveIfModified();
			return successfulCopy;
		}
		else if (items instanceof RecipeSnapshot[]) { // menus
			Chapter[] newChapters = new Chapter[items.length];
			for (int i = 0; i < items.length; i++) {
				RecipeSnapshot recipeSnapshot = (RecipeSnapshot) items[i];
				try {
					manager.joinCategories(recipeSnapshot.toItems(manager.getOwner()));
					newChapters[i] = recipeSnapshot.toRecipe(manager.getOwner());
				}
				catch (Exception e) {
					e.printStackTrace();
				}			
			}
			boolean successfulCopy = super.importItems(c, newChapters);
			saveIfModified();
			return successfulCopy;			
		}
		return false;
	}

	@Override
	public Object[] exportItems(JComponent c) {
		stopEditing();

		if (c == recipeTable || c == recipeScrollPane) {
			Chapter chapter = (Chapter) ((SingleColumnTableModel) recipeTable.getModel()).getRows();
			if (chapter != null) {
				int[] indices = recipeTable.getDraggedRows();
				if (indices == null) {
					indices = recipeTable.getSelectedRows();
				}
				Arrays.sort(indices);

				RecipeClipboardData[] datas = new RecipeClipboardData[indices.length];
				Recipe[] recipes = new Recipe[indices.length];
				for (int i = 0; i < indices.length; i++) {
					recipes[i] = (Recipe) chapter.elementAt(indices[i]);
					datas[i] = RecipeClipboardData.of(recipes[i], true);
				}

				// Also renders the recipes as plain text at width 70, centred when the
				// "centerPlainTextRecipes" preference is "true", and returns it beside the
				// clipboard data.
				RecipeBookWriter lw = new RecipeBookWriter(recipes, null, 70, false, ShoppingList.getPreference("centerPlainTextRecipes").equals("true"), false);

				dragSourceItems = chapter;
				dragSourceIndices = indices;
				return new Object[] {  datas, lw.getText() };				
			}
			else {
				clearPendingMove();
				// No chapter shown: an empty export is returned and any pending move is cleared.
				return new Object[] { new RecipeClipboardData[0], "" };
			}
		}
		else if (c == chapterTable || c == chapterScrollPane) {
			int[] indices = chapterTable.getDraggedRows();
			if (indices == null) {
				indices = chapterTable.getSelectedRows();
			}
			Arrays.sort(indices);

			RecipeSnapshot[] datas = new RecipeSnapshot[indices.length];
			for (int i = 0; i < indices.length; i++) {
				Chapter chapter = (Chapter) chapters.elementAt(indices[i]);		
				// Each selected chapter is exported as a RecipeSnapshot.
				datas[i] = new RecipeSnapshot(chapter, true);
			}

			dragSourceItems = chapters;
			dragSourceIndices = indices;
			return new Object[] { datas };
		}
		return null;
	}

	@Override
	public DataFlavor[] getImportFlavors(JComponent c) {
		if (c == recipeTable || c == recipeScrollPane) {
			return new DataFlavor[] { ShoppingList.itemArrayFlavor, DataFlavor.stringFlavor };
		}
		else if (c == chapterTable || c == chapterScrollPane) {
			return new DataFlavor[] { ShoppingList.menuCopyFlavor };
		}
		return new DataFlavor[0];
	}

	@Override
	public DataFlavor[] getExportFlavors(JComponent c) {
		if (ClipboardManager.getImportHandler() == transferHandler) {
			if (c == recipeTable || c == recipeScrollPane) {
				return new DataFlavor[] { ShoppingList.itemArrayFlavor };
			}
			else if (c == chapterTable || c == chapterScrollPane) {
				return new DataFlavor[] { ShoppingList.menuCopyFlavor, ShoppingList.itemArrayFlavor };
			}
		}
		else {
			if (c == recipeTable || c == recipeScrollPane) {
				return new DataFlavor[] { ShoppingList.itemArrayFlavor };
			}
			else if (c == chapterTable || c == chapterScrollPane) {
				return new DataFlavor[] { ShoppingList.menuCopyFlavor, ShoppingList.itemArrayFlavor };
			}
		}
		return new DataFlavor[0];
	}

	@Override
	public Object[] exportItemsAt(JComponent c, int row) {
		stopEditing();
		// The row is ignored; the export uses dragged or selected rows, as exportItems does.
		return exportItems(c);
	}

	@Override
	public DataFlavor[] getFlavorsAt(JComponent c, int row) {
		// Flavors at a row are the component's import flavors.
		return getImportFlavors(c);
	}
}
