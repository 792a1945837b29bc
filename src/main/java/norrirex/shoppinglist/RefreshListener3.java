/*
 * Listener that resets the scale panel's fields to the recipe's own portions and unit factor, then
 * clicks OK so that those values are applied.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshListener3 implements ActionListener {
    final RecipeScalePanel panel;

     RefreshListener3(RecipeScalePanel recipeScalePanel) {

        panel = recipeScalePanel;

    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        panel.portionsField.setText(String.valueOf(panel.recipe.getPortions()));
        panel.unitFactorField.setText(String.valueOf(panel.recipe.getUnitFactor()));
       panel.okButton.doClick();
    }
}
