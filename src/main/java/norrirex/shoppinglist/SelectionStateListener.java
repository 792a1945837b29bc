/*
 * Updates the chapter editor's view and print buttons on each recipe table selection change. Both
 * are enabled when at least one selected row is not a BoldHtmlDocument, and disabled when nothing
 * is selected or every selected row is one.
 */
package norrirex.shoppinglist;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionStateListener implements ListSelectionListener {
	  final ChapterEditorPanel owner;

	  SelectionStateListener(ChapterEditorPanel owner) {
		  this.owner = owner;
	  }

	  @Override
	  public void valueChanged(ListSelectionEvent event) {
	        if(owner.hasRecipeSelection())
	        {
	            Chapter list = (Chapter)((SingleColumnTableModel)owner.recipeTable.getModel()).getRows();
	            int selection[] = owner.recipeTable.getSelectedRows();
	            boolean isAllImages = true;
	            int i = 0;
	            // The loop stops at the first row that is not a BoldHtmlDocument. For example,
	            // selecting rows 0 and 2 where row 2 is a plain recipe leaves isAllImages false,
	            // which enables both buttons.
	            do
	            {
	                if(i >= selection.length || !isAllImages)
	                    break;
	                Recipe recipe = (Recipe)list.get(selection[i]);
	                if(!(recipe instanceof BoldHtmlDocument))
	                    isAllImages = false;
	                i++;
	            } while(true);
	            owner.viewRecipeButton.setEnabled(!isAllImages);
	            owner.printRecipeButton.setEnabled(!isAllImages);
	        } else
	        {
	        	owner.viewRecipeButton.setEnabled(false);
	        	owner.printRecipeButton.setEnabled(false);
	        }
	  }
}
