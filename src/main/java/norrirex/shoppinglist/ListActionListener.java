/*
 * Button listener that calls removeChapters on the owning chapter editor.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ListActionListener implements ActionListener {
	  final ChapterEditorPanel owner;

	  ListActionListener(ChapterEditorPanel owner) {
		  this.owner = owner;
	  }

	  @Override
	  public void actionPerformed(ActionEvent event) {
	      owner.removeChapters();
	  }
}
