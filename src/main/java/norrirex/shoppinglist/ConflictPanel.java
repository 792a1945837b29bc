/*
 * Grid-bag panel holding its cookbook sync record, with fixed size limits for layout.
 */
package norrirex.shoppinglist;

import java.awt.Dimension;

class ConflictPanel extends GridBagPanel
{
	final CookbookSyncRecord owner;
	
	ConflictPanel(CookbookSyncRecord record)
	{
		super();
		this.owner = record;
	}
	
	// limit the size of the conflict panel
	@Override
	public Dimension getMaximumSize()
	{
		return new Dimension(600, 500);
	}
	
	@Override
	public Dimension getPreferredSize()
	{
		// Preferred height is lower than the 500 maximum.
		return new Dimension(600, 300);
	}
}
