/*
 * Opens a modal OK/Cancel dialog holding a scrollable text area filled with the panel's logoCode.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JTextArea;

class LogoCodeEditListener implements ActionListener {
  
  final DisplayPreferencesPanel panel;

  LogoCodeEditListener(DisplayPreferencesPanel panel) {
    this.panel = panel;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    JTextArea textArea = new JTextArea(this.panel.logoCode);
    FixedSizeScrollPane scrollPane = new FixedSizeScrollPane(this, textArea);
    int result = JOptionPane.showConfirmDialog(this.panel,
      scrollPane,
      Messages.getMessage("CSSCodeTitle"),
      JOptionPane.OK_CANCEL_OPTION);
    // Cancel or closing the dialog leaves logoCode unchanged. Edited text reaches the preferences
    // only when the panel's apply runs.
    if (result == JOptionPane.OK_OPTION) this.panel.logoCode = textArea.getText();
  }
}
