package norrirex.shoppinglist;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.TransferHandler;

/** Follows the transfers (clipboard and drag and drop) between the transfer
  * handlers of the program: which handler exported the last transfer and how
  * (copy or move), which handler imported it, and tells the registered
  * TransferListeners once an export is done, so that a move can remove the
  * items from their source once they were accepted elsewhere. */
public class ClipboardManager {

	/** Stands for the system clipboard as the receiver of a copy or cut. */
	public static final ClipboardSource defaultSource = new ClipboardSource() {};

	/** Stands for the exporter of data dropped or pasted from outside the program. */
	public static final Object dropHandler = new Object();

	private static Vector listeners = new Vector();
	private static Transferable lastTransfer = null;
	private static Object exportHandler = null;
	private static int exportAction = TransferHandler.NONE;
	private static ClipboardSource importHandler = null;
	private static ClipboardSource acceptedBy = null;

	public static void addListener(TransferListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	/** Records a drag started by the given handler. */
	public static void startExport(ExportTransferHandler handler, Transferable t, int action) {
		lastTransfer = t;
		exportHandler = handler;
		exportAction = action;
		importHandler = null;
		acceptedBy = null;
	}

	/** Records a copy (or a cut) to the clipboard by the given handler. */
	public static void recordExport(ExportTransferHandler handler, Transferable t, int action) {
		startExport(handler, t, action);
	}

	/** The given target has taken the transfer. */
	public static void acceptTransfer(ClipboardSource target, Transferable t, DataFlavor flavor) {
		if (t != lastTransfer) { // came from outside the program
			lastTransfer = t;
			exportHandler = dropHandler;
			exportAction = TransferHandler.COPY;
		}
		acceptedBy = target;
		if (target != defaultSource)
			importHandler = target;
	}

	/** The given target has refused the transfer. */
	public static void rejectTransfer(ClipboardSource target, Transferable t) {
		if (t == lastTransfer && acceptedBy == target)
			acceptedBy = null;
	}

	/** Called when the export of the given handler is done: tells the
	  * listeners with the action performed (NONE when nobody accepted it). */
	public static void afterExport(ExportTransferHandler handler, Transferable data) {
		if (data == null || data != lastTransfer)
			return;
		int action = acceptedBy != null ? exportAction : TransferHandler.NONE;
		for (Enumeration e = ((Vector) listeners.clone()).elements(); e.hasMoreElements();)
			((TransferListener) e.nextElement()).onTransferDone(handler, acceptedBy, data, action);
	}

	public static boolean isLastTransfer(Transferable t) {
		return t != null && t == lastTransfer;
	}

	/** The handler that exported the last transfer. */
	public static Object getLastSource() {
		return exportHandler;
	}

	/** The handler whose data is on the clipboard or being dragged. */
	public static Object getOwner() {
		return exportHandler;
	}

	public static Object getExportHandler() {
		return exportHandler;
	}

	/** How the last transfer was exported: TransferHandler.COPY or MOVE. */
	public static int getExportAction() {
		return exportAction;
	}

	/** The handler that imported the last transfer. */
	public static ClipboardSource getImportHandler() {
		return importHandler;
	}
}
