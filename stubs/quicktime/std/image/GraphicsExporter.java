/* Stand-in for Apple's QuickTime for Java (quicktime.std.image.GraphicsExporter).
 * QuickTime's PICT decoder is native and not rebuilt: doExport leaves the output file empty, so that
 * ImageIO reads no image from it and the caller gets none. */
package quicktime.std.image;

import java.io.File;

import quicktime.io.QTFile;
import quicktime.qd.Pict;

public class GraphicsExporter {
	private final int format;
	private Pict input;
	private File output;

	public GraphicsExporter(int format) {
		this.format = format;
	}

	public void setInputPicture(Pict pict) {
		input = pict;
	}

	public void setOutputFile(QTFile file) {
		output = file;
	}

	public void doExport() throws Exception {
		if (input == null || output == null) {
			throw new IllegalStateException("no input picture or output file for format " + format);
		}
	}
}
