/*
 * Event-thread task that writes the given text into the URL combo box's editor field.
 */
package norrirex.shoppinglist;

class SetUrlTextTask implements Runnable {
	final String text;
	final BrowserPanel outer;
	SetUrlTextTask(BrowserPanel panel, String text) {
		outer = panel;
		this.text = text;
	}
	@Override
	public void run() {
		outer.urlBox.getEditor().setItem(text);
	}
}
