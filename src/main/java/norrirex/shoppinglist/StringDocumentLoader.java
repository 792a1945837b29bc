/*
 * Clipboard data for a BoldHtmlDocument. Parsing runs the inherited xmlText through RecipeParser2,
 * keeps only the first recipe's name, and returns a new BoldHtmlDocument built from that name.
 */
package norrirex.shoppinglist;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class StringDocumentLoader extends RecipeClipboardData implements Serializable {
	protected StringDocumentLoader(BoldHtmlDocument doc) {
		super(doc, false);
	}

	public Recipe parse(ListContext template) throws IOException, ParserConfigurationException, SAXException {
		RecipeParser2 parser = new RecipeParser2(template, new StringReader(xmlText));
		Recipe recipe = (Recipe)parser.parseRecipes().get(0);
		// Only the name is carried over; every other part of the parsed recipe is dropped.
		return new BoldHtmlDocument(recipe.getName());
	}
	
	public Recipe parseScaled(ListContext template, int copies) throws IOException, ParserConfigurationException, SAXException {
		// The copies count is ignored, so a scaled parse gives the same document as parse.
		return parse(template);		
	}
	
	public Vector parseAll(ListContext template) {
		// Returns an empty Vector for any template.
		return new Vector();	
	}
}
