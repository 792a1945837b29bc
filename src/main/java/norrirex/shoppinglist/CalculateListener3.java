/*
 * Rescales the frame's recipe from the persons and portion-size fields, or beeps and restores both
 * fields from the recipe's current scaling when the input is unusable.
 */
package norrirex.shoppinglist;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class CalculateListener3 implements ActionListener
{
    final RecipeFrame frame;

    public CalculateListener3(RecipeFrame frame)
    {
    	this.frame = frame;
    }
    
    @Override
    public void actionPerformed(ActionEvent e){
        double persons;
        double newUnitFactor;
		try{
			persons = Double.parseDouble(frame.personsField.getText()) ;
			newUnitFactor = Double.parseDouble(frame.portionField.getText());
			// A zero portion factor is always refused, and zero persons is refused only when the
			// recipe has base portions, so a recipe with 0 portions may pass 0. Example: persons 0
			// for a 4-portion recipe beeps and restores.
			if (newUnitFactor == 0 || (persons == 0 && frame.recipe.getPortions() != 0)){
                Toolkit.getDefaultToolkit().beep();
                frame.portionField.setText(RecipeFrame.numberFormat.format(frame.recipe.getScaleFactor()));
                frame.personsField.setText(RecipeFrame.numberFormat.format(frame.recipe.getScaledPortions()));

			}
            else{
                frame.recipe.rescale(persons, newUnitFactor);
				frame.recipePanel.refresh();
            }
		}
        catch (NumberFormatException nfe){
            // Text that is not a number, such as "abc" or an empty field, gets the same beep and
            // restore.
            Toolkit.getDefaultToolkit().beep();
            frame.portionField.setText(RecipeFrame.numberFormat.format(frame.recipe.getScaleFactor()));
            frame.personsField.setText(RecipeFrame.numberFormat.format(frame.recipe.getScaledPortions()));
        }
    }
}
