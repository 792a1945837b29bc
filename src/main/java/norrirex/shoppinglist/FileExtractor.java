/*
 * Progress task that writes each zip item it receives as a file under the target directory,
 * copying the item's stream in blocks of 1000 bytes.
 */
package norrirex.shoppinglist;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

// enumeration task that extracts zip items into a directory
class FileExtractor extends EnumerationTask {
	
	final File directory;
	final Cookbook2 store;
	
	// (en=enumeration, nb=total count, d=target directory)
	FileExtractor(Cookbook2 s, Enumeration en, int nb, File d){
		super(en, nb);
		this.store = s;
		this.directory = d;
	}
	
	// gets progress bar message for current file
	@Override
	public String getMessage(){
		// The progress text is the current element's name, read through the Recipe type.
		if(this.current != null) return ((Recipe)current).getName();
		else return null;
	}
	
	// extracts zip item
	@Override
	public boolean accept(Object o) throws IOException {
		ZipEntryItem zei = (ZipEntryItem)o;
		InputStream in = null;
		in = zei.openInputStream();
		try {
			int nb;
			File newFile = new File(this.directory, zei.getEntryName());
			// Rejects entries whose canonical path leaves the directory; the separator is appended
			// so that a target named out does not also accept a sibling out2.
			if(!newFile.getCanonicalPath().startsWith(this.directory.getCanonicalPath() + File.separator))
				throw new IOException("Zip entry outside target directory: " + zei.getEntryName());
			AppUtils.createFileIfAbsent(newFile);
			FileOutputStream fos = new FileOutputStream(newFile);
			byte[] buff = new byte[1000];
			while((nb = in.read(buff, 0, 1000))!= -1)  fos.write( buff, 0, nb );
			fos.flush();
			fos.close();
			in.close();			
		} catch(IOException ioe){ 
			// Closes the input on failure and rethrows, so the calling task sees the error.
			try { in.close(); } catch(IOException e){}
			throw ioe;
		}
		
		return true;
	}	
}
