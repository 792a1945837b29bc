/*
 * Dialog that rescales a list of items by persons count and portion size. It lays out one row of
 * prompt labels, two numeric fields, a unit label and a calculate button. The current values live
 * in nbPersons and portionSize, which CalculateListener reads as the old values and overwrites on
 * each calculation. Enter in either field clicks the button through an input-map binding.
 */
package norrirex.shoppinglist;

import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

@SuppressWarnings("serial")
public class PortionDialog extends BaseDialog {
	protected String unitLabel;

	/**
	 * Package-visible so CalculateListener can read and roll back these values directly.
	 */
	protected double nbPersons;
	protected double portionSize;

	/**
	 * @param title title of the dialog box
	 * @param b vector of items
	 * @param p persons
	 * @param s portion size
	 * @param l label of size (yield, weight...)
	 */
	public PortionDialog(String title, Vector b, double p, double s, String l, boolean showCost) {
		super(title, b, showCost);
		nbPersons = p;
		portionSize = s;
		unitLabel = l;
		// Runs after the fields are set because the text fields are seeded from them; pack comes
		// last so the dialog fits the added panel.
		buildComponents();
		pack();
	}

	private void buildComponents() {
		JLabel nbPersonsLabel = new JLabel(Messages.getMessage("nbPersonsPrompt"), JLabel.RIGHT);
		JTextField nbPersonsField = new SizedTextField(String.valueOf(nbPersons), 60);
		nbPersonsField.setInputVerifier(new FloatInputVerifier(true));
		JLabel portionSizeLabel = new JLabel(Messages.getMessage("portionSizePrompt"), JLabel.RIGHT);
		JTextField portionSizeField = new SizedTextField(String.valueOf(portionSize), 60);
		portionSizeField.setInputVerifier(new FloatInputVerifier(true));
		JLabel unitDisplay = new JLabel(unitLabel);
		JButton calculateButton = new JButton(Messages.getMessage("calculateButton"));
		calculateButton.addActionListener(new CalculateListener(this, nbPersonsField, portionSizeField));
		// Both fields map Enter to the key "calculate", whose action clicks the button, so
		// keyboard and mouse share one path.
		KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
		nbPersonsField.getInputMap().put(enter, "calculate");
		nbPersonsField.getActionMap().put("calculate", new PersonsFieldAction(this, calculateButton));
		portionSizeField.getInputMap().put(enter, "calculate");
		portionSizeField.getActionMap().put("calculate", new PortionFieldAction(this, calculateButton));

		GridBagPanel p = new GridBagPanel();
		p.setOpaque(false);
		JPanel spacer1 = new JPanel();
		spacer1.setOpaque(false);

		// no persons count: the portion field holds the yield
		if (nbPersons == 0d) {
			// With the field disabled the persons count stays zero, so CalculateListener takes its
			// portion-only branch.
			nbPersonsField.setEnabled(false);
			portionSizeLabel.setText(Messages.getMessage("yieldPrompt"));
		}

		// Controls fill grid columns 1 to 6 of row 0, after a spacer in column 0.
		p.add(spacer1, 0, 0, 1, 1, 0, 0, 0.0, 1.0, 1);
		p.add(nbPersonsLabel, 1, 0, 1, 1, 2, 2, 0, 0, 0.0, 0.0, 2);
		p.add(nbPersonsField, 2, 0, 1, 1, 2, 2, 0, 0, 0.0, 0.0, 2);
		p.add(portionSizeLabel, 3, 0, 1, 1, 2, 2, 0, 0, 0.0, 0.0, 2);
		p.add(portionSizeField, 4, 0, 1, 1, 2, 2, 0, 0, 0.0, 0.0, 2);
		p.add(unitDisplay, 5, 0, 1, 1, 2, 2, 0, 0, 0.0, 0.0, 2);
		p.add(calculateButton, 6, 0, 1, 1, 2, 2, 0, 0, 0.0, 0.0, 2);

		mainPanel.add(p);
	}
}
