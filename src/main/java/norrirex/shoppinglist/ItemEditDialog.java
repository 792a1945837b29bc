/*
 * Modal dialog that shows the preferences tabs above a Cancel and an OK button. The OK button runs
 * OkAction, which sets confirmed and disposes the dialog. Tab edits are applied only by
 * commitTabs, which nothing in the dialog itself calls.
 */
package norrirex.shoppinglist;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

public class ItemEditDialog extends JDialog {
    boolean confirmed= false;

    PreferencesTabbedPane tabs;
    
    public ItemEditDialog(JFrame frame, ListContext parent, int tabIndex) {
        super(frame, Messages.getMessage("preferencesTitle"), true);

        tabs= new PreferencesTabbedPane(this, parent);
        tabs.setSelectedIndex(tabIndex);
        getContentPane().add(tabs, BorderLayout.CENTER);

        // getMenuShortcutKeyMask picks the platform's menu modifier (Command on macOS, Ctrl
        // elsewhere), so the close shortcut matches native windows.
        KeyStroke ctrlwKeystroke = KeyStroke.getKeyStroke(KeyEvent.VK_W, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
        ((JComponent) getContentPane()).getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ctrlwKeystroke, "close");
        KeyStroke escapeKeystroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        ((JComponent) getContentPane()).getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escapeKeystroke, "close");
        ((JComponent) getContentPane()).getActionMap().put("close", new CloseAction(this));

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        JButton okButton= new JButton(Messages.getMessage("OKButton"));
        okButton.addActionListener(new OkAction(this));
        // As the default button, OK fires when Enter is pressed in the dialog.
        getRootPane().setDefaultButton(okButton);
        JButton cancelButton= new JButton(Messages.getMessage("cancelButton"));
        cancelButton.addActionListener(new CloseListener(this));
        GridBagPanel h= new GridBagPanel();
        h.addWithMarginsAnchored(cancelButton, 0, 0, 1, 1, 5, 5, 1, 0, 
                GridBagConstraints.NONE, GridBagConstraints.EAST);
        h.addWithMargins(okButton, 1, 0, 1, 1, 5, 5, 0, 0, GridBagConstraints.NONE);

        getContentPane().add(h, BorderLayout.SOUTH);
        
        // pack has to run first so that getSize returns the real size used to center the dialog on
        // ShoppingList's window center.
        pack();
        Point mid= ShoppingList.getWindowCenter();
        setLocation(mid.x - getSize().width / 2 , mid.y - getSize().height / 2);
    }

	/**
	 * @return Returns the confirmed.
	 */
	public boolean isConfirmed() {
		return confirmed;
	}

    /**
     * Applies the edits made in the tabs through the tabbed pane's applyChanges.
     */
    public void commitTabs() {
        tabs.applyChanges();
    }
}
