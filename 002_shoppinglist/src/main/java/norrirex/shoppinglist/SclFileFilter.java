package norrirex.shoppinglist;

import java.io.File;
import java.io.FilenameFilter;

// filter for scl files
class SclFileFilter implements FilenameFilter {
	final RecipeStore store;
	
	SclFileFilter(RecipeStore s){
		this.store = s;
	}
	
	@Override
	public boolean accept(File d, String s){
		return s.endsWith(".scl");
	}
}
