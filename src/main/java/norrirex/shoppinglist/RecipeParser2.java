package norrirex.shoppinglist;

import java.io.IOException;
import java.io.Reader;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Parses recipes written in the Shop'NCook XML format (clipboard, downloads, stored xml).
 */
public class RecipeParser2 {
	final ListContext owner;
	final Reader reader;

	public RecipeParser2(ListContext owner, Reader reader) {
		this.owner = owner;
		this.reader = reader;
	}

	/** @return the recipes read */
	public Vector<Recipe> parse() throws IOException, ParserConfigurationException, SAXException {
		RecipeXmlHandler handler = new RecipeXmlHandler(owner);
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		SAXParser parser = factory.newSAXParser();
		try {
			parser.parse(new InputSource(new XmlPreambleReader(reader)), handler);
		} finally {
			reader.close();
		}
		return handler.getRecipes();
	}

	public Vector parseRecipes() throws IOException, ParserConfigurationException, SAXException {
		return parse();
	}
}
