/*
 * When the SSL box is toggled, sets the port field to 465 if the box is selected and to 25
 * otherwise, replacing any port typed before.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SslPortListener implements ActionListener {
    final EmailSettingsPanel dialog;
    SslPortListener(final EmailSettingsPanel d) {
        dialog = d;
    }
    public void actionPerformed(final ActionEvent e) {
        if (dialog.sslCheckBox.isSelected()) {
            dialog.portField.setText("465");
        }
        else {
            dialog.portField.setText("25");
        }
    }
}
