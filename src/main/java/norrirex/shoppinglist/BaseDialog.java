package norrirex.shoppinglist;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.print.PrinterException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Modal dialog showing costing rows (recipes, menus) in a costing table,
 * with a main panel above the table where subclasses (PortionDialog) add
 * their own controls.
 */
@SuppressWarnings("serial")
public class BaseDialog extends JDialog {

	protected Vector items;
	protected ShoppingListTable table;
	protected JPanel mainPanel;

	/**
	 * @param title title of the dialog box
	 * @param items the costing rows to show
	 * @param showCost <code>true</code> to show the cost columns
	 */
	public BaseDialog(String title, Vector items, boolean showCost) {
		super(ShoppingList.getFrame(), title, true);
		this.items = items;
		table = new ShoppingListTable(items, showCost, false, null);

		mainPanel = new JPanel(new BorderLayout());
		mainPanel.setOpaque(false);

		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setColumnHeaderView(table.buildInfoPanel(true));
		scrollPane.setPreferredSize(new Dimension(700, 400));

		JPanel buttons = new JPanel();
		JButton okButton = new JButton(Messages.getMessage("OKButton"));
		okButton.addActionListener(new CloseDialogListener(this));
		buttons.add(okButton);

		getContentPane().add(mainPanel, BorderLayout.NORTH);
		getContentPane().add(scrollPane, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
	}

	/** Shows the dialog in the middle of the main window, until it is closed. */
	public void display() {
		pack();
		Point center = ShoppingList.getDialogCenter();
		setLocation(center.x - getSize().width / 2, center.y - getSize().height / 2);
		setVisible(true);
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
}
