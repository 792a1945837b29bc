/*
 * Nutrition panel for the dialog that asks for a fixed width of 450 pixels while keeping its
 * inherited preferred height.
 */
package norrirex.shoppinglist;

import java.awt.Dimension;
import java.util.Locale;

class WideNutritionPanel extends NutritionPanel2 {
  final NutritionDialog2 dialog;
  
  WideNutritionPanel(NutritionDialog2 dialog, Locale locale) {
    super(locale);
    
    this.dialog = dialog;
  }

  @Override
  public Dimension getPreferredSize() {
    return new Dimension(450, super.getPreferredSize().height);
  }
}
