/*
 * Accepts only names with the "T0_" prefix and the ".snctem" suffix.
 */
package norrirex.shoppinglist;

import java.io.File;
import java.io.FilenameFilter;

class T0BackupFileFilter implements FilenameFilter
{
	public boolean accept(File dir, String name)
	{
		return name.startsWith("T0_") && name.endsWith(".snctem");
	}
}
