/*
 * Text-field cell editor that starts editing on the first click instead of DefaultCellEditor's two
 * clicks.
 */
package norrirex.shoppinglist;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

class SingleClickCellEditor extends DefaultCellEditor
{			    
	final SupermarketEditorPanel owner;

	SingleClickCellEditor( final SupermarketEditorPanel owner, final JTextField textfield )
	{
		super( textfield );
		this.owner = owner;
	}

	public int getClickCountToStart()
	{
		return 1;
	}		
}
