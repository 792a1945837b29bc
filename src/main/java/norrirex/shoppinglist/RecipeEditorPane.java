package norrirex.shoppinglist;

import java.awt.print.PageFormat;

import javax.swing.JScrollPane;

/**
 * This class is a scroller that lets the user link an existing recipe
 * as a subrecipe.
 */
public class RecipeEditorPane extends JScrollPane implements RecipeChoiceListener {
    
    public static String defaultTitle = Messages.homeFolder;
    boolean editable;
    
    private static PageFormat pageFormat = null;
    
    /**
     * This method reacts when the user has selected a recipe for the given view.
     */
    @Override
    public void onRecipeChosen(ShoppingListItem2 parentView) {
        
        // get the counterpart view of the subrecipe, which may be the view itself.
        ShoppingListItem2 subrecipeView = parentView.getCounterpart();
        
        //Show the link dialog for the subrecipe.
        ItemLinkDialog dlg = new ItemLinkDialog(subrecipeView);
        if (dlg.cancelled)
            return;
        
        try {
            //If the user pressed "OK" the recipe model now has the updated details.
            if (dlg.getResult()) {
                if (editable) {
                    subrecipeView.getShoppingList().save();
                    ShoppingList.getController().getRecipeManagerPanel().update(subrecipeView.getShoppingList());
                    if (subrecipeView != parentView) {
                        parentView.setIngredient(subrecipeView.getIngredient());
                    }
                    ShoppingList.getController().getRecipeManagerPanel().refresh();
                } else {
                    subrecipeView.reset();
                    javax.swing.JOptionPane.showMessageDialog(this, Messages.getMessage("recipeNotModifiableWarning"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            javax.swing.JOptionPane.showMessageDialog(this, Messages.getMessage("recipeSaveFailedWarning"));
        }
        
    }
  
}
