/*
 * Recomputes the browser panel's action states on the event thread. Back and forward follow
 * canGoBack and canGoForward, and stop follows isLoading. Refresh and add-favorite are enabled
 * when isLoaded() is false, and import is enabled when text is selected.
 */
package norrirex.shoppinglist;

class UpdateStateTask implements Runnable {
	final BrowserPanel outer;
	UpdateStateTask(BrowserPanel panel) {
		outer = panel;
	}
	@Override
	public void run() {
		outer.getBackAction().setEnabled(
		    		outer.browser.canGoBack());
		    	outer.getForwardAction().setEnabled(
		    		outer.browser.canGoForward());
		    	outer.getStopAction().setEnabled(
		    		outer.browser.isLoading());
		    	outer.getRefreshAction().setEnabled(
		    		! outer.browser.isLoaded());
		    	outer.getAddFavoriteAction().setEnabled(
		    		! outer.browser.isLoaded());
		    	outer.getImportAction().setEnabled(
		    		 outer.browser.hasSelectedText());
	}
}
