package norrirex.shoppinglist;

import java.io.IOException;
import java.util.Iterator;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
	A task running over an iterator, calling a user fonction.
*/
public abstract class
IteratorTask
implements ProgressTask
{
	/* ___________________ Fields ____________________ */
	
	int
		acceptedCount = 0,
		processedCount = 0;

	/**
	 * Expected total used for progress; it is not checked against the iterator's real length.
	 */
	int
		nbSteps;

	/**
	   	Last accepted element.
	*/
	Object
		lastAccepted = null;
	
	private Iterator
		iterator;

	boolean
		cancelled = false;

	Exception
		error = null;

	/* ___________________ Constructors ____________________ */
	
	public
	IteratorTask(Iterator iterator, int nbSteps)
	{
		this.iterator = iterator;
		this.nbSteps = nbSteps;
	}

	/* ___________________ Progress task interface ____________________ */
	
	@Override
	public int
	getCurrentStep()
	{
		return processedCount;
	}

	@Override
	public int
	getStepCount()
	{
		return nbSteps;
	}
	
	@Override
	public String
	getCurrentText()
	{
		// Progress text is the last accepted element, or null before any has been accepted.
		if (lastAccepted != null)
			return lastAccepted.toString();
				
		return null;
	}
	
	/**
		Cancel request; this task ignores it.
	*/
	@Override
	public void
	cancel()
	{}

	/**
		Stop state, set once the run is over.
	*/
	@Override
	public boolean
	isCancelled()
	{
		// Becomes true when run ends, whether it finished or failed.
		return cancelled;
	}

	/**
		Override this one.
	*/
	public abstract boolean
	accept(Object data)
	throws IOException, ParserConfigurationException, SAXException;
	
	/**
	 * Method called by progress dialog to know if task aborted due to exception.
	 */
	@Override
	public boolean
	hasFailed()
	{
		return error != null;
	}
	
	/**
	 * Once task completed, retrieve exception responsible for stop.
	 * @return Exception sent by task if any, null otherwise.
	 */
	@Override
	public Exception
	getError()
	{
		return error;
	}
	
	/**
		Deal with all accepted items in "iterator".
	*/
	@Override
	public void run()
	{
		// Counters are reset for another run, but the iterator is not, so a rerun sees only the
		// remaining elements.
		error = null;
		acceptedCount = 0;
		lastAccepted = null;
		processedCount = 0;
		
		this.cancelled = false;
		
		try
		{
			while (iterator.hasNext() && !cancelled)
			{
				// Counted before next and accept, so a failing element still counts as processed.
				processedCount++;
				Object o = iterator.next();
				if (accept(o))
				{
					lastAccepted = o;
					acceptedCount++;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			error = e;
		}
	
		// Set in every case so the caller can see the run has stopped.
		cancelled = true;
	}
}
