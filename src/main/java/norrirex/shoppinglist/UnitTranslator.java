/*
 * Translates unit strings between locales by going through English: the source text is mapped to
 * English, then English to the target. Each non-English locale has a pair of lookup tables. They
 * are loaded lazily from a serialized resource and stored at the locale's position in
 * ShoppingList.getAvailableLocales(), and localeIndices records which locales are loaded. A unit
 * string is split into a base name, a qualifier after a comma and text in parentheses. Each part
 * is looked up separately and the parts are rejoined, with unknown parts kept as they are.
 */
package norrirex.shoppinglist;

import java.io.BufferedInputStream;
import java.io.ObjectInputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Locale;

// #hti:skip#
public class UnitTranslator {

  /**
   * Slots follow the order of ShoppingList.getAvailableLocales(), and each stays null until
   * loadUnitTable fills it. englishToLocale maps English base names to the locale's names;
   * localeToEnglish maps them back.
   */
  public static Hashtable[] englishToLocale = new Hashtable[ShoppingList.getAvailableLocales().length];
  public static Hashtable[] localeToEnglish = new Hashtable[ShoppingList.getAvailableLocales().length];
  /**
   * Maps a Locale to its Integer slot; a key appears only after that locale's table has loaded.
   */
  public static Hashtable localeIndices = new Hashtable();
  
  public static String translate(String unit, Locale oldLocale, Locale newLocale) {
  
    // Locales that are equal, either as given or after matchLocale, need no work. English on
    // either side skips that side's lookup.
    if (oldLocale.equals(newLocale)) return unit;
 
    Locale from = ShoppingList.matchLocale(oldLocale);
    Locale to = ShoppingList.matchLocale(newLocale);

    if (from.equals(to)) {
      return unit;
    }

    String translated = unit;
    
    if (! from.equals(Locale.ENGLISH)) {
      if (! localeIndices.containsKey(from)) {
        loadUnitTable(from);
      }
      Integer i = (Integer) localeIndices.get(from);
      // toLocaleText reads localeToEnglish, so this step produces English text.
      translated = toLocaleText(i.intValue(), translated);
    }
    if (! to.equals(Locale.ENGLISH)) {
      if (! localeIndices.containsKey(to)) {
        loadUnitTable(to);
      }
      Integer i = (Integer) localeIndices.get(to);
      // toEnglishText reads englishToLocale, so this step produces text in the target locale.
      translated = toEnglishText(i.intValue(), translated);
    }

    return translated;
  }
  
  public static String translateReverse(String unit, Locale oldLocale, Locale newLocale) {
   
    // Goes through the same steps as translate, in the same direction.
    if (oldLocale.equals(newLocale)) return unit;
 
    Locale from = ShoppingList.matchLocale(oldLocale);
    Locale to = ShoppingList.matchLocale(newLocale);

    if (from.equals(to)) {
      return unit;
    }

    String translated = unit;
    
    if (! from.equals(Locale.ENGLISH)) {
      if (! localeIndices.containsKey(from)) {
        loadUnitTable(from);
      }
      
      Integer i = (Integer) localeIndices.get(from);
      translated = toLocaleText(i.intValue(), translated);
    }
    if (! to.equals(Locale.ENGLISH)) {
      if (! localeIndices.containsKey(to)) {
        loadUnitTable(to);
      }
      Integer i = (Integer) localeIndices.get(to);
      translated = toEnglishText(i.intValue(), translated);
    }

    return translated;
  }
  
  private static String parenContent(String s) {
    
    // Takes the text after the first '(' up to, but not including, the last character: "cup,
    // packed (large)" gives "large". Without a '(' the result is an empty string.
    int i = s.indexOf("(");
    if (i > -1) return s.substring(i+1,s.length()-1).trim();
    
    return "";
  }
  
  private static String baseName(String s) {
    
    // For example, "cup, packed (large)" gives "cup, packed".
    int i = s.indexOf("(");
    if (i > -1) return s.substring(0, i).trim();
    
    return s.trim();
  }
  
  private static String qualifier(String s) {
    
    // A missing comma or a comma at the very end gives an empty string; "cup, packed" gives
    // "packed".
    String base = baseName(s);
    int i = base.indexOf(",");
    if (i > -1 && i < base.length() - 1) {
      return base.substring(i+1).trim();
    }
    
    return "";
  }
  
  private static String translateBase(Locale locale, String s) {
    
    // Normalizes the part before any comma with UnitConverter.getBaseName for the given locale.
    String base = baseName(s);
    int i = base.indexOf(",");
    if (i > -1) {
      return UnitConverter.getBaseName(locale, base.substring(0,i).trim());
    }
    return UnitConverter.getBaseName(locale, base);
  }
  
  // translates the base name of a unit (without qualifier and parenthesis) to another locale
  public static String translateBase(String unit, Locale oldLocale, Locale newLocale) {
    return translate(translateBase(oldLocale, unit), oldLocale, newLocale);
  }
  
  private static String lookupOrKeep(Hashtable[] locales, int index, String part) {
    // Parts missing from the table pass through untranslated.
    if (locales[index].containsKey(part)) {
      return (String) locales[index].get(part);
    }
    return part;
  }
  
  private static String translateEntry(Hashtable[] table, int index, Locale sourceLocale, Locale destLocale, String source) {
    
    // Each part is looked up on its own, so a known base with an unknown qualifier comes out only
    // partly translated.
    String paren = parenContent(source);
    String qualifier = qualifier(source);
    String base = translateBase(sourceLocale, source);
    
    if (! paren.equals("")) {
      paren = lookupOrKeep(table, index, paren);
    }
    if (! qualifier.equals("")) {
      qualifier = lookupOrKeep(table, index, qualifier);
    }
    
    base = joinParts(destLocale, lookupOrKeep(table, index, base), qualifier, paren);

    return base;
  }
  
  private static String toLocaleText(int index, String s) {
    
    return translateEntry(localeToEnglish,  index, ShoppingList.getAvailableLocales()[index],
    			  Locale.ENGLISH, s);
  }
  
  private static String toEnglishText(int index, String s) {
    
    return translateEntry(englishToLocale, index, Locale.ENGLISH, 
    		          ShoppingList.getAvailableLocales()[index], s);
  }
  
  private static String joinParts(Locale locale, String part1, String part2, String part3) {
    
    // Builds "base, qualifier (paren)" and leaves out empty parts. An empty base is replaced by
    // the destination locale's eachUnit string, but only when a qualifier or parenthesis is
    // present.
    if (part3.equals("") && part2.equals("")) {
      return part1;
    }
    
    if (part1.equals("")) {
      part1 = UnitConverter.getString2(locale, "eachUnit");
    }
    
    if (part3.equals("") && !part2.equals("")) {
      return part1 + ", " + part2;
    }
    if (!part3.equals("") && part2.equals("")) {
      return part1 + " (" + part3 + ")";
    }
    
    return part1 + ", " + part2 + " (" + part3 + ")";
  }
  
  private static void loadUnitTable(Locale locale) {
    try {
	     int index = 0;
	     
	     // The index is the last matching slot; if no locale matches, it stays 0.
	     for (int l = 0; l < ShoppingList.getAvailableLocales().length; l++) {
	        if (locale.equals(ShoppingList.getAvailableLocales()[l])) {
	          index = l;
	        }
	     }
      
	     // Finds the file by the locale's toString through the system class loader. A missing file
	     // gives a null URL, and the resulting exception is caught below.
	     URL url = ClassLoader.getSystemResource("Resources/unitsTrans_"+locale.toString()+".dat");

	     ObjectInputStream s = null;
	     
	     try {
	         s = new ObjectInputStream(new BufferedInputStream(url.openStream()));
	         
	         // New tables replace any earlier ones in this slot.
	         englishToLocale[index] = new Hashtable();
	         localeToEnglish[index] = new Hashtable();
	         
	         // The file holds an int count, then that many pairs of UTF strings with English
	         // first; both strings of a pair are normalized with getBaseName.
	         int entries = s.readInt();
	         for (int i = 0; i < entries; i++) {
	           
	           String ename = UnitConverter.getBaseName(Locale.ENGLISH, s.readUTF());
	           String lname = UnitConverter.getBaseName(locale, s.readUTF());
	           
	           // On duplicate keys, the first pair read wins in each direction.
	           if (! englishToLocale[index].containsKey(ename)) {
	              englishToLocale[index].put(ename, lname);
	           }
	            
	           if (! localeToEnglish[index].containsKey(lname)) {
	               localeToEnglish[index].put(lname, ename);
	           }
	         }
	         
	     } finally {
	         if (s != null) s.close();
	     }
   
	 // Recorded only after the whole file has been read. On any exception the trace is printed and
	 // the locale gets no entry.
	 localeIndices.put(locale, new Integer(index));
       
    } catch (Exception x) {
     	
    	 x.printStackTrace();
    }
  }
}
