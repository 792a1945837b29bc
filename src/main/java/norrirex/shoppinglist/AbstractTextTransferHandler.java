package norrirex.shoppinglist;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JComponent;

/** Transfer handler that exchanges plain text between a component
  * and drag-and-drop or the clipboard. */
public abstract class AbstractTextTransferHandler
		extends ExportTransferHandler
		implements ClipboardSource {
	boolean move;
	boolean readOnly;

	/** Returns the text that will be dropped into or copied from this
	  * component. */
	abstract protected String getText(JComponent c);

	/** Replaces the text in the target component with the text
	  * dropped onto it or being pasted into it. */
	abstract protected void setText(JComponent c, String text);
	
	public AbstractTextTransferHandler(boolean canMove, boolean readOnly) {
		this.move = canMove;
		this.readOnly = readOnly;
	}

	protected DataFlavor[] getDataFlavors(JComponent c) {
		return new DataFlavor[] {DataFlavor.stringFlavor};
	}

	protected Transferable createTransferable(JComponent c) {
		return new StringSelection(getText(c));
	}
	public int getSourceActions(JComponent c) {
		return move ? MOVE : COPY;
	}

	public boolean importData(JComponent c, Transferable t) {
		if (canImport(c, t.getTransferDataFlavors())) {
			try {
				setText(c, (String)t.getTransferData(DataFlavor.stringFlavor));
				ClipboardManager.acceptTransfer(this, t, DataFlavor.stringFlavor);
				return true;
			} catch (UnsupportedFlavorException ufe) {
			} catch (IOException ieo) {
				ieo.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		ClipboardManager.rejectTransfer((ClipboardSource) this, t);
		return false;
	}

	public boolean canImport(JComponent c, DataFlavor[] flavors) {
		if (readOnly) return false;
		for (int i = 0; i < flavors.length; i++)
			if (DataFlavor.stringFlavor.equals(flavors[i]))
				return true;
		return false;
	}
}
