package norrirex.shoppinglist;

import java.io.IOException;
import java.util.Locale;
import java.util.Vector;

import javax.mail.MessagingException;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A handler for recipe XML documents. This class handles an XML document
 * containing multiple recipe definitions and collects them into
 * a vector of {@link ListElement} objects.
 */
public class RecipeXmlHandler extends DefaultHandler {

	/** The collected recipes as a vector of {@link ListElement}. */
	private Vector							recipes	= null;
	/** A temporary buffer to assemble the current recipe. */
	private Recipe						recipe	= null;
	/** The current recipe's title. */
	private String							title	= "";
	/** The current recipe's category. */
	private String							category= "";
	/** The current recipe's ID. */
	private String							recipeId= "-1";
	/** The current recipe's # of servings. */
	private int								nbPersons= 0;
	/** A temporary holder for the current ingredient. */
	private ShoppingListItem2							ingredient= null;
	private String							quantityText;
	private String							itemText;
	private String							commentText;
	/** The current recipe's number of servings as a string. */
	private String							portionYield= "";
	/** The current recipe's prep time. */
	private String							prepTime= "";
	/** The current recipe's total time. */
	private String							totalTime= "";
	/** The current recipe's source as a string. */
	private String							source	= "";
	/** A temporary holder for the current recipe's ingredients. */
	private Vector							ingredients= null;
	/** The current ingredient's ID. */
	private int								ingredientId= -1;
	/** The current ingredient's quantity. */
	private double							quantity= 0.0;
	/** The current ingredient's unit. */
	private String							unit= null;
	/** The current ingredient's comment. */
	private String							ingredientComment= null;
	/** The current ingredient's default state. */
	private boolean							defaultState		= true;
	/** True if current ingredient is included in grocery list. */
	private boolean							included= true;
	/** True if current ingredient has a quantity. */
	private boolean							hasQuantity		= false;
	/** True if current ingredient is cooked. */
	private boolean							cooked= false;
	/** The current ingredient's weight in grams. */
	private float							weightGram= 0.0f;
	/** The current recipe's margin. */
	private float							margin= -1f;
	/** A buffer for the current tag's text contents. */
	private StringBuffer					text= null;
	/** The context passed to the created recipes. */
	private ListContext						resources;
	/** The current recipe's Locale. */
	private java.util.Locale					locale;
	/** The current recipe's Locale as a string. */
	private String							localeName			= null;
	private String							lastText			= null;
	/** True if current ingredient has an "isAutoId" attribute. */
	private boolean							isAutoId= false;

	/**
	 * Creates a new instance of the SAX XML handler.
	 */
	public RecipeXmlHandler(ListContext ci) {
		resources= ci;
	}

	/**
	* Capture an element's attribute.
	* @param  namespaceURI
	* @param  sName 		The simple tag name.
	* @param  qName			The qualified tag name, will be used if the simple name is empty.
	* @param  attrs			The attributes of the tag.
	*/
	public void startElement(String namespaceURI, String sName,
			String qName, Attributes attrs) {
		String eName= sName;
		if ("".equals(eName))
			eName= qName;

		if (eName.equals("ShopNCook")) {
			recipes= null;
			recipe= null;
			ingredient= null;
			ingredients= null;
			recipeId= "-1";
		} else if (eName.equals("RecipeList")) {
			recipes= new Vector<Recipe>();
		} else if (eName.equals("Recipe")) {
			// Read the ID and locale if specified
			readRecipeAttributes(attrs);

			// Reset temporary variables
			title= "";
			category= "";
			nbPersons= 0;
			portionYield= "";
			prepTime= "";
			totalTime= "";
			source= "";
			margin= -1f;
		} else if (eName.equals("RecipeTitle")) {
			text= new StringBuffer("");
		} else if (eName.equals("Category")) {
			text= new StringBuffer("");
		} else if (eName.equals("NbPersons")) {
			text= new StringBuffer("");
		} else if (eName.equals("PortionYield")) {
			text= new StringBuffer("");
		} else if (eName.equals("PrepTime")) {
			text= new StringBuffer("");
		} else if (eName.equals("TotalTime")) {
			text= new StringBuffer("");
		} else if (eName.equals("Source")) {
			text= new StringBuffer("");
		} else if (eName.equals("Margin")) {
			text= new StringBuffer("");
		} else if (eName.equals("IngredientList")) {
			ingredients= new Vector<ShoppingListItem2>();
		} else if (eName.equals("Ingredient")) {
			readIngredientAttributes(attrs);
			quantityText= "";
			itemText= ""; // reset string in case text is empty
			commentText= "";
		} else if (eName.equals("IngredientQuantity")) {
			text= new StringBuffer("");
		} else if (eName.equals("IngredientItem")) {
			text= new StringBuffer("");
		} else if (eName.equals("IngredientComment")) {
			text= new StringBuffer("");
		} else if (eName.equals("IngredientText")) {
			text= new StringBuffer("");
		} else if (eName.equals("RecipeText")) {
			text= new StringBuffer("");
		} else if (eName.equals("Image")) {
			text= new StringBuffer("");
		}
	}

	private void readRecipeAttributes(Attributes attrs) {
		recipeId= attrs.getValue("recipeId");
		if (recipeId == null) recipeId= "-1";
		localeName= attrs.getValue("locale");
		if (localeName != null) {
			locale= AppUtils.parseLocale(localeName);
		} else {
			locale= Locale.ENGLISH;
		}
	}

	private void readIngredientAttributes(Attributes attrs) {
		// Read the "id" if present; it's "-1" otherwise
		String idString= attrs.getValue("id");
		if (idString == null) {
			ingredientId= -1;
		} else {
			ingredientId= Integer.parseInt(idString);
			// Ids of 100000 and above are not kept
			if (ingredientId>=100000)
				ingredientId= -1;
		}
		// Read the "quantity" if present; it's "0" otherwise
		String quantityString= attrs.getValue("quantity");
		if (quantityString == null) {
			quantity= 0.0;
			hasQuantity= false;
		} else {
			quantity= Double.parseDouble(quantityString);
			hasQuantity= true;
		}
		// Read the "unit" if present; it's "" otherwise
		unit= attrs.getValue("unit");
		if (unit == null)
			unit= "";
		// Read the "comment" if present; it's "" otherwise
		ingredientComment= attrs.getValue("comment");
		if (ingredientComment == null)
			ingredientComment= "";
		// Read the "defaultState" if present; it's "true" otherwise
		String defStateString= attrs
				.getValue("defaultState");
		if (defStateString == null) {
			defaultState= true;
		} else {
			defaultState= defStateString.toLowerCase()
					.equals("true");
		}
		// Read the "weightGram" if present; it's "0" otherwise
		String weightString= attrs.getValue("weightGram");
		if (weightString == null) {
			weightGram= 0.0f;
		} else {
			weightGram= Float.parseFloat(weightString);
		}
		// Read the "included" if present; it's "true" otherwise
		String includedString= attrs.getValue("included");
		if (includedString == null) {
			included= true;
		} else {
			included= includedString.toLowerCase().equals("true");
		}
		// Read the "cooked" if present; it's "false" otherwise
		String cookedString= attrs.getValue("cooked");
		if (cookedString == null) {
			cooked= false;
		} else {
			cooked= cookedString.toLowerCase().equals("true");
		}
		// Read the "isAutoId" if present; an auto-assigned ID is dropped
		String idAutoString= attrs.getValue("isAutoId");
		if (idAutoString == null) {
			isAutoId= false;
		} else {
			isAutoId= true;
			if (idAutoString.equals("true"))
				ingredientId= -1;
		}
		// Read the "isAutoWeight" if present; an automatic weight is dropped
		weightString= attrs.getValue("isAutoWeight");
		if ("true".equals(weightString))
			weightGram= 0.0f;
		// Read the "isAutoUnit" if present; an automatic unit is marked as such
		if ("true".equals(attrs.getValue("isAutoUnit"))) {
			ingredientComment= "AUTOMATIC";
			unit= "AUTOMATIC";
		}
	}

	/**
	* Capture an element's data.
	* @param  sName 		The simple tag name.
	* @param  qName			The qualified tag name, will be used if the simple name is empty.
	*/
	public void endElement(String namespaceURI, String sName,
			String qName) {
		String eName= sName;
		if ("".equals(eName))
			eName= qName;
		// Handle each tag type
		if (eName.equals("RecipeTitle")) {
			title= text.toString();
		} else if (eName.equals("Category")) {
			category= text.toString();
		} else if (eName.equals("NbPersons")) {
			try {
				nbPersons= Integer.parseInt(text.toString());
			} catch (NumberFormatException ex) {
				// Keep the previous value
			}
		} else if (eName.equals("PortionYield")) {
			portionYield= text.toString();
		} else if (eName.equals("PrepTime")) {
			prepTime= text.toString();
		} else if (eName.equals("TotalTime")) {
			totalTime= text.toString();
		} else if (eName.equals("Source")) {
			source= text.toString();
		} else if (eName.equals("Margin")) {
			try {
				margin= Float.parseFloat(text.toString());
			} catch (NumberFormatException ex) {
				// Do nothing
			}
		} else if (eName.equals("RecipeHeader")) {
			// All header tags are read; create the recipe object
			recipe= new Recipe(resources, locale, title,
					null, category, nbPersons,
					portionYield, (int[]) null,
					(double[]) null,
					(short[]) null, prepTime,
					totalTime, 0.0);
			recipe.setOrder(recipeId);
			recipe.setLocale(locale);
			recipe.setInstructions(source);
			recipe.setMargin(margin);
		} else if (eName.equals("IngredientQuantity")) {
			quantityText= text.toString();
		} else if (eName.equals("IngredientItem")) {
			itemText= text.toString();
		} else if (eName.equals("IngredientComment")) {
			commentText= text.toString();
		} else if (eName.equals("Ingredient")) {
			if (hasQuantity) {
				ingredient= new ShoppingListItem2(
						recipe, ingredientId,
						quantity, unit,
						ingredientComment,
						defaultState, itemText,
						quantityText, commentText,
						weightGram, included, cooked);
			} else {
				ingredient= new ShoppingListItem2(
						recipe, ingredientId,
						quantity, unit,
						ingredientComment,
						defaultState, itemText,
						"", commentText,
						weightGram, included, cooked);
				ingredient.setQuantityText(quantityText);
			}
			if (!isAutoId) ingredient.resetIfUnspecified();
			ingredients.add(ingredient);
		} else if (eName.equals("IngredientText")) {
			ingredients.add(new StringBuffer(text.toString()));
		} else if (eName.equals("IngredientList")) {
			// All ingredients of the recipe are read
			recipe.setItems(ingredients);
		} else if (eName.equals("RecipeText")) {
			recipe.setNote(text.toString());
		} else if (eName.equals("Image")) {
			try {
				recipe.setImage(AppUtils
					.decodeImageBase64(text.toString()));
				recipe.getImage().flush();
			} catch (IOException ex) {
				ex.printStackTrace();
			} catch (MessagingException ex) {
				ex.printStackTrace();
			}
		} else if (eName.equals("Recipe")) {
			// At this point, we have read the entire recipe
			// Rescale it if the user has automatic scaling on
			if (ShoppingList
					.getPreference("automaticScaling")
					.equals("true"))
				recipe.rescale(Double
						.parseDouble(ShoppingList
								.getPreference("defaultNbPersons")),
						recipe.getScaleFactor());
			// Add it to the vector of recipes
			if (recipes == null) {
				recipes= new Vector<Recipe>();
			}
			recipes.add(recipe);
		}
	}

	/**
	* Called for character data read.<br> Maintains a StringBuffer to collect the
	* string divided up normally by SAX.
	* @param ch 				The character array.
	* @param start 			The pointer where the new text starts.
	* @param length      The number of characters added.
	*/
	public void characters(char ch[], int start, int length) {
		String s= new String(ch, start, length);
		if (text == null)
			text= new StringBuffer(s);
		else
			text.append(s);
	}

	public Vector getRecipes() {
		return recipes;
	}

}
