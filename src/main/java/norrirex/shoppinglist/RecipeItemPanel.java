package norrirex.shoppinglist;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Base panel of the recipe and sublist editors: a list of items (a recipe) edited
 * with a tool bar and a popup menu (add, add separator, delete, move up/down,
 * check/uncheck, save and close, cancel). The actions are enabled from the
 * selection position given by getEditState().
 */
public abstract class RecipeItemPanel extends javax.swing.JPanel implements Refreshable, PropertyChangeListener {
	protected JToolBar toolBar;
	protected JPopupMenu popupMenu;
	/** the component where the editing was last done, or null */
	protected Component focusedComponent;
	/** the recipe (or sublist) being edited */
	protected Recipe editor;

	ActionBase addItemAction;
	ActionBase addSeparatorAction;
	ActionBase removeItemAction;
	ActionBase moveUpAction;
	ActionBase moveDownAction;
	ActionBase toggleAction;
	ActionBase saveQuitAction;
	ActionBase revertAction;

	/** @return 0 if nothing is selected, 1 for a single item, 2 for the top row, 4 for the bottom row, 3 otherwise */
	protected abstract int getEditState();

	public abstract void addSeparator();
	public abstract void addItem();
	public abstract void removeItem();
	public abstract void moveUp();
	public abstract void moveDown();
	public abstract void toggle();
	public abstract void saveQuit();
	public abstract void revert();

	public void onAccept() {
	}

	public void onDismiss() {
	}

	private void createActions() {
		if (addItemAction != null) return;
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("permanentFocusOwner", this);
		addItemAction = new ItemAction(this, 0, "addItem", "addItem.png");
		addSeparatorAction = new ItemAction(this, 1, "addSeparatorItem", "plus.png");
		removeItemAction = new ItemAction(this, 2, "deleteItem", "delete.png");
		moveUpAction = new ItemAction(this, 3, "moveUpItem", "up.png");
		moveDownAction = new ItemAction(this, 4, "moveDownItem", "down.png");
		toggleAction = new ItemAction(this, 5, "toggleItem", "check.png");
		saveQuitAction = new ItemAction(this, 6, "quitSaveItem", null);
		revertAction = new ItemAction(this, 7, "quitCancelItem", null);
	}

	protected void createPopupMenu() {
		createActions();
		popupMenu = new JPopupMenu();
		popupMenu.add(new JMenuItem(addItemAction));
		popupMenu.add(new JMenuItem(addSeparatorAction));
		popupMenu.add(new JMenuItem(removeItemAction));
		popupMenu.addSeparator();
		popupMenu.add(new JMenuItem(moveUpAction));
		popupMenu.add(new JMenuItem(moveDownAction));
		popupMenu.addSeparator();
		popupMenu.add(new JMenuItem(toggleAction));
	}

	protected void createToolBar() {
		createActions();
		toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.setBackground(ShoppingList.getBackgroundColor());
		toolBar.add(AppUtils.createToolButton(saveQuitAction, Messages.getMessage("quitSaveTip")));
		toolBar.add(AppUtils.createToolButton(revertAction, Messages.getMessage("quitCancelTip")));
		toolBar.addSeparator(new Dimension(20, 30));
		toolBar.add(AppUtils.createToolButton(addItemAction, Messages.getMessage("addItem")));
		toolBar.add(AppUtils.createToolButton(addSeparatorAction, Messages.getMessage("addSeparatorItem")));
		toolBar.add(AppUtils.createToolButton(removeItemAction, Messages.getMessage("deleteItem")));
		toolBar.add(AppUtils.createToolButton(moveUpAction, Messages.getMessage("moveUpItem")));
		toolBar.add(AppUtils.createToolButton(moveDownAction, Messages.getMessage("moveDownItem")));
		toolBar.add(AppUtils.createToolButton(toggleAction, Messages.getMessage("toggleItem")));
		refresh();
	}

	/**
	 * binds the editing keys of the given component to the panel's actions.
	 */
	protected void bindKeyboardShortcuts(JComponent component) {
		createActions();
		bind(component, KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0), "addItem", addItemAction);
		bind(component, KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.ALT_MASK), "moveUp", moveUpAction);
		bind(component, KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.ALT_MASK), "moveDown", moveDownAction);
		bind(component, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "revert", revertAction);
	}

	private void bind(JComponent component, KeyStroke key, String name, ActionBase action) {
		component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(key, name);
		component.getActionMap().put(name, action);
	}

	/** records the component of the panel that gets the focus, other than a button of the tool bar */
	public void propertyChange(PropertyChangeEvent event) {
		Component focused = (Component) event.getNewValue();
		if (focused != null && SwingUtilities.isDescendingFrom(focused, this) && !(focused instanceof AbstractButton))
			focusedComponent = focused;
	}

	/**
	 * enables the item actions for the current selection position.
	 */
	public void refresh() {
		createActions();
		int state = getEditState();
		removeItemAction.setEnabled(state != 0);
		moveUpAction.setEnabled(state == 3 || state == 4);
		moveDownAction.setEnabled(state == 2 || state == 3);
		toggleAction.setEnabled(state != 0);
	}

	/** one editing command of the panel */
	static class ItemAction extends ActionBase {
		final RecipeItemPanel owner;
		final int command;

		ItemAction(RecipeItemPanel owner, int command, String key, String icon) {
			super(Messages.getMessage(key), icon == null ? null : AppUtils.loadIcon(icon), Messages.getMessage(key));
			this.owner = owner;
			this.command = command;
		}

		public void actionPerformed(ActionEvent event) {
			switch (command) {
			case 0: owner.addItem(); break;
			case 1: owner.addSeparator(); break;
			case 2: owner.removeItem(); break;
			case 3: owner.moveUp(); break;
			case 4: owner.moveDown(); break;
			case 5: owner.toggle(); break;
			case 6: owner.saveQuit(); break;
			default: owner.revert(); break;
			}
			owner.refresh();
		}
	}
}
