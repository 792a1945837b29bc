/*
 * Holds the wizard's results and shared defaults in static fields, so the values finish writes are
 * visible to any caller. It also keeps the list of language options the panel builds at
 * construction and the colors used for note and text-pane backgrounds.
 */
package norrirex.shoppinglist.setup;

import java.awt.Color;
import java.util.Currency;
import java.util.Locale;
import java.util.Vector;

public class WizardSettings {
    public static Boolean includeExtras=null;
    public static Vector selectedLocales=null;
    public static Locale selectedLocale=null;

    public static int stepCount=0;
    public static boolean backEnabled=true;
    public static int selectedQuantity=0;
    public static Currency selectedCurrency=defaultCurrency();

    /**
     * Currency.getInstance(Locale) throws IllegalArgumentException when the locale's country has
     * no supported currency code, for example a language-only locale, so US dollars are used
     * instead.
     */
    private static Currency defaultCurrency(){
        try{
            return Currency.getInstance(Locale.getDefault());
        }catch(IllegalArgumentException e){
            return Currency.getInstance("USD");
        }
    }
    
    public static Color noteBackground=new Color(255,255,204);
    public static Color textPaneBackground=new Color(255,255,204);
    
   public static Vector languageOptions=new Vector();
    
   /**
    * Labels come from the wizard bundle, so the keys English, French, German and Italian must
    * exist there.
    */
   public static void populateLanguages(){
      languageOptions.add(new LocaleOption(Locale.ENGLISH,WizardPanel.getMessage("English")));
      languageOptions.add(new LocaleOption(Locale.FRENCH,WizardPanel.getMessage("French")));
      languageOptions.add(new LocaleOption(Locale.GERMAN,WizardPanel.getMessage("German")));
      languageOptions.add(new LocaleOption(Locale.ITALIAN,WizardPanel.getMessage("Italian")));
    
   }

}
