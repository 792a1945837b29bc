package norrirex.shoppinglist;

import java.util.Hashtable;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that builds one RecordData and a map of StoredItems keyed by item name.
 */
public class RecordXmlHandler extends DefaultHandler {

	Hashtable items = null;
	RecordData record = null;
	String itemName = null;
	String itemSync = null;
	StringBuffer chars = null;
	String recordId = null;
	String name = null;
	String displayName = ""; //$NON-NLS-1$
	int type = -1;
	boolean synced = false;
	final SyncRecord owner;

	public RecordXmlHandler(SyncRecord owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) {
		String realName = localName; 
		if ("".equals(realName)) { //$NON-NLS-1$
			realName = name; // localName is empty if the parser is not namespace-aware
		}
		if(realName.equals("record")) { //$NON-NLS-1$
			//nothing to reset for the root element
		} else if(realName.equals("record_data")) { //$NON-NLS-1$
			// Clears earlier record fields so missing elements fall back to defaults. The record
			// is rebuilt only when the root element closes.
			recordId = null;
			this.name = null;
			displayName = ""; //$NON-NLS-1$
			type = -1;
			synced = false;
			record = null;
		} else if(realName.equals("record_index")) { //$NON-NLS-1$
			// A new map replaces any earlier one each time record_index starts.
			items = new Hashtable();
		} else if(realName.equals("record_id")) { //$NON-NLS-1$
			// Each text element gets a fresh buffer so its value does not include text from
			// earlier elements.
			chars = new StringBuffer(""); //$NON-NLS-1$
		} else if(realName.equals("record_name")) { //$NON-NLS-1$
			chars = new StringBuffer(""); //$NON-NLS-1$
		} else if(realName.equals("record_display_name")) { //$NON-NLS-1$
			chars = new StringBuffer(""); //$NON-NLS-1$
		} else if(realName.equals("record_type")) { //$NON-NLS-1$
			chars = new StringBuffer(""); //$NON-NLS-1$
		} else if(realName.equals("record_sync")) { //$NON-NLS-1$
			chars = new StringBuffer(""); //$NON-NLS-1$
		} else if(realName.equals("item")) { //$NON-NLS-1$
			// Reset so that a missing item_name or item_sync gives null instead of the previous
			// item's value.
			itemName = null;
			itemSync = null;
		} else if(realName.equals("item_name")) { //$NON-NLS-1$
			chars = new StringBuffer(""); //$NON-NLS-1$
		} else if(realName.equals("item_sync")) { //$NON-NLS-1$
			chars = new StringBuffer(""); //$NON-NLS-1$
		}
	}

	@Override
	public void endElement(String uri, String localName, String name) {
		String realName = localName; 
		if ("".equals(realName)) { //$NON-NLS-1$
			realName = name; // localName is empty if the parser is not namespace-aware
		}
		if(realName.equals("record")) { //$NON-NLS-1$
			// Built from whatever fields were read, with syncFlag always 0. getRecord stays null
			// until this element closes.
			record = new RecordData(recordId, this.name, displayName, type, synced, "0"); //$NON-NLS-1$
		} else if(realName.equals("record_id")) { //$NON-NLS-1$
			recordId = chars.toString();
		} else if(realName.equals("record_name")) { //$NON-NLS-1$
			this.name = chars.toString();
		} else if(realName.equals("record_display_name")) { //$NON-NLS-1$
			displayName = chars.toString();
		} else if(realName.equals("record_type")) { //$NON-NLS-1$
			// A non-numeric type throws NumberFormatException out of the parse.
			type = Integer.parseInt(chars.toString());
		} else if(realName.equals("record_sync")) { //$NON-NLS-1$
			synced = RecordData.parseBoolean(chars.toString());
		} else if(realName.equals("item")) { //$NON-NLS-1$
			//add the item as soon as it is fully read
			items.put(itemName, new StoredItem(itemName, itemSync));
		} else if(realName.equals("item_name")) { //$NON-NLS-1$
			itemName = chars.toString();
		} else if(realName.equals("item_sync")) { //$NON-NLS-1$
			itemSync = chars.toString();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		String ss = new String(ch, start, length);
		// The parser may deliver one text node in several calls, so the text is appended.
		if(chars == null) {
			chars = new StringBuffer(ss);
		} else {
			chars.append(ss);
		}
	}

	public Hashtable getItems() {
		return items;
	}

	public RecordData getRecord() {
		return record;
	}

}
