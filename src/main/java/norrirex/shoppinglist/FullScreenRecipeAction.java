/*
 * Menu action that opens the selected recipe, or the selected direct-access entry, in a separate
 * window. It is enabled only when exactly one item of either kind is selected, and it is bound to
 * the menu shortcut key plus L.
 */
package norrirex.shoppinglist;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

class FullScreenRecipeAction extends StateAwareItem {
    final MainMenuBar menuBar;

    public FullScreenRecipeAction(MainMenuBar menuBar) {
        super(menuBar, Messages.getMessage("fullScreenRecipeItem"));
        this.menuBar = menuBar;
        setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, Toolkit
                .getDefaultToolkit().getMenuShortcutKeyMask()));
    }

    @Override
    public boolean isEnabledFor(ItemSelection s) {
        return s.hasSingleItem() && (s.isRecipe() || s.isDirectAccess());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Reads the menu state again instead of trusting the inherited selection, then re-checks
        // its kind, so the branch taken matches the current selection.
        selection = menuBar.getMenuState();
        if (selection.hasSingleItem()) {
            if (selection.isRecipe()) {
                menuBar.frame.getRecipeManagerPanel().getView().showRecipeInNewWindow();
            } else if (selection.isDirectAccess()) {
                menuBar.frame.getDirectAccessPanel().getIndex().printRecipeInFrame();
            }
        }
    }
}
