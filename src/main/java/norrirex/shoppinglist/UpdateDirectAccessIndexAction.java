/*
 * Menu action that shows the result of updating the direct-access index. It is enabled only on the
 * direct-access view while an index row is selected, since getSelectedIndex returns -1 when no row
 * is.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

class UpdateDirectAccessIndexAction extends StateAwareItem {
    final MainMenuBar menuBar;

    public UpdateDirectAccessIndexAction(MainMenuBar menuBar) {
        super(menuBar, Messages.getMessage("updateDAIndexItem"));
        this.menuBar = menuBar;
    }

    @Override
    public boolean isEnabledFor(ItemSelection s) {
        return s.isDirectAccess() && menuBar.frame.getDirectAccessPanel().getIndex().getSelectedIndex() != -1;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        menuBar.frame.getDirectAccessPanel().getIndex().showUpdateResult();
    }
}
