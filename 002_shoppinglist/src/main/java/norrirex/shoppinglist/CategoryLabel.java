package norrirex.shoppinglist;

public class CategoryLabel extends FixedWidthLabel implements CategoryBindable {
	public CategoryLabel(String text) {
      super(text, 200);  
	  setOpaque(false);
	}
	
	public void bindCategory (Category category) {
	  setText(category.getName());
	}	
}
