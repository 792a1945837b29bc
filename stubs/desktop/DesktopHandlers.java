/* Stand-in for the handler part of java.awt.desktop (Java 9 and later), which the Java 8 build level
 * does not have. It hands the program's handlers to java.awt.Desktop through reflection when the Java
 * running the program has them; on Java 8 nothing is installed and the calls return false. */
package desktop;

import java.awt.Desktop;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class DesktopHandlers {

	public interface AboutHandler {
		void handleAbout(AboutEvent e);
	}

	public interface PreferencesHandler {
		void handlePreferences(PreferencesEvent e);
	}

	public interface QuitHandler {
		void handleQuitRequestWith(QuitEvent e, QuitResponse response);
	}

	public static boolean setAboutHandler(Desktop desktop, final AboutHandler handler) {
		return install(desktop, "AboutHandler", new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
				handler.handleAbout(new AboutEvent(args[0]));
				return null;
			}
		});
	}

	public static boolean setPreferencesHandler(Desktop desktop, final PreferencesHandler handler) {
		return install(desktop, "PreferencesHandler", new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
				handler.handlePreferences(new PreferencesEvent(args[0]));
				return null;
			}
		});
	}

	public static boolean setQuitHandler(Desktop desktop, final QuitHandler handler) {
		return install(desktop, "QuitHandler", new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
				handler.handleQuitRequestWith(new QuitEvent(args[0]), new QuitResponse(args[1]));
				return null;
			}
		});
	}

	private static boolean install(Desktop desktop, String type, InvocationHandler handler) {
		try {
			Class<?> handlerType = Class.forName("java.awt.desktop." + type);
			Object proxy = Proxy.newProxyInstance(handlerType.getClassLoader(), new Class[] { handlerType }, handler);
			Desktop.class.getMethod("set" + type, handlerType).invoke(desktop, proxy);
			return true;
		} catch (Exception e) {
			// Java 8, or a desktop without this action
			return false;
		}
	}
}
