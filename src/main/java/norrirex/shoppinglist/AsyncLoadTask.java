package norrirex.shoppinglist;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public abstract class AsyncLoadTask extends CountingInputStream implements Worker {

	boolean finished = false;
	Exception error = null;

	public AsyncLoadTask(InputStream stream) {
		super(stream);
	}


	public abstract void parse() throws IOException, ParserConfigurationException, SAXException;


	@Override
	public int getMaximum() {
		try {
			return (int)(this.available()+count) / 50;
		}
		catch (IOException ex) {
			return -1; 
		}
	}

	@Override
	public String getMessage() {
		return null; 
	}

	@Override
	public void cancel() {
	}


	/** returns true when task is done. */ 
	@Override
	public boolean isFinished() {
		return finished;
	}
	
	/** returns true when work has stopped due to an error. */
	@Override
	public boolean isStopped() {
		return error != null; 
	}

	/** returns true when the work stopped on an error. */
	public boolean hasError() {
		return error != null;
	}

	@Override
	public Exception getError() {
		return error;
	}

	
	@Override
	public void run() {
		error = null;
		count = 0;
		finished = false;

		try {

			parse();

		}
		catch (Exception ex) {
			ex.printStackTrace();
			error = ex;
		}
		
		finished = true;
	}
	
}
