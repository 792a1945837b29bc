/*
 * Feeds each server item of a sync to its owning SyncRecord. Every item's name goes into the
 * shared itemsByName table, and unselected items are handed to processServerItem. accept returns
 * true for every item.
 */
package norrirex.shoppinglist;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

class ItemProcessor extends IteratorFilterTask {

    final Hashtable itemsByName;
    final SyncRecord owner;

    ItemProcessor(SyncRecord owner, Iterator items, int displayMax, Hashtable itemsByName) {
        super(items, displayMax);
        this.owner = owner;
        this.itemsByName = itemsByName;
    }

    @Override
    public String getMessage() {
        return (lastMatch != null) ? ((StoredItem)lastMatch).getName() : null;
    }

    @Override
    public boolean accept(Object obj) throws IOException, ParserConfigurationException, SAXException {
        StoredItem item = (StoredItem)obj;

        // The put comes before the selected check, so selected items also count as sent by the
        // server when deletions are confirmed later.
        itemsByName.put(item.getName(), item);
        if(!item.isSelected()) {
            if(SyncRecord.tracing) System.out.println("traceRecordSync -> process item " + item.getName() + " of record " + owner.name);
            owner.processServerItem(item);
        } else {
            System.out.println("Item from server " + item.getName() + " is marked as sync. SHOULD NOT HAPPEN!!!");
        }
        return true;
    }
}
