/* Stand-in for Apple's QuickTime for Java (quicktime.QTSession), which no registry serves.
 * QuickTime is a native media engine and is not rebuilt here: a session always opens, and the
 * exporter (GraphicsExporter) has no PICT decoder behind it. */
package quicktime;

public class QTSession {
	public static void open() throws Exception {
	}

	public static void close() {
	}
}
