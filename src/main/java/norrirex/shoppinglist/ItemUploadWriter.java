/*
 * Writes the record_index body of an upload, one accept call per item. Soft items become a
 * deleted_item holding just the name. Unselected items become an item element with data from the
 * owner's fetchItemData, and selected items produce nothing. It always returns true, so failures
 * surface only as IOExceptions from the writer.
 */
package norrirex.shoppinglist;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;

class ItemUploadWriter extends IteratorFilterTask {

    final BufferedWriter writer;
    final SyncRecord owner;

    ItemUploadWriter(SyncRecord owner, Iterator itemIterator, int displayMax, BufferedWriter writer) {
        super(itemIterator, displayMax);
        this.owner = owner;
        this.writer = writer;
    }

    @Override
    public String getMessage() {
        return (lastMatch != null) ? ((StoredItem)lastMatch).getName() : null;
    }

    @Override
    public boolean accept(Object obj) throws IOException {
        StoredItem item = (StoredItem)obj;
        String[] itemData = null;
        // Data is fetched only for items that may be uploaded; for any other item itemData stays
        // null and is never read below.
        if((!item.isSoft()) && (!item.isSelected())) {
            try {
                itemData = owner.fetchItemData(item);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // A missing data file turns the item soft, so the next branch sends it as a
                // deletion instead of an upload.
                item.markSoft();
            }
        }

        if(item.isSoft()) {
            if(SyncRecord.tracing) System.out.println("traceRecordSync <- delete item " + item.getName() + " of record " +
                    owner.name);

            writer.write("<deleted_item>");writer.newLine();
            writer.write("<deleted_item_name>" + AppUtils.escapeXml(item.getName()) + "</deleted_item_name>");writer.newLine();
            writer.write("</deleted_item>");writer.newLine();
        } else if(!item.isSelected()) {
            //upload the item's data
            if(SyncRecord.tracing) System.out.println("traceRecordSync <- upload item " + item.getName() + " of record " +
                    owner.name);

            writer.write("<item");
            // Optional attributes are left out at their default values: locale "en", hasPicture
            // "0" and an empty ingredientIds.
            if(itemData[2] != null && !itemData[2].equals("en")) {
                writer.write(" locale='" + AppUtils.escapeXml(itemData[2]) + "'");
            }
            if(itemData[3] != null && !itemData[3].equals("0")) {
                writer.write(" hasPicture='" + AppUtils.escapeXml(itemData[3]) + "'");
            }
            if(itemData[5] != null && !itemData[5].equals("")) {
                writer.write(" ingredientIds='" + AppUtils.escapeXml(itemData[5]) + "'");
            }
            writer.write(">");writer.newLine();
            writer.write("<item_name>" + AppUtils.escapeXml(item.getName()) + "</item_name>");writer.newLine();
            // item_data is always written, while display name and categories appear only when
            // non-null and non-empty.
            writer.write("<item_data>" + AppUtils.escapeXml(itemData[0]) + "</item_data>");writer.newLine();
            if(itemData[1] != null && !itemData[1].equals("")) {
                    writer.write("<item_display_name>" + AppUtils.escapeXml(itemData[1]) + "</item_display_name>");writer.newLine();
            }
            if(itemData[4] != null && !itemData[4].equals("")) {
                    writer.write("<item_categories>" + AppUtils.escapeXml(itemData[4]) + "</item_categories>");writer.newLine();
            }
            writer.write("</item>");writer.newLine();
        }

        return true;
    }

}
