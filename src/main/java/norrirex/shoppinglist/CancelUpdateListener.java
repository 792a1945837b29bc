/*
 * Action listener that disposes its UpdateLoginDialog; the dialog attaches it to the Cancel
 * button.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelUpdateListener implements ActionListener {

    final UpdateLoginDialog dialog;
	  
    CancelUpdateListener(UpdateLoginDialog dialog) {
    
       this.dialog = dialog;
    }
  
    @Override
    public void actionPerformed(ActionEvent e) {

       dialog.dispose();
    }
}
