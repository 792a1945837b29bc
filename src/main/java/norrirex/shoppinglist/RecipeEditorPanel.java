/*
 * Hosts the recipe editor as two tabs under a toolbar: recipe text at index 0 and the ingredient
 * tree at index 1. Each toolbar or shortcut action goes to whichever tab is selected. openRecipe
 * loads a recipe into both tabs and copies its file to a ".tmp" backup beside it. saveRecipe
 * commits both tabs, saves the file and deletes the backup, while revert and discardChanges put
 * the backup back in place of the file. The panel's size always equals the scroll pane's visible
 * extent, so it fills the viewport instead of scrolling inside it.
 */
package norrirex.shoppinglist;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

public class RecipeEditorPanel extends RecipeItemPanel implements StateListener {
  JTabbedPane tabbedPane = null;
  RecipeEditor recipePanel;
  ItemTreePanel ingredientPanel;
  private RecipePanel scrollPane;

  public RecipeEditorPanel(RecipePanel scrollPane) {
    this.scrollPane = scrollPane;
    buildUi();
  }

  @Override
  public Dimension getPreferredSize() {
    // The minimum and maximum sizes return the same extent, which pins the panel to the viewport.
    return scrollPane.getViewport().getExtentSize();
  }

  @Override
  public Dimension getMinimumSize() {
    return scrollPane.getViewport().getExtentSize();
  }

  @Override
  public Dimension getMaximumSize() {
    return scrollPane.getViewport().getExtentSize();
  }

  private void buildUi() {
    // Tab order matters: isIngredientTabSelected and openRecipe depend on the recipe tab being
    // index 0 and the ingredients tab index 1.
    setLayout(new BorderLayout());

    tabbedPane = new JTabbedPane();
    tabbedPane.setBackground(ShoppingList.getBackgroundColor());
    tabbedPane.setOpaque(true);
    recipePanel = new RecipeEditor();

    ingredientPanel = new ItemTreePanel(false);
    // Picking a row in the ingredient tree jumps to the matching row on the recipe tab.
    ingredientPanel.addRowListener(new RecipeRowSelector(this));
    tabbedPane.addTab(Messages.getMessage("recipeTab"), recipePanel);
    tabbedPane.addTab(Messages.getMessage("ingredientsTab"), ingredientPanel);
    add(tabbedPane, BorderLayout.CENTER);

    // One popup menu is created and shared by both tabs.
    if (popupMenu == null) {
      createPopupMenu();
    }
    ingredientPanel.setPopupMenu(popupMenu);
    recipePanel.setPopupMenu(popupMenu);

    bindKeyboardShortcuts(ingredientPanel);
    bindKeyboardShortcuts(recipePanel);

    createToolBar();
    add(toolBar, BorderLayout.NORTH);

    recipePanel.addChangeListener(this);
    recipePanel.addSaveListener(this);
    ingredientPanel.addRefreshListener(this);
    // A tab switch commits the pending edits of the tab being left.
    tabbedPane.addChangeListener(new TabChangeListener(this));
  }

  public void refresh2() {
    recipePanel.stopEditing();
    ingredientPanel.stopEditing();
  }

  @Override
  protected int getEditState() {
    // The meaning of the value depends on the tab: a selection position in the ingredient tree, or
    // a selection type in the recipe editor.
    if (isIngredientTabSelected()) {
      return ingredientPanel.getSelectionPosition();
    } else {
      return recipePanel.getSelectionType();
    }
  }

  public void refreshActive() {
    if (isIngredientTabSelected()) {
      ingredientPanel.refresh();
    } else {
      recipePanel.refresh();
    }
  }

  private File tempFileFor(File recipe) {
    return new File(recipe.getParentFile(), recipe.getName() + ".tmp");
  }

  public void openRecipe(Recipe recipe, Vector favorites, boolean edit) {
    setRecipe(recipe, favorites);
    tabbedPane.setSelectedIndex(0);
    // The refresh runs after tab 0 is selected, so it targets the recipe tab.
    refreshActive();
    recipePanel.scrollToTop();

    // keep a backup copy so that the edit can be reverted
    File temp = tempFileFor(recipe.getFile());
    // A leftover backup is removed so the copy matches the file as it is now. If the copy fails,
    // the error is only printed and editing goes on.
    if (temp.exists()) temp.delete();
    try {
      AppUtils.copyFile(recipe.getFile(), temp);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public void setRecipe(Recipe recipe, Vector favorites) {
    editor = recipe;
    recipePanel.setRecipe(recipe, favorites);
    ingredientPanel.setRecipe(recipe);
  }

  public Recipe getRecipe() {
    return editor;
  }

  @Override
  public void addSeparator() {
    if (isIngredientTabSelected()) {
      ingredientPanel.insertItemAfterSelection();
    } else {
      recipePanel.addItem();
    }
  }

  @Override
  public void addItem() {
    if (isIngredientTabSelected()) {
      ingredientPanel.addIngredient();
    } else {
      recipePanel.addItemOfType();
    }
  }

  @Override
  public void removeItem() {
    if (isIngredientTabSelected()) {
      ingredientPanel.deleteSelected();
    } else {
      recipePanel.deleteItem();
    }
  }

  @Override
  public void moveUp() {
    if (isIngredientTabSelected()) {
      ingredientPanel.moveItemUp();
    } else {
      recipePanel.moveItemUp();
    }
  }

  @Override
  public void moveDown() {
    if (isIngredientTabSelected()) {
      ingredientPanel.moveItemDown();
    } else {
      recipePanel.moveItemDown();
    }
  }

  @Override
  public void toggle() {
    // On the ingredient tab this removes the selected ingredient; on the recipe tab it acts as
    // Enter on the last focused component. Either way the remembered focus is cleared.
    if (isIngredientTabSelected()) {
      ingredientPanel.removeSelected();
      focusedComponent = null;
    } else {
      recipePanel.handleEnter(focusedComponent);
      focusedComponent = null;
    }
  }

  @Override
  public void saveQuit() {
    if (saveRecipe()) {
      // Editing ends only after a successful save; if the save fails, the panel stays open and the
      // backup is kept.
      scrollPane.endEdit(editor, isIngredientTabSelected(), true);
    }
  }

  @Override
  public void revert() {
    if (AppUtils.showYesNo(this, Messages.getMessage("cancelEditionWarningMss"))) {
      // The in-memory recipe is cleared, and if a backup exists it replaces the file; with no
      // backup, the file stays as last written.
      editor.clear();
      File temp = tempFileFor(editor.getFile());
      if (temp.exists()) {
        editor.getFile().delete();
        temp.renameTo(editor.getFile());
      }
      scrollPane.endEdit(editor, isIngredientTabSelected(), false);
    }
  }

  /**
   * Drops the changes of the edited recipe without asking (when quitting), restoring its backup copy.
   */
  public void discardChanges() {
    editor.clear();
    File temp = tempFileFor(editor.getFile());
    if (temp.exists()) {
      editor.getFile().delete();
      temp.renameTo(editor.getFile());
    }
  }

  public boolean saveRecipe() {
    recipePanel.saveRecipe();
    ingredientPanel.finishEditing();
    try {
      if (false) {
        throw (IOException) null;
      }
      editor.save();
      // Rescaling with the recipe's own portions and factor reapplies its current scaling to the
      // content just saved.
      editor.rescale(editor.getScaledPortions(), editor.getScaleFactor());
      scrollPane.notifyItemChanged(editor);
      File temp = tempFileFor(editor.getFile());
      // Once the save succeeds the backup is gone, so a later revert keeps the saved file.
      if (temp.exists()) temp.delete();
      return true;
    } catch (IOException e) {
      JOptionPane.showMessageDialog(this, Messages.getMessage("recipeSaveFailedWarning"));
      return false;
    }
  }

  public boolean isIngredientTabSelected() {
    return tabbedPane.getSelectedIndex() == 1;
  }

  @Override
  public void onAccept() {

  }

  @Override
  public void onDismiss() {
    // Re-enables the toggle, which TabChangeListener turns off while the ingredient tab is shown.
    toggleAction.setEnabled(true);
  }
}
