/*
 * Turns a plain-text recipe export into a Vector of Recipe objects, doing all the work in the
 * constructor so getRecipes is ready when it returns. Reading is one forward pass: lines up to the
 * first export marker line are skipped. Each recipe is then read as a title, header lines
 * (categories, servings and time, author, or anything else kept as notes), an ingredient table,
 * and directions running to the next marker. Per-recipe values live in instance fields, and
 * several helpers return the next unconsumed line so their caller carries on from it. Every line
 * read has non-breaking spaces (code 160) turned into plain spaces.
 */
package norrirex.shoppinglist;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.Vector;

public class PlainTextRecipeParser {
	
	
    private String[] categoryPrompts;
    private String[] nbPersonsPrompts;
    /**
     * Shared by all instances. parse reads only the leading number of a string and throws
     * ParseException when the string does not begin with one; this is how lines with a quantity
     * are recognised. Grouping is off, so '1,000 g' parses as 1.
     */
    private static final NumberFormat numberFormat = NumberFormat.getNumberInstance (Locale.ENGLISH);
    
    static {
      numberFormat.setGroupingUsed (false);
    }
    
    ListContext store;
   
    BufferedReader reader;
    Vector recipes;
    Vector ingredients;
    Recipe recipe;
    String title;
    String categories;
    String yieldText;
    String prepTime;
    String cookTime;
    String author;
    int servings;
    StringBuffer notes;
    FractionParser ingredientParser = new FractionParser();
    UnitPrefixParser quantityParser; 
	Locale locale;
	
  public PlainTextRecipeParser (ListContext store, Reader source, Locale locale) throws IOException {
  	this.store = store;
    this.locale = locale;
    reader = new java.io.BufferedReader (source);
    quantityParser = new UnitPrefixParser (locale);
    // Prompt lists come from comma-separated localized strings and are searched for in the
    // lowercased line, so only lowercase prompt text can match.
    categoryPrompts = AppUtils.splitOn (UnitConverter.getString2(locale, "categoryPromptList"), ',');
    nbPersonsPrompts = AppUtils.splitOn (UnitConverter.getString2(locale, "nbPersonsPromptList"), ',');
    readRecipes();
  }
   
  private void readRecipes() throws IOException {
    recipes = new Vector();
    try {
      if (advanceToHeader())
        while (readRecipe())
          recipes.add(recipe); 
      reader.close();    
  } catch (IOException e) {
    reader.close();
    throw e; }
  }
     
  private boolean advanceToHeader() throws IOException {
  	// Consumes lines up to and including the first marker line, and returns false when input ends
  	// first.
  	String aLine = normalizeSpaces (reader.readLine());
    while (aLine != null && ! isFooterLine (aLine))
       aLine = normalizeSpaces (reader.readLine());
    if (aLine != null)
      return true;
    else return false;
  }
 
  // Dotted line
  private boolean isSeparatorLine (String aLine) {
      return (aLine.indexOf ("- - - - - - - - -") > -1);
  }

  // Read a recipe. Return false if this is the end-of-file.
  private boolean readRecipe() throws IOException {
  	// Only end of input before a non-blank title returns false. Every other path stores a Recipe,
  	// even one that has nothing but a title.
  	notes = new StringBuffer ("");
    // Read the title
    String aLine = readNonBlankLine();
    if (aLine == null)  
      return false;
    else title = aLine.trim();
    categories = "";
    servings = 0;
    yieldText = "";
    prepTime = "";
    cookTime = "";
    author = "";
    aLine = readNonBlankLine();
    if (aLine == null) { // End of file after the title
          recipe = new Recipe (store, locale, title, null, categories, servings, yieldText, (int[]) null, null, null, prepTime, cookTime, 0D);
          return true; }
    // Read servings and times
    while (! isFooterLine (aLine) && ! aLine.trim().equals("") && ! aLine.trim().startsWith("Amount") ) {
    	// The header loop stops at a marker line, a blank line or a line starting with Amount.
    	// readCategories already returns the following line, so that branch reads nothing more.
    	if (isCategoryLine (aLine)) {
        aLine = readCategories (aLine);
    	} else if (isServingsLine (aLine)) {    	
        parseServingsAndTime (aLine);
        aLine = normalizeSpaces (reader.readLine());
    	} else if (isAuthorLine (aLine)) {
        parseAuthor (aLine);
        aLine = normalizeSpaces (reader.readLine());
    	} else {
    	  // Other information that goes into notes
        notes.append (aLine + "\n");
        aLine = normalizeSpaces (reader.readLine());
    	}
      if (aLine == null) {
        // Input ended inside the header: the recipe keeps what was collected so far, with the
        // author stored as instructions.
        recipe = new Recipe (store, locale, title, null, categories, servings, yieldText, (int[]) null, null, null, prepTime, cookTime, 0D);
        recipe.setInstructions(author);
        recipe.setNote(notes.toString());
        return true; }
    }
    recipe = new Recipe  (store, locale, title, null, categories, servings, yieldText, (int[]) null, null, null, prepTime, cookTime, 0D);
    recipe.setInstructions(author);
    // Read column headings if any
    if (aLine.trim().equals("") || aLine.trim().startsWith ("Amount") )
      aLine = readIngredients();
    // Null means input ended among the ingredients. Otherwise the stopping line goes to
    // readDirections, which reads until a marker line; the marker is then already consumed, so the
    // next readRecipe starts at the next title.
    if (aLine == null) {
      recipe.setNote (notes.toString());
      return true; }
        
    // Read directions and note
    readDirections (aLine);
    recipe.setNote (notes.toString());
    return true;
  }

  // MasterCook or BigOven export line, marking a recipe boundary
  private boolean isFooterLine (String aLine) {
  	// Java precedence groups this as (a line starting with a star that contains both marker words)
  	// or (a line containing the fixed star-framed banner).
  	if (aLine.trim().startsWith("*") && aLine.indexOf ("Exported") > -1 &&  aLine.indexOf ("MasterCook") > -1
  			|| aLine.indexOf ("* Exported from BigOven *") > -1)
  	  return true;
    else return false;
  }
    
  private boolean isCategoryLine (String aLine) {
    aLine = aLine.toLowerCase();
     if (aLine.indexOf(":") > -1) {
       for (int i = 0; i < categoryPrompts.length; i ++)
         if (aLine.indexOf(categoryPrompts[i]) > -1) 
           return true; }
     return false;
   }
    
  private String readCategories (String aLine) throws IOException {
     int index = aLine.indexOf(':');
     String indent = "         ";     
     // The value is the text after the first colon. Every following line up to a blank line, an
     // Amount line or end of input counts as a continuation, even one that looks like a servings
     // or author line.
     categories = aLine.substring(index + 1).trim();
       // The category entry possibly spans more than one line
       aLine = normalizeSpaces (reader.readLine());
       while (aLine != null && ! aLine.trim().equals("") && ! aLine.trim().startsWith ("Amount")) {
         // Continuations are joined with the nine-space indent as a marker, and each marker then
         // becomes '|'. For example, 'Categories : Desserts' followed by '  Cakes' gives 'Desserts
         // Cakes' and then 'Desserts|Cakes'.
         categories += indent + aLine.trim();
         aLine = normalizeSpaces (reader.readLine()); }
     // Make line separators categories separators   
     while (categories.indexOf(indent) > -1)
    	categories = categories.substring(0, categories.indexOf(indent)).trim() + 
          "|" + categories.substring(categories.indexOf(indent)) .trim() ;
     return aLine;
   }  
    
  // Must be a line containing a number and one of the servings prompts
  private boolean isServingsLine (String aLine) {
    // A servings line needs one of the servings prompts in the lowercased line plus at least one
    // digit anywhere on it.
    boolean servingsFound = false;
    aLine = aLine.toLowerCase();
    for (int i = 0; i < nbPersonsPrompts.length; i ++)
      if (aLine.indexOf(nbPersonsPrompts[i]) > -1) 
        servingsFound = true;
    if (servingsFound) 
      for (int i = 0; i < aLine.length(); i ++)
        if (Character.isDigit (aLine.charAt(i)))
          return true;
    return false;
   }
    
  private void parseServingsAndTime (String aLine) {
	int j = 0;
	// Skips to the first digit and parses the leading number there. 'Serving Size : 4 Preparation
	// Time :0:30' gives 4 servings; a parse failure leaves 0.
	while (j < aLine.length() && ! Character.isDigit(aLine.charAt(j)))
      j ++;        
    try {
      servings = numberFormat.parse (aLine.substring (j)).intValue(); }
    catch (ParseException e) {
	  servings = 0; }
	      
    // Parse preparation time
    if (aLine.indexOf ("Preparation Time :") > -1)  {
      String prepTime2 = aLine.substring (aLine.indexOf ("Preparation Time :"));
      // The time is the text after the first colon of the 'Preparation Time :' part, so the
      // example above gives '0:30'. The value '0:00' is ignored and prepTime stays empty.
      if (! ((prepTime2.substring (prepTime2.indexOf(":") + 1)).trim()).equals ("0:00"))
      prepTime = (prepTime2.substring (prepTime2.indexOf(":") + 1)).trim();
    }
  }
  
  private boolean isAuthorLine (String aLine) {
     if (aLine.indexOf("Recipe By") > -1)
       return true;
     else return false; }
  private void parseAuthor (String aLine) {
    // The author is the text after the first colon, or the whole trimmed line when there is no
    // colon; an empty value keeps the earlier author.
    String auth = aLine.substring (aLine.indexOf(":") + 1).trim();
      if (! auth.equals(""))
      	this.author = auth;
  }
    
  // Line consisting only of spaces or hyphens
  private boolean isBlankLine (String aLine) {
  	  // Returns true for an empty string and for a hyphen row such as '---- -----', which is how
  	  // the row under the column headings is detected.
  	  for (int i = 0; i < aLine.length(); i ++) {
  		char ch = aLine.charAt(i);
        if (ch != ' ' && ch != '-')
  		  return false; }
  	  return true;
  }
    
  private String readIngredients() throws IOException {
    // The first non-blank line is dropped as the column headings. The next one is dropped too when
    // it holds only spaces and hyphens.
    String aLine = readNonBlankLine();
    if (aLine == null)
      return null;
    // Skip delimiting row
      aLine = readNonBlankLine();
      if (aLine == null)
        return null;
      if (isBlankLine (aLine)) {
     	aLine = readNonBlankLine();
        if (aLine == null)
          return null; }
      // Read ingredient entry lines
      ingredients = new Vector();
      // Each call consumes one ingredient with its continuation lines and returns the next line. A
      // blank line ends the table; end of input stores the items collected so far.
      while (! aLine.trim().equals("")) {
        aLine = parseIngredientLine(aLine);
        if (aLine == null) {
        	recipe.setItems (ingredients);
        	return null; }
      }
     recipe.setItems (ingredients);
     return aLine;
  }

  private String parseIngredientLine (String aLine) throws IOException {
    String quantity = "";
    String unit = "";
    String name = "";
    String comment = "";
    String text;
    String nextLine;
     try {
       // This parse only tests for a leading number. The fraction parser then reads the quantity
       // in English and displays it in the target locale, and the unit parser takes the unit off
       // the remainder.
       numberFormat.parse (aLine.trim());
       ingredientParser.parse2 (aLine, Locale.ENGLISH);
       quantity = ingredientParser.getDisplayText (this.locale);
       String remainder = ingredientParser.getRemainder();
       quantityParser.parse(remainder, new String[0]);
       unit = quantityParser.getUnitName();
       text = quantityParser.getRemainder();
     } catch (ParseException e) { if (! aLine.startsWith ("       ") || aLine.trim().startsWith ("-----")) {
           // Record the text as a pure comment, joined with its continuation lines
           String commentText = aLine;
       	   // Continuations here are any following non-blank lines whose trimmed text starts with
       	   // '-', appended with that first dash removed.
       	   nextLine = normalizeSpaces (reader.readLine());
           while (nextLine != null && ! nextLine.trim().equals("") && nextLine.trim().charAt(0) == '-') {
      	 	  commentText += " " + nextLine.trim().substring(1);
      	 	  nextLine = normalizeSpaces (reader.readLine()); }
       	   ingredients.add (new StringBuffer (commentText));
           return nextLine; }
    	   // Indented ingredient without quantity
    	   quantity = "";
    	   unit = "";
    	   text = aLine.trim();
    	   if (text.endsWith(":")) {
    	     // Heading line, recorded as text with its continuation lines
    	     nextLine = normalizeSpaces (reader.readLine());
    	     while (nextLine != null && ! nextLine.trim().equals("") && nextLine.trim().charAt(0) == '-') {
    	       text += " " + nextLine.trim().substring(1);
    	       nextLine = normalizeSpaces (reader.readLine()); }
    	     ingredients.add (new StringBuffer (text));
    	     return nextLine; }
       }
	   // Append the indented continuation lines
	   nextLine = normalizeSpaces (reader.readLine());
       while (nextLine != null && ! nextLine.trim().equals("") && nextLine.startsWith("       ") && 
      		  nextLine.trim().charAt(0) == '-' && ! nextLine.trim().startsWith("-----")) {
      	 text += (" " + nextLine.trim().substring(1));
       	 nextLine = normalizeSpaces (reader.readLine()); }
   // Extract name and comment
   if (text.indexOf (";") > -1) {
      // Name and comment split at the first separator found, tried in the order ';', ' - ', ' --
      // ', '(' and ','. So 'tomato, diced (small)' splits at the parenthesis into 'tomato, diced'
      // and 'small'.
      name = text.substring(0, text.indexOf(";")).trim();
      comment = text.substring (text.indexOf(";") + 1).trim();
    } else if (text.indexOf (" - ") > -1) {
      name = text.substring(0, text.indexOf(" - ")).trim();
      comment = text.substring (text.indexOf(" - ") + 3).trim();
    } else if (text.indexOf (" -- ") > -1) {
	  name = text.substring(0, text.indexOf(" -- ")).trim();
	  comment = text.substring (text.indexOf(" -- ") + 4).trim();
	} else if (text.indexOf ("(") > -1) {
      name = text.substring(0, text.indexOf("(")).trim();
      comment = text.substring (text.indexOf("(")).trim();
      comment = stripParentheses (comment);
	} else if (text.indexOf (",") > -1) {
      name = text.substring(0, text.indexOf(",")).trim();
      comment = text.substring (text.indexOf(",") + 1).trim();
    } else { 
    	  name = text.trim();
    	  comment = ""; }
    	
    ShoppingListItem2 ingredient = new ShoppingListItem2(recipe, null);
    // The unit is appended after a space only when one was parsed; for example, '2' and 'cup' give
    // '2 cup'.
    if (unit.equals(""))
      ingredient.setQuantityText(quantity);
    else ingredient.setQuantityText (quantity + " " + unit);
    ingredient.setRecipeText(name);
    ingredient.setRawText(comment);
    ingredients.add (ingredient);
    return nextLine;
  }
   
  private String normalizeSpaces (String aLine) {
	if (aLine != null) {
      StringBuffer line2 = new StringBuffer(aLine);
      boolean changeOccured = false;
      for (int i = 0; i < line2.length(); i ++)
        if (line2.charAt(i) == 160) {
          line2.setCharAt(i, ' ');
          changeOccured = true; }
      if (changeOccured)
        return line2.toString();
      else return aLine;   
    } else return aLine; 
  }    
    
  // Read directions and notes until the footer line or end of file
  private void readDirections (String aLine) throws IOException {
    // A blank line separates header notes from directions, one leading blank line is skipped, and
    // separator rows become empty lines. Reading stops at the next marker line or at end of input.
    if ( ! notes.toString().trim().equals ("")) notes.append ("\n");
    if (aLine.trim().equals("")) aLine = normalizeSpaces(reader.readLine());
    while (aLine != null && ! isFooterLine (aLine)) {
      if (isSeparatorLine(aLine)) 
        notes.append ("\n");
      else notes.append (aLine + "\n");
      aLine = normalizeSpaces (reader.readLine()); }
  }
    
  private String readNonBlankLine() throws IOException {
	  String aLine = normalizeSpaces(reader.readLine());
    if (aLine == null)  
      return null;
    while (aLine.trim().equals("")) {
      aLine = normalizeSpaces (reader.readLine());
      if (aLine == null)
        return null; }
    return aLine;
  }

public Vector getRecipes() {
	return recipes;
}

private String stripParentheses (String aString) {
	aString = aString.trim();
	// The outer parentheses are removed only when the string starts with '(' and its first ')' is
	// the last character. So '(finely chopped)' becomes 'finely chopped', while '(large) (peeled)'
	// is returned unchanged.
	if (aString.indexOf("(") == 0 &&  aString.indexOf(")") == aString.length() - 1 && 
			isBalancedParentheses (aString.substring (1, aString.length() - 1)))
	return aString.substring (1, aString.length() - 1);
	else return aString;
}

private boolean isBalancedParentheses (String aString) {
	  // Returns false only when some prefix closes more parentheses than it opens; an unclosed '('
	  // still counts as balanced.
	  int level = 0;
	  for (int i = 0; i < aString.length(); i ++) {
	     char ch = aString.charAt(i);
	     if (ch == '(')
	        level ++;
	     else if (ch == ')')
	        level --;
	     if (level < 0)
	        return false;
	   }
	     return true;
} 	
    
}
