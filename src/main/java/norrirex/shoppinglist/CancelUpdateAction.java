/*
 * Swing action that disposes the UpdateLoginDialog it was given; that dialog binds it to the
 * Escape key.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CancelUpdateAction extends AbstractAction {

    final UpdateLoginDialog dialog;
	  
    CancelUpdateAction(UpdateLoginDialog dialog) {
       super();
       this.dialog = dialog;
    }
  
    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.dispose();
    }
}
