package norrirex.shoppinglist;

import java.io.IOException;

/**
 * Callbacks used by the item editor dialog.
 */
public interface EditorCallbacks {
	
	/**
	 * Flags that modifications were made via some type of 
	 * change action, such as adding or removing a row.
	 */
    void beginEdit();
    
	/**
	 * Saves the edited object.
	 * @throws IOException 
	 */
    void save() throws IOException;
    
	/**
	 * The add and remove buttons call these only after beginEdit.
	 */
	public void addItem();
	
	public void removeItem();
	
}
