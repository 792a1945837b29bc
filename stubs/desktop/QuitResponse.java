/* Stand-in for java.awt.desktop.QuitResponse (Java 9 and later), which the Java 8 build level does not
 * have; see DesktopHandlers. It passes the answer on to the response object of the running Java. */
package desktop;

public class QuitResponse {
	private final Object response;

	public QuitResponse(Object response) {
		this.response = response;
	}

	public void performQuit() {
		call("performQuit");
	}

	public void cancelQuit() {
		call("cancelQuit");
	}

	private void call(String name) {
		try {
			Class.forName("java.awt.desktop.QuitResponse").getMethod(name).invoke(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
