/*
 * SAX handler that turns the XML from Cookbook.toXml back into a cookbook. Start events reset the
 * text buffer or per-chapter state, characters collect into text, and end events move the
 * collected text into handler fields or the current chapter. Chapter entries are rebuilt as
 * headings, comments, or recipes looked up by name in the cookbook's store. Header fields and the
 * chapter list reach the cookbook only when CookbookData closes, while the image is set on the
 * cookbook right away.
 */
package norrirex.shoppinglist;

import java.io.IOException;
import java.util.Vector;

import javax.mail.MessagingException;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

// xml parser for cookbooks (with images and chapters)
class CookbookXmlHandler extends DefaultHandler {
	
	final Cookbook cookbook;
	
	CookbookXmlHandler(Cookbook cb){
		super();
		this.cookbook = cb;
	}
	
	  // Receive notification of character data.
	  @Override
	public void characters (char ch[], int start, int length)
	    {
	    	  // The parser may deliver one element's text in several calls, so each piece is
	    	  // appended to the buffer.
	    	  String s = new String(ch, start, length);
	    	  if(text == null) text = new StringBuffer(s);
	    	  else text.append(s);
	    }
	  
	  // Receive notification of the start of an element.
	  @Override
	public void startElement (String namespaceURI, String sName, // simple name
	      String qName, // qualified name
	      Attributes attrs)
	    {
		  String eName = sName; // element name
	      if ("".equals(eName)) eName = qName; // namespaceAware = false
	      
	      if(eName.equals("CookbookData")){
	    	  // title starts empty, while author and comment stay null if their elements are
	    	  // absent.
	    	  this.chapters = new Vector();
	    	  title = "";
	    	  author = null;
	    	  comment = null;
	    	  readCookbookAttributes(attrs);
	      }
	      else if(eName.equals("CookbookTitle")) text = new StringBuffer("");
	      else if(eName.equals("CookbookAuthor")) text = new StringBuffer("");
	      else if(eName.equals("CookbookComment")) text = new StringBuffer("");
	      else if(eName.equals("Chapters")) ;
	      else if(eName.equals("Chapter")){ 
	    	  // The chapter object is built when ChapterContent opens, from the title,
	    	  // introduction and person count read so far, so ChapterTitle and ChapterIntroduction
	    	  // must come before ChapterContent to be kept.
	    	  chapterTitle = null;
	    	  chapterIntroduction = null;
	    	  readChapterAttributes(attrs);
	      }
	      else if(eName.equals("ChapterTitle")) text = new StringBuffer("");
	      else if(eName.equals("ChapterIntroduction")) text = new StringBuffer("");
	      else if(eName.equals("ChapterContent")) chapter = new Chapter(chapterTitle, chapterIntroduction, personCount);
	      else if(eName.equals("ChapterHeading")) text = new StringBuffer("");
	      else if(eName.equals("ChapterComment")) text = new StringBuffer("");
	      else if(eName.equals("ChapterRecipe")) text = new StringBuffer("");
	      else if(eName.equals("CookbookImage")) text = new StringBuffer("");
	    }
	  
	  private void readCookbookAttributes(Attributes attrs){
		  // A missing or non-numeric attribute makes parseInt throw, and the value falls back to
		  // -1; with no nbExport attribute, for example, exportCount is -1.
		  try {exportCount = Integer.parseInt(attrs.getValue("nbExport"));} catch (Exception e1){ exportCount = -1;}
		  try {lockCode = Integer.parseInt(attrs.getValue("password"));} catch (Exception e1){ lockCode = -1;}
	  }
	  
	  private void readChapterAttributes(Attributes attrs){
		  // A missing or non-numeric nbPersons gives 0 persons.
		  try {personCount = Integer.parseInt(attrs.getValue("nbPersons"));} catch (Exception e1){ personCount = 0;}
	  }
	  
	  @Override
	public void endElement (String namespaceURI,
	      String sName, // simple name
	      String qName // qualified name
	      ){
		  String eName = sName; // element name
	      if ("".equals(eName)) eName = qName; // namespaceAware = false

	      String strContent = null;

	      // Copies the collected values straight into the cookbook's fields, replacing its chapter
	      // list.
	      if(eName.equals("CookbookData")){
	    	  cookbook.title = title;
	    	  cookbook.author = this.author;
	    	  cookbook.comment = this.comment;
	    	  cookbook.exportCount = this.exportCount;
	    	  cookbook.lockCode = this.lockCode;
	    	  cookbook.chapters = this.chapters;
	      }
	      else if(eName.equals("CookbookTitle")) title = text.toString();
	      else if(eName.equals("CookbookAuthor")) this.author = text.toString();
	      else if(eName.equals("CookbookComment")) this.comment = text.toString();
	      else if(eName.equals("Chapters")) ;
	      else if(eName.equals("Chapter")) this.chapters.add(chapter);
	      else if(eName.equals("ChapterTitle")) chapterTitle = text.toString();
	      else if(eName.equals("ChapterIntroduction")) chapterIntroduction = text.toString();
	      else if(eName.equals("ChapterContent")) ;
	      else if(eName.equals("ChapterHeading")) {
	    	  strContent = text.toString(); 
	    	  BoldHtmlDocument tb = new BoldHtmlDocument(strContent);
	    	  chapter.add(tb);
	      }
	      else if(eName.equals("ChapterComment")) {
	    	  strContent = text.toString(); 
	    	  SmallHtmlStyle hd = new SmallHtmlStyle(strContent);
	    	  chapter.add(hd);
	      }
	      else if(eName.equals("ChapterRecipe")) {
	    	  strContent = text.toString(); 
	    	  // Unresolved recipe names are skipped with a console message.
	    	  Recipe r = this.cookbook.store.findRecipe(strContent);
	    	  if(r != null) chapter.add(r);
	    	  else System.out.println("Chapter recipe "+strContent+" not accounted for");
	      }
	      else if(eName.equals("CookbookImage")) try {
	    	  // On a decoding error the stack trace is printed and the cookbook's image stays as
	    	  // it was; flushing releases cached resources of the decoded image.
	    	  this.cookbook.setImage(AppUtils.decodeImageBase64(text.toString()));
	    	  this.cookbook.getImage().flush();
	      } catch(IOException ioe){ ioe.printStackTrace(); } 
	      catch (MessagingException e) { e.printStackTrace(); }
	    }
	  
	  /**
	   * Collects character data for the current text element and is reset to empty when each such
	   * element starts.
	   */
	  StringBuffer text = null;	
	  
	  Vector chapters;
	  Chapter chapter;
	  
	  String title;
	  String author;
	  String comment;
	  int exportCount;
	  int lockCode;
	  
	  String chapterTitle;
	  String chapterIntroduction;
	  int personCount;
	}
