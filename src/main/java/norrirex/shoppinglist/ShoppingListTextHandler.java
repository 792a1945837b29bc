/*
 * SAX handler that turns a shopping list XML document into indented plain text while it parses.
 * Start tags of the known fields reset a shared buffer, character events fill it, and end tags
 * append the buffered text to the output with field-specific punctuation. Aisle and supermarket
 * names are upper-cased on their own lines, article fields join one indented line, and optional
 * fields are added only when non-empty. getText returns everything appended so far.
 */
package norrirex.shoppinglist;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class ShoppingListTextHandler extends DefaultHandler{
	  /**
	   * Accumulated output; it grows across the whole parse.
	   */
	  StringBuffer text = new StringBuffer("");
	  /**
	   * Text of the field being read; null until the first start tag of a listed field or the
	   * first character event.
	   */
	  StringBuffer currentValue = null;
	  
	  public void startElement(String namespaceURI,
	    String localName,
	    String qName,
	    Attributes atts ) {
	    
	    // Without namespace processing the local name can be empty, so the qualified name is used.
	    if("".equals (localName)) localName = qName;

	    if (localName.equals ("AisleName")) {
	     currentValue = new StringBuffer(""); 
	    }      
	    else if (localName.equals ("SupermarketName")) {
	    	currentValue = new StringBuffer(""); 
	    }      
	    else if (localName.equals ("ArticleName")) {
	    	currentValue = new StringBuffer(""); 
	    }      
	    else if (localName.equals ("ArticleBrand")) {
	    	currentValue = new StringBuffer(""); 
	    }      
	    else if (localName.equals ("ArticleSize")) {
	    	currentValue = new StringBuffer(""); 
	    }      
	    else if (localName.equals ("ArticleBarcode")) {
	    	currentValue = new StringBuffer(""); 
	    }      
	    else if (localName.equals ("ArticleSupplierId")) {
	    	currentValue = new StringBuffer(""); 
	    }    
	    else if (localName.equals ("ArticleQuantity")) {
	    	currentValue = new StringBuffer(""); 
	    }      
	    else if (localName.equals ("ArticleSellingUnit")) {
	    	currentValue = new StringBuffer(""); 
	    }      
	    else if (localName.equals ("ArticlePrice")) {
	    	currentValue = new StringBuffer(""); 
	    }      
	    else if (localName.equals ("ArticleComment")) {
	    	currentValue = new StringBuffer(""); 
	    }      


	  }

	  public void endElement(String namespaceURI,
	    String localName,
	    String qName
	  ) {
	    if("".equals (localName)) localName = qName;

	    if (localName.equals ("AisleName")) {
	    	text.append(currentValue.toString().toUpperCase()+"\n");  
	    }      
	    else if (localName.equals ("SupermarketName")) {
	    	// A supermarket name starts with a blank line, which separates it from the preceding
	    	// entries.
	    	text.append("\n"+currentValue.toString().toUpperCase()+"\n");  
	    }      
	    else if (localName.equals ("ArticleName")) {
	    	// The article name opens a line indented by three spaces; the fields that follow are
	    	// appended to it.
	    	text.append("   "+currentValue.toString());  
	    }      
	    else if (localName.equals ("ArticleBrand")) {
	    	// Empty optional fields are skipped. Example: name Milk, empty brand, size 1 l and
	    	// price 0.99 yield "   Milk, 1 l (0.99)".
	    	if (!"".equals (currentValue.toString()))
	    		text.append(", "+currentValue.toString());  
	    }      
	    else if (localName.equals ("ArticleSize")) {
	    	if (!"".equals (currentValue.toString()))
	    		text.append(", "+currentValue.toString()+"");  
	    }      
	    else if (localName.equals ("ArticleBarcode")) {
	    	if (!"".equals (currentValue.toString()))
	    		text.append(", "+currentValue.toString()+"");  
	    }      
	    else if (localName.equals ("ArticleSupplierId")) {
	    	if (!"".equals (currentValue.toString()))
	    		text.append(", "+currentValue.toString()+"");  
	    }    
	    else if (localName.equals ("ArticleQuantity")) {
	    	if (!"".equals (currentValue.toString()))
	    		text.append("     "+currentValue.toString()+"");  
	    }      
	    else if (localName.equals ("ArticleSellingUnit")) {
	    	if (!"".equals (currentValue.toString()))
	    		text.append(", "+currentValue.toString()+"");  
	    }      
	    else if (localName.equals ("ArticlePrice")) {
	    	if (!"".equals (currentValue.toString()))
	    		text.append(" ("+currentValue.toString()+")");  
	    }      
	    else if (localName.equals ("ArticleComment")) {
	    	if (!"".equals (currentValue.toString()))
	    		text.append("     "+currentValue.toString());  
	    }      
	    else if (localName.equals ("Article")) {
		    	// Ends the line of each article.
		    	text.append("\n");  
		}        

	  }

	  public void characters(char[] ch, int start, int length) {
	    String newChars = new String(ch, start, length);
	    // Character data can arrive in several chunks for one element, so it is appended rather
	    // than replacing the buffer.
	    if (currentValue == null) {
	      currentValue = new StringBuffer(newChars);
	    } else {
	      currentValue.append(newChars);
	    }
	  }
	  
	  public String getText() {
	    // Meaningful once parsing has finished; before that it holds a partial text.
	    return text.toString();  
	  }

}
