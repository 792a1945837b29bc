package norrirex.shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.TransferHandler;

import org.junit.Test;

/** Rules of the widgets that jobs rest on: the numeric fields refuse what
  * cannot be scaled, and moved items leave their source only once taken. */
public class WidgetRulesTest {

	@Test
	public void personsAndPortionFieldsRefuseZeroAndText() {
		FloatInputVerifier persons = new FloatInputVerifier(true);
		JTextField field = new JTextField("0");
		assertFalse(persons.verify(field));
		field.setText("four");
		assertFalse(persons.verify(field));
		field.setText("2.50");
		assertTrue(persons.verify(field));
		assertEquals("2.5", field.getText());
		field.setText("0");
		assertTrue(new FloatInputVerifier().verify(field));
	}

	@Test
	public void nutrientFieldsMayStayEmptyButRefuseText() {
		ValueInputVerifier verifier = new ValueInputVerifier();
		JTextField field = new JTextField("");
		assertTrue(verifier.verify(field));
		field.setText("n/a");
		assertFalse(verifier.verify(field));
	}

	/** Source of items whose release() removes the moved items. */
	static class Source implements DataTransferHandler {
		int released = 0;
		DataFlavor[] flavors = { DataFlavor.stringFlavor };
		public boolean importItems(JComponent c, Object[] values) { return false; }
		public Object[] exportItems(JComponent c) { return new Object[] { "soup" }; }
		public void release() { released++; }
		public DataFlavor[] getImportFlavors(JComponent c) { return flavors; }
		public DataFlavor[] getExportFlavors(JComponent c) { return flavors; }
		public Object[] exportItemsAt(JComponent c, int action) { return exportItems(c); }
		public DataFlavor[] getFlavorsAt(JComponent c, int action) { return flavors; }
	}

	@Test
	public void cutReleasesItemsButRefusedDragKeepsThem() {
		Source source = new Source();
		TransferDelegateHandler handler = new TransferDelegateHandler(source, TransferHandler.COPY_OR_MOVE);
		JList list = new JList();

		handler.exportToClipboard(list, new Clipboard("test"), TransferHandler.MOVE);
		assertEquals(1, source.released);

		Transferable dragged = handler.createTransferable(list);
		ClipboardManager.startExport(handler, dragged, TransferHandler.MOVE);
		ClipboardManager.rejectTransfer(ClipboardManager.defaultSource, dragged);
		handler.exportDone(list, dragged, TransferHandler.MOVE);
		assertEquals(1, source.released);

		Transferable copied = handler.createTransferable(list);
		ClipboardManager.startExport(handler, copied, TransferHandler.COPY);
		ClipboardManager.acceptTransfer(ClipboardManager.defaultSource, copied, DataFlavor.stringFlavor);
		handler.exportDone(list, copied, TransferHandler.COPY);
		assertEquals(1, source.released);
	}
}
