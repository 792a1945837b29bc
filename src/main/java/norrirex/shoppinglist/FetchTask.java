/*
 * Worker that reads an HTTP reply through the given reader, keeping the first line apart and
 * appending every later line, each ending in "\n", to the owner's body buffer. Progress comes from
 * the counting stream under the reader. Errors are stored rather than thrown, so the caller checks
 * isStopped and getError after the task has run.
 */
package norrirex.shoppinglist;

import java.io.BufferedReader;
import java.io.IOException;

class FetchTask implements Worker
{
	final ProgressUrlFetcher owner;
	BufferedReader reader;
	CountingInputStream counter;	
	int progressSteps;
	boolean done;
	Exception error;
	String firstLine;

	public FetchTask(ProgressUrlFetcher owner, BufferedReader reader, CountingInputStream counter, int bytesToRead)
	{
		super();
		this.owner = owner;
		done = false;
		error = null;
		firstLine = "";

		this.counter = counter;
		this.reader = reader;
		// Integer division: a content length of 10000 gives 200. An unknown length of -1, or any
		// length under 50, gives 0.
		progressSteps = bytesToRead / 50;
	}

	public int getProgress()
	{
		return counter.getProgress();
	}

	public int getMaximum()
	{		
		// Reports -1 rather than 0 when progressSteps came out as 0.
		return progressSteps == 0 ? -1 : progressSteps;
	}

	public String getMessage()
	{
		return null;
	}

	public void cancel()
	{
	}

	public boolean isFinished()
	{
		return done;
	}

	public boolean isStopped()
	{
		return error != null;
	}

	public Exception getError()
	{
		return error;
	}
	
	public void run()
	{
		// Cleared first so a second run does not report the previous run's error or first line.
		error = null;
		done = false;
		firstLine = "";

		try
		{
			try
			{
				String serverReply = reader.readLine();
				if(serverReply == null) serverReply = "";
				firstLine = serverReply;
	
				// A fresh buffer replaces the owner's body, so after the read it holds only this
				// reply's lines after the first.
				owner.body = new StringBuffer("");
				String line = reader.readLine();
				while(line != null)
				{
					owner.body.append(line + "\n");
					line = reader.readLine();
				}
				
				reader.close();
			}
			catch(IOException ioe)
			{
				// Closes the reader quietly and rethrows, so the outer catch records the original
				// IOException.
				try {reader.close();} catch(IOException iioe){}
				throw ioe;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			error = e;
		}
		
		// Set even after a failure, so isFinished is true either way and isStopped tells the two
		// cases apart.
		done = true;
	}
	
	public String getFirstLine()
	{
		return firstLine;
	}
}
