/*
 * Runs a subclass's processItem over indexes 0 to total-1 and tracks progress, success count and
 * the first error for anyone polling the Worker methods. The first exception ends the whole run,
 * because the catch wraps the loop.
 */
package norrirex.shoppinglist;

import java.io.IOException;

/**
 * A worker that processes a fixed number of items one by one,
 * counting successes and recording the first error.
 */
public abstract class BackgroundWorker 
								implements Worker {

	int successCount = 0;
	
	int lastSuccessIndex = -1;
	
	int currentIndex = 0;
	
	int total;
	
	boolean done = false;
    
    Exception error = null;

	public BackgroundWorker(int total){
		
		this.total = total;
		
	}
	
	@Override
	public int getProgress(){
		
		// This is the index being processed, so a run of 3 items ends showing 2, not 3.
		return currentIndex;
		
	}
	
	@Override
	public int getMaximum(){
		
		return total;
		
	}
	
	@Override
	public void cancel(){
		
	}
	
	@Override
	public boolean isFinished(){
		
		return done;
		
	}
	
	public abstract boolean processItem(int index) 
			throws IOException, RecipeLimitException;
		
	/**
	 * @return whether the run stopped with an error
	 */
	@Override
	public boolean isStopped(){
		
		return error != null;
		
	}
	
	@Override
	public Exception getError(){
		
		return error;
		
	}
    
	@Override
	public void run() {
	    
		// State is reset first, so the same worker can be run again.
		error = null;
		successCount = 0;
		lastSuccessIndex = -1;
		
		currentIndex = 0;
		done = false; 

		try {
    	
			for (int i=0; i < total && 
			   !done; i++){
    	
				currentIndex = i;

				// A false result means the item did not succeed: it is neither counted nor
				// recorded as last success.
				if (processItem(i)){
        		
					lastSuccessIndex = i;
        		
					successCount++;
        		
				}
        
			}
		
		} catch (Exception e) {
			
        	e.printStackTrace();
        	
        	error = e;
        	
        }
          
		// Set even after an error, so isFinished is true and isStopped tells the two outcomes
		// apart.
		done = true;
    
	}

}
