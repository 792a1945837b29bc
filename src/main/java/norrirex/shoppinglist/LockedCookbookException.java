package norrirex.shoppinglist;

import java.io.IOException;

/**
 * Thrown when something tries to modify a locked cookbook.
 * 
 *
 */
public class LockedCookbookException  extends IOException {
	
	/**
	 * As an IOException, it can be thrown wherever IOException is declared, such as
	 * EditorCallbacks.save.
	 */
	public LockedCookbookException() {
		
		super("Tried to modify locked cookbook");
	
	}

}
