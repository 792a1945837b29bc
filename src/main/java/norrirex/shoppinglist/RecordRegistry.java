/*
 * Keeps open sync records in a static table keyed by record id, and routes record data to the
 * template or cookbook factory by the type name of its data.
 */
package norrirex.shoppinglist;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public abstract class RecordRegistry {

	/**
	 * Static and shared by all callers; values are SyncRecord objects keyed by record id string.
	 */
	protected static Hashtable	openRecords = new Hashtable();

	public RecordRegistry() {
	}

	public static void unregister(String id) {
		openRecords.remove(id);
	}

	/**
	 * Calls startSync on each registered record in turn and removes none of them; the first
	 * IOException ends the loop.
	 */
	public static void closeAll() throws IOException {
		Enumeration elements = openRecords.elements();
		while (elements.hasMoreElements())
			((SyncRecord) elements.nextElement()).startSync();
	}

	public static String createRecord(RecordData data) throws DataLoadException {
		try {
			String recordType = SyncRecord.getTypeName(data.getType());
			if (recordType.equals("Template")) return RecordFactory
					.getReplaceSyncMessage(data);
			if (recordType.equals("Cookbook")) return CookbookRecordFactory
					.getMergeMessage(data);
			throw new DataLoadException("Unknown record type: " + data.getType());
		} catch (Exception e) {
			e.printStackTrace();
			throw new DataLoadException("Unknown record type: " + data.getType());
		}
	}

	public static SyncRecord openRecord(RecordData data, boolean reuseOpenRecord) throws DataLoadException {
		// A record already registered under this id is returned as is, whatever reuseOpenRecord or
		// the type says.
		if (openRecords.containsKey(data.getRecordId()))
			return (SyncRecord) openRecords.get(data.getRecordId());
		try {
			String recordType = SyncRecord.getTypeName(data.getType());
			if (recordType.equals("Template")) return RecordFactory.getRecord(
					data, reuseOpenRecord);
			if (recordType.equals("Cookbook")) return CookbookRecordFactory
					.getOrCreateCookbook(data, reuseOpenRecord);
			throw new DataLoadException("Unknown record type: " + data.getType());
		} catch (Exception e) {
			e.printStackTrace();
			throw new DataLoadException("Unknown record type: " + data.getType());
		}
	}
}
