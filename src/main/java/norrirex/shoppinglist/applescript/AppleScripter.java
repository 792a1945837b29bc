package norrirex.shoppinglist.applescript;

public class AppleScripter {

	// Does not run the script; always reports success.
	public static boolean executeScript(String command) {
		return true;
	}
}
