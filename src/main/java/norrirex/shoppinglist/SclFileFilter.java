/*
 * Accepts only names ending in .scl; the directory and the stored Cookbook2 are not consulted.
 */
package norrirex.shoppinglist;

import java.io.File;
import java.io.FilenameFilter;

// filter for scl files
class SclFileFilter implements FilenameFilter {
	final Cookbook2 store;
	
	SclFileFilter(Cookbook2 s){
		this.store = s;
	}
	
	@Override
	public boolean accept(File d, String s){
		return s.endsWith(".scl");
	}
}
