/*
 * Swing panel whose chapter table lists every menu while the recipe table shows the selected one.
 * ListMenuManager holds the list, and the MenuArchive passed in holds the single menu that is
 * currently open. Selecting a row first saves the open menu if it is dirty, then loads the
 * selected file into the archive and swaps the loaded chapter into the list. Creating, deleting,
 * pasting and moving menus each write the menu file or delete it, and most of them then rewrite
 * index.dat.
 */
package norrirex.shoppinglist;

import java.awt.Dimension;
import java.awt.datatransfer.DataFlavor;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.TransferHandler;
import javax.swing.table.AbstractTableModel;

public class MenuListPanel extends MenuPanel {
  /**
   * The chapter whose archive is loaded in manager; null while no row is selected.
   */
  Chapter currentMenu = null;

  /**
   * Built with the panel, so index.dat is read or rebuilt during construction.
   */
  ListMenuManager menuManager = new ListMenuManager();

  public MenuListPanel(MenuArchive manager) {
    super(manager, null);
    chapterScrollPane.setMinimumSize(new Dimension(200,200));

    chapterTable.getActionMap().put("up", null);
    chapterTable.getActionMap().put("down", null);

    reloadMenus();
  }

  public ListMenuManager getMenuManager() {
    return menuManager;
  }

  @Override
  protected void notifyChapterRenamed() {
    super.notifyChapterRenamed();

    stopEditing();
    transferFocusUpCycle();
    Chapter o = currentMenu;
    menuManager.sortMenus();
    chapterTable.clearSelection();
    ((AbstractTableModel)chapterTable.getModel()).fireTableDataChanged();
    int i = (((SingleColumnTableModel)chapterTable.getModel()).getRows()).indexOf(o);
    if (i >= 0) {
      chapterTable.setRowSelectionInterval(i, i);
      chapterTable.scrollRectToVisible(chapterTable.getCellRect(i, 0, false));
    }
  }


  @Override
  public void refreshRecipes() {
    if (!(ClipboardManager.getOwner() == transferHandler))
      selectMenu(false, false);
    else
      selectMenu(false, true);
  }

  @Override
  public void addChapter() {
    stopEditing();
    saveIfModified();
    Chapter o = new Chapter(defaultChapterTitle, "", Integer.parseInt(ShoppingList.getPreference("defaultNbPersonsMenu")));
    String menuName = menuManager.newMenuName();
    try {
      manager.openMenu("Menus", menuName);
    } catch(Exception e) {
      e.printStackTrace();
      JOptionPane.showMessageDialog(null, Messages.getMessage("errorCreatingMenuWarning"));
      return;
    }
    manager.getSections().add(o);
    int row = menuManager.addMenu(o, menuName);

    try {
      manager.saveMenu();
      menuManager.saveIndex();
      dirty = false;
    }
    catch(Exception e) {
      e.printStackTrace();
      JOptionPane.showMessageDialog(null, Messages.getMessage("errorSavingMenuWarning"));
    }
    chapterTable.clearSelection();
    ((AbstractTableModel)chapterTable.getModel()).fireTableRowsInserted(row, row);
    chapterTable.setRowSelectionInterval(row, row);
    chapterTable.setEditingRow(row);
    chapterTable.scrollRectToVisible(chapterTable.getCellRect(row, 0, true));
  }

  @Override
  public void removeChapters() {
    stopEditing();
    Chapter me = getSelectedChapter();
    int row = chapterTable.getSelectedRow();
    if (JOptionPane.showConfirmDialog(this, new JLabel("<HTML><DIV style=\"width:400px\">"+Messages.getMessage("deleteMenuConfirmationMss1")+me.getName2()+Messages.getMessage("deleteMenuConfirmationMss2")), null, JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
      chapterTable.clearSelection();
      manager.close2();
      menuManager.removeMenu(me);
      menuManager.saveIndex();
      dirty = false;
      ((AbstractTableModel)chapterTable.getModel()).fireTableRowsDeleted(row, row);
    }
  }


  @Override
  public Vector getMenus() {
    return menuManager.getMenus();
  }

  @Override
  public void saveIfModified() {
    stopEditing();
    if (!(!dirty || currentMenu == null)) {
      try {
        manager.saveMenu();
        menuManager.saveIndex();
        ((AbstractTableModel)recipeTable.getModel()).fireTableDataChanged();
        dirty = false;
      }
      catch(Exception e) {
        e.printStackTrace();
        JOptionPane.showMessageDialog(null, Messages.getMessage("errorSavingMenuWarning"));
      }
    }
  }

  /**
   *
   * @param forceCookbook boolean: reload even if the selected menu is unchanged
   * @param tutti boolean: not used here
   */
  public void selectMenu(boolean forceCookbook, boolean tutti) {
    saveIfModified(); //save current menu before selecting the new one

    Chapter me = getSelectedChapter();
    // Continues only when the selection changed or a reload is forced.
    if (!(currentMenu == me && !forceCookbook)) {
      currentMenu = me;

      dirty = false;

      if (!(currentMenu != null)) {
        recipeTable.setRows(null);
        dirty = false;
        notifySelectionChanged();
      }
      else {
        boolean tableModified = true;
        setEditingEnabled(false);
        try {
          // The table row holds the chapter read from index.dat, without recipes. replaceMenu puts
          // the archive's loaded first section in its place so that later edits reach the object
          // saveMenu writes, and currentMenu is read again from the selection to pick up that
          // object.
          manager.loadMenu("Menus", menuManager.getMenuName(currentMenu));
          //re-put current chapter to its position in the vector
          menuManager.replaceMenu(currentMenu, (Chapter)manager.getSections().elementAt(0));

          currentMenu = getSelectedChapter();
        }
        catch(Exception e) {
          // On failure, the index is rebuilt from disk and the whole chapter table is refreshed.
          e.printStackTrace();
          JOptionPane.showMessageDialog(null, Messages.getMessage("errorReadingMenuWarning"));
          menuManager.rebuildIndex();
          tableModified = false;
        }

        recipeTable.setRows(currentMenu);
        setEditingEnabled(true);

        dirty = false;
        if (!tableModified)
          ((AbstractTableModel)chapterTable.getModel()).fireTableDataChanged();
        notifySelectionChanged();
      }
    }
  }

  @Override
  protected void insertMenus(RecipeSnapshot[] recipeDatas) {
      saveIfModified();
      Chapter[] recipes = new Chapter[recipeDatas.length];
      for (int i=0 ; i<recipeDatas.length ; i++) {
        RecipeSnapshot r = recipeDatas[i];
        try {
          recipes[i] = r.toRecipe(manager.getOwner());

          String menuName = menuManager.newMenuName();
          try {
            manager.openMenu("Menus", menuName);
          } catch(Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, Messages.getMessage("errorCreatingMenuWarning"));
            continue;
          }
          manager.joinCategories(r.toItems(manager.getOwner()));
          manager.getSections().add(recipes[i]);
          manager.saveMenu();
          menuManager.addMenu(recipes[i], menuName);
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
      menuManager.saveIndex();
      ((AbstractTableModel)chapterTable.getModel()).fireTableDataChanged();
      chapterTable.clearSelection();
  }

  @Override
  public boolean importItems(JComponent c0, Object[] data) {
    stopEditing();

    // Dropping menus back onto this panel while its own menu move is pending is refused.
    if (ClipboardManager.getOwner() == transferHandler && dragSourceItems == chapters) { //non supporte
      clearPendingMove();
      return false;
    }

    if (c0 == chapterScrollPane || c0 == chapterTable) {
      if (data instanceof RecipeClipboardData[]) {
        return super.importItems(recipeTable, data); //recettes
      } else {
        if (data instanceof RecipeSnapshot[]) {
          addMenus((RecipeSnapshot[]) data);
          clearPendingMove();
          return true;
        }
        clearPendingMove();
        return false;
      }
    }
    else
      return super.importItems(c0, data);
  }

  @Override
  public Object[] exportItems(JComponent c0) {
    stopEditing();
    if (c0 == recipeTable || c0 == recipeScrollPane)
      return super.exportItems(c0);
    else if (c0 == chapterTable || c0 == chapterScrollPane) {

      // rows translated by the table, if it provides them
      int[] selectedRows = chapterTable.getSelectedRows();
      if (selectedRows == null)
        selectedRows = chapterTable.getSelectedRows();
      Arrays.sort(selectedRows);
      RecipeSnapshot[] menuDatas = new RecipeSnapshot[selectedRows.length];
      int i = 0;
      for (i=0 ; i<selectedRows.length ; i++) {
        Chapter me = (Chapter)chapters.elementAt(selectedRows[i]);
        menuDatas[i] = new RecipeSnapshot(me, true);
      }
      dragSourceItems = chapters;
      dragSourceIndices = selectedRows;
      return new Object[] {menuDatas};
    }
    else {
      clearPendingMove();
      return null;
    }
  }

  @Override
  public void release() {
    stopEditing();
    if (ClipboardManager.getExportAction() == TransferHandler.MOVE) {
      boolean pendingCut = (dragSourceItems == chapters);
      if (pendingCut) {
        for (int i=dragSourceIndices.length-1 ; i>=0 ; i--) {
          Chapter recipe = (Chapter)chapters.elementAt(dragSourceIndices[i]);
          menuManager.removeMenu(recipe);
        }
        clearPendingMove();
        chapterTable.clearSelection();
        ((AbstractTableModel)chapterTable.getModel()).fireTableDataChanged();
      }
      else
        super.release();
    }
    else
      super.release();
  }

  @Override
  public DataFlavor[] getExportFlavors(JComponent c0) {
    if (ClipboardManager.getOwner() == transferHandler) {
      return new DataFlavor[] {ShoppingList.itemArrayFlavor};
    }
    else return super.getExportFlavors(c0);
  }



}
