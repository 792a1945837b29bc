/*
 * Wraps a stream and counts the bytes read or skipped through it. getProgress reports the count
 * divided by 50, and reset sets the count back to zero after the underlying reset.
 */
package norrirex.shoppinglist;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CountingInputStream extends FilterInputStream {

	long count = 0;
	
	public CountingInputStream(InputStream up) {
		super(up);
	}

	public int getProgress() {
		// The count is cast to int before dividing; 1000 bytes read give a progress of 20.
		return ((int)count) / 50;
	}
	
	public int read() throws IOException {
		
		int i = super.read();
		// End of stream (-1) adds nothing to the count.
		if (i != -1)
			count++;		
		return i;
	}
	
	public int read(byte[] b) throws IOException {

		int n = super.read(b);
		if (n != -1)
			count += n;		
		return n;
	}
	
	public int read(byte[] b, int off, int len) throws IOException {
		
		int n = super.read(b, off, len);
		if (n != -1)
			count += n;		
		return n;
	}
	
	public void reset() throws IOException {
		
		super.reset();
		count = 0;
	}
	
	public long skip(long n) throws IOException {
		
		long localCount = super.skip(n);
		count += localCount;		
		return localCount;
	}
}
