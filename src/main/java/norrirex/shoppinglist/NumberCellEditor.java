package norrirex.shoppinglist;

import java.awt.Component;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

/** Table cell editor for numbers in a field of the given width; editing
  * cannot be stopped while the text is no number. */
public class NumberCellEditor extends DefaultCellEditor {
	private static NumberFormat format = NumberFormat.getNumberInstance(Locale.ENGLISH);
	static {
		format.setGroupingUsed(false);
	}
	private FloatInputVerifier verifier = new FloatInputVerifier();

	public NumberCellEditor(int width) {
		super(new SizedTextField("", width));
	}

	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		JTextField field = (JTextField) getComponent();
		field.setText(value instanceof Number ? format.format(((Number) value).doubleValue()) : "");
		return field;
	}

	public Object getCellEditorValue() {
		try {
			return new Double(format.parse(((JTextField) getComponent()).getText()).doubleValue());
		} catch (ParseException e) {
			return null;
		}
	}

	public boolean stopCellEditing() {
		if (!verifier.verify((JTextField) getComponent()))
			return false;
		return super.stopCellEditing();
	}
}
