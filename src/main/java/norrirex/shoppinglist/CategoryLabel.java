/*
 * Transparent sized label that shows an item category's name whenever a category is bound to it.
 */
package norrirex.shoppinglist;

public class CategoryLabel extends SizedLabel implements CategoryBindable {
	public CategoryLabel(String text) {
      super(text, 200);  
	  setOpaque(false);
	}
	
	public void bindCategory (ItemCategory category) {
	  setText(category.getName());
	}	
}
