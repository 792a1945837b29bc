/*
 * One-shot timer action that ends a ProgressDisplay message. It hides and empties the message
 * label, brings back whichever text or progress view was current, and clears hideTimer so the next
 * showMessage does not stop a timer that has already fired.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HideMessageListener implements ActionListener
{
    final ProgressDisplay owner;

    HideMessageListener(ProgressDisplay owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e)
    {
        owner.messageLabel.setVisible(false);
        owner.messageLabel.setText("");
        owner.showCurrent();
        owner.hideTimer = null;
    }
}
