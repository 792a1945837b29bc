package norrirex.shoppinglist;

/** An editor component that shows a category of a tree. */
public interface CategoryBindable {
	public void bindCategory(ItemCategory category);
}
