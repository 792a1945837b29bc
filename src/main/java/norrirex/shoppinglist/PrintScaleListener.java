/*
 * Rescales the print text length field when the two-column box is toggled, using the panel's
 * shared two-decimal English format.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *
 *  Halves or doubles the printTextLength field when the two-column option is toggled.
 */
class PrintScaleListener implements ActionListener {
    final PrintSettingsPanel panel;

    PrintScaleListener(PrintSettingsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            if (panel.twoColumnsCheckBox.isSelected()) {
                // The action fires after the selection has changed, so checking the box halves the
                // value ("180" becomes "90") and unchecking doubles it. Unparseable text is left
                // as it is.
                double value = panel.numberFormat.parse(panel.printTextLengthField.getText()).doubleValue();
                panel.printTextLengthField.setText(panel.numberFormat.format(value / 2));
            }
            else {
                double value = panel.numberFormat.parse(panel.printTextLengthField.getText()).doubleValue();
                panel.printTextLengthField.setText(panel.numberFormat.format(value * 2));
            }
        }
        catch (Exception error) {}
    }
}
