/*
 * Keeps the owner's edit-chapter button enabled only while the owner reports a chapter selection,
 * rechecking on every selection event.
 */
package norrirex.shoppinglist;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionEnablerListener implements ListSelectionListener
{
	final ChapterEditorPanel owner;
	SelectionEnablerListener(ChapterEditorPanel owner)
	{
		this.owner=owner;	
	}		
	@Override
	public void valueChanged(ListSelectionEvent event)
	{
		owner.editChapterButton.setEnabled(owner.hasChapterSelection());
	}

}
