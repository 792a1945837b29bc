/*
 * Shows one recipe's items as a scrollable, editable JTree below a title, a portions label and a
 * column header, and lets the user add, insert, delete, reorder and re-match items. setRecipe only
 * stores the recipe. refresh, which also runs after saveRecipe when the panel is shown, builds the
 * whole layout the first time the viewport has a width, and after that it recreates only the tree.
 * Each structural change stops editing, edits the recipe, rebuilds the JTree, renderer and editor
 * from the recipe's items, and then selects by row. Refreshable listeners hear about selection
 * changes and refreshes; IntCallback listeners receive the row that was just put into editing.
 */
package norrirex.shoppinglist;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The ItemTree is the tree view in the recipe view. It
 * has a special renderer and keyboard event handling.
 *
 */
public class ItemTreePanel extends JScrollPane implements TreeSelectionListener, EditingNavigator {

   public static final Color background = ShoppingList.highlightColor;

   protected Recipe recipe;
   private JLabel titleLabel;
   private JLabel nbPersonLabel;
   protected JTree tree;
   /**
    * These are the items the current tree was built from. JTree(Vector) makes one top-level row
    * per element under a hidden root, so an index here equals a tree row.
    */
   protected Vector treeItems = null;
   protected JPopupMenu popupMenu = null;
   protected IngredientTableHeader header;
   protected ViewportFitScrollable layout;
   /**
    * Viewport width at the last build; each renderer and editor part is sized to rowWidth - 2 *
    * indent.
    */
   protected int rowWidth = 0;
   /**
    * recreateTree puts each new tree back into this layout row.
    */
   protected int gridRow; // Layout row of the tree itself.
   private final Vector changeListeners = new Vector<Refreshable > ();
   private ShoppingTreeRenderer renderer = null;
   private TreeItemEditor editor = null;
   /**
    * Cleared by setRecipe and set once contents exist; finishEditing acts only when it is true.
    */
   protected boolean loaded = false;
   protected int indent;
   protected boolean includeAll; // Include non-ShoppingListItems in the tree view?
   Vector rowListeners = new Vector();
   /**
    * Constructor.
    * @param all Whether to include non-ShoppingListItems in the tree view.
    *
    */
   public ItemTreePanel(boolean all) {
      super();
      this.includeAll = all;
      // Horizontal scrolling is off because rows are sized to the viewport width, and the resize
      // listener rebuilds them when that width changes.
      setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
      this.addComponentListener(new TreeResizeListener2(this));
      this.addComponentListener(new TreeShownListener2(this));
   }

   /**
    * A listener that is already registered is ignored, so each one gets a row only once.
    */
   public void addRowListener(IntCallback listener) {
      if (rowListeners.indexOf(listener) == -1) rowListeners.add(listener);
   }

   public void notifyRowChanged(int row) {
      for (IntCallback listener : (Vector<IntCallback>)rowListeners) {
         listener.accept(row);
      }
   }

   /**
    * Moves the cursor to the row above with the indicated indent.
    * @param indent the required indent.
    */
   @Override
   public void editPreviousRow(int indent) {
      // Acts only while a cell is being edited, and does nothing on the top row (r = 0). Editing
      // on the current row is cancelled; the row above is then selected, scrolled into view and
      // put into editing, and the editor gets the caller's indent.
      TreePath path = tree.getEditingPath();
      if (path != null) {
         int r = tree.getRowForPath(path);

         if (r > 0) {
            stopEditing();
            tree.setSelectionRow(r - 1);
            tree.scrollRowToVisible(r - 1);
            tree.startEditingAtPath(tree.getPathForRow(r - 1));
            editor.setIndent(indent);
         }
      }
   }

   /**
    * Moves the cursor to the row below with the indicated indent.
    * @param indent the required indent.
    */
   @Override
   public void editNextRow(int indent) {
      TreePath path = tree.getEditingPath();
      if (path != null) {
         int r = tree.getRowForPath(path);

         // The last row is getRowCount() - 1, so editing on it makes this a no-op.
         if (r < tree.getRowCount() - 1) {
            stopEditing();
            tree.setSelectionRow(r + 1);
            tree.scrollRowToVisible(r + 1);
            tree.startEditingAtPath(tree.getPathForRow(r + 1));
            editor.setIndent(indent);
         }
      }
   }

   /**
    * Set a popup menu for the tree and its viewport.
    * @param menu The popup menu.
    */
   public void setPopupMenu(JPopupMenu menu) {
      popupMenu = menu;
      // Binds the viewport now, and the tree only if it already exists; rebuildTree and
      // recreateTree bind each later tree.
      new PopupMenuBinder(menu, getViewport());
      if (tree != null) new PopupMenuBinder(menu, tree);
   }

   protected ShoppingTreeRenderer createRenderer() {
      // The renderer parts are read-only copies of the editor parts. For example, a 400-pixel
      // viewport with an indent of 20 gives rows 360 wide.
      return new ShoppingTreeRenderer(new RecipeItemRow("", 0.0, "", "", true, background, rowWidth - 2 * indent, false),
                                      new ItemSelector(recipe.getShoppingList(), "", true, background, rowWidth - 2 * indent,
                                                       false, true), new AutoGrowTextArea("", rowWidth - 2 * indent, true));
   }

   protected TreeItemEditor createEditor() {
      RecipeItemRow ir = new RecipeItemRow("", 0.0, "", "", true, background, rowWidth - 2 * indent, true);
            // An action fired by the item row cancels editing through CancelEditAction2.
            ir.addActionListener(new CancelEditAction2(this));
         // This panel is registered with the navigators of all three editor parts.
         ir.getTabOrder().addListener(this);
      ItemSelector is = new ItemSelector(recipe.getShoppingList(), "", true, background, rowWidth - 2 * indent, true, true);
         is.getTabOrder().addListener(this);
      final AutoGrowTextArea area = new AutoGrowTextArea("", rowWidth - 2 * indent, true);
         area.getSizer().addListener(this);
      return new TreeItemEditor(ir, is, area);
   }

   /**
    * Keeps the recipe's order, and keeps only ShoppingListItem2 entries unless includeAll is set.
    */
   private Vector visibleItems() {
      Vector items = recipe.getItems();
      Vector visItems = new Vector();
      Enumeration it = items.elements();

      while (it.hasMoreElements()) {
         if (includeAll) visItems.add(it.nextElement());
         else {
            Object item = it.nextElement();
            if (item instanceof ShoppingListItem2) visItems.add(item);
         }
      }

      return visItems;
   }

   protected void rebuildTree() {

      // The width is read first because the renderer and editor built below are sized from
      // rowWidth.
      rowWidth = getViewport().getExtentSize().width;
      treeItems = visibleItems();
      tree = new JTree(treeItems);
      javax.swing.ToolTipManager.sharedInstance().registerComponent(tree);

      if (popupMenu != null) new PopupMenuBinder(popupMenu, tree);

      tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
      // A row height of 0 makes JTree ask the renderer for each row's height, so rows whose text
      // areas have grown get room.
      tree.setRowHeight(0);
      tree.setEditable(true);
      tree.setOpaque(false);
      tree.addTreeSelectionListener(this);

      // The indent is the tree UI's left plus right child indent; the cast requires the look and
      // feel's tree UI to be a BasicTreeUI.
      indent = ((BasicTreeUI)tree.getUI()).getRightChildIndent() + ((BasicTreeUI)tree.getUI()).getLeftChildIndent();

      // The old renderer is reset and the old editor ended before they are replaced.
      if (renderer != null) renderer.reset();
      renderer = createRenderer();
      if (editor != null) editor.endEditing();
      editor = createEditor();

      tree.setCellRenderer(renderer);
      tree.setCellEditor(editor);
      tree.requestFocus();
   }

   protected void buildContents() {
      // Does nothing while the viewport still has zero width, and tree stays null. A later
      // refresh, or a resize that falls back to refresh, tries again.
      if (getViewport().getExtentSize().width > 0) {
         titleLabel = new JLabel("<HTML><H2>" + recipe.getName() + "</H2></HTML>", JLabel.CENTER);
         nbPersonLabel = new JLabel(getPersonCountText(), JLabel.RIGHT);

         rebuildTree();

         header = new IngredientTableHeader(tree, rowWidth);
         // Rows are the title (0), the portions label (1), the header (2) and the tree (3, saved
         // in gridRow), with an empty panel in row 4.
         int row = 0;

         layout = new ViewportFitScrollable(this, tree, true);
         layout.addWithMargins(titleLabel, 0, row++, 1, 1, 0, 4, 1.0, 0.0, 0);
         layout.addWithInsets(nbPersonLabel, 0, row++, 1, 1, 0, 0, 4, 10, 0.0, 0.0, 2);
         layout.addWithMarginsAnchored(header, 0, row++, 1, 1, 0, 4, 0.0, 0.0, 0, 11);
         gridRow = row;
         layout.addWithMarginsAnchored(tree, 0, row++, 1, 1, 0, 4, 0.0, 0.0, 0, 11);
         layout.addWithMargins(new JPanel(), 0, row++, 1, 1, 0, 0, 0.0, 1.0, 1);
         setViewportView(layout);
         loaded = true;
      }
   }

   protected String getPersonCountText() {
      // The plural suffix is used when the portion count is above 1 and the singular one
      // otherwise, including for 0.
      String tx = "<HTML><I>" + Messages.getMessage("nbPersonRecipeStart") + String.valueOf(recipe.getPortions());

      if (recipe.getPortions() > 1) {
         tx += UnitConverter.getString2(ShoppingList.getDefaultLocale(), "nbPersonRecipePlur");
      } else tx += UnitConverter.getString2(ShoppingList.getDefaultLocale(), "nbPersonRecipeSing");

      tx += "</I></HTML>";

      return tx;
   }

   /**
    * Supply the tree with the recipe to display.
    * @param recipe The recipe.
    */
   public void setRecipe(Recipe recipe) {

      // Nothing is rebuilt here; the next refresh builds from this recipe.
      this.recipe = recipe;
      loaded = false;
   }

   protected void refresh() {
      // On the first call this builds everything. Later calls rebuild only the tree and update
      // both labels. Listeners are notified even when the build was skipped for lack of width.
      if (recipe != null) {
         stopEditing();

         if (tree == null) {
            buildContents();
         } else {
            recreateTree();
            titleLabel.setText("<HTML><H2>" + recipe.getName() + "</H2></HTML>");
            nbPersonLabel.setText(getPersonCountText());
            loaded = true;
         }

         notifyListeners();
      }
   }

   protected void resizeTree() {
      // Keeps the current tree and its items and replaces only the renderer and editor at the new
      // width. When no tree exists yet, it falls back to refresh.
      if (tree != null) {
         rowWidth = getViewport().getExtentSize().width;
         indent = ((BasicTreeUI)tree.getUI()).getRightChildIndent() + ((BasicTreeUI)tree.getUI()).getLeftChildIndent();

         if (renderer != null) renderer.reset();
         renderer = createRenderer();
         if (editor != null) editor.endEditing();
         editor = createEditor();
         tree.setCellRenderer(renderer);
         tree.setCellEditor(editor);
         header.setWidth(rowWidth);
         header.invalidate();

         layout.revalidate();
      } else refresh();
   }

   protected void recreateTree() {
      // Needs buildContents to have run, since it relies on layout. The old tree is removed and
      // the new one is added back at gridRow, so the other rows keep their places.
      invalidate();
      layout.remove(tree);
      treeItems = visibleItems();
      tree = new JTree(treeItems);
      javax.swing.ToolTipManager.sharedInstance().registerComponent(tree);

      if (popupMenu != null) new PopupMenuBinder(popupMenu, tree);

      tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
      tree.setRowHeight(0);
      tree.setEditable(true);
      tree.setOpaque(false);
      tree.addTreeSelectionListener(this);

      indent = ((BasicTreeUI)tree.getUI()).getRightChildIndent() + ((BasicTreeUI)tree.getUI()).getLeftChildIndent();

      if (renderer != null) renderer.reset();
      renderer = createRenderer();
      if (editor != null) editor.endEditing();
      editor = createEditor();

      tree.setCellRenderer(renderer);
      tree.setCellEditor(editor);
      layout.setDelegate(tree);
      layout.addWithMarginsAnchored(tree, 0, gridRow, 1, 1, 4, 4, 0.0, 0.0, 0, 11);
      validate();
      tree.requestFocus();
   }

   /**
    * Stops editing (without saving the edit).
    */
   protected void stopEditing() {
      // Focus is moved out of the editor before cancelEditing, which discards the edit. Java 1.3
      // gives focus to the tree's parent; later versions transfer focus up a cycle.
      if (tree == null || !tree.isEditing()) return;

      if (System.getProperty("java.specification.version").equals("1.3")) {
         tree.getParent().requestFocus();
      } else {
         tree.transferFocusUpCycle();
      }

      tree.cancelEditing();
   }

   /**
    * Stops editing, updates subrecipes and refreshes the recipe.
    */
   protected void saveRecipe() {
      if (recipe != null) {
         stopEditing();

         // Editing is cancelled before the recipe updates its subrecipes and refreshes.
         recipe.updateSubRecipes();
         recipe.refreshAll();
      }
   }

   /**
    * Stops editing if a recipe is loaded.
    */
   protected void finishEditing() {
      if (recipe != null && loaded) {
         stopEditing();
      }
   }

   /**
    * Adds a listener to be notified when the tree needs refreshing.
    * @param r The <code>Refreshable</code> to notify.
    */
   public void addRefreshListener(Refreshable r) {
      changeListeners.add(r);
   }

   /**
    * Notifies listeners that the tree needs refreshing.
    */
   protected void notifyListeners() {
      Enumeration it = changeListeners.elements();

      while (it.hasMoreElements()) {
         Refreshable r = (Refreshable)it.nextElement();
         r.refresh();
      }
   }

   @Override
   public void valueChanged(TreeSelectionEvent e) {
      // Every selection change notifies the refresh listeners.
      notifyListeners();
   }

   public void insertItemAfterSelection() {
      stopEditing();

      // With a selection, the text item goes right after the selected item in the recipe's full
      // item list, and the next tree row is edited. For example, selected recipe index 2 on row 2
      // gives an insert at index 3 and editing on row 3. With no selection, it is appended and row
      // is the old item count.
      TreePath tp = tree.getSelectionPath();
      int row;

      if (tp != null) {
         Object item = ((DefaultMutableTreeNode)tree.getSelectionPath().getLastPathComponent()).getUserObject();

         row = tree.getRowForPath(tp) + 1;
         recipe.insertTextItem(recipe.getItems().indexOf(item) + 1);
      } else {
         row = recipe.getItemCount();
         recipe.insertTextItem(row);
      }

      // The tree is rebuilt so the new item has a row, which is then selected, scrolled to, edited
      // and reported to row listeners.
      recreateTree();
      tree.setSelectionRow(row);
      tree.scrollRowToVisible(row);
      tree.startEditingAtPath(tree.getPathForRow(row));
      notifyRowChanged(row);

   }

   /**
    * Adds a new ingredient row after the selected one. The new row will be put in edit mode so that the user can
    * type the ingredient.
    */
   public void addIngredient() {
      insertIngredient(null);
   }

   /**
    * Inserts a new ingredient after the selected row. If the selected item has no matching ingredient
    * and an ingredient is given, that ingredient is set on the selected item instead.
    * @param ingredient The ingredient to insert after the selection.
    */
   public void insertIngredient(ShoppingListItem ingredient) {
      stopEditing();

      TreePath tp = tree.getSelectionPath();
      int row;

      // Three cases. A selected item with no match, given an ingredient, just receives it and its
      // own row is edited. Any other ShoppingListItem2 gets a new item after its recipe index. A
      // selected item of another kind uses its tree row plus one as the recipe index. With no
      // selection, the item is appended.
      if (tp != null) {
         Object item = ((DefaultMutableTreeNode)tree.getSelectionPath().getLastPathComponent()).getUserObject();

         if (item instanceof ShoppingListItem2) {
            ShoppingListItem2 it = (ShoppingListItem2)item;

            if (it.isMissing() && ingredient != null) {
               it.setIngredient(ingredient);
               row = tree.getRowForPath(tp);
            } else {
               row = tree.getRowForPath(tp) + 1;
               recipe.addItemAt(recipe.getItems().indexOf(item) + 1, ingredient);
            }
         } else {
            row = tree.getRowForPath(tp) + 1;
            recipe.addItemAt(row, ingredient);
         }
      } else {
         row = recipe.getItemCount();
         recipe.addItemAt(row, ingredient);
      }

      recreateTree();
      tree.setSelectionRow(row);
      tree.scrollRowToVisible(row);
      tree.startEditingAtPath(tree.getPathForRow(row));
      notifyRowChanged(row);
   }

   /**
    * Deletes the selected row from the recipe.
    */
   public void deleteSelected() {
      stopEditing();

      // A selection must exist: getSelectionPath is dereferenced without a check.
      Object selectedItem = ((DefaultMutableTreeNode)tree.getSelectionPath().getLastPathComponent()).getUserObject();
      recipe.removeItem(selectedItem);
      recreateTree();
      notifyListeners();
   }

   /**
    * Move the selected item up.
    */
   public void moveItemUp() {
      stopEditing();
      // Moves only past a ShoppingListItem2 neighbour, and beeps if the item is first, is not
      // found, or its neighbour is another kind. For example, an item at index 3 with a
      // ShoppingListItem2 at index 2 is removed and reinserted at 2. The row is then found again
      // in treeItems.
      Object selectedItem = ((DefaultMutableTreeNode)tree.getSelectionPath().getLastPathComponent()).getUserObject();
      Vector items = recipe.getItems();
      int i = items.indexOf(selectedItem);

      if (i != -1) {
         i--;
         if (i >= 0 && items.get(i) instanceof ShoppingListItem2) {
            recipe.removeItem(selectedItem);
            recipe.insertItem(i, selectedItem);
            recreateTree();
            i = treeItems.indexOf(selectedItem);
            if (i != -1) tree.setSelectionRow(i);
            return;
         }
      }

      java.awt.Toolkit.getDefaultToolkit().beep();
   }

   /**
    * Move the selected item down.
    */
   public void moveItemDown() {
      stopEditing();
      Object selectedItem = ((DefaultMutableTreeNode)tree.getSelectionPath().getLastPathComponent()).getUserObject();
      Vector items = recipe.getItems();
      int i = items.indexOf(selectedItem);

      if (i != -1) {
         // Reinserting at the old index plus one after the removal places the item after its
         // former neighbour. For example, an item at 1 is removed, the neighbour shifts to 1, and
         // the item goes in at 2.
         i++;
         if (i < items.size() && items.get(i) instanceof ShoppingListItem2) {
            recipe.removeItem(selectedItem);
            recipe.insertItem(i, selectedItem);
            recreateTree();
            i = treeItems.indexOf(selectedItem);
            if (i != -1) tree.setSelectionRow(i);
            return;
         }
      }

      java.awt.Toolkit.getDefaultToolkit().beep();
   }

   /**
    * Clears the ingredient match of the selected item.
    * <ul>
    * <li>For items without a matching ingredient, the ingredient is parsed again and
    * a warning is shown if there is still no match.</li>
    * <li>For matched items, the user may remove the term from the dictionary or the
    * ingredient from the database after confirmation; the match is then reset.</li>
    * </ul>
    * Beeps if no item is selected.
    */
   public void removeSelected() {
      stopEditing();

      // An unmatched item is parsed again. If it still has no match a warning is shown; otherwise
      // the tree is rebuilt and its row edited. A matched item may have its dictionary term or its
      // database entry removed after confirmation, and then its match is reset.
      if (isItemSelected()) {
         TreePath tp = tree.getSelectionPath();
         int row = tree.getRowForPath(tp);
         ShoppingListItem2 item = (ShoppingListItem2)((DefaultMutableTreeNode)tree.getSelectionPath().getLastPathComponent()).getUserObject();

         if (item.isMissing()) {
            item.parseIngredient();
            if (item.isMissing()) {
               String message = AppUtils.replaceFirst(Messages.getMessage("itemNoMatchFoundWarning"), "$1",
                                                      item.getRecipeText());
               JOptionPane.showMessageDialog(ShoppingList.getContentArea(), message);
            } else {
               recreateTree();
               tree.startEditingAtPath(tree.getPathForRow(row));
               notifyListeners();
            }
         } else {
            ShoppingListItem ingredient = item.getIngredient();
            // Offers removal only when the item's database locale matches its locale and an
            // ingredient exists.
            if (item.getDatabaseLocale().equals(ShoppingList.matchLocale(item.getLocale())) &&
                ingredient != null) {
               // The term is the lower-cased, trimmed recipe text. The '|'-separated ignored
               // prefixes are checked in list order, and each is stripped once if the term starts
               // with it.
               String term = item.getRecipeText().toLowerCase().trim();
               if (!term.equals("")) {
                  String ignored = UnitConverter.getString2(item.getLocale(), "ingredientParseIgnoredTerm");
                  String [] igno = AppUtils.splitOn(ignored, '|');
                  for (int t = 0; t < igno.length; t++) {
                     if (term.startsWith(igno[t])) term = term.substring(igno[t].length());
                  }
               }

               if (!term.equals("") && ingredient.containsTerm(term)) {
                  // If the term is the ingredient's display name, the ingredient itself is removed
                  // from its category; otherwise only the term is removed as a synonym. Either
                  // way, templates are saved and the recipe refreshed, but only on YES.
                  if (ingredient.getDisplayName().equals(term)) {
                     String message = AppUtils.replaceFirst(Messages.getMessage("removeFromDatabaseQuestion"), "$1",
                                                            ingredient.getDisplayName());
                     if (JOptionPane.showConfirmDialog(ShoppingList.getContentArea(), message, null, JOptionPane.YES_NO_OPTION) ==
                         JOptionPane.YES_OPTION) {
                        ItemCategory parent = (ItemCategory)ingredient.getParent();
                        parent.removeItemAt(parent.getIndex(ingredient));
                        ShoppingList.saveTemplates();
                        recipe.refreshAll();
                     }
                  } else {
                     String message = AppUtils.replaceFirst(Messages.getMessage("removeFromDictionaryQuestion"), "$1", term);
                     if (JOptionPane.showConfirmDialog(ShoppingList.getContentArea(), message, null, JOptionPane.YES_NO_OPTION) ==
                         JOptionPane.YES_OPTION) {
                        ingredient.removeSynonym(term);
                        ShoppingList.saveTemplates();
                        recipe.refreshAll();
                     }
                  }
               }
            }

            // The match is reset even when the user declined or no term applied.
            item.reset();
            recreateTree();
            tree.startEditingAtPath(tree.getPathForRow(row));
            notifyListeners();

         }
      } else {
         java.awt.Toolkit.getDefaultToolkit().beep();
      }
   }

   /**
    * Determines whether a shopping list item is selected.
    * @return true if an item is selected, false otherwise.
    */
   public boolean isItemSelected() {
      if (tree == null) return false;

      TreePath tp = tree.getSelectionPath();
      // True only when the selected node holds a ShoppingListItem2.
      if (tp != null && ((DefaultMutableTreeNode)tp.getLastPathComponent()).getUserObject() instanceof ShoppingListItem2)
         return true;
      else return false;
   }

   /**
    * Returns the relative position of the selected item within the tree.
    * @return 0 if nothing is selected, 1 if the recipe has a single item, 2 for the top row,
    * 4 for the bottom row and 3 otherwise.
    */
   public int getSelectionPosition() {
      if (tree == null) return 0;

      // Returns 0 with no tree or no selection, 2 for row 0, 4 for the last row and 3 otherwise.
      // For example, with 5 items row 4 gives 4 and row 2 gives 3.
      int[] rows = tree.getSelectionRows();

      // A one-item recipe returns 1 before the selection is checked, even when nothing is
      // selected.
      if (recipe.getItemCount() == 1) return 1;
      if (rows == null || rows.length == 0) return 0;
      if (rows[0] == 0) return 2;
      if (rows[0] == recipe.getItemCount() - 1) return 4;

      return 3;
   }
}
