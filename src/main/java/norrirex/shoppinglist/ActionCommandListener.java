/*
 * Forwards each action event's command string unchanged to the panel's emailRecipe, so the source
 * component's action command decides what is sent.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionCommandListener implements ActionListener {
    final DirectAccessPanel target;
    ActionCommandListener(final DirectAccessPanel panel) {
        target = panel;
    }
    public void actionPerformed(final ActionEvent e) {
        target.emailRecipe(e.getActionCommand());
    }
}
