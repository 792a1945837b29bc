/*
 * Shows one recipe as a scrolling form: text fields for title, language, categories, source,
 * portions, yield and times, an image button, a JTree of the recipe's items under a header
 * toolbar, and a note area below. setRecipe only stores the recipe; refresh builds the whole UI on
 * first use, or later rebuilds the tree and reloads every field, and saveRecipe copies field
 * values back, shrinking an oversized image first. Item operations (add, delete, move, Enter)
 * change the recipe's item list and then rebuild the tree from it rather than editing nodes in
 * place. parseLines turns note or item text into text items and grammar-parsed ingredient items,
 * and may prompt to update the ingredient dictionary. Registered Refreshable listeners are
 * refreshed after refreshes, deletions and every tree selection change.
 */
package norrirex.shoppinglist;

import java.awt.Color;
import java.awt.Component;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.text.DefaultCaret;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class RecipeEditor extends JScrollPane implements TreeSelectionListener, EditingNavigator {

	/**
	 * Background given to each ingredient row that createEditors builds for the renderer and
	 * editor.
	 */
	public static final Color backgroundColor = ShoppingList.highlightColor;
	
	/**
	 * Image shown in the form; it can differ from recipe.getImage() until saveRecipe, which
	 * detects a change by comparing the two references.
	 */
	BufferedImage image = null;
	Recipe recipe;
	Vector recipeList;
	
	/*
	 * GUI
	 */
	private JComboBox languageBox;
	private JButton editCategoriesButton, editImageButton;
	private JLabel titleLabel, categoryLabel, nbPersonsLabel, languageLabel, portionLabel,
		prepTimeLabel, totalTimeLabel, sourceLabel;
	private JTextField titleField, nbPersonsField, portionField, prepTimeField, totalTimeField, 
		sourceField;
	JTextField categoryField;
	private SizedTextArea instructionsArea = null;
	private JTree tree;
	private IngredientTableHeader2 toolbar;
	/**
	 * Refreshable objects refreshed by notifyChangeListeners, in the order they were added.
	 */
	private Vector changeListeners = new Vector();
	private Vector saveListeners = new Vector();
	/**
	 * Content panel set as the viewport view; rebuildTree removes the old tree from it and adds
	 * the new one at treeRow.
	 */
	private ViewportFitScrollable layout;
	
	private JPopupMenu popupMenu = null;
	
	private ShoppingTreeRenderer treeRenderer = null;
	private TreeItemEditor treeEditor = null;
	private AutoGrowTextArea editField = null;
	
	/*
	 * non-GUI
	 */
	private int viewWidth = 0;
	/**
	 * Grid row buildUi gave the tree, reused by rebuildTree so each new tree lands between the
	 * toolbar and the note area.
	 */
	private int treeRow;
	/**
	 * Portion count copied from the recipe whenever the fields are loaded.
	 */
	int portions;
	/**
	 * True only while the fields hold the current recipe's values; saveRecipe writes nothing while
	 * it is false, so fields still showing a previous recipe are never copied into one just passed
	 * to setRecipe.
	 */
	private boolean initialized = false;
	/**
	 * When true, handleEnter parses the note area instead of acting on the selected tree item;
	 * both tree focus listeners set it back to false.
	 */
	boolean suppressEnter = false;
	
	/**
	 * The UI is not built here; refresh builds it once a recipe has been set, which is why
	 * onResize first checks that the tree exists.
	 */
	public RecipeEditor() {
		super();
		this.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		this.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		addComponentListener(new ResizeHandler(this));
	}
	
	/**
	 * Moves the in-place editor one row up and hands it the given indent; nothing happens when no
	 * cell is being edited or the edited row is row 0. Example: editing row 3 ends that edit, then
	 * selects, reveals and edits row 2.
	 */
	public void editPreviousRow(int indent) {
				
		TreePath cur = tree.getEditingPath();
		if(cur != null) {
			int curRow = tree.getRowForPath(cur);
			if(curRow > 0) {
				stopEditing();
				tree.setSelectionRow(curRow-1);
				tree.scrollRowToVisible(curRow-1);
				tree.startEditingAtPath(tree.getPathForRow(curRow-1));
				treeEditor.setIndent(indent);				
			}
		}
	}
	
	/**
	 * Mirror of editPreviousRow; with 5 rows, editing row 4 fails the check (4 < 4) and stays put.
	 */
	public void editNextRow(int indent) {
		
		TreePath cur = tree.getEditingPath();
		if(cur != null) {
			int curRow = tree.getRowForPath(cur);
			if(curRow < tree.getRowCount()-1) {
				stopEditing();
				tree.setSelectionRow(curRow+1);
				tree.scrollRowToVisible(curRow+1);
				tree.startEditingAtPath(tree.getPathForRow(curRow+1));
				treeEditor.setIndent(indent);
			}
		}
	}
	
	/**
	 * Replaces the renderer and the editor with new ones sized to the current viewWidth, resetting
	 * the old renderer and ending the old editor first; it runs when the first tree is created, on
	 * every resize, and from rebuildTree only while no renderer exists. Both the renderer and the
	 * editor get one ingredient row and one auto-growing text area.
	 */
	private void createEditors() {
		
		// Assumes the installed tree UI extends BasicTreeUI. Example: left indent 7 plus right
		// indent 13 gives 20, so rows are viewWidth - 40 pixels wide.
		int indent = ((BasicTreeUI)tree.getUI()).getRightChildIndent() + ((BasicTreeUI)tree.getUI()).getLeftChildIndent();

		if(treeRenderer != null)
			treeRenderer.reset();
		treeRenderer = new ShoppingTreeRenderer(new IngredientRow3(
				"", "", "", backgroundColor, viewWidth - 2*indent),
				new AutoGrowTextArea("", viewWidth - 2*indent, true));
				
		IngredientRow3 r = new IngredientRow3(
				"", "", "", backgroundColor, viewWidth - 2*indent);
		IngredientRow3 rowEditor = r;
		// The edit row's column layout and the edit text area's sizer both register this editor as
		// a listener.
		rowEditor.getColumnLayout().addListener(this);
		
		editField = new AutoGrowTextArea("", viewWidth - 2*indent, true);
		editField.getSizer().addListener(this);
		
		if(treeEditor != null)
			treeEditor.endEditing();
		treeEditor = new TreeItemEditor(rowEditor, editField);
		
		tree.setCellRenderer(treeRenderer);
		tree.setCellEditor(treeEditor);
	}
	
    /**
     * Builds the first tree; only buildUi calls it. Unlike rebuildTree it attaches
     * TreeFocusListener and leaves the selection mode at its default.
     */
    private void createTree() {
    	
    	tree = new JTree(recipe.getItems());
    	tree.addFocusListener(new TreeFocusListener(this));
		
		if(popupMenu != null)
			new PopupMenuBinder(popupMenu, tree);
		
		// A row height of 0 lets JTree size each row from its renderer, so rows of different
		// heights fit.
		tree.setRowHeight(0);
		tree.setOpaque(false);
		tree.setEditable(true);

        createEditors();
        
        tree.addTreeSelectionListener(this);	
    }
    
	/**
	 * The menu is kept so that every tree made later by createTree or rebuildTree is bound to it
	 * as well.
	 */
	public void setPopupMenu(JPopupMenu popupMenu) {
		this.popupMenu = popupMenu;
		new PopupMenuBinder(popupMenu, this);
		if(tree != null)
			new PopupMenuBinder(popupMenu, tree);		
	}
	
	/**
	 * Needs buildUi to have run, since it uses layout, treeRow and instructionsArea. The renderer
	 * and editor are reused, not rebuilt, unless none exists yet.
	 */
	protected void rebuildTree() {
		
		invalidate();
		layout.remove(tree);
		tree = new JTree(recipe.getItems());
		tree.addFocusListener(new RebuildFocusListener(this));
		
		if(popupMenu != null)
			new PopupMenuBinder(popupMenu, tree);
		
		// Single selection keeps getSelectionRows()[0] the only selected row for the move and
		// Enter operations.
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.setRowHeight(0);
		tree.setEditable(true);
		tree.setOpaque(false);
		
		tree.addTreeSelectionListener(this);
		
		if(treeRenderer == null)
			createEditors();
		tree.setCellRenderer(treeRenderer);
		tree.setCellEditor(treeEditor);

		layout.setDelegate(tree);
		layout.addWithMarginsAnchored(tree,
			0, treeRow, 4, 1, 0, 1,
			0.0, 0.0, 0, 17);
		validate();
		// Focus always ends in the note area, so callers that want a row edited must select it and
		// start editing after this call, as addItem and handleEnter do.
		instructionsArea.requestFocus();
	}
	
	/**
	 * Call this upon a window resize
	 */
	final void onResize() {
		
		// Before buildUi there is no tree and a resize is ignored. Renderer and editor row widths
		// are fixed when created, so they are rebuilt at the new width; focus passes to the tree
		// and then to the note area.
		if(tree != null) {
			viewWidth = this.getViewport().getExtentSize().width;
			createEditors();
			tree.invalidate();
			instructionsArea.setWidth(viewWidth);
			toolbar.setWidth(viewWidth);
			toolbar.invalidate();
			layout.validate();
			tree.requestFocus();
			instructionsArea.requestFocus();
		}
	}
	
	private void buildUi() {
		
		// Every sized component below takes this width, so the viewport must already have its size
		// when the UI is first built.
		viewWidth = this.getViewport().getExtentSize().width;

		titleLabel = new JLabel(Messages.getMessage("recipeTitlePrompt"), SwingConstants.RIGHT);
		titleField = new SizedTextField(recipe.getName(), 200);
		
		setImage(recipe.getImage());
		
		languageLabel = new JLabel(Messages.getMessage("languagePrompt"), SwingConstants.RIGHT);
		languageBox = new LocaleComboBox(ShoppingList.getSupportedLocales(), recipe.getLocale());
		
		editImageButton = new JButton(Messages.getMessage("editImageButtonText"));
		editImageButton.addActionListener(new EditImageListener(this));

		categoryLabel = new JLabel(Messages.getMessage("recipeCategoryPrompt"), SwingConstants.RIGHT);
		categoryField = new SizedTextField(recipe.getCategories(), 300);
		categoryField.setToolTipText(Messages.getMessage("inputCategoryNameTip"));

		editCategoriesButton = AppUtils.createIconButtonWithTooltip(
			AppUtils.loadScaledIcon("edit.png", 20), null, Messages.getMessage("editListCategoriesButtonTip"));
		editCategoriesButton.addActionListener(new FieldEditAction(this));
		
		sourceLabel = new JLabel(Messages.getMessage("sourcePrompt"), SwingConstants.RIGHT);
		// The source field is backed by the recipe's instructions property, while the large area
		// at the bottom holds the recipe's note.
		sourceField = new SizedTextField(recipe.getInstructions(), 300);
		
		nbPersonsLabel = new JLabel(Messages.getMessage("nbPersonsPrompt"), SwingConstants.RIGHT);
		nbPersonsField = new SizedTextField(String.valueOf(recipe.getPortions()), 60);
		portions = recipe.getPortions();
		nbPersonsField.setInputVerifier(new QuantityVerifier(this));
		nbPersonsField.setToolTipText(Messages.getMessage("nbPersonsRecipeEditorTip"));
				
		portionLabel = new JLabel(Messages.getMessage("portionSizeOrYieldPrompt"), SwingConstants.RIGHT);
		portionField = new SizedTextField(recipe.getYieldText(), 130);
		portionField.setToolTipText(Messages.getMessage("portionYieldRecipeEditorTip"));
				
		prepTimeLabel = new JLabel(Messages.getMessage("preparationTimePrompt"), SwingConstants.RIGHT);
		prepTimeField = new SizedTextField(recipe.getPreparationTime(), 130);
		
		totalTimeLabel = new JLabel(Messages.getMessage("totalTimePrompt"), SwingConstants.RIGHT);
		totalTimeField = new SizedTextField(recipe.getCookingTime(), 130);

    	createTree();

    	// The toolbar is built from the tree, so createTree has to run first.
    	toolbar = new IngredientTableHeader2(tree, viewWidth);
    	
        instructionsArea = new SizedTextArea(recipe.getNote(), viewWidth, false);
        instructionsArea.addFocusListener(new FocusHandler(this));
        // Starting the caret at 0 opens a long note at its top rather than its end.
        instructionsArea.setCaretPosition(0);
		instructionsArea.setRows(13);
		instructionsArea.setLineWrap(true);
		instructionsArea.setWrapStyleWord(true);
		
		int row = 0;
		layout = new ViewportFitScrollable(this, tree, true);
		// Label column 0, fields spanning columns 1 to 3; row++ in the field's call moves to the
		// next grid row once a line is complete.
		layout.addWithMargins(titleLabel,
			0, row, 1, 1, 4, 1,
			0.0, 0.0, 1);
		layout.addWithMarginsAnchored(titleField,
			1, row++, 3, 1, 4, 1,
			0.0, 0.0, 0, 17);

		layout.addWithMargins(languageLabel,
			0, row, 1, 1, 4, 1,
			0.0, 0.0, 1);
		layout.addWithMarginsAnchored(languageBox,
			1, row++, 3, 1, 4, 1,
			0.0, 0.0, 0, 17);
				
		layout.addWithMargins(new JLabel(Messages.getMessage("imagePrompt"), SwingConstants.RIGHT),
				0, row, 1, 1, 4, 1,
				0.0, 0.0, 1);			
		layout.addWithMarginsAnchored(editImageButton,
			1, row++, 3, 1, 4, 1,
			0.0, 0.0, 0, 17);
		
		layout.addWithMargins(categoryLabel,
			0, row, 1, 1, 4, 1,
			0.0, 0.0, 1);
		
		GridBagPanel categoryPanel = new GridBagPanel();
		categoryPanel.addWithMargins(categoryField, 0, 0, 1, 1,
				0, 0, 1.0, 0.0, 2);
		categoryPanel.addWithMargins(editCategoriesButton, 1, 0, 1, 1,
				0, 0, 1.0, 0.0, 0);
		layout.addWithMarginsAnchored(categoryPanel,
				1, row++, 3, 1, 4, 1,
				0.0, 0.0, 0, 17);
		
		layout.addWithMargins(sourceLabel,
			0, row, 1, 1, 4, 1,
			0.0, 0.0, 1);
		layout.addWithMarginsAnchored(sourceField,
			1, row++, 3, 1, 4, 1,
			0.0, 0.0, 0, 17);

		// Portions and yield share one grid row, as do the two time fields below, each pair using
		// columns 0 to 3 without spanning.
		layout.addWithMargins(nbPersonsLabel,
			0, row, 1, 1, 4, 1,   
			0.0, 0.0, 1);
    	layout.addWithMarginsAnchored(nbPersonsField,
    		1, row, 1, 1, 4, 1,
    		0.0, 0.0, 0, 17);
    	
		layout.addWithMargins(portionLabel,
			2, row, 1, 1, 4, 1,
			0.0, 0.0, 1);
    	layout.addWithMarginsAnchored(portionField,
    		3, row++, 1, 1, 4, 1,
    		0.0, 0.0, 0, 17);
    	
		layout.addWithMargins(prepTimeLabel,
			0, row, 1, 1, 4, 1,
			0.0, 0.0, 1);
    	layout.addWithMarginsAnchored(prepTimeField,
    		1, row, 1, 1, 4, 1,
    		0.0, 0.0, 0, 17);
    	
		layout.addWithMargins(totalTimeLabel,
			2, row, 1, 1, 4, 1,
			0.0, 0.0, 1);
    	layout.addWithMarginsAnchored(totalTimeField,
    		3, row++, 1, 1, 4, 1,
    		0.0, 0.0, 0, 17);
    	
    	layout.addWithMarginsAnchored(toolbar,
    		0, row++, 4, 1, 0, 1,
    		0.0, 0.0, 0, 17);
    	
		treeRow = row;
		layout.addWithMarginsAnchored(tree,
			0, row++, 4, 1, 0, 1,
			0.0, 0.0, 0, 17);
		layout.addWithMarginsAnchored(instructionsArea,
			0, row++, 4, 1, 0, 1,
			0.0, 1.0, 2, 11);
		
		this.setViewportView(layout);
		// Set only after every field holds the recipe's values, which lets saveRecipe write them
		// back.
		initialized = true;
				
		instructionsArea.requestFocus();
	}
	
	public void scrollToTop() {
		this.getVerticalScrollBar().setValue(0);
	}
	
	/**
	 * The form keeps showing the previous recipe until refresh is called.
	 */
	public void setRecipe(Recipe recipe, Vector recipeList) {
		this.recipe = recipe;
		this.recipeList = recipeList;
		initialized = false;
	}
	
	/**
	 * Does nothing without a recipe. The first call builds the UI; later calls rebuild the tree,
	 * reload each field and keep the scroll position. Change listeners are refreshed in both
	 * cases.
	 */
	protected void refresh() {
		
		if(recipe != null) {
			stopEditing();
			if(tree == null)
				buildUi();
			else {
				int viewPos = this.getVerticalScrollBar().getValue();// save position so page doesn't scroll on refresh
				rebuildTree();

				titleField.setText(recipe.getName());
				
				setImage(recipe.getImage());
				languageBox.setSelectedItem(recipe.getLocale());
				categoryField.setText(recipe.getCategories());
				nbPersonsField.setText(String.valueOf(recipe.getPortions()));
				portions = recipe.getPortions();
				portionField.setText(recipe.getYieldText());
				sourceField.setText(recipe.getInstructions());
				prepTimeField.setText(recipe.getPreparationTime());
				totalTimeField.setText(recipe.getCookingTime());
				instructionsArea.setText(recipe.getNote());
				
				instructionsArea.setCaret(new DefaultCaret());
				// The vertical position is restored after all fields are reloaded, since setting
				// their text can move the view.
				getVerticalScrollBar().setValue(viewPos);
				
				initialized = true;
			}
			notifyChangeListeners();
		}
	}
	
	/**
	 * Any tree edit is ended first, and nothing is written while the fields are not initialized.
	 */
	protected void saveRecipe() {
		
		stopEditing();

		if(recipe != null && initialized) {
			recipe.setName(titleField.getText());
			if(image != recipe.getImage()) {
				if(image != null) {
					// A missing or non-numeric preference makes parseInt throw here, which stops
					// the save before the remaining fields are copied.
					int MAX_WIDTH = Integer.parseInt(ShoppingList.getPreference("maximumImageWidth"));
					int MAX_HEIGHT = Integer.parseInt(ShoppingList.getPreference("maximumImageHeight"));
					
					if(image.getWidth() > MAX_WIDTH || image.getHeight() > MAX_HEIGHT) {
						// The smaller ratio keeps the aspect ratio within both limits. Example:
						// 1600x1200 with limits 800x800 gives min(0.5, 0.667) = 0.5, so the image
						// becomes 800x600.
						double scale = Math.min((double)MAX_WIDTH/(double)image.getWidth(), (double)MAX_HEIGHT/(double)image.getHeight());
						AffineTransformOp scaleOp = new AffineTransformOp(AffineTransform.getScaleInstance(scale, scale),
								new RenderingHints(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY));
						// BufferedImage cannot be constructed with TYPE_CUSTOM, so such images are
						// scaled into a 3-byte BGR image instead.
						BufferedImage newImg = new BufferedImage((int)Math.floor((double)image.getWidth()*scale),
							(int)Math.floor((double)image.getHeight()*scale), (image.getType() == BufferedImage.TYPE_CUSTOM)?
							BufferedImage.TYPE_3BYTE_BGR : image.getType());
						newImg = scaleOp.filter(image, newImg);
						setImage(newImg);
					}
				}				
				recipe.setImage(image);
			}
			recipe.setLocale((Locale)languageBox.getSelectedItem());
			recipe.setCategories(categoryField.getText());
			try{ 
				// Non-numeric portions text leaves the recipe's portion count unchanged.
				recipe.setPortions(Integer.parseInt(nbPersonsField.getText()));
			} catch (NumberFormatException e) {/* ignore */}
			recipe.setInstructions(sourceField.getText());
			recipe.setYieldText(portionField.getText());
			recipe.setPreparationTime(prepTimeField.getText());
			recipe.setCookingTime(totalTimeField.getText());
			recipe.setNote(instructionsArea.getText());
		}
	}
	
	/**
	 * The replaced image is flushed to release its cached resources; passing the current image
	 * again does not flush it.
	 */
	public void setImage(BufferedImage image) {
		if(this.image != null && this.image != image)
			this.image.flush();	
		this.image = image;
	}
	
	/**
	 * The row must exist; the tree is focused before editing starts on that row.
	 */
	public void selectRow(int row) {
		tree.setSelectionRow(row);					
		tree.scrollRowToVisible(row);
		tree.requestFocus();
		
		this.tree.startEditingAtPath(tree.getPathForRow(row));
	}
	
	public void addChangeListener(Refreshable listener) {
		changeListeners.add(listener);
	}
	
	protected void notifyChangeListeners() {
		for(Enumeration en = changeListeners.elements(); en.hasMoreElements();)
			((Refreshable)en.nextElement()).refresh();
	}
	
	public void addSaveListener(StateListener listener) {
		saveListeners.add(listener);
	}
	
	/**
	 * Calls onAccept on each save listener, in the order they were added; fireAfterSave calls
	 * onDismiss the same way.
	 */
	protected void fireBeforeSave() {
		for(Enumeration en = saveListeners.elements(); en.hasMoreElements();) {
			((StateListener)en.nextElement()).onAccept();
		}			
	}
	
	protected void fireAfterSave() {
		for(Enumeration en = saveListeners.elements(); en.hasMoreElements();) {
			((StateListener)en.nextElement()).onDismiss();
		}
	}
	
	/**
	 * Focus leaves the tree before the edit is cancelled: to the tree's parent on a 1.3 runtime,
	 * otherwise up the focus cycle. cancelEditing does not pass the editor's value to the tree
	 * model through valueForPathChanged.
	 */
	protected void stopEditing() {

		if(tree != null &&  tree.isEditing()) {
        	if(System.getProperty("java.specification.version").equals("1.3"))
        		tree.getParent().requestFocus();
        	else
				tree.transferFocusUpCycle();
        	
        	tree.cancelEditing();
		}
	}
		
	/**
	 * The code treats tree rows and item indices as the same number. Example: with row 2 selected
	 * an empty text item is inserted at index 3 and row 3 is edited; with no selection one is
	 * appended and edited at the old item count.
	 */
	public void addItem() {
		
		stopEditing();
		
		TreePath cur = tree.getSelectionPath();
		
		int row;
		if(cur != null) {
			Object o = ((DefaultMutableTreeNode)tree.getSelectionPath().getLastPathComponent()).getUserObject();
			
			row = tree.getRowForPath(cur) + 1;
			recipe.insertTextItem(row);
		} else {
			row = recipe.getItemCount();
			recipe.addTextItem();
		}
		
		rebuildTree();
		tree.setSelectionRow(row);
		tree.scrollRowToVisible(row);
		tree.startEditingAtPath(tree.getPathForRow(row));
	}
	
	/**
	 * Same placement as addItem, but the new entry is added through addItemAt or addItem with a
	 * null ShoppingListItem instead of a text item.
	 */
	public void addItemOfType() {

		stopEditing();
		
		TreePath cur = tree.getSelectionPath();
		
		int row;
		if(cur != null) {
			Object o = ((DefaultMutableTreeNode)tree.getSelectionPath().getLastPathComponent()).getUserObject();
			
			row = tree.getRowForPath(cur) + 1;
			recipe.addItemAt(row, (ShoppingListItem)null);
		} else {
			row = recipe.getItemCount();
			recipe.addItem((ShoppingListItem)null);
		}
		
		rebuildTree();
		tree.setSelectionRow(row);
		tree.scrollRowToVisible(row);
			tree.startEditingAtPath(tree.getPathForRow(row));
	}
	
	/**
	 * Needs a selected row; the change listeners are refreshed after the rebuild because the item
	 * count has changed.
	 */
	public void deleteItem() { 
		
		stopEditing();
		
		Object o = ((DefaultMutableTreeNode)tree.getSelectionPath()
				.getLastPathComponent()).getUserObject();

		recipe.removeItem(o);
		
		rebuildTree();
		notifyChangeListeners();
	}
	
	/**
	 * Needs a selected row other than the first. Example: the item at row 3 is removed, reinserted
	 * at index 2, and row 2 is selected.
	 */
	public void moveItemUp() {
		
		stopEditing();
		
		TreePath cur = tree.getSelectionPath();
		int curRow = tree.getSelectionRows()[0];

		Object o = ((DefaultMutableTreeNode)cur.getLastPathComponent()).getUserObject();

		int insertPos = tree.getRowForPath(cur);
		
		recipe.removeItem(o);
		recipe.insertItem(insertPos - 1, o);
		rebuildTree();
		tree.setSelectionRow(curRow-1);
	}

	/**
	 * After removal the list is one item shorter, so inserting at insertPos + 1 moves the item
	 * down one place: with A B C D and C (row 2) selected, removal gives A B D and insertion at 3
	 * gives A B D C. Needs a selection that is not the last row.
	 */
	public void moveItemDown() {
		
		stopEditing();
		
		TreePath cur = tree.getSelectionPath();
		int curRow = tree.getSelectionRows()[0];

		Object o = ((DefaultMutableTreeNode)cur.getLastPathComponent()).getUserObject();
		
		int insertPos = tree.getRowForPath(cur);
		
		// "o" contains pointer to item to move and we need to keep that pointer...
		recipe.removeItem(o);
		recipe.insertItem(insertPos + 1, o);
		
		rebuildTree();
		tree.setSelectionRow(curRow+1);
	}
	
	/**
	 * Enter in the note area, or while suppressEnter is set, parses the note into items; with no
	 * selection it beeps. Otherwise an ingredient item becomes a text line merged with any
	 * neighbouring text, and a text item is split into text and ingredient items. The tree is then
	 * rebuilt and editing moves to insertPos, or focus goes to the note area when insertPos lies
	 * past the last row.
	 */
	public synchronized void handleEnter(Component source) {
		
		if(source == instructionsArea) {
			commitTextArea();
		} else if(suppressEnter) { 
			commitTextArea();
		} else if(getSelectionType() == 0) {
			Toolkit.getDefaultToolkit().beep();
			return;
		} else {
			TreePath cur = tree.getSelectionPath();
			Object o = ((DefaultMutableTreeNode)cur.getLastPathComponent()).getUserObject();
			int insertPos = tree.getRowForPath(cur);
			
			if(o instanceof ShoppingListItem2) {
				stopEditing();
				recipe.removeItem(o);

				Object before = null, after = null;
				
				// The tree is not rebuilt yet, so getRowCount is still the count before removal:
				// after is set only when the removed item was not last, and the item now at
				// insertPos is its former successor.
				if(insertPos > 0)
					before = recipe.getItems().get(insertPos - 1);
				
				if(insertPos < tree.getRowCount() - 1)
					after = recipe.getItems().get(insertPos);
				
				// With text above, the ingredient line is appended to it and insertPos steps back
				// to that item; text below is folded in as well, so three neighbours become one
				// text item.
				if(before != null && before instanceof StringBuffer) {
					((StringBuffer)before).append("\n" + buildIngredientText(
							((ShoppingListItem2)o)));
					insertPos--;
					
					if(after != null && after instanceof StringBuffer) {
						((StringBuffer)before).append("\n" + ((StringBuffer)after).toString());
						recipe.removeItem(after);
					}
				} else {
					if(after != null && after instanceof StringBuffer)
						((StringBuffer)after).insert(0, buildIngredientText(((ShoppingListItem2)o)) + "\n");
					else {
						recipe.insertTextItem(insertPos).append(buildIngredientText((ShoppingListItem2)o));
					}
				}
				// When the resulting text item is last, it moves to the top of the note area;
				// insertPos then equals the row count after the rebuild, so the note area gets
				// focus.
				if(insertPos == recipe.getItems().size() - 1) {
					Object after2 = recipe.getItems().get(insertPos);
					instructionsArea.insert(after2.toString() + "\n", 0);
					recipe.removeItem(after2);
				}
				
			} else {// if not item, use text editing behavior
				
				// The edit field's selection decides where the text is split; when no cell is
				// being edited both stay 0.
				int selectionStart = 0, selectionEnd = 0;
				if(tree.isEditing()) {
					selectionStart = editField.getSelectionStart();
					selectionEnd = editField.getSelectionEnd();
				}

				stopEditing();
				recipe.removeItem(o);
				insertPos = parseLines(o.toString(), selectionStart, selectionEnd, insertPos);
			}
			
			rebuildTree();
			
			if(insertPos == tree.getRowCount())
				instructionsArea.requestFocus();
			else {
				tree.setSelectionRow(insertPos);
				tree.scrollRowToVisible(insertPos);
				tree.startEditingAtPath(tree.getPathForRow(insertPos));
			}
		}
	}
	
	/**
	 * The note area is emptied and its whole text parsed into items at the end of the list.
	 * Because insertPos starts at the item count, text after the selection goes back into the note
	 * area. Editing then continues at the returned position, or focus stays in the note area when
	 * that position equals the row count.
	 */
	protected synchronized void commitTextArea() {
		
		String text = instructionsArea.getText();
		int selectionStart = instructionsArea.getSelectionStart();
		int selectionEnd = instructionsArea.getSelectionEnd();
		
		instructionsArea.setText("");
		
		int insertPos = recipe.getItems().size();
		insertPos = parseLines(text, selectionStart, selectionEnd, insertPos);
		
		rebuildTree();
		
		if(insertPos == tree.getRowCount())
			instructionsArea.requestFocus();
		else {
			tree.setSelectionRow(insertPos);
			tree.scrollRowToVisible(insertPos);
			tree.startEditingAtPath(tree.getPathForRow(insertPos));
		}
	}
	
	/**
	 * Splits text into lines while i counts characters consumed, so it stays an offset that can be
	 * compared with the selection. Lines wholly before selectionStart gather into one text item,
	 * each non-blank line from there up to selectionEnd becomes a parsed ingredient, and later
	 * lines become one text item, or return to the note area when inserting at the end of the
	 * list. Returns the start index plus one if a leading text item was created.
	 */
	protected synchronized int parseLines(String text, int selectionStart, int selectionEnd, int insertPos) {

		Reader reader = new StringReader(text);
		StringBuffer sbBefore = new StringBuffer(), sbSelect = new StringBuffer();
		boolean selectNow = false;
		int c;
		ShoppingListItem2 ingredient;
		int returnInsertPos = insertPos;// retain index so we can restore it

		try{

			c = reader.read();
			int i = 0;
			while(c != -1) {
				
				// With a caret and no selection, lines after the caret line are collected; with a
				// selection, lines starting at or after selectionEnd are.
				if(selectionEnd == selectionStart) {// no selection
					if(i > selectionEnd) selectNow = true;						
				} else if(i >= selectionEnd) selectNow = true;

				StringBuffer line = new StringBuffer();
				while(c != '\n' && c != '\r' && c != -1) {
					line.append((char) c);
					c = reader.read();
					i++;
				}
				// Accepts \r\n, \r or \n as line ends, counting each consumed character so i stays
				// aligned with the selection offsets.
				if(c == '\r') {
					c = reader.read();
					i++;
					if(c == '\n') {
						c = reader.read();
						i++;
					}
				} else {
					c = reader.read();
					i++;
				}
				
				if(selectNow)
					if(!sbSelect.toString().trim().equals(""))
						sbSelect.append("\n");
				if(selectNow) {
					sbSelect.append(line);				
				} else {
					// i - 1 is the last offset of this line with its terminator. Example: in "Mix
					// well\n2 eggs\nServe" with the caret at 10, the first line ends at 8 and is
					// kept as text, "2 eggs" reaches 15 and becomes an ingredient, and "Serve"
					// starts at 16 past the caret and is collected as trailing text.
					if(selectionStart <= i - 1) {
						if(!line.toString().trim().equals("")) {
						if(!sbBefore.toString().trim().equals("")) {
							// Text gathered so far is added before the first ingredient, so both
							// positions advance and the returned index points at that ingredient.
							recipe.insertTextItem(insertPos).append(sbBefore.toString().trim());
							sbBefore = new StringBuffer();
							insertPos++;
							returnInsertPos++;
						}
						ingredient = recipe.addItemAt(insertPos, (ShoppingListItem)null);
						parseIngredientLine(line.toString().trim(), ingredient);
						insertPos++;
						}
					} else {
						if(!sbBefore.toString().trim().equals(""))
							sbBefore.append("\n");
						sbBefore.append(line);
					}
				}
			}
			
			if(!sbBefore.toString().trim().equals(""))
				sbSelect.insert(0, sbBefore.toString().trim() + "\n");

			if(!sbSelect.toString().trim().equals("")) {
				if(insertPos == recipe.getItems().size())
					instructionsArea.insert(sbSelect.toString() + "\n", 0);
				else
					recipe.insertTextItem(insertPos).append(sbSelect.toString().trim());
			}
			insertPos = returnInsertPos; // restore initial index
	
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return insertPos;
	}
	
	/**
	 * Rejoins an ingredient into one line: quantity, recipe text, then the raw text after ", ", or
	 * after a space when it starts with "(". Example: 2, eggs, beaten gives "2 eggs, beaten",
	 * while (large) gives "2 eggs (large)". For default-locale items with no quantity it may also
	 * offer to delete the single matching database entry or its synonym.
	 */
	protected String buildIngredientText(ShoppingListItem2 newIngredient) {
		
		String text = "";
		if(!newIngredient.getQuantityText().trim().equals(""))
			text += newIngredient.getQuantityText().trim() + " ";
		text += newIngredient.getRecipeText().trim();
		if(!newIngredient.getRawText().trim().equals("")) {
			if(!newIngredient.getRawText().trim().startsWith("("))
				text += ", ";
			else
				text += " ";
			text += newIngredient.getRawText().trim();
		}
		
		if(ShoppingList.matchLocale((Locale)languageBox.getSelectedItem()).equals(ShoppingList.getDefaultLocale())
				&& newIngredient.getQuantityText().trim().equals("")) {
			
			String ingredient = stripIgnoredTerms(newIngredient.getRecipeText());
			
			if(!ingredient.equals("")) {
				try {
					CharClassParser parser = RecipeParser.grammarFor(ShoppingList.getDefaultLocale());
					TagNode base = parser.getNode("baseIngr");
					if(base.setAndValidate(ingredient)) {
						// prompt to remove one instance of a word or unique word combination
						Vector ingredients = (Vector)recipe.getLocalizedTable().get(ingredient);
						// Only an ingredient matching exactly one entry is offered for removal; an
						// exact display-name match removes the whole entry, any other contained
						// term removes just that synonym.
						if(ingredients.size() == 1) {// unique ingredient; ask to remove from database
				    		ShoppingListItem item = (ShoppingListItem)ingredients.get(0);
				    		if(item.containsTerm(ingredient)) {
				    			if(item.getDisplayName().equals(ingredient)) {
				    				// remove from database
									String msg = AppUtils.replaceFirst(
										Messages.getMessage("removeFromDatabaseQuestion"), "$1", item.getDisplayName());
									if(JOptionPane.showConfirmDialog(ShoppingList.getContentArea(),
											msg, null, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
														
										ItemCategory parent = (ItemCategory)item.getParent();
										parent.removeItemAt(parent.getIndex(item));
										ShoppingList.saveTemplates();
				    				}
				    				
				    			} else {// remove synonym from dictionary entry
				    				// prompt to remove from dictionary; and remove
									String msg = AppUtils.replaceFirst(
										Messages.getMessage("removeFromDictionaryQuestion"), "$1", ingredient);
									if(JOptionPane.showConfirmDialog(ShoppingList.getContentArea(), 
											msg, null, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
										item.removeSynonym(ingredient);
										ShoppingList.saveTemplates();
				    				}
				    			}
				    		}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		return text;
	}
	
	/**
	 * Terms are checked in list order against the lowercased, trimmed text, each removed at most
	 * once, so later terms apply to what is left: with terms x and y, "xyz" becomes "yz" and then
	 * "z". Nothing is trimmed after a removal.
	 */
	protected String stripIgnoredTerms(String ingredient) {
		
		String text = ingredient.toLowerCase().trim();

		// remove leading terms to be ignored
		if(!text.equals("")) {
			String[] ignoredTerms = AppUtils.splitOn(
				UnitConverter.getString2((Locale)languageBox.getSelectedItem(), "ingredientParseIgnoredTerm"), '|');
			for(int i = 0; i < ignoredTerms.length; i++) {
				if(text.startsWith(ignoredTerms[i]))
					text = text.substring(ignoredTerms[i].length());
			}
		}
		return text;
	}
	
	/**
	 * When the line matches the locale's ingredient grammar, quantity, recipe text and a bracketed
	 * or plain comment are taken from its parts; otherwise the whole line becomes the recipe text.
	 * For the default locale, stripped text under 10 words that is not a known base ingredient
	 * leads to a prompt to add it to the dictionary. Any exception is printed and the whole line
	 * is kept as recipe text.
	 */
	protected void parseIngredientLine(String line, ShoppingListItem2 ingredient) {

		try {
			CharClassParser parser = RecipeParser.grammarFor((Locale)languageBox.getSelectedItem());
			TagNode ingredientLine = parser.getNode("arbitraryIngredientLine");
			if(ingredientLine.setAndValidate(line)) {
				if(ingredientLine.hasDescendant("arbitraryUnit"))
					ingredient.setQuantityText(ingredientLine.findDescendant(
						"arbitraryUnit").getLabel().trim());
				ingredient.setRecipeText(ingredientLine.findDescendant(
						"ingrWords").getLabel().trim());
				if(ingredientLine.hasDescendant("parIngrComment")) {
					ingredient.setRawText(ingredientLine.findDescendant(
						"parIngrComment").getLabel().trim());
				} else if(ingredientLine.hasDescendant("ingrComment")) {
					ingredient.setRawText(ingredientLine.findDescendant(
						"ingrComment").getLabel().trim());
				}
			} else
				ingredient.setRecipeText(line);
			
		// prompt for matching ingredient to dictionary entry
		if(ShoppingList.matchLocale((Locale)languageBox.getSelectedItem()).equals(ShoppingList.getDefaultLocale())) {
			
			String importText = stripIgnoredTerms(ingredient.getRecipeText());
			if(!importText.equals("")) {
				
				// Words are counted by splitting on single spaces, so "two large eggs" counts as
				// 3.
				if(AppUtils.splitOn(importText, ' ').length < 10) {
					
					// perhaps ask to add ingredient into dictionary
					TagNode base = parser.getNode("baseIngr");
					if(!base.setAndValidate(importText)) {
						String msg = AppUtils.replaceFirst(
								Messages.getMessage("addDictionaryQuestion"), "$1", ingredient.getRecipeText());
						if(JOptionPane.showConfirmDialog(ShoppingList.getContentArea(),
								msg, null, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
							
							ItemSelectDialog dlg = new ItemSelectDialog(this, ingredient);
							dlg.show();
							if(dlg.isConfirmed()) {
								dlg.reload();
							}
						}
					}
				}
			}
		}
		} catch (Exception e) {
			e.printStackTrace();
			ingredient.setRecipeText(line);
		}
	}

	// 0 = no selection, 1 = single item, 2 = first row, 3 = other row, 4 = last row
	public int getSelectionType() {
		
		if(tree == null) return 0;

		int[] select = tree.getSelectionRows();
		
		// A one-item recipe reports 1 before the selection is examined. Otherwise only the first
		// selected row counts: with 5 items, row 4 gives 4 and row 2 gives 3.
		if(recipe.getItemCount() == 1) {
			return 1;
		} else if(select == null || select.length == 0) {
			return 0;
		} else if(select[0] == 0) {
			return 2;
		} else if(select[0] == recipe.getItemCount() - 1) {
			return 4;
		} else {
			return 3;
		}
	}
	
	/**
	 * Fires for every selection change, including the ones set right after each rebuild, since the
	 * new tree gets this listener before rows are selected.
	 */
	public void valueChanged(TreeSelectionEvent e) {
		notifyChangeListeners();
	}
}
