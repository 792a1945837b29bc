package norrirex.shoppinglist;

import java.awt.datatransfer.Transferable;

/** Told by the ClipboardManager when a transfer exported by a handler is done. */
public interface TransferListener {
	public void onTransferDone(ExportTransferHandler handler, ClipboardSource source, Transferable transferable, int action);
}
