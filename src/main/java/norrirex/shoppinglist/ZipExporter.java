package norrirex.shoppinglist;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

// enumeration task that writes recipes into zip archive
class ZipExporter extends EnumerationTask {
	
	final ZipOutputStream zos;
	final boolean includeImages;
	final Cookbook2 store;
	
	// (en=enumeration, nb=total count, zos=target archive, includeImages=copy images?)
	ZipExporter(Cookbook2 s, Enumeration en, int nb, ZipOutputStream zos, boolean includeImages){
		super(en, nb);
		this.store = s;
		this.zos = zos;
		this.includeImages = includeImages;
	}
	
	// gets progress bar message for current file
	@Override
	public String getMessage(){
		if(this.current != null) return ((Recipe)current).getName();
		else return null;
	}
	
	// exports recipe contained in given value to zip stream
	@Override
	public boolean accept(Object o) throws IOException {
		Recipe r = (Recipe)o;
		ZipEntry e = new ZipEntry(r.getFile().getName());
		this.zos.putNextEntry(e);
		boolean wasSaved = r.isSaved();
		if(!wasSaved) r.addToShoppingList(false);
		r.writeRecipe(this.zos, this.includeImages);
		if(!wasSaved) r.clear();
		zos.closeEntry();
		return true;
	}
}
