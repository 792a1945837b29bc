package norrirex.shoppinglist;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.print.PrinterException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Dialog showing the costing table of a shopping list (or of the part of it
 * kept by one supermarket): one row per costing item, with the subtotals and
 * the total that the costing table model sums up.
 */
public class CostingDialog extends JDialog {

	Vector items;
	CostingTableModel model;
	JTable table;

	public CostingDialog(Frame owner, Vector items, boolean modal) {
		super(owner, Messages.getMessage("costEstimateTitle"), modal);
		this.items = items;
		model = new CostingTableModel(items);
		table = new JTable(model);
		table.setPreferredScrollableViewportSize(new Dimension(600, 400));

		JPanel buttons = new JPanel();
		JButton okButton = new JButton(Messages.getMessage("OKButton"));
		okButton.addActionListener(new CloseDialogListener(this));
		buttons.add(okButton);

		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		Point center = ShoppingList.getDialogCenter();
		setLocation(center.x - getSize().width / 2, center.y - getSize().height / 2);
	}

	/** The table model of the costing rows. */
	public CostingTableModel getModel() {
		return model;
	}

	/** Prints the costing table. */
	public void print() {
		try {
			table.print();
		} catch (PrinterException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, Messages.getMessage("printErrorMss"));
		}
	}

	/** The costing table as text: one line per row, the columns separated by tabs. */
	public String toText() {
		StringBuffer text = new StringBuffer();
		for (int col = 0; col < model.getColumnCount(); col++) {
			if (col > 0)
				text.append('\t');
			text.append(model.getColumnName(col));
		}
		text.append('\n');
		for (int row = 0; row < model.getRowCount(); row++) {
			for (int col = 0; col < model.getColumnCount(); col++) {
				if (col > 0)
					text.append('\t');
				Object value = model.getValueAt(row, col);
				if (value != null && !(value instanceof Boolean))
					text.append(value.toString());
			}
			text.append('\n');
		}
		return text.toString();
	}

	/** Copies the costing table to the clipboard as text. */
	public void copyToClipboard() {
		StringSelection ss = new StringSelection(toText());
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss, ss);
	}
}
