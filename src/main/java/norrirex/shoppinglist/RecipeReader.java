package norrirex.shoppinglist;

/**
 * Reads the recipe of the cooking view aloud, line after line, until the end of the recipe
 * or until the dialog stops reading (its reader thread is no longer this one).
 */
class RecipeReader implements Runnable {
	final CookingDialog dialog;

	RecipeReader(CookingDialog dialog) {
		this.dialog = dialog;
	}

	public void run() {
		Thread current = Thread.currentThread();
		while (dialog.readerThread == current) {
			String line = dialog.nextLine();
			dialog.speak(line);
			if (line == null && dialog.readerThread == current) {
				dialog.readerThread = null;
			}
		}
	}
}
