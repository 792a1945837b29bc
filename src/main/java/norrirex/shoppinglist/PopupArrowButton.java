package norrirex.shoppinglist;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * This is a button with a popup menu.The button either has an action or an
 * assigned listener.
 */
public class PopupArrowButton extends JButton
{
	/**
	 * This is the list of items shown on the popup menu
	 */
	VectorSource menuModel = null;
	Vector items = null;

	/**
	 * This is the action being triggered when clicking The button either has a
	 * listener or an action
	 */
	Action action = null;
	ActionListener listener = null;

	/**
	 * This is the popup menu of the button
	 */
	PopupList popupMenu = null;

	/**
	 * This extra width is added to every size so the arrow drawn at the right edge has room beside
	 * the icon.
	 */
	int arrowSpace = 10;
	int arrowOffset = 0;
	int arrowTop = 6;
	int arrowSize = 6;

	boolean showArrow;

	public PopupArrowButton(Icon icon, ActionListener listener, boolean showArrow)
	{
		super(icon);
		this.showArrow = showArrow;
		this.listener = listener;
		setupListeners();
	}

	public PopupArrowButton(Action action, String toolTip, boolean showArrow)
	{
		super((Icon) action.getValue(Action.SMALL_ICON));
		this.showArrow = showArrow;
		this.action = action;
		action.addPropertyChangeListener(new EnabledSyncListener(this));
		setToolTipText(toolTip);
		setContentAreaFilled(false);
		setBorderPainted(false);
		setText(null);
		setupListeners();
	}

	private void setupListeners()
	{
		addMouseListener(new PopupMouseAdapter(this));
		popupMenu = new PopupList();
		popupMenu.addPopupMenuListener(new MenuPopupListener(this));
		popupMenu.addSelectionListener(new DelegatingActionListener(this));
	}

	/**
	 * Attach the model to the menu
	 */
	public void setMenuModel(VectorSource itemList)
	{
		menuModel = itemList;
	}

	public Object getItem(int index)
	{
		return items.get(index);
	}

	/**
	 * Fetch the menu items from the model
	 */
	public Vector getMenuItems()
	{
		return menuModel.getItems();
	}

	public Dimension getPreferredSize()
	{
		// The room is reserved even when the arrow is hidden or the button is disabled.
		return new Dimension(super.getPreferredSize().width + arrowSpace, super.getPreferredSize().height);
	}

	public Dimension getMinimumSize()
	{
		return new Dimension(super.getMinimumSize().width + arrowSpace, super.getMinimumSize().height);
	}

	public Dimension getMaximumSize()
	{
		return new Dimension(super.getMaximumSize().width + arrowSpace, super.getMaximumSize().height);
	}

	public void paint(Graphics g)
	{
		super.paint(g);
		// The arrow is not painted while the button is disabled, even if showArrow is set.
		if(isEnabled() && showArrow)
		{
			Graphics2D graphics = (Graphics2D) g;
			// Downward-pointing triangle at the bottom right. With width 40, height 24, arrowSize
			// 6, arrowOffset 0 and arrowTop 6, the points are (34,12), (37,18) and (40,12).
			graphics.fill(new Polygon(new int[]
			{getWidth() - arrowSize - arrowOffset, getWidth() - arrowSize / 2 - arrowOffset,
				getWidth() - arrowOffset}, new int[]
			{getHeight() - arrowSize - arrowTop, getHeight() - arrowTop, getHeight() - arrowSize - arrowTop},
				3));
		}
	}
}
