package norrirex.shoppinglist;

import java.io.IOException;
import java.util.Iterator;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Runs a filter over the values of an iterator as a task
 */
public abstract class IteratorFilterTask implements Worker
{

	int matches = 0;

	/**
	 * Current progress
	 */
	int processed = 0;

	/**
	 * Last accepted value
	 */
	Object lastMatch = null;
	int size;

	/**
	 * Value source
	 */
	private Iterator iterator;

	/**
	 * Finished flag
	 */
	boolean stopped = false;

	/**
	 * Error status
	 */
	Exception error = null;

	/**
	 * Constructor saves the iterator and its size
	 */
	public IteratorFilterTask(Iterator values, int size)
	{
		iterator = values;
		this.size = size;
	}

	/**
	 * Return progress
	 */
	public int getProgress()
	{
		return processed;
	}

	/**
	 * Return the maximum number of items
	 */
	public int getMaximum()
	{
		return size;
	}

	/**
	 * Return the last accepted value as text
	 */
	public String getMessage()
	{
		return (lastMatch != null) ? lastMatch.toString() : null;
	}

	/**
	 * Cancel request, does nothing
	 */
	public void cancel()
	{
	}

	/**
	 * Return TRUE when the task finished
	 */
	public boolean isFinished()
	{
		return stopped;
	}

	/**
	 * Implemented by the children
	 * 
	 */
	public abstract boolean accept(Object item) throws IOException, ParserConfigurationException,
		SAXException;

	/**
	 * Check if an error ocurred
	 */
	public boolean isStopped()
	{
		return (error != null);
	}

	/**
	 * Return the error, if one ocurred
	 */
	public Exception getError()
	{
		return error;
	}

	public boolean hasError()
	{
		return (error != null);
	}

	/**
	 * Run the actual task using the filter on the values
	 */
	public void run()
	{
		// reset the task state
		error = null;
		matches = 0;
		lastMatch = null;
		processed = 0;
		stopped = false;
		try
		{
			Object currentItem;
			while(iterator.hasNext() && !stopped)
			{
				processed++;
				currentItem = iterator.next();
				if(accept(currentItem))
				{
					lastMatch = currentItem;
					matches++;
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			error = ex;
		}
		stopped = true;
	}
}
