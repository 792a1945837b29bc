package norrirex.shoppinglist;

import java.awt.datatransfer.DataFlavor;

import javax.swing.JComponent;

// Interface to indicate that a JComponent will contain transferable items
public interface DataTransferHandler {
	
	// import recognized DataFlavor's into the target
	public boolean importItems(JComponent targetCmp, Object[] values);
	
	// export the source (list or table) as a transferable
	public Object[] exportItems(JComponent sourceCmp);
	
	/**
	 * No arguments, so any state it drops must be kept by the implementation.
	 */
	public void release();
	
	// return a list of the allowed DataFlavor's
	public java.awt.datatransfer.DataFlavor[] getImportFlavors(JComponent c);
	/**
	 * Source-side counterpart of getImportFlavors, called with the exporting component.
	 */
	public java.awt.datatransfer.DataFlavor[] getExportFlavors(JComponent c);
	
	/**
	 * Like exportItems, but the caller also passes an action code.
	 */
	public Object[] exportItemsAt(JComponent source, int action);
	
	// return a list of the allowed DataFlavor's to import or export at action
	public java.awt.datatransfer.DataFlavor[] getFlavorsAt(JComponent c, int action);
}
