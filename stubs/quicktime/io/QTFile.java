/* Stand-in for Apple's QuickTime for Java (quicktime.io.QTFile): a file that the stand-in exporter writes to. */
package quicktime.io;

import java.io.File;

public class QTFile extends File {
	public QTFile(File file) {
		super(file.getPath());
	}
}
