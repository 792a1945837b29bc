/*
 * Carries a sync step's outcome: a status code where only 0 counts as success, an optional
 * message, and an error code where -1 means none was set.
 */
package norrirex.shoppinglist;

public class ActionResult
{
	public static final String STATUS_NAMES[] = new String[]
		{
			"SUCCESSFUL",
			"FAILED",
			"SQL_FAILED",
			"ACTION_FAILED",
			"UNKNOWN"			
		};
	
	int code;
	String message;
	int errorCode = -1;

	public ActionResult(String status, int errorCode, String message)
	{
		this.code = parseStatus(status);
		this.errorCode = errorCode;
		this.message = message;
	}

	public ActionResult(int code)
	{
		this.code = code;
	}

	public ActionResult(int code, String message)
	{
		this.code = code;
		this.message = message;
	}
	
	/**
	 * Maps a status name to its index in STATUS_NAMES, ignoring case and surrounding spaces, so "
	 * failed " gives 1, a blank string gives 0 and any unknown name gives 4.
	 */
	public int parseStatus(String status)
	{
		if("".equals(status.trim())) return 0;
		
		for(int i = 0; i < STATUS_NAMES.length; i++)
		{
			if(STATUS_NAMES[i].equals(status.toUpperCase().trim())) return i;
		}
		
		return 4;
	}
	
	public boolean isFailure()
	{
		return code != 0;
	}
	
	public boolean isSuccess()
	{
		return code == 0;
	}

	public boolean hasMessage()
	{
		return message != null;
	}

	public int getCode()
	{
		return code;
	}

	public boolean hasErrorCode()
	{
		return errorCode != -1;
	}
	
	public int getErrorCode()
	{
		return errorCode;
	}

	public String getMessage()
	{
		return message;
	}
}
