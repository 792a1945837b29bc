/*
 * Swing action that disposes the nutrition dialog it holds, bound to that dialog's close
 * keystrokes.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CloseAction7 extends AbstractAction {
  final NutritionDialog2 dialog;
  
  CloseAction7(NutritionDialog2 dialog) {
    this.dialog = dialog;		
  }
  
  public void actionPerformed(ActionEvent event) {
    dialog.dispose();
  }
}
