package norrirex.shoppinglist;

/**
 *	RecordFactory: Factory that creates new RecordSync objects.
 */
public class RecordFactory extends RecordRegistry
{
	/**
	 * RecordFactory.getRecord(): Get the open record for a RecordData object, opening it on first use.
	 *
	 * @param recordData The RecordData object used to create the RecordSync
	 * @param checkInterval Unused.
	 * @return The open record.
	 */
	public static SyncRecord getRecord(RecordData recordData,boolean checkInterval) throws ShoppingListException, DataLoadException
	{
		if(recordData.getType() == 0)
		{
			if(!openRecords.containsKey(recordData.getRecordId()))
				try
				{
					RecordSync record = new RecordSync(recordData,false);

					record.open();
					openRecords.put(recordData.getRecordId(),record);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
					throw new ShoppingListException("Cannot read record " + recordData.getName());
				}
		}
		else
		{
			DataLoadException ex = new DataLoadException("Unknown record type: " + recordData.getType());

			ex.printStackTrace();
			throw ex;
		}

		return (SyncRecord)openRecords.get(recordData.getRecordId());
	}

	/** 
	 *  RecordFactory.getReplaceSyncMessage(): Get a warning message that a sync operation is about to replace an already open record.
	 *  
	 *  @param recordData Record about to be replaced.
	 *  @return Message prompting the user for replacement confirmation.
	 */
	public static String getReplaceSyncMessage(RecordData recordData)
	{
		return Messages.getMessage("replaceSyncTemplateMss");
	}
}
