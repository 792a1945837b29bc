package norrirex.shoppinglist;

import java.io.File;
import java.util.Enumeration;
import java.util.zip.ZipEntry;

// enumaration task that deletes files matching entries of zip archive
class ZipEntryDeleter extends EnumerationTask {
	
	final Cookbook2 store;
	final File directory;
	
	// (en=enumeration, nb=total count, d=target directory)
	ZipEntryDeleter(Cookbook2 s, Enumeration en, int nb, File d){
		super(en, nb);
		this.store = s;
		this.directory = d;
	}
	
	// gets progress bar message for current file
	@Override
	public String getMessage(){
		if(this.current != null) return ((ZipEntry)current).getName();
		else return null;
	}
	
	// deletes file corresponding to element of enumeration
	@Override
	public boolean accept(Object o){
		ZipEntry ze = (ZipEntry)o;
		new File(this.directory, ze.getName()).delete();
		return true;
	}
}
