/*
 * Base for transfer handlers whose subclasses supply the data flavors; after each export finishes,
 * it passes the handler and the transferred data to ClipboardManager.
 */
package norrirex.shoppinglist;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

public abstract class ExportTransferHandler extends TransferHandler {
	protected abstract DataFlavor[] getDataFlavors(JComponent source);
	protected Transferable createTransferable(JComponent source) {
		return super.createTransferable(source);
	}
	protected void exportDone(JComponent source, Transferable data, int action) {
		super.exportDone(source, data, action); //currently does nothing
		ClipboardManager.afterExport(this, data);
	}
}
