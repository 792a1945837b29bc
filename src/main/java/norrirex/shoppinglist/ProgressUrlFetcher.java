package norrirex.shoppinglist;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

/**
 * Opens a url and reads it in a background task that reports progress.
 */
public class ProgressUrlFetcher extends HttpClient
{
	protected String key;
	CountingInputStream countingStream = null;

	public ProgressUrlFetcher(String title)
	{
		super();
		this.key = title;
	}

	protected BufferedReader openReader(HttpURLConnection theConnection)
		throws IOException
	{
		String charset = null;
	
		String contentType = theConnection.getContentType();		
		if(contentType != null)
		{
			// The +8 skips "charset=". When the name is missing, indexOf gives -1 + 8 = 7, which
			// the > 7 test below rejects. For example, "text/html; charset=UTF-8" yields "UTF-8".
			int charsetOffset = contentType.indexOf("charset=") + 8;
			int endOffset = contentType.indexOf(";", charsetOffset);

			if(charsetOffset > 7)
			{
				if(endOffset == -1)
					charset = contentType.substring(charsetOffset);
				else
					charset = contentType.substring(charsetOffset, endOffset);
			}
		}

		InputStream is = theConnection.getInputStream();

		// Kept in a field so fetchWithMethod can hand the counter to the FetchTask.
		countingStream = new CountingInputStream(is);		
		// An unsupported charset name falls back to the platform default encoding.
		if(charset != null)
		{
			try {return new BufferedReader(new InputStreamReader(countingStream, charset));}
			catch(UnsupportedEncodingException uee) {}
		}		
		return new BufferedReader(new InputStreamReader(countingStream));
	}

	
	/**
	 * Opens a Url and gets results, but first writes data to it
	 * 
	 * @param theUrl Url to open
	 * @param dataToWrite data to write to Url
	 * @return String representing http reply
	 * @exception IOException Thrown when connection fails for some reason
	 */
	public String fetchWithMethod(String theUrl, String dataToWrite, String method)
	{
		try
		{
			url = new URL(theUrl);
			HttpURLConnection theConnection = (HttpURLConnection) url.openConnection();

			// the timeout setters are skipped on Java 1.4
			if(!System.getProperty("java.specification.version").equals("1.4"))
			{
				// Connecting waits at most 10 seconds, and each read waits at most 20 seconds.
				theConnection.setConnectTimeout(10000);
				theConnection.setReadTimeout(20000);
			}

			// The method is applied and a body written only when there is data. Otherwise the
			// request stays a plain GET.
			if(dataToWrite != null)
			{
				theConnection.setRequestMethod(method);
				theConnection.setDoOutput(true);
				
				PrintWriter writer = new PrintWriter(theConnection.getOutputStream());
				writer.print(dataToWrite);
				writer.flush();
				writer.close();
			}
			
			// -1 when the server sends no length, and FetchTask then reports no maximum.
			int bytesToRead = theConnection.getContentLength();
			BufferedReader reader = openReader(theConnection);
			// The counter is taken and the field cleared, so the fetcher does not hold it past
			// this fetch.
			CountingInputStream inputCounter = countingStream;
			countingStream = null;

			FetchTask fetchTask = new FetchTask(this, reader, inputCounter, bytesToRead);
			BackgroundTask bgTask = new BackgroundTask(fetchTask, key);
			// The error and first line are read right after execute() returns.
			bgTask.execute();
			
			
			// Errors of other types are not rethrown; the first line read so far is returned
			// instead.
			if(fetchTask.isStopped())
			{
				Exception e = fetchTask.getError();
				if(e instanceof MalformedURLException) throw(MalformedURLException) e;
				if(e instanceof IOException) throw(IOException) e;
				if(e instanceof ProtocolException) throw(ProtocolException) e;
			}
			
			return fetchTask.getFirstLine();
		}
		catch(Throwable t)
		{
			// Any throwable escapes unchanged, checked ones included, though the method declares
			// none.
			throw throwUnchecked(t);
		}
	}

	// rethrows checked exceptions without declaring them
	private static <T extends Throwable> RuntimeException throwUnchecked(Throwable thrown) throws T
	{
		// The cast is unchecked and erased, so the original throwable is thrown as is. The return
		// type only lets callers write "throw".
		throw (T) thrown;
	}
}
