package norrirex.shoppinglist;

import java.awt.Dimension;

/**
* Panel of the supermarket conflict dialog.
*/
class ConflictDialog extends GridBagPanel
{	
	public Dimension getMaximumSize()
	{
		// Caps the size at 600x500 while the preferred height stays 300, leaving room to grow
		// taller.
		return new Dimension( 600, 500 );
	}
	
	public Dimension getPreferredSize()
	{
		return new Dimension( 600, 300 );
	}
}
