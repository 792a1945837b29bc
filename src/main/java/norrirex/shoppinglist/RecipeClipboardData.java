/*
 * Serializable clipboard and drag payload for recipes, stored as XML text and a title. The factory
 * of picks a subclass for two special recipe kinds. Otherwise it writes either the recipe or its
 * list of ancestors into XML through XmlHeader. The parse methods read that XML back under a given
 * owner: the first recipe, that recipe rescaled, or every recipe after the first.
 */
package norrirex.shoppinglist;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class RecipeClipboardData implements Serializable {
    String xmlText;
    String title;

    protected RecipeClipboardData(Recipe recipe, final boolean withAncestors) {
        this.title = recipe.getName();
        // For a recipe not yet saved, addToShoppingList(true) runs before serialising; a failure
        // here is only printed.
        if (!recipe.isSaved()) {
            try {
                recipe.addToShoppingList(true) ;
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (withAncestors) {
            final Vector<Recipe> ancestors = recipe.getAncestors();
            final StringWriter out = new StringWriter();
            try {
				new XmlHeader(out, ancestors.toArray(new Recipe[0]), null, true, true, true, 0).write();
			} catch (IOException e) {
				e.printStackTrace();
			}
            this.xmlText = out.toString();
        }
        else {
            final StringWriter out = new StringWriter();
         
			try {
				new XmlHeader(out, new Recipe[] { recipe }, null, true, true, true, 0).write();
			} catch (IOException e) {
				e.printStackTrace();
			}
            this.xmlText = out.toString();
        }
    }

    public static RecipeClipboardData of(final Recipe recipe, final boolean withAncestors) {
        // Both special kinds are matched before the general case, so withAncestors applies only to
        // ordinary recipes.
        if (recipe instanceof SmallHtmlStyle) {
            return new SerializedSmallHtmlStyle((SmallHtmlStyle)recipe);
        }
        if (recipe instanceof BoldHtmlDocument) {
            return new StringDocumentLoader((BoldHtmlDocument)recipe);
        }
        return new RecipeClipboardData(recipe, withAncestors);
    }

    @Override
    public String toString() {
        return this.title;
    }

    public Recipe parse(final ListContext owner) throws IOException, ParserConfigurationException, SAXException {
        final Vector<Recipe> recipes = new RecipeParser2(owner, new StringReader(this.xmlText)).parse();
        // Only the first parsed recipe is returned; any others in the XML are dropped.
        return recipes.get(0);
    }

    public Recipe parseScaled(final ListContext owner, final int portions) throws IOException, ParserConfigurationException, SAXException {
        final Recipe recipe = new RecipeParser2(owner, new StringReader(this.xmlText)).parse().get(0);
        // The copy is rescaled only when both portion counts are non-zero and differ. Example:
        // asking for 4 from a recipe for 2 scales it up; asking for 0, or for the recipe's own 2,
        // returns it as parsed.
        if (portions != 0 && recipe.getPortions() != 0 && portions != recipe.getPortions()) {
            return recipe.copyScaled(recipe.getShoppingList(), false, 0, ShoppingList.getPreference("scaleRecipeText").equals("true"), portions, recipe.getUnitFactor(), false);
        }
        return recipe;
    }

    public Vector parseAll(final ListContext owner) throws IOException, ParserConfigurationException, SAXException {
        final Vector<Recipe> recipes = new RecipeParser2(owner, new StringReader(this.xmlText)).parse();
        // Drops the first parsed recipe and returns the rest in document order.
        recipes.remove(0);
        return recipes;
    }
}
