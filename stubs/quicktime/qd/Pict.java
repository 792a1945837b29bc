/* Stand-in for Apple's QuickTime for Java (quicktime.qd.Pict): a PICT picture read from a file. */
package quicktime.qd;

import java.io.File;
import java.io.FileNotFoundException;

public class Pict {
	private Pict() {
	}

	public static Pict fromFile(File file) throws Exception {
		if (!file.isFile()) {
			throw new FileNotFoundException(file.getPath());
		}
		return new Pict();
	}
}
