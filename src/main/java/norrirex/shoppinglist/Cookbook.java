/*
 * Holds one cookbook: header fields, an ordered list of chapters whose entries are recipes,
 * headings or comments, and an optional cover image. The binary save path writes a versioned
 * ObjectOutputStream layout in writeData, and readFrom reads the version string and hands the rest
 * to the reader for that format. Recipe entries are stored by file name and looked up again
 * through the shared Cookbook2 store. The XML path builds markup in toXml and parses it in fromXml
 * through CookbookXmlHandler, which writes its results straight into this object's fields.
 */
package norrirex.shoppinglist;

import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

// cookbook: data and operations
public class Cookbook {
	
	/**
	 * Shared recipe store; readers resolve saved recipe file names through it, and writeData takes
	 * the max recipe id from it.
	 */
	protected Cookbook2 store;		// the base store
	
	/**
	 * -1 is the unset value here, in reset and in the XML handler's fallback;
	 * PasswordPanel.getExportLimit yields 1 when export is limited.
	 */
	int exportCount = -1;	// cookbook lock data
	int lockCode = -1;	
	String comment = null;
	String author = null;

	String title = null;
	/**
	 * Vector of Chapter; readers and reset put a new Vector here instead of clearing it, so a list
	 * obtained earlier from getChapters keeps the old chapters.
	 */
	Vector chapters = new Vector();

	protected BufferedImage image = null;

	public Cookbook(Cookbook2 store){
		this.store = store;
	}
	
	// data access
	
	public Vector getChapters(){ return this.chapters; }	
	
	public int getExportCount(){ return this.exportCount; }	
	public void setExportCount(int count){ this.exportCount = count; }
	public int getLockCode(){ return this.lockCode; }	
	public void setLockCode(int code){ this.lockCode = code; }
	
	public String getTitle(){ return this.title; }
	public void setTitle(String t){ 
		this.title = t; 
	}
	public String getAuthor(){ return this.author; }
	public void setAuthor(String a){ 
		this.author = a; 
	}

	public String getComment(){ return this.comment; }
	public void setComment(String c){ this.comment = c; }
	
	/**
	 * Flushes the previous image only when a different object replaces it; passing the same image
	 * again keeps its resources.
	 */
	public void setImage(BufferedImage img){
		// release image currently loaded
		if((this.image != null)&&(this.image != img)) this.image.flush();
		this.image = img;
	}
	public BufferedImage getImage(){
		return this.image;
	}

	// file I/O operations: save/load
	
	// writes cookbook data to output stream
	protected void writeData(OutputStream os) throws IOException {

		// Field order must match readLatest exactly: version, title, lock code, export count,
		// author, comment, max id, chapters, image flag.
		ObjectOutputStream oos = new ObjectOutputStream(os);
		// readFrom treats any version string outside its 3.x list as the latest format, so this
		// tag leads to readLatest.
		oos.writeUTF("Version 4.0");
		oos.writeUTF(this.title);
		oos.writeInt(this.lockCode);
		oos.writeInt(this.exportCount);
		oos.writeUTF(this.author);
		oos.writeUTF(this.comment);
		oos.writeInt(this.store.getMaxId()); // max id for recipes in chapters

		// chapters
		oos.writeInt(this.chapters.size());
		for(Enumeration e = this.chapters.elements(); e.hasMoreElements();){
			Chapter current = (Chapter)e.nextElement();
			oos.writeUTF(current.getName2()); // title
			oos.writeUTF(current.getDescription());
			// The person count is written as a negative number ahead of the recipe count so the
			// reader can tell the two apart: 4 persons gives -4 and then the size, while 0 persons
			// writes only the size.
			if(current.getPersons() > 0) oos.writeInt(-current.getPersons());
			
			// recipes
			oos.writeInt(current.size());
			for(int i = 0; i < current.size(); i++){
				Recipe curr = (Recipe)current.elementAt(i);
				// Headings and comments are saved as a marker followed by their text; real recipes
				// are saved as their file name alone, which readLatest looks up in the store.
				if(curr instanceof SmallHtmlStyle) { 
					oos.writeUTF("COMMENT"); 
					oos.writeUTF(curr.getName());
				}
				else if(curr instanceof BoldHtmlDocument) { 
					oos.writeUTF("HEADING"); 
					oos.writeUTF(curr.getName());
				}
				else oos.writeUTF(curr.getFile().getName());
			}
		}

		// image
		if(this.image != null){
			// A flag of 1 or 0 tells the reader whether JPEG data follows.
			oos.writeInt(1);
			ImageIO.write(this.image, "JPEG", ImageIO.createImageOutputStream(oos));
		}
		else oos.writeInt(0);
		
		// Flushes the object stream without closing it, so the caller's stream stays open.
		oos.flush();
	}
	
	// cookbook reset operations
	protected void reset(String title){
		// Sets the same defaults the 3.0 header reader uses: -1 codes, empty author and comment,
		// no chapters, and no image, with any current image flushed.
		this.title = title; 
		this.lockCode = -1;
		this.exportCount = -1;
		this.comment = "";
		this.author = "";
		this.chapters = new Vector();
		this.setImage(null);
	}	
	
	// reads cookbook data, calling original, adapted or latest system
	// (is=input stream of data, defaultName=default title)
	protected void readFrom(InputStream is, String defaultName) throws IOException {
		BufferedInputStream bis = new BufferedInputStream(is);
		// Marks the start so the 3.1 branch can rewind; this works only while the failed read has
		// used no more than 1000 bytes.
		bis.mark(1000);
		ObjectInputStream ois = new ObjectInputStream( bis );
		try {
			String version = ois.readUTF();
			// 3.0 files carry no title, so defaultName is used; 3.1 files are tried with the newer
			// header first.
			if(version.equals("Version 3.0")||version.equals("Version 3.0.2")||version.equals("Version 3.0.3")) 
				this.readHeaderWithTitle(ois, defaultName);
			else if(version.equals("Version 3.1")){
				try {
					this.readHeaderOnly(ois);
				} catch(Exception e){ // fall back on previous format
					// A new ObjectInputStream is needed after rewinding because its constructor
					// reads the stream header again; the version string is then skipped.
					bis.reset();
					ois = new ObjectInputStream( bis );
					ois.readUTF(); // version
					this.readHeaderWithTitle(ois, defaultName);
				}
			}
			else if(version.equals("Version 3.2")||version.equals("Version 3.3")||version.equals("Version 3.4"))
				this.readLegacy(ois);
			else
				this.readLatest(ois);
			
			ois.close();
			
		} catch(IOException ioe){
			ois.close();
			throw ioe;
		}
	}
	
	// creates cookbook using latest format
	// (ois=source)
	protected void readLatest(ObjectInputStream ois) throws IOException {
		this.title = ois.readUTF();
		this.lockCode = ois.readInt();
		this.exportCount = ois.readInt();
		this.author = ois.readUTF();
		this.comment = ois.readUTF();
		// Read only to keep the stream position; legacy files lack this int, and that is the one
		// difference from readLegacy.
		ois.readInt(); // max id for recipes in chapters (not used)

		// cookbook
		this.chapters = new Vector();
		int nbChapters = ois.readInt();
		for(int i = 0; i < nbChapters; i++){
			// set chapter name and title
			String chptTitle = ois.readUTF();
			String description = ois.readUTF();
			int numberOfPersons = 0;

			// recipes
			int currentSize = ois.readInt();
			// A negative count is the person count written by writeData; the real recipe count
			// follows it.
			if(currentSize < 0){ 
				numberOfPersons = -currentSize;
				currentSize = ois.readInt();
			}
			Chapter currChapter = new Chapter(chptTitle, description, numberOfPersons);
			for(int j = 0; j < currentSize; j++){
				String cC = ois.readUTF();
				Recipe r = null;
				if(cC.equals("COMMENT")) r = new SmallHtmlStyle( ois.readUTF() );
				else if( cC.equals("HEADING")){ 
					r = new BoldHtmlDocument( ois.readUTF() );
				}
				else r = this.store.findRecipe(cC);
				// Names the store cannot resolve are dropped with a console message, so a chapter
				// can come back shorter than it was saved.
				if(r != null) currChapter.add(r);
				else System.out.println("Chapter recipe not accounted for");
			}
			this.chapters.add(currChapter);
		}
		
		// image
		this.setImage(null);
		try {
			// An IOException while reading the image is swallowed, and the cookbook is left with
			// no image because it was cleared just before.
			if(ois.readInt() > 0) {
				this.setImage( ImageIO.read(ImageIO.createImageInputStream(ois)) );	
				// Flushing releases cached resources of the image just read; the image itself
				// stays set.
				this.getImage().flush();
			}
		} catch(IOException ioe){}
		
	}
		
	// creates cookbook using legacy formats 3.2 to 3.4
	// (ois=source)
	protected void readLegacy(ObjectInputStream ois) throws IOException {
		// Same layout as readLatest, except there is no max id int after the comment.
		this.title = ois.readUTF();
		this.lockCode = ois.readInt();
		this.exportCount = ois.readInt();
		this.author = ois.readUTF();
		this.comment = ois.readUTF();

		// cookbook
		this.chapters = new Vector();
		int nbChapters = ois.readInt();
		for(int i = 0; i < nbChapters; i++){
			// set chapter name and title
			String chptTitle = ois.readUTF();
			String description = ois.readUTF();
			int numberOfPersons = 0;

			// recipes
			int currentSize = ois.readInt();
			if(currentSize < 0){ 
				numberOfPersons = -currentSize;
				currentSize = ois.readInt();
			}
			Chapter currChapter = new Chapter(chptTitle, description, numberOfPersons);
			for(int j = 0; j < currentSize; j++){
				String cC = ois.readUTF();
				Recipe r = null;
				if(cC.equals("COMMENT")) r = new SmallHtmlStyle( ois.readUTF() );
				else if( cC.equals("HEADING")){ 
					r = new BoldHtmlDocument( ois.readUTF() );
				}
				else r = this.store.findRecipe(cC);
				if(r != null) currChapter.add(r);
				else System.out.println("Chapter recipe not accounted for");
			}
			this.chapters.add(currChapter);
		}
		
		// image
		this.setImage(null);
		try {
			if(ois.readInt() > 0) {
				this.setImage( ImageIO.read(ImageIO.createImageInputStream(ois)) );	
				this.getImage().flush();
			}
		} catch(IOException ioe){}
		
	}
	
	// reads cookbook title, author and comment and sets
	// list of chapters to empty list
	protected void readHeaderOnly(ObjectInputStream ois) throws IOException {
		// 3.1 layout: header fields in the same order as the latest format, with no chapters or
		// image after them.
		this.title = ois.readUTF();
		this.lockCode = ois.readInt();
		this.exportCount = ois.readInt();
		this.author = ois.readUTF();
		this.comment = ois.readUTF();
		this.chapters = new Vector(); 
		this.setImage(null);
	}
	
	// reads cookbook contents (only header)
	// creates cookbook with given title, author and comment and
	// empty list of chapters (and no image), using 3.0 format
	// (ois=source, name=title)
	protected void readHeaderWithTitle(ObjectInputStream ois, String name){
		// Defaults are set first so that any fields left unread when the stream ends early keep
		// them; every exception during the reads is ignored.
		this.lockCode = -1;
		this.exportCount = -1;
		this.comment = "";
		this.author = "";

		this.title = name;
		try {
			this.lockCode = ois.readInt();
			this.exportCount = ois.readInt();
			// In this format the comment comes before the author, the reverse of the later
			// formats.
			this.comment = ois.readUTF();
			this.author = ois.readUTF();
		} catch(Exception e){} // quiet trapping for v3.0 => v3.1 compatibility
		this.chapters = new Vector(); 
		this.setImage(null);
	}
	
	// xml representation

	public String toXml(boolean compactImages){
		StringBuffer sb = new StringBuffer();
		
		// lockCode is written as the password attribute and exportCount as nbExport;
		// CookbookXmlHandler reads these names back and falls back to -1.
		sb.append("<CookbookData nbExport=\""+String.valueOf(this.exportCount)+ 
				"\" password=\"" + String.valueOf(this.lockCode) +"\">\n");
		sb.append("<CookbookTitle>"+AppUtils.escapeXml(title)+"</CookbookTitle>\n");
		sb.append("<CookbookAuthor>"+AppUtils.escapeXml(author)+"</CookbookAuthor>\n");
		sb.append("<CookbookComment>"+AppUtils.escapeXml(comment)+"</CookbookComment>\n");
		sb.append("<Chapters>\n");
		
		Iterator i = chapters.iterator();
		while(i.hasNext()) sb.append( ((Chapter)i.next()).toXml() + "\n");
		
		sb.append("</Chapters>\n");
		if(this.image != null){
			// Any encoding failure is printed and the image element is left out, so the rest of
			// the XML is still returned.
			try {
				String encodedImage = null;
				// Compact mode shrinks images wider or taller than 250 pixels and keeps the aspect
				// ratio: a 500 by 300 image gets factor min(0.5, 0.833) = 0.5 and becomes 250 by
				// 150.
				if(compactImages){
					BufferedImage bi = this.image;
					if((this.image.getWidth() > 250)||(this.image.getHeight() > 250)){
						double resizeFactor = Math.min(250./this.image.getWidth(), 250./this.image.getHeight());
						// A TYPE_CUSTOM source gets a 3-byte BGR target, because a BufferedImage
						// cannot be constructed with TYPE_CUSTOM.
						bi = new AffineTransformOp(AffineTransform.getScaleInstance(resizeFactor, resizeFactor), 
								new RenderingHints(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY)).filter(
										this.image, new BufferedImage((int)Math.floor((double)(this.image.getWidth())*resizeFactor), 
												(int)Math.floor((double)(this.image.getHeight())*resizeFactor), 
												(this.image.getType() == BufferedImage.TYPE_CUSTOM)?BufferedImage.TYPE_3BYTE_BGR : this.image.getType()));
					}					
					encodedImage = AppUtils.encodeImageBase64(bi);
				} else encodedImage = AppUtils.encodeImageBase64(this.image);

				sb.append("<CookbookImage>"); 
				sb.append(encodedImage);
				sb.append("</CookbookImage>\n"); 
					  
			} catch(Exception e){ e.printStackTrace(); }
		}
		sb.append("</CookbookData>");
		return sb.toString();
	}
	
	// creates cookbook
	public void fromXml(String s) throws IOException, ParserConfigurationException, SAXException {
		// A declaration is put in front, so s must be the bare CookbookData element without an XML
		// declaration of its own.
		String content = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\r\n" + s;
		
	    SAXParserFactory factory = SAXParserFactory.newInstance();
	    // external entities are never resolved
	    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		SAXParser parser = factory.newSAXParser();
		InputSource source = new InputSource(new StringReader(content));
		// The handler writes the parsed header and chapters into this cookbook when CookbookData
		// closes; the image is set earlier, as soon as CookbookImage closes.
		parser.parse(source, new CookbookXmlHandler(this));
	}
	
	// releases image handle
	public void releaseImage(){
		// Flushes the image's resources but keeps the reference, unlike setImage(null).
		if(this.image != null) this.image.flush();
	}
}
