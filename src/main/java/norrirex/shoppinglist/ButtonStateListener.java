/*
 * Keeps the chapter editor's remove button enabled only while a chapter is selected, rechecking on
 * every selection change of the list.
 */
package norrirex.shoppinglist;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ButtonStateListener implements ListSelectionListener {
	  final ChapterEditorPanel owner;

	  ButtonStateListener(ChapterEditorPanel owner) {
		  this.owner = owner;
	  }

	  @Override
	  public void valueChanged(ListSelectionEvent event) {
		  owner.removeChapterButton.setEnabled(owner.hasChapterSelection());
	  }
	}
