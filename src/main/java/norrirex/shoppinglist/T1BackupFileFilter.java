/*
 * Accepts only names with the "T1_" prefix and the ".snctem" suffix.
 */
package norrirex.shoppinglist;

import java.io.File;
import java.io.FilenameFilter;

class T1BackupFileFilter implements FilenameFilter
{
	public boolean accept(File dir, String name)
	{
		return name.startsWith("T1_") && name.endsWith(".snctem");
	}
}
