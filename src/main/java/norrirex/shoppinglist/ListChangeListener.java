/*
 * Relays library data events to MenuPanel2 and rebuilds its tabs only while the calendar tab is
 * selected; save and close events are ignored.
 */
package norrirex.shoppinglist;

class ListChangeListener implements MenuDataListener {
    final MenuPanel2 owner;

    ListChangeListener(MenuPanel2 mdpanel2) {
        owner = mdpanel2;
    }

    @Override
    public void onDataChanged() {
        // Data edits act only on screen 5: in mode 0 the whole view follows the chapter, so it is
        // rebuilt, while other modes only refresh the recorded selection and button state.
        if (owner.shoppingList.isCalendarTabSelected()) {
            if (owner.container.getOwner().getCurrentTab() == 5) {
                if (owner.menuMode != 0)
                    owner.updateSelectedMenu();
                else
                    owner.refreshMenu();
            }
        }
    }

    @Override
    public void onSaved() {}

    @Override
    public void onClosed() {}

    @Override
    public void onAdded() {
        // Structural changes refresh on any screen while the calendar tab is selected; the
        // individual tab refreshers still check for screen 5 themselves.
        if (owner.shoppingList.isCalendarTabSelected())
            owner.refreshMenu();
    }

    @Override
    public void onDeleted() {
        if (owner.shoppingList.isCalendarTabSelected())
            owner.refreshMenu();
    }

    @Override
    public void onUpdated() {
        if (owner.shoppingList.isCalendarTabSelected())
            owner.refreshMenu();
    }

    @Override
    public void onMoved() {
        if (owner.shoppingList.isCalendarTabSelected())
            owner.refreshMenu();
    }
}
