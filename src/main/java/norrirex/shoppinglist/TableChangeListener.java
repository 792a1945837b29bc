/*
 * Relays every table model change, whatever its kind or rows, to the owner's notifyRefresh.
 */
package norrirex.shoppinglist;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

class TableChangeListener implements TableModelListener
	{
		final ChapterEditorPanel owner;
		TableChangeListener(ChapterEditorPanel owner)
		{
			this.owner=owner;
		}
		
		@Override
		public void tableChanged(TableModelEvent event)
		{
			owner.notifyRefresh();
		}
	}
