/*
 * Handles the Calculate action in one of two setups. With a persons panel, it rescales that
 * panel's recipe to the entered count. With a portion dialog, it rescales every costing item by
 * the change in persons and portion size. Bad or zero input beeps and puts the previous values
 * back. A successful panel rescale notifies the panel's listeners, while dialog mode refreshes the
 * table after each item.
 */
package norrirex.shoppinglist;

import java.util.Enumeration;

import javax.swing.JTextField;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CalculateListener implements ActionListener {
	
	final PersonsPanel panel;
	final PortionDialog dialog;
	JTextField nbPersonsField;
	JTextField portionSizeField;

	/**
	 * Panel mode: dialog stays null, which sends actionPerformed down the panel path.
	 */
	CalculateListener(PersonsPanel p) {
		panel = p; 
		dialog = null;
	}

	public CalculateListener(PortionDialog dialog, JTextField nbPersonsField, JTextField portionSizeField) {
		this.panel = null;
		this.dialog = dialog;
		this.nbPersonsField = nbPersonsField;
		this.portionSizeField = portionSizeField;
	}
	
    public void actionPerformed(ActionEvent e) {
		if (dialog != null) {
			scalePortions();
			return;
		}

    	try {
	        double n = panel.getCount();
	        // A count of zero is refused; the recipe's current scaled portions are written back
	        // over the zero.
	        if (n == 0f) {
	        	Toolkit.getDefaultToolkit().beep();
	        	panel.showCount(panel.item.getScaledPortions());
	        }
	        else {
	        	// The field shows the count that rescale returns, not the typed text.
	        	n = panel.item.rescale(n, panel.item.getScaleFactor());
	        	panel.showCount(n);
	        	panel.notifyListeners();
	        }
    	}
    	catch (NumberFormatException ex) {
    		Toolkit.getDefaultToolkit().beep();
    		panel.showCount(panel.item.getScaledPortions());
    	}
    }

	// the portion dialog's calculation: scales every costing item by the change in persons and portion size
	private void scalePortions() {
		// The old values are kept so that any rejection can restore both the fields and the dialog
		// state.
		double oldNbPersons = dialog.nbPersons;
		double oldPortionSize = dialog.portionSize;
		try {
			dialog.nbPersons = Double.parseDouble(nbPersonsField.getText());
			dialog.portionSize = Double.parseDouble(portionSizeField.getText());
			if (dialog.portionSize == 0d) {
				Toolkit.getDefaultToolkit().beep();
				portionSizeField.setText(String.valueOf(oldPortionSize));
				nbPersonsField.setText(String.valueOf(oldNbPersons));
				dialog.nbPersons = oldNbPersons;
				dialog.portionSize = oldPortionSize;
			} else if (dialog.nbPersons != 0d) {
				// scale every item by the change in persons and portion size
				for (Enumeration e1 = dialog.items.elements(); e1.hasMoreElements();) {
					CostingItem item = (CostingItem) e1.nextElement();
					// Servings and serving-size items first take the new values directly; then
					// every item, these included, is scaled.
					if (item instanceof ServingsItem) {
						((ServingsItem) item).setQuantity(dialog.nbPersons);
					} else if (item instanceof ServingSizeItem) {
						((ServingSizeItem) item).setQuantity(dialog.portionSize);
					}
					// For example, going from 4 persons at size 100 to 6 persons at size 150
					// scales by 6/4 * (150/100) = 2.25.
					item.scale(dialog.nbPersons / oldNbPersons * (dialog.portionSize / oldPortionSize));
					dialog.table.refresh();
				}
			} else if (oldNbPersons == 0d) {
				// no persons count: scale by the portion size alone
				for (Enumeration e1 = dialog.items.elements(); e1.hasMoreElements();) {
					CostingItem item = (CostingItem) e1.nextElement();
					item.scale(dialog.portionSize / oldPortionSize);
					dialog.table.refresh();
				}
			} else {
				// zero persons cannot be scaled
				Toolkit.getDefaultToolkit().beep();
				portionSizeField.setText(String.valueOf(oldPortionSize));
				nbPersonsField.setText(String.valueOf(oldNbPersons));
				dialog.nbPersons = oldNbPersons;
				dialog.portionSize = oldPortionSize;
			}
		} catch (NumberFormatException nfe) {
			Toolkit.getDefaultToolkit().beep();
			portionSizeField.setText(String.valueOf(oldPortionSize));
			nbPersonsField.setText(String.valueOf(oldNbPersons));
			dialog.nbPersons = oldNbPersons;
			dialog.portionSize = oldPortionSize;
		}
	}
}
