/*
 * Handles date-selector resets by saving and evicting the selected date's cached day menu, then
 * rebuilding the panel when screen 5 is showing; apply always returns false.
 */
package norrirex.shoppinglist;

class MenuRefreshListener implements ActionHandler {
    final MenuPanel2 owner;

    MenuRefreshListener(MenuPanel2 owner) {

        this.owner = owner;
    }

    @Override
    public void reset() {
        if (owner.menuSelection.getDateSelector().hasSelection())
            owner.removeDayMenu(owner.menuSelection.getDateSelector().getSelectedDateKey());
        if (owner.container.getOwner().getCurrentTab() == 5)
            owner.refreshMenu();
    }

    @Override
    public boolean apply(Object[] eventId) {
        return false;
    }
}
