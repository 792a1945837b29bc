/*
 * Parses recipe-index XML from a Reader with SAX inside the constructor, feeding events to a
 * RecipeIndexHandler, then exposes that handler's results through three getters.
 */
package norrirex.shoppinglist;

import java.io.IOException;
import java.io.Reader;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class SaxXmlLoader {

    RecipeIndexHandler handler;

    public SaxXmlLoader(ListContext context, Reader input) throws IOException, ParserConfigurationException, SAXException {
	handler = new RecipeIndexHandler(this, context);

	// Use the default (non-validating) parser
	SAXParserFactory factory = SAXParserFactory.newInstance();
	// Do not resolve external entities
	factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	
	SAXParser sp = factory.newSAXParser();

	// The reader is closed whether parsing succeeds or fails, and any failure is passed on to the
	// caller.
	try {
	    sp.parse(new InputSource(input), handler);    
	    input.close();
	}
	catch (Exception e) {
	    input.close();
	    throw e;
	}
    }

    /**
     * Results are complete once the constructor returns, since parsing happens there; this returns
     * the handler's deleted recipe ids.
     */
    public Vector getItems() {
	return handler.getDeletedRecipeIds();
    }

    public Vector getNames() {
	return handler.getRecipes();
    }

    public int getCount() {
	return handler.getIndexModCount();
    }
}
