/*
 * Swing action that clicks the scale panel's OK button in code, so that button's listeners run
 * just as for a real click.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ClickShortcutAction extends AbstractAction {
    final RecipeScalePanel panel;

     ClickShortcutAction(RecipeScalePanel recipeScalePanel) {
        panel = recipeScalePanel;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
       panel.okButton.doClick();
    }
}
