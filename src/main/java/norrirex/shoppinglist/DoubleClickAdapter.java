/*
 * Opens the owner's chapter-title editor when a click with a count of two or more lands on a
 * chapter table row.
 */
package norrirex.shoppinglist;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DoubleClickAdapter extends MouseAdapter
	{
		final ChapterEditorPanel owner;
		DoubleClickAdapter(ChapterEditorPanel owner)
		{
			super();		
			this.owner=owner;
		}
		
		public void mouseClicked(MouseEvent e)
		{
			// rowAtPoint gives -1 for points below the last row, so those clicks are ignored.
			if(e.getClickCount()>=2 && owner.chapterTable.rowAtPoint(e.getPoint())!=-1)
			{
				owner.editChapterTitle();
			}
		}
	}
