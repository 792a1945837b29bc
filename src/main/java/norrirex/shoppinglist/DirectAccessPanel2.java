package norrirex.shoppinglist;

import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * The online recipes tab of the main window: holds the DirectAccessPanel view
 * and passes its requests on to the main window.
 */
public class DirectAccessPanel2 extends JScrollPane {
	private DirectAccessPanel view;
	private MainTabbedPane frame;

	public DirectAccessPanel2(MainTabbedPane frame, ListContext currentContext) {
		this.frame = frame;

		setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);

		view = new DirectAccessPanel(this, currentContext);
		setViewportView(view);
	}

	public void setDataSource(ListContext context) {
		view.setSettings(context);
	}

	// loads (or asks to download) the recipe index when the tab is shown
	public void reload() {
		view.loadRecipeIndex();
	}

	public DirectAccessPanel getView() {
		return view;
	}

	public DirectAccessPanel getIndex() {
		return view;
	}

	public DirectAccessPanel getDirectAccessList() {
		return view;
	}

	public MainTabbedPane getController() {
		return frame;
	}

	// the menu items follow the selection of the online recipes panel
	public void updateMenuState(boolean recipeSelected, boolean ingredientsTab, boolean linkedItems) {
		if (frame.getMainFrame() != null && frame.getMainFrame().getJMenuBar() instanceof MainMenuBar)
			frame.refreshMenuBar();
	}

	public void refreshShoppingList() {
		frame.refreshShoppingListPanel();
	}
}
