/*
 * Accepts names starting "T1" and ending ".dat", names the owner reports as shopping list names,
 * and names starting "SUP" and ending ".xml".
 */
package norrirex.shoppinglist;

import java.io.File;
import java.io.FilenameFilter;

class SyncFileFilter implements FilenameFilter {
	final RecordSync owner;

	SyncFileFilter(RecordSync aRecordSync) {
        owner = aRecordSync;
    }

	@Override
	public boolean accept(File dir, String name) {
		return ((name.startsWith("T1") && name.endsWith(".dat")) || 
				 owner.isShoppingListName(name) || 
				(name.startsWith("SUP") && name.endsWith(".xml")));
	}
}
