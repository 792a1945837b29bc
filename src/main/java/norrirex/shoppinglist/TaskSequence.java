package norrirex.shoppinglist;

import java.util.List;

/** Provides a way to make sequential execution of several tasks
 * within the same modal thread dialog.
 */
public class TaskSequence implements Worker
{
	List tasks;
	List names;
	int completed=0;
	Worker current=null;
	String currentName=null;
	boolean finished;
	Exception error=null;
	
	/** Needs two lists of the same size, with tasks and task names */
	public TaskSequence(List tasks,List names)
	{
		this.tasks=tasks;
		this.names=names;
	}
	
	/** Monitoring the progress */
	public int getProgress()
	{
		if(current!=null)
			return completed*100+current.getProgress()*100/current.getMaximum();
		else 
			return completed*100;
	}
	
	/** Each task counts for 100 units */
	public int getMaximum()
	{
		return tasks.size()*100;
	}
	
	/** Composing the sub-task track information with the current
	 * name */
	public String getMessage()
	{
		if(current!=null)
		{
			String res=current.getMessage();
			if(currentName!=null)
			{
				if(res!=null)
					res=currentName+" : "+res;
				else
					res=currentName;
			}
			return res;
		}
		else
			return null;
	}
	
	/** Cancelling is not supported */
	public void cancel()
	{

	}
	
	/** Tells when finished */
	public boolean isFinished()
	{
		return finished;
	}

	/** After a possible error */
	public boolean isStopped()
	{
		return error!=null;
	}

	/** Gives the error, if any */	
	public Exception getError()
	{
		return error;
	}
	
	/** The actual loop */
	public void run()
	{
		// Reset so the sequence can be run again.
		error=null;
		finished=false;
		completed=0;
		int i=0;
		try
		{
   			// The loop stops after the first task that reports itself stopped, and that task's
   			// error is kept.
   			for(i=0;i<tasks.size() && !finished;++i)
   			{
   				current=(Worker)tasks.get(i);
   				currentName=(String)names.get(i);
   				current.run();
   				if(current.isStopped())
   				{
   					error=current.getError();
   					finished=true;
   				}
   				// A stopped task still counts as completed.
   				completed++;
   			}
  		}
  		catch(Exception e)
  		{
  			e.printStackTrace();
  			error=e;
  		}
  		// Set in every case, including after an error.
  		finished=true;
	}
}
