package norrirex.shoppinglist;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A comment line of a chapter or a menu, written small (the heading counterpart is BoldHtmlDocument).
 */
public class SmallHtmlStyle extends Recipe {
	public SmallHtmlStyle(String commentString) {
		super(null, ShoppingList.getDefaultLocale(), commentString, null, "", 0, "", (int[])null, null, null, "", "", 0.0);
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
	public String getOpenTag() {return "<HTML><SMALL>";}
	public String getCloseTag() {return "</SMALL>";}
}
