/*
 * Callback that asks the cookbook panel to refresh, which it does only while visible.
 */
package norrirex.shoppinglist;

class OwnerRefreshCallback implements Callback {

	final CookbookPanel panel;

    OwnerRefreshCallback(CookbookPanel cookbookPanel) {
 
        panel = cookbookPanel;
    }

    @Override
    public void execute() {
       panel.refreshIfVisible();
    }
}
