/*
 * Opens cookbook sync records on demand and caches them in the shared openRecords map, keyed by
 * record id, so repeat calls return the cached record. Only type 2 is accepted; failures become
 * ShoppingListException or DataLoadException, rethrown unchecked. Also builds localized merge
 * prompts.
 */
package norrirex.shoppinglist;

/**
 * A factory used to create a CookbookSyncRecord object, corresponding
 * to one cookbook.
 */
public class CookbookRecordFactory extends RecordRegistry
{
	public static SyncRecord getOrCreateCookbook(final RecordData record, final boolean create)
	{
		try
		{
			// check type
			if(record.getType() == 2)
			{
				// A cached record is returned as is, whatever the create flag.
				if(!openRecords.containsKey(record.getRecordId()))
				{
					// new open / create
					try
					{
						SyncRecord syncRecord = new CookbookSyncRecord(record, create);
						// Caching happens only after open succeeds, so a failed open leaves no
						// entry.
						syncRecord.open();
						openRecords.put(record.getRecordId(), syncRecord);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					
						if(create)
							throw new ShoppingListException("The cookbook " + record.getName()
									+ " cannot be created: it already exists.");
						else
							throw new ShoppingListException("Cannot read record " + record.getName());
					}
				}
				// return the open record
				return (SyncRecord)openRecords.get(record.getRecordId());			
			}
			else
			{
				DataLoadException e = new DataLoadException("Unknown record type: " + record.getType());
				e.printStackTrace();
				throw e;
			}
		}
		catch(Throwable t)
		{
			// Checked exceptions escape undeclared through sneakyThrow.
			throw sneakyThrow(t);
		}
	}

	public static String getMergeMessage(RecordData record)
	{
		String cookbookName = record.getName();
		// An empty name is shown as the default cookbook label.
		if(cookbookName.equals(""))
			return (Messages.getMessage("mergeSyncCookbookFileMss1") 
				+ Messages.getMessage("defaultCookbookItem") 
				+ Messages.getMessage("mergeSyncCookbookFileMss2"));
		else
			return (Messages.getMessage("mergeSyncCookbookFileMss1") 
				+ record.getName() 
				+ Messages.getMessage("mergeSyncCookbookFileMss2"));
	}

	// rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}

}
