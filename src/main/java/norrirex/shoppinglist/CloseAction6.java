package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// adds support for Esc and Ctrl-W keyboard shortcuts for closing the dialog window
class CloseAction6 extends AbstractAction {
    final NutritionDialog dialog;

    CloseAction6(NutritionDialog dialog) {
        this.dialog = dialog;
    }
    public void actionPerformed (ActionEvent e)
    {
        // The Esc and Ctrl-W shortcuts both just dispose the dialog, without running calculate or
        // edit.
        dialog.dispose();
    }

}
