package norrirex.shoppinglist;

import java.io.IOException;
import java.util.Comparator;

// cookbook name comparator 
// (comparison is lexicographic on cookbook titles)
class CookbookNameComparator implements Comparator {
	// gets title and compares
	public int compareNames(String f1, String f2){
		try {
			if(f1.equals("")&&f2.equals("")) return 0;
			if(f1.equals("")) return -1;
			if(f2.equals("")) return 1;
			return Cookbook2.readCookbookName(f1).compareTo(Cookbook2.readCookbookName(f2));
		} catch(IOException ioe){
			System.out.println("Error in sorting list of cookbooks by alphabetical order");
			ioe.printStackTrace();
			return 0;
		}
	}
	
	// implements comparator semantics
	@Override
	public int compare(Object o1, Object o2){
		return this.compareNames( (String)o1, (String)o2 );
	}
}
