/*
 * Passes every import, export and flavor query of a clipboard transfer handler to a
 * DataTransferHandler delegate, including the per-action export data and flavors. The handler
 * registers itself with ClipboardManager when it is built. When it hears that one of its own
 * transfers finished as a move, it calls the delegate's release.
 */
package norrirex.shoppinglist;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

public class TransferDelegateHandler extends ClipboardTransferHandler implements TransferListener {
  
  DataTransferHandler delegate;
  
  public TransferDelegateHandler(DataTransferHandler delegate, int listenerPriority) {
    super(false, listenerPriority);
    this.delegate = delegate;
    // Registering here means every instance gets transfer notifications from the moment it is
    // built.
    ClipboardManager.addListener(this);
  }
  
  @Override
  protected boolean importObjects(JComponent component, Object[] objects) {
    return delegate.importItems(component, objects);
  }

  @Override
  public void onTransferDone(ExportTransferHandler handler, ClipboardSource source, Transferable transferable, int action) {
    // Only moves exported by this same handler trigger release; copies and transfers from other
    // handlers are ignored. Exceptions from release are swallowed so they do not reach the code
    // that sent the notification.
    if (handler == this && action == TransferHandler.MOVE) {
      try {
        delegate.release();
      } catch (Exception ignored) {}
    }
  }
  
  @Override
  protected Object[] getExportData(JComponent component) {
    return delegate.exportItems(component);
  }
  
  @Override
  protected DataFlavor[] getFlavors(JComponent dest) {
    // Import flavors depend on the destination component, and export flavors on the source.
    return delegate.getImportFlavors(dest);
  }
  
  @Override
  protected DataFlavor[] getDataFlavors(JComponent src) {
    return delegate.getExportFlavors(src);
  }
  
  @Override
  protected Object[] getExportDataForAction(JComponent component, int action) {
    return delegate.exportItemsAt(component, action);
  }
  
  @Override
  protected DataFlavor[] getFlavorsForAction(JComponent src, int action) {
    return delegate.getFlavorsAt(src, action);
  }

}
