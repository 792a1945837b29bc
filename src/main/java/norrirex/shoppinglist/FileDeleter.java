package norrirex.shoppinglist;

import java.io.File;

// thread task that deletes files
class FileDeleter extends FileTask {
	
	final Cookbook2 store;
	
	// (f=files to delete)
	FileDeleter(Cookbook2 s, File[] f){
		super(f);
		this.store = s;
	}
	
	// deletes file
	@Override
	public boolean processFile(int i){
		return this.files[i].delete();
	}
}
