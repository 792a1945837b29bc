/*
 * A check box that keeps a reference to the LocaleOption it represents, set at construction.
 */
package norrirex.shoppinglist.setup.widgets;

import javax.swing.JCheckBox;

import norrirex.shoppinglist.setup.LocaleOption;

public class LocaleCheckBox extends JCheckBox {
  LocaleOption option;
    
  public LocaleCheckBox(LocaleOption o){
    super();
    option=o;
  }
}
