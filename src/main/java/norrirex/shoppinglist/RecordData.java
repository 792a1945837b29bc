/*
 * Holds one record's metadata plus an optional Vector of its items, which is set separately. The
 * two constructors differ only in taking synced as text parsed by parseBoolean or as a boolean.
 */
package norrirex.shoppinglist;

import java.util.Vector;

public class RecordData {
    
    protected String recordId;
    protected String name;
    protected String displayName;
    protected int type;
    protected boolean synced;
    /**
     * Kept as an int; only 1 means set, and unparsable input becomes 0.
     */
    protected int syncFlag;
    
    protected Vector items = null;

    public RecordData(String recordId, String name, String displayName, int type, String synced, String syncFlag) {
        this.recordId = recordId;
        this.name = name;
        this.displayName = displayName;
        this.type = type;
        this.synced = parseBoolean(synced);
        try {
            // For example "1" gives 1, while "abc" or null gives 0, since parseInt throws
            // NumberFormatException for both.
            this.syncFlag = Integer.parseInt(syncFlag);
        } catch (NumberFormatException nfe) {
            this.syncFlag = 0;
        }
    }

    public RecordData(String recordId, String name, String displayName, int type, boolean synced, String syncFlag) {
        this.recordId = recordId;
        this.name = name;
        this.displayName = displayName;
        this.type = type;
        this.synced = synced;
        try {
            this.syncFlag = Integer.parseInt(syncFlag);
        } catch (NumberFormatException nfe) {
            this.syncFlag = 0;
        }
    }

    public static boolean parseBoolean(String value) {
        // "1" must match exactly, while "true" is matched ignoring case and surrounding spaces: "
        // TRUE " gives true, while " 1", "yes" and null give false.
        return (value != null) && ("1".equals(value) || "true".equals(value.toLowerCase().trim()));
    }
    
    public void setItems(Vector items) {
        this.items = items;
    }

    public Vector getItems() {
        return items;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getType() {
        return type;
    }

    public boolean isSynced() {
        return synced;
    }    

    /**
     * Any other value, such as 2, reads as false.
     */
    public boolean isSyncFlag() {
        return syncFlag == 1;
    }    

    public void setSyncFlag(boolean b) {
        this.syncFlag = b? 1 : 0;
    }

    public void setSynced(boolean b) {
        synced = b;
    }

}
