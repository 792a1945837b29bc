package norrirex.shoppinglist;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/** Abstract base class for Readers that report their progress.
  * Used to monitor the progress of XML parsing. */
public abstract class ProgressStringReader extends StringReader implements Worker {

	long charsRead = 0;
	int totalChars;
	boolean finished = false;
	Exception error = null;

	public ProgressStringReader(String s) {
		super(s);
		totalChars = s.length();
	}

	/** Reads a single character. */
	public int read() throws IOException {
		int result = super.read();
		if (result != -1) charsRead++;
		return result;
	}
 
	/** Reads characters into an array. */
	public int read(char cbuf[]) throws IOException {
		int result = super.read(cbuf);
		if (result != -1) charsRead += result;
		return result;
	}
 
	/** Reads characters into an array. */
	public int read(char cbuf[], int off, int len) throws IOException {
		int result = super.read(cbuf, off, len);
		if (result != -1) charsRead += result;
		return result;
	}
 
	/** Resets the stream to the most recent mark. */
	public void reset() throws IOException {
		super.reset();
		charsRead = 0;
	}

	/** Skips characters. */
	public long skip(long ns) throws IOException {
		long chars = super.skip(ns);
		charsRead += chars;
		return chars;
	}

	public int getProgress() {
		return (int)charsRead / 50;
	}
	public int getMaximum() {
		return totalChars / 50;
	}
	public String getMessage() {
		return null;
	}
	public void cancel() {}
	public boolean isFinished() {
		return finished;
	}
	public boolean isStopped() {
		return error != null;
	}
	public boolean hasError() {
		return error != null;
	}
	public Exception getError() {
		return error;
	}

	public void run() {
		error = null;
		charsRead = 0;
		finished = false;
		try {
			execute();
		} catch (Exception ex) {
			ex.printStackTrace();
			error = ex;
		}
		finished = true;
	}
	abstract public void execute() throws IOException, ParserConfigurationException, SAXException;
}
