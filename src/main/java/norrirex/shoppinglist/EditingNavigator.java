package norrirex.shoppinglist;

/** Moves the editing cursor to the row above or below while a tree or table
  * row is being edited (bound to the up and down arrow keys by ArrowKeyNavigator). */
public interface EditingNavigator {
	public void editPreviousRow(int indent);
	public void editNextRow(int indent);
}
