package norrirex.shoppinglist;

/**
 * An interface for handling selections.
 */
public interface SelectionHandler2 {
		
		/**
		 * Implementations receive each ItemSelection through this single call.
		 */
		public void handleSelection(ItemSelection selection);
		
}
