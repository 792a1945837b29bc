/*
 * Abstract Swing transfer handler that moves arrays of objects by drag-and-drop and by the
 * clipboard. Subclasses supply the objects and flavors, which are wrapped in ObjectTransferable,
 * and each import or export outcome is reported to ClipboardManager. An import is refused when
 * readOnly is set, when no offered flavor matches, or when the transfer is this same handler's
 * last export. A clipboard export happens only for actions allowed by the sourceActions bitmask.
 */
package norrirex.shoppinglist;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.IOException;

import javax.swing.JComponent;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public abstract class ClipboardTransferHandler extends ExportTransferHandler implements ClipboardOwner, ClipboardSource
{
  /**
   * When true, canImport returns false, so importData rejects every transfer.
   */
  boolean readOnly;
  /**
   * Bitmask of allowed actions, tested with a bitwise AND in exportToClipboard.
   */
  int sourceActions;

  protected abstract boolean importObjects(JComponent c, Object[] data)
    throws IOException, ParserConfigurationException, SAXException;

  protected abstract Object[] getExportData(JComponent c);

  protected abstract Object[] getExportDataForAction(JComponent c, int action);

  protected abstract DataFlavor[] getFlavors(JComponent c);

  protected abstract DataFlavor[] getFlavorsForAction(JComponent c, int action);

  @Override
  protected abstract DataFlavor[] getDataFlavors(JComponent c);

  public ClipboardTransferHandler(boolean readOnly, int sourceActions)
  {
    this.readOnly = readOnly;
    this.sourceActions = sourceActions;
  }
  
  public void setReadOnly(boolean ro)
  {
    readOnly = ro;
  }
  
  @Override
  public void lostOwnership(Clipboard clip, Transferable trans)
  {
  }

  @Override
  public boolean canImport(JComponent c, DataFlavor[] flavors)
  {
    if (readOnly)
      return false;
    DataFlavor[] local = getDataFlavors(c);
    // Returns true as soon as any offered flavor equals any local flavor; an empty offered array
    // gives false.
    for (int i = 0; i < flavors.length; i++)
    {
      for (int j = 0; j < local.length; j++)
      {
        if (local[j].equals(flavors[i]))
        {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public boolean importData(JComponent c, Transferable t)
  {
    DataFlavor[] flavors = t.getTransferDataFlavors();
    for (int ii = 0; ii < flavors.length; ii++)
      if (canImport(c, new DataFlavor[]
        { flavors[ii] }))
      {
        // If reading the data or importing it throws, the exception is dropped and the loop goes
        // on to the next offered flavor.
        try
        {
          Object[] data = (Object[]) t.getTransferData(flavors[ii]);
          // Stops the handler's own last export from being pasted back into it.
          if (ClipboardManager.isLastTransfer(t) == true && ClipboardManager.getLastSource() == this)
          {
            // The transfer originated from this handler; reject it.
            ClipboardManager.rejectTransfer(this, t);
            return false;
          }
          else
          {
            boolean result = importObjects(c, data);
            if (result == true)
            {
              ClipboardManager.acceptTransfer(this, t, flavors[ii]);
            }
            else
            {
              ClipboardManager.rejectTransfer(this, t);
            }
            return result;
          }
        }
        catch (Exception e)
        {
        }
      }

    // Reached when no flavor matched or every attempt threw.
    ClipboardManager.rejectTransfer(this, t);
    return false;
  }

  @Override
  public int getSourceActions(JComponent c)
  {
    return sourceActions;
  }

  public void setSourceActions(int actions)
  {
    sourceActions = actions;
  }

  @Override
  public void exportToClipboard(JComponent comp, Clipboard clip, int action)
  {
    // For example, sourceActions of COPY (1) and an action of MOVE (2) give 0, so the handler
    // beeps and the clipboard is left alone.
    if ((sourceActions & action) != 0)
    {
      Object[] data = getExportDataForAction(comp, action);
      DataFlavor[] flavors = getFlavorsForAction(comp, action);
      // Null or empty data leaves the clipboard unchanged, with nothing recorded and no exportDone
      // call.
      if (data == null || data.length == 0)
        return;
      ObjectTransferable t = new ObjectTransferable(this, data, flavors);
      // This handler becomes the clipboard owner.
      clip.setContents(t, this);
      ClipboardManager.recordExport(this, t, action);
      // flavors[0] requires getFlavorsForAction to return at least one flavor here.
      ClipboardManager.acceptTransfer(ClipboardManager.defaultSource, t, flavors[0]);
      exportDone(comp, t, action);
    }
    else
    {
      Toolkit.getDefaultToolkit().beep();
    }
  }

  @Override
  protected Transferable createTransferable(JComponent c)
  {
    Object[] data = getExportData(c);
    DataFlavor[] flavors = getFlavors(c);

    // Returning null means no transfer starts.
    if (data == null || data.length == 0)
      return null;

    return new ObjectTransferable(this, data, flavors);
  }
}
