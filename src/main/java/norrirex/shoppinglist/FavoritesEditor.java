/*
 * Modal dialog for editing the favorites vector: a TreeScrollPane shows the rows, and six shared
 * Action objects drive its popup menu, toolbar and shortcut keys. The list reports changes through
 * perform(), which turns the remove and move actions on or off from the list's selection state.
 * Confirm stops editing and asks the owning BrowserPanel to save, while discard asks it to reload.
 * Both then dispose the dialog.
 */
package norrirex.shoppinglist;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

/**
 * This class provides editor for the Favorites list
 * 
 */
public class FavoritesEditor extends JDialog implements Performable {
	private JToolBar toolBar = null;
		protected JPopupMenu popupMenu = null;
		private Action newAction;
		private Action removeAction;
		private Action moveUpAction;
		private Action moveDownAction;
		private Action okAction;
		private Action discardAction;
		private JMenuItem newItem;
		private JMenuItem removeItem;
		private JMenuItem moveUpItem;
		private JMenuItem moveDownItem;
		private JMenuItem okItem;
		private JMenuItem discardItem;
	/**
	 * Package-visible so the action classes can call addRow, deleteRow and the move methods on it
	 * directly.
	 */
	TreeScrollPane list;
	private Vector favorites;
			
	BrowserPanel owner;
	
	public FavoritesEditor(BrowserPanel owner, Vector favorites) {
		// A new JFrame is the parent rather than any shown window, and true makes the dialog
		// modal.
		super(new JFrame(), Messages.getMessage("favoritesEditorTitle"), true);
		//ESC cancels the editor, bound to the content pane
		KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		((JComponent)getContentPane()).getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
		key, "cancelFavorites");
		((JComponent)getContentPane()).getActionMap().put("cancelFavorites", new CancelFavoritesAction(this));
		
		this.owner = owner;
		this.favorites = favorites;
		initLayout();
		setSize(600, 550);
		//Close request of this window
		addWindowListener(new MainWindowListener(this));
		//Do not close on default if [x] was pressed
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		Point p = ShoppingList.getWindowCenter();
		// Centres the dialog on the application window: with a 600 by 550 size and a centre at
		// (800, 500), it is placed at (500, 225).
		setLocation(p.x - getSize().width / 2, p.y - getSize().height / 2);
		// Because the dialog is modal, show() returns only after confirm or discard has disposed
		// it.
		show();
		//refresh
		list.refreshAll();
	}
	
	private void initLayout() {
		getContentPane().setLayout(new BorderLayout());
		list = new TreeScrollPane(favorites);
		getContentPane().add(list, "Center");
		// The list must exist before the popup menu is attached, and the menu must be built before
		// bindKeys and createToolBar, because they read the action fields that createPopupMenu
		// fills.
		initPopupMenu();
		bindKeys();
		createToolBar();
		getContentPane().add(toolBar, BorderLayout.NORTH);
		//Update actions
		list.addRefreshListener(this);
	}
	
	private void initPopupMenu() {
		if (popupMenu == null) {
			createPopupMenu();
		}
		list.setPopupMenu(popupMenu);
	}

	private void createPopupMenu() {
		popupMenu = new JPopupMenu();
		newAction = new NewFavoriteAction(this);
		newItem = new JMenuItem(newAction);
		// The icon is cleared on each menu item so the popup shows text only.
		newItem.setIcon(null);
		popupMenu.add(newItem);
		removeAction = new RemoveFavoriteAction(this);
		removeItem = new JMenuItem(removeAction);
		removeItem.setIcon(null);
		popupMenu.add(removeItem);
		popupMenu.addSeparator();
		moveUpAction = new MoveUpAction(this);
		moveUpItem = new JMenuItem(moveUpAction);
		moveUpItem.setIcon(null);
		popupMenu.add(moveUpItem);
		moveDownAction = new MoveDownAction(this);
		moveDownItem = new JMenuItem(moveDownAction);
		moveDownItem.setIcon(null);
		popupMenu.add(moveDownItem);
		popupMenu.addSeparator();
		okAction = new OkFavoritesAction(this);
		okItem = new JMenuItem(okAction);
		okItem.setIcon(null);
		popupMenu.add(okItem);
		discardAction = new DiscardChangesAction(this);
		discardItem = new JMenuItem(discardAction);
		discardItem.setIcon(null);
		popupMenu.add(discardItem);
	}
	
	private void bindKeys() {
		KeyStroke key = 
			KeyStroke.getKeyStroke(
				KeyEvent.VK_BACK_SPACE,
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
		// The menu shortcut key with Backspace, Up or Down fires the shared actions whenever focus
		// is inside the list, matching the accelerators those actions declare.
		list.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				key, "removeItem");
		list.getActionMap().put("removeItem", removeAction);
		key = KeyStroke.getKeyStroke(
			KeyEvent.VK_UP,
			Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
		list.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
			key, "moveUp");
		list.getActionMap().put("moveUp", moveUpAction);
		key = KeyStroke.getKeyStroke(
			KeyEvent.VK_DOWN,
			Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
		list.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
			key, "moveDown");
		list.getActionMap().put("moveDown", moveDownAction);
			
	}
	
	private void createToolBar() {
		toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.setBackground(ShoppingList.getToolBarBackground());
		// add
		JButton newBt = 
			AppUtils.createToolButton(
						newAction,
						Messages.getMessage("newFavoriteButtonText"));
		// Buttons wrap the same Action objects as the menu items and key bindings, so enabling or
		// disabling an action affects all three at once.
		toolBar.add(newBt);
		//delete
		JButton removeBt = 
			AppUtils.createToolButton(
						removeAction,
						Messages.getMessage("removeFavoriteButtonText"));
		toolBar.add(removeBt);
		//up
		JButton upBt = 
			AppUtils.createToolButton(
						moveUpAction,
						Messages.getMessage("moveUpFavoriteButtonText"));
		toolBar.add(upBt);
		//down
		JButton downBt = 
			AppUtils.createToolButton(
						moveDownAction,
						Messages.getMessage("moveDownFavoriteButtonText"));
		toolBar.add(downBt);
		toolBar.addSeparator();
		//OK
		JButton okBt = 
			AppUtils.createToolButton(
						okAction,
						Messages.getMessage("OKFavoriteButtonText"));
		toolBar.add(okBt);
		//DISCARD
		toolBar.addSeparator(new Dimension(7, 7));
		JButton discardBt = 
			AppUtils.createToolButton(
						discardAction,
						Messages.getMessage("discardFavoriteButtonText"));
		toolBar.add(discardBt);
	}
	
	protected void updateActions() {
		// Selection state 0 disables remove and both moves; 1 allows remove only; 2 allows all but
		// move up; 3 allows all; 4 allows all but move down. Any other code changes nothing, and
		// new, OK and discard are never touched here.
		switch (list.getSelectionState()) {
			case 0 :
				setActionsEnabled(false);
				break;
			case 1 :
				setActionsEnabled(true);
				moveUpAction.setEnabled(false);
				moveDownAction.setEnabled(false);
				break;
			case 2 :
				setActionsEnabled(true);
				moveUpAction.setEnabled(false);
				break;
			case 3 :
				setActionsEnabled(true);
				break;
			case 4 :
				setActionsEnabled(true);
				moveDownAction.setEnabled(false);
			break;
		}
	}

	/**
	 * @param b
	 */
	protected void setActionsEnabled(boolean b) {
		// Covers only remove and the two moves; updateActions then switches single moves off as
		// needed.
		removeAction.setEnabled(b);
		moveUpAction.setEnabled(b);
		moveDownAction.setEnabled(b);
	}
	
	/* (non-Javadoc)
	 * @see norrirex.shoppinglist.Performable#perform()
	 */
	public void perform() {
		// Called through the refresh listener that initLayout registers on the list.
		updateActions();
	}

	public void confirm() {
		// Editing is stopped first, so that no cell editor is still open when the owner saves.
		list.stopEditing();
		owner.saveFavorites();
		dispose();
	}

	public void discard() {
		// Asks the owner to load its favorites again before closing; no save happens on this path.
		owner.loadFavorites();
		dispose();
	}
}
