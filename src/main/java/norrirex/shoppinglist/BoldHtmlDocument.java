/*
 * A Recipe that carries only a display string, passed to the Recipe constructor as its name. It
 * marks itself saved and turns clearing, file, saving, writing and shopping-list methods into
 * no-ops. Its title is that name, and it reports HTML bold tags as its open and close tags.
 */
package norrirex.shoppinglist;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public class BoldHtmlDocument extends Recipe {
	public BoldHtmlDocument(String boldString) {
		super(null, ShoppingList.getDefaultLocale(), boldString, null, "", 0, "", (int[])null, null, null, "", "", 0.0);
		// Set once here because setSaved is overridden to do nothing, so the flag cannot change
		// through it later.
		saved = true;
	}

	public void clear() {};
	public void setFile(File f) {};
	public InputStream openInputStream() {return null;}
	
	public void addToShoppingList(boolean append) {}	
	public void save() {}
	protected void writeRecipe(OutputStream out, boolean askForFile) {}
	protected void setSaved(boolean b) {}
	public void addToShoppingList2(boolean append) {}
	protected void renameItems(String oldName, boolean allItems) {};
	public String getTitle() {return getName();}
	public String getOpenTag() {return "<HTML><B>";}
	public String getCloseTag() {return "</B>";}
}
