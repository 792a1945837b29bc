package norrirex.shoppinglist;

import java.io.IOException;
import java.io.Reader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * A list template reader that reads a list template from an XML stream.
 */
public class XmlDataReader
{
	/**
	 * Filled by the parse in the constructor; the getters only return what it collected.
	 */
	TemplateXmlHandler handler = new TemplateXmlHandler();

	/**
	 * Initialize the reader
	 *
	 * @param reader The reader to read the list template from. It is closed once parsing ends.
	 * @throws IOException Failure reading from the stream.
	 * @throws ParserConfigurationException XML parser failure.
	 * @exception SAXException SAX parser failure.
	 */
	public XmlDataReader(
		Reader reader) throws IOException, ParserConfigurationException, SAXException
	{
		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXParser parser = factory.newSAXParser();

		try
		{
			// All parsing happens in the constructor, so a parse failure means no reader object is
			// created.
			parser.parse(new InputSource(reader),handler);
		}
		finally
		{
			// Closed even when parsing throws, so callers must not reuse the reader.
			reader.close();
		}
	}

	/** 
	 *  Get the root of the list template data tree      
	 * 
	 *  @return The root of the list template data tree.
	 */
	public ListContext getRoot()
	{
		return handler.getTemplate();
	}

	/** 
	 *  Get the max item list ID.
	 * 
	 *  @return The max item list ID.
	 */
	public String getName()
	{
		// Despite the getter name, this returns the highest item list ID collected during parsing.
		return handler.getMaxItemListId();
	}

	/** 
	 *  Get the max item ID.
	 * 
	 *  @return The max item ID.
	 */
	public String getValue()
	{
		return handler.getMaxItemId();
	}
}
