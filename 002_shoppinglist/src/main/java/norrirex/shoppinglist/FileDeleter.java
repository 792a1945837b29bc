package norrirex.shoppinglist;

import java.io.File;

// thread task that deletes files
class FileDeleter extends FileTask {
	
	final RecipeStore store;
	
	// (f=files to delete)
	FileDeleter(RecipeStore s, File[] f){
		super(f);
		this.store = s;
	}
	
	// deletes file
	@Override
	public boolean processFile(int i){
		return this.files[i].delete();
	}
}
