/*
 * Forwards every action event, whatever its source or command, to the owner's chapter-title
 * editor.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditActionListener implements ActionListener
	{
		final ChapterEditorPanel owner;
		EditActionListener(ChapterEditorPanel owner)
		{
			this.owner=owner;
		}
		
		@Override
		public void actionPerformed(ActionEvent e)
		{
			owner.editChapterTitle();
		}
	}
