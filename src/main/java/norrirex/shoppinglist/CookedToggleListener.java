/*
 * Switches a nutrition dialog between its two quantity sets on each toolbar click. Each click
 * updates the table, the button icon and tooltip, the title and the unit converter together. Each
 * branch mirrors what NutritionDialog.display() and buildToolBar() set up for the new flag value,
 * so they must be changed in step.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;

class CookedToggleListener implements ActionListener {
    final NutritionDialog dialog;

    CookedToggleListener(NutritionDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed (ActionEvent e) {
        if (dialog.cooked) {
            // the command should now switch to the prepared recipe
            dialog.cooked = false;
            // An empty notes string clears the table instead of loading food into it.
            if (dialog.preparedNotes.equals(""))
                dialog.table.clearValues();
            else
                dialog.table.setFood(dialog.preparedNotes);
            dialog.toggleCookedButton.setToolTipText(Messages.getMessage("switchToRawButton"));
            dialog.toggleCookedButton.setIcon(AppUtils.loadIcon("raw.png"));
            dialog.setTitle(dialog.recipe.getDisplayName() + " - " + Messages.getMessage("preparedTitle"));
            // A new converter is built for the new flag, and its unit names replace the combo
            // model. Setting the empty unit fires the combo's action listeners while the updater
            // still holds the old converter. Calling setNutrientTable() last hands it the new
            // converter and resets its last unit to the current selection.
            dialog.nutrientTable = new UnitConverter(dialog.recipe.getLocale(), dialog.recipe, dialog.cooked);
            dialog.unitComboBox.setModel(new DefaultComboBoxModel(dialog.nutrientTable.getNames()));
            dialog.unitComboBox.setSelectedItem("");
            dialog.quantityUpdater.setNutrientTable(dialog.nutrientTable);
        }
        else {
            // the command should now switch to the unprepared recipe
            dialog.cooked = true;
            if (dialog.unpreparedNotes.equals(""))
                dialog.table.clearValues();
            else
                dialog.table.setFood(dialog.unpreparedNotes);
            dialog.toggleCookedButton.setToolTipText(Messages.getMessage("switchToCookedButton"));
            dialog.toggleCookedButton.setIcon(AppUtils.loadIcon("cooked.png"));
            dialog.setTitle(dialog.recipe.getDisplayName() + " - " + Messages.getMessage("unpreparedTitle"));
            dialog.nutrientTable = new UnitConverter(dialog.recipe.getLocale(), dialog.recipe, dialog.cooked);
            dialog.unitComboBox.setModel(new DefaultComboBoxModel(dialog.nutrientTable.getNames()));
            dialog.unitComboBox.setSelectedItem("");
            dialog.quantityUpdater.setNutrientTable(dialog.nutrientTable);
        }
    }
}
