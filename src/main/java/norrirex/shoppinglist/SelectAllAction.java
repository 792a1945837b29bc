/*
 * Select-all action for the recipe table, which the panel binds to the menu shortcut key plus A.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SelectAllAction extends AbstractAction {
  final ChapterEditorPanel owner;

  SelectAllAction(ChapterEditorPanel instance) {
    this.owner = instance;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // select all
    int rowCount = owner.recipeTable.getModel().getRowCount();
    // Skipped on an empty table, where the selection interval would end at -1.
    if (rowCount > 0)
      owner.recipeTable.setRowSelectionInterval(0, rowCount - 1);
  }
}
