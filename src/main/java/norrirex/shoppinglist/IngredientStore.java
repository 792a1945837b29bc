/*
 * Vector of ShoppingItem2 records persisted to a per-locale data file. load reads a version
 * string, an item count and that many items, and save writes the same layout. matchesAny reports
 * whether any stored item covers a given shopping list entry.
 */
package norrirex.shoppinglist;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Vector;

public class IngredientStore extends Vector {
	
	public static String filePrefix = "NeverAdd1";
	public static String fileExtension = ".dat";
	
	public static IngredientStore load() throws IOException{
	  	IngredientStore store = new IngredientStore();
	  	File file = getFile();
	  	// A missing file yields an empty store rather than an error.
	  	if(file.exists()){
	  		ObjectInputStream in = new ObjectInputStream(
	  				new FileInputStream(file));
			// The header text is read but never checked, so any version string is accepted.
			in.readUTF(); // Skip the version header
			int nbItems = in.readInt();
			for(int i=0;i<nbItems;i++)
				store.add(ShoppingItem2.read(in));
	  		in.close();
	  	}
	  	return store;
	}
	
	public void save() throws IOException{
		File file = getFile();
		AppUtils.createFileIfAbsent(file);
		ObjectOutputStream out = new ObjectOutputStream(
				new FileOutputStream(file));
		out.writeUTF("Version 4.0");
		out.writeInt(size());
		Enumeration e = elements();
		while(e.hasMoreElements()){
			ShoppingItem2 item = (ShoppingItem2)e.nextElement();
			item.write(out);
		}
		out.flush();
		out.close();
	}
	
	public static File getFile(){
		// The name joins the data folder path, the prefix, an underscore, the locale and .dat; an
		// en_US default locale gives NeverAdd1_en_US.dat inside that folder.
		return new File(Messages.getDataFolderPath()+filePrefix
				+"_"+ShoppingList.getDefaultLocale().toString()+".dat");
	}

	public boolean matchesAny(ShoppingListItem2 target){
		Enumeration e = elements();
		while(e.hasMoreElements()){
			ShoppingItem2 item = (ShoppingItem2)e.nextElement();
			if(item.matches(target)) return true;
		}
		return false;
	}
}
