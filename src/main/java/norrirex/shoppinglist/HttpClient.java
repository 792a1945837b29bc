package norrirex.shoppinglist;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.swing.SwingUtilities;

/**
 * Another HTTP class
 */
public class HttpClient
{
	URL url;
	StringBuffer body;

	/**
	 * Opens a Url and gets results, but first writes data to it
	 * 
	 * @param theUrl Url to open
	 * @param dataToWrite data to write to Url
	 * @return String representing http reply
	 * @exception IOException Thrown when connection fails for some reason
	 */
	public String fetchWithData(String theUrl, String dataToWrite) throws IOException
	{
		return fetchWithMethod(theUrl, dataToWrite, "POST");
	}

	/**
	 * Opens a Url and gets results
	 * 
	 * @param theUrl Url to open
	 * @return String representing http reply
	 * @exception IOException Thrown when connection fails for some reason
	 */
	public String fetch(String theUrl) throws IOException
	{
		return fetchWithData(theUrl, null);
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
			String serverReply = "";
			url = new URL(theUrl);
			HttpURLConnection theConnection = (HttpURLConnection) url.openConnection();

			// the timeout setters are skipped on Java 1.4
			if(!System.getProperty("java.specification.version").equals("1.4"))
			{
				theConnection.setConnectTimeout(10000);
				theConnection.setReadTimeout(20000);
			}

			if(dataToWrite != null)
			{
				theConnection.setRequestMethod(method);
				theConnection.setDoOutput(true);
				
				PrintWriter writer = new PrintWriter(theConnection.getOutputStream());
				writer.print(dataToWrite);
				writer.flush();
				writer.close();
			}			
			
			BufferedReader reader = openReader(theConnection);

			try
			{
				serverReply = reader.readLine();
				if(serverReply == null) serverReply = "";

				body = new StringBuffer("");
				String line = reader.readLine();
				while(line != null)
				{
					body.append(line + "\n");
					line = reader.readLine();
				}
				
				reader.close();
			}
			catch(IOException ioe)
			{
				try {reader.close();} catch(IOException iioe){}
				throw ioe;
			}

			return serverReply;
		}
		catch(Throwable t)
		{
			throw throwUnchecked(t);
		}
	}

	/**
	 * Opens a Url and gets results.  Keep the body of the http reply
	 * from the server.
	 * @param url full page url
	 * @param data http params
	 * @return first line of the reply followed by the body
	 * @exception IOException Thrown when connection fails for some reason
	 */
	public String fetchWithDataAndBody(String url, String data) throws IOException
	{
		String serverReply = fetchWithData(url, data);

		return serverReply + "\n" + body;		
	}

	/**
	 * Opens a Url and gets the whole page, which is also kept as body.
	 * @param theUrl full page url
	 * @return page source
	 * @exception IOException Thrown when connection fails for some reason
	 */
	public String fetchBody(String theUrl) throws IOException
	{
		url = new URL(theUrl);
		HttpURLConnection theConnection = (HttpURLConnection) url.openConnection();

		// the timeout setters are skipped on Java 1.4
		if(!System.getProperty("java.specification.version").equals("1.4"))
		{
			theConnection.setConnectTimeout(10000);
			theConnection.setReadTimeout(20000);
		}
		
		BufferedReader reader = openReader(theConnection);

		try
		{
			String line = reader.readLine();
			body = new StringBuffer("");

			while(line != null)
			{
				body.append(line + "\n");
				line = reader.readLine();
			}
			reader.close();
		}
		catch(IOException ioe)
		{
			try {reader.close();} catch(IOException iioe) {}
			throw ioe;
		}

		return body.toString();
	}

	protected BufferedReader openReader(HttpURLConnection theConnection)
		throws IOException
	{
		String charset = null;
	
		String contentType = theConnection.getContentType();		
		if(contentType != null)
		{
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

		if(charset != null)
		{
			try {return new BufferedReader(new InputStreamReader(is, charset));}
			catch(UnsupportedEncodingException uee) {}
		}		
		return new BufferedReader(new InputStreamReader(is));
	}
	
	public String getBody()
	{
		return body.toString();
	}
	
	public void showBodyIfNotEmpty()
	{
		if(!getBody().trim().equals(""))
			SwingUtilities.invokeLater(new MessageDialogTask(this));
	}

	// rethrows checked exceptions without declaring them
	private static <T extends Throwable> RuntimeException throwUnchecked(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
