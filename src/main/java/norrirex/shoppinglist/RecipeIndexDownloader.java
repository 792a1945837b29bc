package norrirex.shoppinglist;

import java.io.StringReader;

/**
 * Reads the online recipe index downloaded from the server (the XML text of the reply)
 * in the background, while a progress dialog is shown.
 */
class RecipeIndexDownloader implements Worker {
	final DirectAccessRecipeList list;
	private String body;
	private SaxXmlLoader loader = null;
	private Exception error = null;
	private boolean finished = false;
	private boolean cancelled = false;

	RecipeIndexDownloader(DirectAccessRecipeList list, String body) {
		this.list = list;
		this.body = body;
	}

	public void run() {
		try {
			loader = new SaxXmlLoader(list.owner, new StringReader(body));
		} catch (Exception e) {
			error = e;
		}
		finished = true;
	}

	public SaxXmlLoader getLoader() {
		return loader;
	}

	// frees the downloaded text
	public void close() {
		body = null;
	}

	public int getProgress() {
		return finished ? 1 : 0;
	}

	public int getMaximum() {
		return 1;
	}

	public String getMessage() {
		return null;
	}

	public void cancel() {
		cancelled = true;
	}

	public boolean isFinished() {
		return finished;
	}

	public boolean isStopped() {
		return error != null || (cancelled && loader == null);
	}

	public Exception getError() {
		if (error == null && cancelled) return new java.io.InterruptedIOException("cancelled");
		return error;
	}
}
