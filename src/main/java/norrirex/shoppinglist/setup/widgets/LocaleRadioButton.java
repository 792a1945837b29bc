/*
 * A radio button that keeps a reference to the LocaleOption it represents, set at construction.
 */
package norrirex.shoppinglist.setup.widgets;

import javax.swing.JRadioButton;

import norrirex.shoppinglist.setup.LocaleOption;

public class LocaleRadioButton extends JRadioButton {
  LocaleOption option;
    
  public LocaleRadioButton(LocaleOption o){
    super();
    option=o;
  }
}
