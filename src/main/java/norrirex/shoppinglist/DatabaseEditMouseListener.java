/*
 * Outside edit mode, a double click anywhere or a single click in column 1 of the owner's aisle
 * table asks a yes/no question and calls the owner's reselectCurrent on yes; in edit mode clicks
 * are ignored.
 */
package norrirex.shoppinglist;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DatabaseEditMouseListener extends MouseAdapter
{
	final SupermarketEditorPanel owner;

	DatabaseEditMouseListener( final SupermarketEditorPanel owner )
	{
		this.owner = owner;
	}

	public void mouseClicked( MouseEvent mouseevent )
	{
		if ( !owner.editMode )
		{
			if ( mouseevent.getClickCount() >= 2 )
			{
				// Ask before allowing edits of the main database.
				if ( AppUtils.showYesNo( owner, Messages.getMessage( "editMainDatabaseQuestion" ) ) )
					owner.reselectCurrent();
			}
			else
			{
				Point point = mouseevent.getPoint();
				// columnAtPoint gives -1 outside every column, so such clicks never match column
				// 1.
				int column = owner.aisleTable.columnAtPoint( point );
				if ( column == 1 )
				{
					if ( AppUtils.showYesNo( owner, Messages.getMessage( "editMainDatabaseQuestion" ) ) )
						owner.reselectCurrent();
				}
			}
		}
	}
}
