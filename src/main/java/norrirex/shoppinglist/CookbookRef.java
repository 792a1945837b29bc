package norrirex.shoppinglist;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Represents a link to an entry in the cookbook. You
 * can get the cookbook name and the file name, and
 * a short string with some extra information.
 */
public class CookbookRef implements Comparable {
	/**
	 * Name of cookbook
	 */
	private String cookbookName;
	
	/**
	 * Name of file in cookbook
	 */
	private String fileName;
	
	/**
	 * Cached, extra information about recipe
	 */
	private String cachedContent = null;
	
	// Currently opened cookbook
	static String openedName = null;
	static ZipFile openZip = null;
	static File cookbookDir = null;
	
	/**
	 * Create a cookbook reference
	 */
	public CookbookRef(String cookbookName, String fileName) {
		this.cookbookName = cookbookName;
		if (cookbookName == null) {
			this.cookbookName = "";
		}
		this.fileName = fileName;
	}
	
	/**
	 * Get name
	 */
	public String getName() {
		return cookbookName;
	}
	
	/**
	 * Get file name
	 */
	public String getFileName() {
		return fileName;
	}
	
	/**
	 * Get content
	 */
	public String getContent() {
		if (cachedContent == null) {
			cachedContent = loadContent(this);
		}
		return cachedContent;
	}
	
	/**
	 * Sort order
	 */
	public int compareTo(Object obj) {
		CookbookRef cmp = (CookbookRef)obj;
		if (this.getName().compareTo(cmp.getName()) == 0) {
			return this.getFileName().compareTo(cmp.getFileName());
		} else {
			return this.getName().compareTo(cmp.getName());
		}
	}
	
	/**
	 * Determine equality
	 */
	public boolean equals(Object obj) {
		if (obj instanceof CookbookRef) {
			CookbookRef ref = (CookbookRef)obj;
			if (ref.getFileName().equals(this.getFileName())) {
				if ((ref.getName().equals(this.getName())))
						return true;
				else return false;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * Retrieve description, made of the cookbook name
	 * and the content string.
	 */
	public String toString() {
		String target = getName();
		if ((target == null) || (target.equals(""))) {
			target = Messages.getMessage("defaultCookbookItem");
		} 
		return target + ":" + getContent();
	}
	
	/**
	 * Close the cached cookbook
	 */
	public static void closeCache() {
		if (openZip != null) {
			try {
				openZip.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			openZip = null;
		}
		cookbookDir = null;
		openedName = null;
	}

	private static String loadContent(CookbookRef ref) {
		try {
			if (!ref.getName().equals(openedName)) {
				// Close the previously opened archive
				if (openZip != null) {
					try {
						openZip.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				openZip = null;
				cookbookDir = null;
										
				// Find type
				switch (Cookbook2.getCookbookType(ref.getName())) {
					case 0: 
					case 1: {
						// Plain files in a directory
						cookbookDir = Cookbook2.findFile(ref.getName());
						break;
					}
					case 2: 
					case 3: {
						// Zip archive
						try {
							openZip = new ZipFile(Cookbook2.findFile(ref.getName()));
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					}
					default: {
						return "Cookbook type unknown";
					}				
				}
				
				openedName = ref.getName();
			}
			
			// Read data
			InputStream in = null;
			try {
				if (openZip != null) {
					ZipEntry ze = openZip.getEntry(ref.getFileName());
					in = openZip.getInputStream(ze);
					return Recipe.readName(in);
				} else {
					in = new FileInputStream(
						new File(cookbookDir, ref.getFileName()));
					return Recipe.readName(in);
				}
			} finally {
				if (in != null) {
					in.close();
				}
			}
		} catch (Exception e) {
			// Show stack trace
			e.printStackTrace();
			return "ERROR";
		}
	}

	
}
