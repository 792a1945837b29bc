/*
 * Checked, message-only exception that UnitFormatter throws for unreadable unit codes.
 */
package norrirex.shoppinglist;

// #hti:skip#
public class UnitFormatException extends Exception {
	
    public UnitFormatException(String msg) {
    	super(msg);
    }
}
