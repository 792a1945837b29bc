/*
 * Accepts SUP*.dat file names, which syncMaxSupermarketId scans for the highest numeric id.
 */
package norrirex.shoppinglist;

import java.io.File;
import java.io.FilenameFilter;

class MaxIdFileFilter implements FilenameFilter {

	@Override
	public boolean accept(File dir, String name) {
		return (name.startsWith("SUP") && name.endsWith(".dat"));
	}

}
