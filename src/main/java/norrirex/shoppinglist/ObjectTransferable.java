package norrirex.shoppinglist;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

// class for transferring objects
public class ObjectTransferable implements Transferable {
	
	/**
	 * values[i] is the data for flavors[i], so both arrays must have the same length and order.
	 */
	Object[] values;
	DataFlavor[] flavors;

	final ClipboardTransferHandler owner;
	
	public ObjectTransferable(ClipboardTransferHandler o, Object[] vs, DataFlavor[] fs){
		this.owner = o;
		values = vs;
		flavors = fs;
	}

	// returns object corresponding to given flavor
	@Override
	public Object getTransferData(DataFlavor df)
	throws UnsupportedFlavorException{
		if ( isDataFlavorSupported(df) ) {
			for(int i = 0; i < flavors.length; i++)
				if(df.equals(flavors[i])) return values[i];
		}
		throw new UnsupportedFlavorException(df);
	}

	// gets set of supported data flavors
	@Override
	public DataFlavor[] getTransferDataFlavors() {
		// Returns the array passed to the constructor, not a copy, so changes made by a receiver
		// show up here.
		return this.flavors;
	}

	// returns true if given data flavor is one of those supported
	@Override
	public boolean isDataFlavorSupported(DataFlavor df) {
		for(int i = 0; i < flavors.length; i++)
			if(flavors[i].equals(df)) return true;
		return false;
	}
}
