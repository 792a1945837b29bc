package norrirex.shoppinglist;

import java.awt.Insets;

import javax.swing.JLabel;

/**
 * The label a MenuCellRenderer paints its cells with: the renderer's padding
 * is kept free on the left of the text.
 */
class CellLabel extends JLabel
{
	final MenuCellRenderer owner;

	CellLabel(MenuCellRenderer owner, String text)
	{
		super(text);
		this.owner = owner;
	}

	@Override
	public Insets getInsets()
	{
		Insets insets = super.getInsets();
		return new Insets(insets.top, insets.left + owner.padding, insets.bottom, insets.right);
	}
}
