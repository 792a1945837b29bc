package norrirex.shoppinglist;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JComponent;

/** Transfer Handler that delegates to a list of other transfer handlers. The
 * callers of this object are responsible for ensuring that all combinations
 * of data flavours work get handled correctly. Namely, if two handlers have the
 * same flavours, they must not both respond true when the canImport method is
 * called with data offered in that flavour.
 */
public class CompositeTransferHandler extends ExportTransferHandler implements ClipboardSource {
	// the list of handlers to choose from
	ExportTransferHandler[] handlers;

	public CompositeTransferHandler(ExportTransferHandler[] handlers) {
		this.handlers = handlers;
	}

	@Override
	protected DataFlavor[] getDataFlavors(JComponent c) {
		// list the flavours supported by all the handlers
		Vector flavours = new Vector();
		for(int i = 0; i < handlers.length; i++) {
			flavours.addAll(Arrays.asList(handlers[i].getDataFlavors(c)));
		}
		
		// convert the vector of flavours into an array
		return (DataFlavor[])(flavours.toArray(new DataFlavor[0]));
	}

	@Override
	public boolean canImport(JComponent c, DataFlavor[] flavours) {
		for(int i = 0; i < handlers.length; i++) {
			if(handlers[i].canImport(c, flavours)) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public boolean importData(JComponent c, Transferable t) {
		DataFlavor[] availableFlavours = t.getTransferDataFlavors();
		
		// find the first handler that supports one of the given flavours and let it import
		for(int i = 0; i < handlers.length; i++) {
			if(handlers[i].canImport(c, availableFlavours)) {
				return handlers[i].importData(c, t);
			}
		}
		
		// none of the known flavours match what was given, let the mode manager know
		ClipboardManager.rejectTransfer((ClipboardSource) this, t);
		return false;
	}
}
