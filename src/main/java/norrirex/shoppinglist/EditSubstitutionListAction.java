package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JOptionPane;

/** Action for editing the substitution list */
class EditSubstitutionListAction implements ActionListener {

    /** Constructor needs panel so it can pick out JDialog stored in panel */
    EditSubstitutionListAction(ShoppingListOptionsPanel panel) {
        super();
        this.panel = panel;
    }

    /** bring up the editor - the options dialog is hidden while the editor is open */
    @Override
    public void actionPerformed(ActionEvent event) {
        // The options dialog stays hidden for as long as the editor takes and is shown again
        // below.
        panel.dialog.hide();
        // An IOException from building the substitution table or its editor skips the editor and
        // brings up a warning.
        try {
            SubstitutionTable substitutionTable = new SubstitutionTable(panel.model);
            new ItemEditorDialog(substitutionTable, Messages.getMessage("substitutionListEditorTitle"), Messages.getMessage("substitutionTip"));
        }
        catch (IOException e) {
            e.printStackTrace();
            // The warning has no parent component, since the options dialog is hidden here.
            JOptionPane.showMessageDialog(null, Messages.getMessage("openFailedWarning"), Messages.getMessage("openFailedTitle"), JOptionPane.WARNING_MESSAGE);
        }
        // Runs after the editor and after the warning alike, so the options dialog reappears on
        // both paths.
        panel.dialog.show();
    }

    /** Panel from which this action is called */
    final ShoppingListOptionsPanel panel;
}
