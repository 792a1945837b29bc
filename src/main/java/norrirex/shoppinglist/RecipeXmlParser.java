package norrirex.shoppinglist;

import java.io.IOException;
import java.io.Reader;
import java.util.Locale;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/* Reads an XML file containing recipes (or only one recipe), in mx2 format.
 * SAX is used; the SAX handler is the external RecipeSaxHandler class.
 */
public class RecipeXmlParser {
  RecipeSaxHandler handler;

  public RecipeXmlParser (ListContext store, Reader reader, Locale locale) throws IOException, javax.xml.parsers.ParserConfigurationException, org.xml.sax.SAXException
  {
  	handler = new RecipeSaxHandler (store, locale);
  	SAXParserFactory factory = SAXParserFactory.newInstance();
  	// Do not resolve external entities or load external DTDs
  	factory.setFeature ("http://xml.org/sax/features/external-general-entities", false);
  	factory.setFeature ("http://xml.org/sax/features/external-parameter-entities", false);
  	// This feature is specific to the Apache parser; setFeature throws if the installed parser
  	// does not recognize it.
  	factory.setFeature ("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
  	SAXParser parser = factory.newSAXParser();
      try {
	      // The preamble reader removes the DOCTYPE first, so the parser never requests mx2.dtd.
	      parser.parse (new InputSource (new XmlPreambleReader (reader)), handler);
	      reader.close();
      } catch (Exception e) {
        // The reader is closed on failure as well, and the original exception is rethrown.
        reader.close();
        throw e;
      }
  }
  
  public Vector getRecipes() {
    return handler.getRecipes();
  }
 }
