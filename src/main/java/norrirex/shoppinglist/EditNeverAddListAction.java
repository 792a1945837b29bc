package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JOptionPane;

/** Action for editing the never-add list */
class EditNeverAddListAction implements ActionListener {

    /** Constructor needs panel so it can pick out JDialog stored in panel */
    EditNeverAddListAction(ShoppingListOptionsPanel panel) {
        super();
        this.panel = panel;
    }

    /** bring up the editor - the options dialog is hidden while the editor is open */
    @Override
    public void actionPerformed(ActionEvent event) {
        // The options dialog stays hidden for as long as the editor takes and is shown again
        // below.
        panel.dialog.hide();
        // Building the table or the editor can throw IOException. The editor is then skipped and a
        // warning is shown instead.
        try {
            IngredientTable table = new IngredientTable(panel.model);
            new ItemEditorDialog(table, Messages.getMessage("neverAddListEditorTitle"), Messages.getMessage("neverAddTip"));
        }
        catch (IOException e) {
            e.printStackTrace();
            // No parent is passed because the options dialog is hidden at this point.
            JOptionPane.showMessageDialog(null, Messages.getMessage("openFailedWarning"), Messages.getMessage("openFailedTitle"), JOptionPane.WARNING_MESSAGE);
        }
        // Reached on success and on failure, so the options dialog returns on both paths.
        panel.dialog.show();
    }

    /** Panel from which this action is called */
    final ShoppingListOptionsPanel panel;
}
