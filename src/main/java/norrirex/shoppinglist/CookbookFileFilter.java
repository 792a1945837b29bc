package norrirex.shoppinglist;

import java.io.File;
import java.io.FilenameFilter;

// filter for cookbook files
class CookbookFileFilter implements FilenameFilter{
	@Override
	public boolean accept(File d, String s){
		// temporary files
		if(s.endsWith(".tmp")) return false;
		
		// excluded extension
		if(s.endsWith(".snccus")) return false;
		
		// standard cookbooks
		if(s.endsWith(".scb")) return true;
		
		// scl cookbooks
		if(s.endsWith(".scl")) return true;
		
		// allows any directories to be included
		File current = new File(d, s);
		// Only reached for names without a listed extension, so a directory named with .scb or
		// .scl is accepted before this test.
		if(current.isDirectory()) return true;
		
		return false;
	}
}
