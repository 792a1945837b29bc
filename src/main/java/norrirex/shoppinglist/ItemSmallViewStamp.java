/*
 * Compact one-row editor for a ShoppingItem: a colour box, a check box carrying the label, a text
 * field carrying the value, and a button that opens the full item dialog. showItem copies the
 * item's checked state, label and value into the components and keeps a reference to the item;
 * storeItem writes them back into a given item. Checking the box enables and focuses the text
 * field, unchecking disables it, and either way every registered ChangeListener is notified. The
 * caller fixes the preferred width, while the height follows the layout.
 */
package norrirex.shoppinglist;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public
class ItemSmallViewStamp
extends GridBagPanel
implements ItemListener, ItemView
{
	public static final Color color = ShoppingList.ITEM_COLOR;
	private static final ImageIcon smallViewIcon = Dialogs.loadIcon("smallView.png", 16);
	
	// Components
	private JCheckBox checkBox;
	private JTextField textField;
	private ColorBox box;
	private JButton button;

	// Change listeners
	private Vector listeners;
	/**
	 * One event, with this stamp as its source, is reused for every notification.
	 */
	private ChangeEvent changeEvent;

	private int width; // Preferred width.

	/**
	 * The item last passed to showItem, which the dialog button reads at click time; it is null
	 * until showItem runs.
	 */
	ShoppingItem item;
	
	/**
	 * Makes the colour box permanently opaque and decides whether the check box and text field can
	 * take focus.
	 */
	boolean editable;
	
	/**
	 * Layout constraints.
	 */
	StampLayout layout =
		new StampLayout();
	
	public
	ItemSmallViewStamp(boolean checked, String label, String value, int w, boolean editable)
	{
		super();
		setOpaque(false);
		
		width = w;
		this.editable = editable;

		listeners = new Vector();
		changeEvent = new ChangeEvent(this);

		// Components
		box = new ColorBox(5, color);
		// The box must exist and editable must be set before this call, because setHighlighted
		// sets the box's opacity from both.
		setHighlighted(checked);
		
		checkBox = new SizedCheckBox(label, 200);
		checkBox.setFocusable(editable);
		checkBox.setBackground(Color.WHITE);
		checkBox.setSelected(checked);
		// The listener is attached after setSelected, so the initial checked state does not fire a
		// change event.
		checkBox.addItemListener(this);
		checkBox.setOpaque(false);
		textField = new JTextField(value);
		textField.setFocusable(editable);
		textField.setBackground(Color.WHITE);
		// The text field starts enabled whatever the checked state, until showItem or a check box
		// toggle adjusts it.
		textField.setOpaque(false);
		button = Dialogs.createButton(smallViewIcon, null, null);
		button.setMargin(new Insets(0, 5, 0, 5));
		// The listener gets this stamp rather than an item, so the dialog opens on whichever item
		// is shown at the moment of the click.
		button.addActionListener(new OpenItemDialogListener(this));

		// Component layout
		addFilledCell(box,       0, 0, 1, 1, 0, 0, 0.0, 0.0, 1, 11);
		addFilledCell(checkBox,  1, 0, 1, 1, 0, 0, 0.0, 0.0, 1, 11);
		// Only the text field has non-zero weights, so it takes any extra width; the button is
		// added unfilled.
		addFilledCell(textField, 2, 0, 1, 1, 0, 0, 1.0, 1.0, 1, 11);
		addCell(button,          3, 0, 1, 1, 0, 0, 0.0, 0.0, 0);
		
		layout.addField(textField, 0);
	}

	public StampLayout
	getStampLayout()
	{
		return layout;
	}
	
	protected void
	fireChangeEvent()
	{
		for (Enumeration e = listeners.elements(); e.hasMoreElements(); )
		{
			((ChangeListener)e.nextElement()).stateChanged(changeEvent);
		}
	}

	public void
	itemStateChanged(ItemEvent e)
	{
		if (e.getStateChange() == ItemEvent.SELECTED)
		{
			textField.setEnabled(true);
			textField.requestFocus();
			// Selecting all the text means typing after a check replaces the old value.
			textField.selectAll();
		}
		else
		{
			textField.setEnabled(false);
		}
		
		fireChangeEvent();
	}

	@Override
	public void
	showItem(ShoppingItem item)
	{
		this.item = item;
		
		boolean checked = item.isChecked();
		// Changing the check box state through setChecked fires itemStateChanged, so showing an
		// item can notify listeners and move focus to the text field.
		setChecked(checked);
		setLabel(item.getLabel());
		setValue(item.getValue());
		// Applied explicitly because setChecked fires no event when the state is unchanged, which
		// would leave the field's enabled state stale.
		setTextFieldEnabled(checked);
	}
	
	@Override
	public void
	storeItem(ShoppingItem item)
	{
		item.setChecked(isChecked());
		// The displayed label passes through ShoppingItem.toLabel and is applied with assignLabel
		// rather than setLabel.
		item.assignLabel(ShoppingItem.toLabel(getLabel()));
		item.setValue(getValue());
	}
	
	public void
	setTextFieldEnabled(boolean enabled)
	{
		textField.setEnabled(enabled);
	}
	
	/**
	 * Dynamic resize method.
	 * @param w New width.
	 */
	public void
	setWidth(int w)
	{
		width = w;
		revalidate();
	}

	public Dimension
	getPreferredSize()
	{
		// Width comes from the stored field and height from the layout, so setWidth followed by
		// revalidate resizes the stamp horizontally only.
		return new Dimension(width, super.getPreferredSize().height);
	}

	/**
	 * Set stamp field mode.
	 */
	@Override
	public void
	setReceiptMode(boolean receiptMode)
	{
		// Only one mode available
	}

	/**
	 * Set edition state.
	 * @param selected State to set.
	 */
	@Override
	public void
	setHighlighted(boolean selected)
	{
		// Editable stamps keep the box opaque even when not highlighted.
		box.setOpaque(selected || editable);
	}

	public boolean
	isChecked()
	{
		return checkBox.isSelected();
	}
	
	public void
	setChecked(boolean checked)
	{
		checkBox.setSelected(checked);
	}
	
	public String
	getLabel()
	{
		return checkBox.getText();
	}
	
	public void
	setLabel(String label)
	{
		checkBox.setText(label);
	}
	
	public String
	getValue()
	{
		return textField.getText();
	}
	
	public void
	setValue(String value)
	{
		textField.setText(value);
	}
	
	public void
	setIndent(int table)
	{
		layout.setIndent(table);
	}
}
