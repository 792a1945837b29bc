/*
 * SAX handler that fills a SyncManager from a sync XML document. The sync_id, pss and comp_id
 * element texts go into its syncId, password and compId fields, and each record element becomes a
 * RecordData in a fresh records vector. Text is gathered into one shared buffer that each tracked
 * start tag resets and the matching end tag copies out. Per-record values wait in the record
 * fields between the record start and end tags, so record_list must open before any record ends.
 */
package norrirex.shoppinglist;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

class SyncXmlHandler extends DefaultHandler {
    /**
     * Shared text buffer; characters appends to it and creates it if it is still null.
     */
    StringBuffer buffer = null;
    final SyncManager syncManager;
    String recordId;
    String recordName;
    String recordDisplayName;
    String recordType;
    String recordIsPublic;
    String recordSync;

    SyncXmlHandler(SyncManager syncManager) {
        super();
        this.syncManager = syncManager;
    }

    public void startElement(String namespaceURI,
                             String localName, // local name
                             String qName, // prefixed name
                             Attributes attrs) {
        // localName is empty when the parser is not namespace-aware, so the qualified name is used
        // instead.
        String name = localName;
        if ("".equals(name))
            name = qName; // set its name to prefixed name.
        if (name.equals("sync_id")) buffer = new StringBuffer("");
        else if (name.equals("pss")) buffer = new StringBuffer("");
        else if (name.equals("comp_id")) buffer = new StringBuffer("");
        else if (name.equals("record_list")) {
            syncManager.records = new Vector<RecordData>();
        } else if (name.equals("record")) {
            recordId = null;
            recordName = null;
            recordDisplayName = "";
            recordType = "-1";
            recordIsPublic = null;
            recordSync = "1";
        } else if (name.equals("record_id")) buffer = new StringBuffer("");
        else if (name.equals("record_name")) buffer = new StringBuffer("");
        else if (name.equals("record_display_name")) buffer = new StringBuffer("");
        else if (name.equals("record_type")) buffer = new StringBuffer("");
        else if (name.equals("record_is_public")) buffer = new StringBuffer("");
        else if (name.equals("record_sync")) buffer = new StringBuffer("");
    }

    public void endElement(String namespaceURI,
                           String localName,
                           String qName) {
        String name = localName;
        if ("".equals(name))
            name = qName; // set its name to prefixed name.
        if (name.equals("sync_id")) syncManager.syncId = buffer.toString();
        else if (name.equals("pss")) syncManager.password = buffer.toString();
        else if (name.equals("comp_id")) syncManager.compId = buffer.toString();
        else if (name.equals("record")) {
            // record_type must hold an integer such as "3"; other text makes Integer.parseInt
            // throw NumberFormatException, which ends the parse.
            syncManager.records.add(new RecordData(recordId, recordName, recordDisplayName,
                    Integer.parseInt(recordType), recordIsPublic, recordSync));
        } else if (name.equals("record_id")) recordId = buffer.toString();
        else if (name.equals("record_name")) recordName = buffer.toString();
        else if (name.equals("record_display_name")) recordDisplayName = buffer.toString();
        else if (name.equals("record_type")) recordType = buffer.toString();
        else if (name.equals("record_is_public")) recordIsPublic = buffer.toString();
        else if (name.equals("record_sync")) recordSync = buffer.toString();
    }

    public void characters(char ch[], int start, int length) {
        String value = new String(ch, start, length);
        // SAX may split one element's text over several calls, so pieces are appended; "ab" then
        // "c" give "abc".
        if (buffer == null) buffer = new StringBuffer(value);
        else buffer.append(value);
    }
}
