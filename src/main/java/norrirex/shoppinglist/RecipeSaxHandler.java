/*
 * SAX callbacks that build Recipe objects from mx2 XML. An mx2 start creates the result list, and
 * each RcpE start creates a Recipe from its name and author attributes. Child elements then set
 * servings, preparation time, categories, ingredients or group headings, preparation text,
 * directions and notes; RcpE end attaches the ingredients and collected text and adds the recipe.
 * Character data collects in one shared text buffer that is reset at the start of CatT, IPrp, DirT
 * and Note and read by their end handlers. getRecipes returns null until an mx2 element has
 * started.
 */
package norrirex.shoppinglist;

import java.util.Locale;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class RecipeSaxHandler extends DefaultHandler {
    private Vector recipes = null;
    private Recipe recipe = null;
    private String name = "";
    private String author = "";
    private String categories = "";
    private String elapsed = "";
    private int servings = 0;
    private ShoppingListItem2 ingredient = null;
    private Vector ingredients = null;
    private int ingredientIndex = -1;
    private double amount = 0;
    private String unit = null;
    private String quantity = null;
    private boolean inCategories = true;
    private boolean firstRecipe = true;
    private boolean inDirections = false;
    private float rating = 0.0f;
    private StringBuffer text = null;
    private ListContext store;
    private StringBuffer directions;
    private Locale locale;
    
    public  RecipeSaxHandler (ListContext store, Locale locale) {
    	this.store = store;
    	this.locale = locale;
    }
        
    @Override
    public void startElement (String uri, String localName, String qName, Attributes attributes) {
    	// localName is empty when the parser is not namespace-aware, so the qualified name is used
    	// instead.
    	String name = localName;
    	if ("".equals(name)) name = qName;
        if (name.equals ("mx2")) {
            // Recipe(s) node
            recipes = new Vector();
            recipe = null;
            ingredient = null;
            ingredients = null;
            
        } else if (name.equals ("RcpE")) {
        	// Recipe node
            this.name = "";
            this.categories = "";
            this.author = "";
            // Each RcpE starts from blank values, and the author attribute is stored through
            // setInstructions.
            recipe = new Recipe (store, locale, "",  null, "", 0, "", (int [])null, null, null, "", "", 0D);
            servings = 0;
            elapsed = "";
            directions = new StringBuffer ("");
            ingredients = new Vector();
            String value = attributes.getValue("name");
            if (value != null) {
              this.name = value.trim();
              recipe.setName(this.name); }
            value = attributes.getValue("author");
            if (value != null) {
              this.author = value.trim();
              recipe.setInstructions(this.author); }
          } else if (name.equals("Serv")) {
            // Number of persons node
            String value = attributes.getValue("qty");
            if (value != null) {
                // A qty that is not a plain integer, such as '4-6', makes parseInt throw
                // NumberFormatException, which ends the parse.
                servings = Integer.parseInt(value.trim());
                recipe.setPortions(this.servings); }
          } else if (name.equals("PrpT")) {
              // Preparation time node
              String value = attributes.getValue("elapsed");
              if (value != null) {
                elapsed = value;
                recipe.setPreparationTime(this.elapsed); }
            } else if (name.equals("CatS")) {
          } else if (name.equals ("CatT")) {
              // Category node
              text = new StringBuffer ("");
            } else if (name.equals ("IngR")) {
              // Ingredient node
              String code = attributes.getValue ("code");
              // Code T marks a group heading, which is stored as a StringBuffer rather than as an
              // item.
              if (code != null && code.equals("T")) {
                // Just group name
                String groupName = attributes.getValue ("name");
                if (groupName != null) {
                	ingredients.add (new StringBuffer (groupName.trim())); }
              } else {
                // Actual ingredient
                ingredient = new ShoppingListItem2(recipe, null);
                ingredients.add (ingredient);
                String value = attributes.getValue ("name");
                if (value != null) {
                	ingredient.setRecipeText(value.trim()); }
                String unit = attributes.getValue ("unit");
                String qty = attributes.getValue ("qty");
                // Quantity text is qty and unit joined by a space: qty '2' with unit 'cups' gives
                // '2 cups'. It is the unit alone when qty is missing or blank, or qty alone when
                // the unit is.
                if (qty == null || qty.trim().equals("") ) {
                	if (unit != null)
                		ingredient.setQuantityText(unit.trim());
                } else {
                  if (unit == null || unit.trim().equals("")) 
                	ingredient.setQuantityText(qty.trim());
                  else ingredient.setQuantityText (qty.trim() + " " + unit.trim()); }
              }
            } else if (name.equals ("IPrp")) {
              // Ingredient preparation text
              text = new StringBuffer ("");
            } else if (name.equals ("DirS")) {

            } else if (name.equals ("DirT")) {
                // Direction text node
                text = new StringBuffer ("");
            } else if (name.equals ("Note")) {
                // Note node
                text = new StringBuffer ("") ;
            }
    }

    public void endElement (String uri, String localName, String qName) {  
    	String name = localName;
    	if ("".equals(name)) name = qName;

    // Categories are joined with '|', so 'Desserts' then 'Cakes' gives 'Desserts|Cakes'. They
    // reach the recipe only when CatS ends.
    if (name.equals ("CatT")) {
      if (categories.equals(""))
        categories += text.toString().trim();
      else categories += ("|" + text.toString().trim());
    } else if (name.equals ("CatS")) {
    	recipe.setCategories(categories);
    } else if (name.equals ("IPrp")) {
      ingredient.setRawText (text.toString().trim());
    } else if (name.equals ("IngR")) {
    
    } else if (name.equals ("DirT")) {
      // Directions and notes share one buffer that becomes the recipe note, with notes prefixed by
      // 'Note: '.
      directions.append(text.toString().trim() + "\n");
    } else if (name.equals ("DirS")) {

    } else if (name.equals ("Note")) {
    	directions.append ("Note: " + text.toString().trim() + "\n");
    } else if (name.equals ("RcpE")) {
      // Relies on the list created by an earlier mx2 start.
      recipe.setItems(ingredients);
      recipe.setNote (directions.toString());  
      recipes.add (recipe);
    } else if (name.equals ("mx2")) {
    }
  }

public void characters(char ch[], int start, int length) {
     String characters = new String(ch, start, length);
     // A new buffer is created here only before the first reset. After that, every text node,
     // including whitespace between elements, is appended until the next reset.
     if (text == null)
       text = new StringBuffer(characters);
     else text.append (characters);
  }
   
   /**
    * Recoverable errors and warnings are printed and parsing goes on; fatal errors keep the
    * DefaultHandler behaviour, which throws.
    */
   public void error (SAXParseException e) {
  	 e.printStackTrace();
   }
   public void warning (SAXParseException e) {
	   e.printStackTrace();
   }
  public Vector getRecipes() {
    return recipes;
  }
}
