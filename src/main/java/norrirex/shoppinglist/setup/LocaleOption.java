/*
 * Pairs a Locale with its display label and holds the check box and radio button a wizard page may
 * attach to it, both null until set.
 */
package norrirex.shoppinglist.setup;

import java.util.Locale;

import norrirex.shoppinglist.setup.widgets.LocaleCheckBox;
import norrirex.shoppinglist.setup.widgets.LocaleRadioButton;

public class LocaleOption {
    public Locale locale;
    public String label;
    public LocaleCheckBox checkBox=null;
    public LocaleRadioButton radioButton=null;
    
    public LocaleOption(Locale l,String s){
        locale=l;
        label=s;
    }
    
}
