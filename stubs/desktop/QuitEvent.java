/* Stand-in for java.awt.desktop.QuitEvent (Java 9 and later), which the Java 8 build level does not have;
 * see DesktopHandlers. It carries the event that the running Java delivered. */
package desktop;

import java.util.EventObject;

public class QuitEvent extends EventObject {
	public QuitEvent(Object desktopEvent) {
		super(desktopEvent);
	}
}
