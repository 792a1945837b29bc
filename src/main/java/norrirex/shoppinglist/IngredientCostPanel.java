package norrirex.shoppinglist;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * This class represents a dialog panel for setting the cost details for
 * a recipe ingredient.
 */
public class IngredientCostPanel extends GridBagPanel {

    JTextField quantityField = new SizedTextField(Messages.getMessage("defaultCostQuantity"), 60);
    JTextField costField, unitField;

    private static java.text.NumberFormat costFormat =
        java.text.NumberFormat.getNumberInstance(java.util.Locale.ENGLISH);
    static {
        costFormat.setMinimumFractionDigits(0);
        costFormat.setMaximumFractionDigits(3);
        costFormat.setGroupingUsed(false);
    }
    
    public IngredientCostPanel() {
        
        quantityField.setToolTipText(Messages.getMessage("costQuantityFieldTip"));
        unitField = new SizedTextField(Messages.getMessage("defaultCostUnit"), 70);
        unitField.setToolTipText(Messages.getMessage("costUnitFieldTip"));
        costField = new SizedTextField("", 60);
        costField.setToolTipText(Messages.getMessage("costFieldTip"));
        
        addWithMargins(new JLabel(Messages.getMessage("costQuantityPrompt")),0,0,1,1, 5,5,0,0, 2);
        addWithMargins(quantityField,1,0,1,1, 5,5, 1,0, 2);
        addWithMargins(new JLabel(Messages.getMessage("costUnitPrompt")),0,1,1,1,5,5,0,0, 2);
        addWithMargins(unitField,1,1,1,1,5,5,1,0, 2);      
        addWithMargins(new JLabel(Messages.getMessage("costPrompt")),0,2,1,1,5,5,0,0,2);
        addWithMargins(costField,1,2,1,1, 5,5, 1,0,2);
    }
    
    public void setIngredient(ShoppingListItem ingredient) {
        quantityField.setText(ingredient.getCostQuantity());
        unitField.setText(ingredient.getCostUnit());
        costField.setText(ingredient.getCost());
    }
    
    /**
     * This method gets the ingredient quantity from the widget and returns it.
     */
    public String getQuantity() {
        return quantityField.getText();
    }
    
    public String getUnit() {
        return unitField.getText();
    }
    
    /**
     * This method gets the ingredient unit cost from the widget and returns it
     * if it parses as a number, or an empty string otherwise.
     */
    public String getCost() {
        String newCost = costField.getText();
        if (newCost.trim().equals(""))
            return "";
        try {
            costFormat.parse(newCost);
            return newCost;
        }
        catch (java.text.ParseException pe) {
            return "";
        }
    }
}
