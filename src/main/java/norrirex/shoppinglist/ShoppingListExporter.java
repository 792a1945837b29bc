/*
 * Walks the shopping-list tree in preorder and writes it through the TextBuffer write methods,
 * either as fixed-width plain text or as a complete XHTML page. The type of each node's user
 * object decides what is written. Store and list-context nodes open a section, recipe and category
 * nodes write a heading, and item-record and shopping-list-item nodes write a row. Item rows look
 * up the matching template item and store snapshot from the application's shared state. The
 * template shopping list's notes are appended last when the isComment preference is "true". All
 * column and wrap widths are derived once, from the line width given to the constructor.
 */
package norrirex.shoppinglist;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;

import javax.swing.tree.DefaultMutableTreeNode;

// Writes the shopping list as plain text or as an HTML page.
public class ShoppingListExporter extends TextBuffer {
        
    /**
     * Both writers walk this tree. Its preorder enumeration starts with the root itself, so a user
     * object on the root is written like any other node.
     */
    private DefaultMutableTreeNode rootNode;    // the root of the shopping list tree
    /**
     * Used to right-align the date and to centre the section headings in the text output.
     */
    private int lineWidth;                      // width of the page in characters
    /**
     * Three less than the line width, so 77 for an 80-character line; it is passed as the wrap
     * width of the notes section.
     */
    private int wrapWidth;                      // width of wrappable text
    /**
     * Half of what is left after 6 characters of margin, so 37 for an 80-character line. Integer
     * division drops any remainder, so 81 also gives 37.
     */
    private int columnWidth;                    // width of columns for line items
    private NumberFormat quantityFormat;        // format for quantities
    /**
     * Written into the Content-Type meta tag of the HTML page.
     */
    private String charset;                     // the HTML character set

    public ShoppingListExporter(DefaultMutableTreeNode root, int lineWidth, String charset){
    	// The line separator given to TextBuffer is CRLF, the same separator the writers embed in
    	// their own strings.
    	super("\r\n");
    	rootNode = root;
    	this.lineWidth = lineWidth;
    	// The English locale fixes the decimal point as '.'. With no grouping and 0 to 3 fraction
    	// digits, 2.0 gives "2", 1000 gives "1000" and 1.23456 gives "1.235".
    	quantityFormat = NumberFormat.getNumberInstance(Locale.ENGLISH);
        quantityFormat.setMinimumFractionDigits(0);
        quantityFormat.setMaximumFractionDigits(3); // up to milliunits
        quantityFormat.setGroupingUsed(false);
        wrapWidth = lineWidth - 3;
        columnWidth = (lineWidth - 6) / 2;
        this.charset = charset;
    }
    
    // Make a single line name for an item, including any flags
    private String describeItem( ItemRecord ir ){
        // Store settings decide which extra fields follow the name. If no snapshot exists for the
        // item's store name, the bare name is returned.
        SupermarketSnapshot ss = ShoppingList.getMainState().getArticle( ir.getStoreName() );
    	// The empty-string concatenation turns a null name into the text "null" rather than
    	// failing.
    	String name = "" + ir.getName();
    	if (ss != null){
    		// Each set flag appends one field after a comma. Flag 5 is tested before flag 4, so
    		// the order is supplier id, unit, barcode, then brand. With flags 2 and 4 set, the
    		// result is name, supplier id, brand.
    		if( ss.getFlags()[2] )
    		    name += ", " + ir.getSupplierId();
    		if( ss.getFlags()[3] )
                name += ", " + ir.getUnit();
    		if( ss.getFlags()[5] )
                name += ", " + ir.getBarcode();
    		if( ss.getFlags()[4] )
                name += ", " + ir.getBrand();
    	}
    	return name;
    }
    
    // Writes the shopping list as plain text
    public void writeText(){
        // The current date is formatted for the default locale and right-aligned. A 10-character
        // date on an 80-character line gets 70 leading spaces and is followed by a blank line.
        String date = DateFormat.getDateInstance().format(new Date());
        write( TextWrapper.spaces(lineWidth-date.length()) + date +"\r\n\r\n" );
        String quantityText="";
        ShoppingListItem sli;
        ShoppingListItem lifromtemplate;
        ItemCategory headerItemCategory;        // the current item category for displaying
        ListContext templateNode;
        RecipeSnapshot2 recipeSnapshot;
        QuantityValue qv;
        SupermarketSnapshot ss;
        String recipeUnit;
        // In preorder, every heading node is visited before the nodes beneath it, so headings come
        // out above their items.
        Enumeration e = rootNode.preorderEnumeration();
        while( e.hasMoreElements() ){
        	DefaultMutableTreeNode slitn = (DefaultMutableTreeNode) e.nextElement();
        	Object userObject = slitn.getUserObject();
        	if( userObject instanceof SupermarketSnapshot){
        		SupermarketSnapshot supermarket = (SupermarketSnapshot)userObject;
        		// Padding of half the spare width centres the upper-cased name. A 6-character name
        		// on an 80-character line gets 37 spaces.
        		write(TextWrapper.spaces((lineWidth - supermarket.getName().length())/2) 
        			+ supermarket.getName().toUpperCase() + "\r\n\r\n");
        	} else if( userObject instanceof ListContext ){
        		templateNode = (ListContext)userObject;
        		write(TextWrapper.spaces((lineWidth - templateNode.getName().length())/2) 
                        + templateNode.getName().toUpperCase() + "\r\n\r\n");
        	} else if( userObject instanceof RecipeSnapshot2 ){
        		recipeSnapshot = (RecipeSnapshot2)userObject;
                // Recipe and category headings are left-aligned, with a blank line before them.
                write("\r\n" + recipeSnapshot.getTitle().toUpperCase() + "\r\n");
        	} else if ( userObject instanceof ItemCategory){
        		headerItemCategory = (ItemCategory)userObject;
                write("\r\n" + headerItemCategory.getName().toUpperCase() + "\r\n");
        	} else if ( userObject instanceof ItemRecord){
        		ItemRecord ir = (ItemRecord)userObject;
        		// The template item is found by the record's article id. It feeds the quantity
        		// calculation and, when flag 7 is set, supplies the comment column.
        		lifromtemplate = ShoppingList.getTemplateStore().getShoppingList().findItemById(ir.getArticleId());
        		ss = ShoppingList.getMainState().getArticle(ir.getStoreName());
        		recipeUnit = ir.getSize();
        		// The quantity is computeMatchScore of the template item and this record,
        		// formatted by DocumentExporter. The record's size follows after a space when it
        		// is not empty, so size "kg" turns the formatted number "2" into "2 kg".
        		quantityText = DocumentExporter.formatQuantity(ShoppingList.getMainState().computeMatchScore(lifromtemplate, ir));
                if (!recipeUnit.equals(""))
                    quantityText += " " + recipeUnit;
                // Flag 7 of the item's store selects a three-column row with the template
                // comments; otherwise the row has only the name and quantity columns.
                if( ss.getFlags()[7] )
                    writeItemRow(describeItem(ir), quantityText, lifromtemplate.getComments());
                else 
                    writeRow(describeItem(ir), quantityText);
        	} else if ( userObject instanceof ShoppingListItem){
        		sli = (ShoppingListItem)userObject;
        		// With the preference on, the row shows name, a quantity parsed from the item's
        		// comments, and the comments. Otherwise it shows only the name and comments in two
        		// columns.
        		if( ShoppingList.getPreference("addRecipeTitle").equals("true")){
        			// Add recipe name as a section
                    quantityText = "";
                    qv = sli.parseCommentQuantities();
                    // A quantity is shown only when parsing gave a value with a unit and a
                    // non-zero amount; in every other case the quantity column stays empty.
                    if (qv != null && qv.getUnit() != null && qv.getAmount() != 0){
                         quantityText = DocumentExporter.formatQuantity(qv.getAmount());
                         quantityText += " " + qv.getUnit();
                    }
        			writeItemRow( sli.getDisplayName(), quantityText, sli.getComments() );
        		} else {
        			writeRow( sli.getDisplayName(), sli.getComments()); 
        		}
        	}
        }
        // Add the comments section
        if (ShoppingList.getPreference("isComment").equals("true")){
            ListContext pb = ShoppingList.getTemplateStore().getShoppingList();
            // Notes that are empty or only whitespace produce no section. The heading is the
            // upper-cased commentTitle preference.
            if ( !pb.getNotes().trim().equals("")){
                String commentTitle = ShoppingList.getPreference("commentTitle");
                write("\r\n"+commentTitle.toUpperCase()+"\r\n");
                writeComment(pb.getNotes());
            } 
        }
    }
     
    // Same HTML format as user sees in the shopping list view.
	 public void exportHtml(){
		 // An empty problem text means no message block is written.
		 writeHtmlPage("");
	 }
	 
	 // Writes a full HTML page of the current contents of the shopping list.
	 // A non-empty problem text is shown as a message at the top of the page.
	 public void writeHtmlPage(String problem){
		 write("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");
		 write("<html xmlns=\"http://www.w3.org/1999/xhtml\">\r\n");
		 write("<head>");
		 write("<meta http-equiv=\"Content-Type\" content=\"text/html; charset="
		     + charset + "\" />");
		 write("<title>" + Messages.getMessage("shoppingListTabTitle") + "</title>\r\n");
		 // The stylesheet link is fetched here but written after the embedded style block. Its
		 // rules therefore come later in the head and win over equally specific embedded rules.
		 String insert = DocumentExporter.getStyleSheetLink();
         write("<style type='text/css'>\r\n");
		 write("<!--\r\n");
		 write("body{ font:normal 12px/16px verdana; color:#666666; padding:20px 0;}\r\n");
		 write("h1 {font:normal 25px georgia; color:#ab0101; padding:0 0 10px 0;}\r\n");
		 write(".supermarket tr {vertical-align:top;}\r\n");
		 write(".supermarket th {text-align:left;padding-top:10px;}\r\n");
		 write(".supermarket td {padding-left:20px;}\r\n");
		 write(".supermarket h1 {padding-top:20px;}\r\n");
		 write(".sl-shade-on {background:#f7f7f7;}\r\n");
		 write(".sl-date {text-align:right; font-style:italic;}\r\n");
		 write("table {border-spacing:0px;}\r\n");
		 write("input {margin-right:10px;}\r\n");
		 write(".item-total {width:100px}\r\n");
		 write(".snc-footer {text-align:right; font-size:small;}");
		 write(".logo{ text-align:center; padding:20px; float:left;}");
		 
		 
		 
		 write("-->\r\n");
		 write("</style>\r\n");
		 write(insert);
		 write("</head>\r\n");
		 write("<body>\r\n");
		 write("<div id='sl-wrapper'>\r\n");
		 // Whitespace-only problem text counts as blank and is skipped.
		 if( !problem.trim().equals("") ){
		     write("<div class='sl-message'>" + problem + "</div>\r\n");
		 }
		 write("<!--.............Start Banner...................-->\r\n");
		 write( DocumentExporter.getLogoHtml() );
		 write("<!--.............End Banner...................-->\r\n");
		 // Content
         String quantityText="";
         ShoppingListItem sli;
         ShoppingListItem lifromtemplate;
         ItemCategory headerItemCategory;    // the current item category for displaying
         ListContext templateNode;
         RecipeSnapshot2 recipeSnapshot;      // the current recipe name for displaying
         QuantityValue qv;
         SupermarketSnapshot ss;
         String recipeUnit;
         String date = DateFormat.getDateInstance().format(new Date());
         write("<div class='shopping-list'>\r\n");
         write("<div class='sl-date'>" + date + "</div>\r\n");
         // open records that a section's div, form and table have been started and must be closed,
         // either before the next section or at the end. shade selects the class of the next item
         // row.
         boolean open = false;
         boolean shade = true;
         Enumeration e = rootNode.preorderEnumeration();
         while( e.hasMoreElements() ){
             DefaultMutableTreeNode slitn = (DefaultMutableTreeNode) e.nextElement();
             Object userObject = slitn.getUserObject();
             if( userObject instanceof SupermarketSnapshot){
                 // The previous section is closed before a new one starts, so section divs never
                 // nest.
                 if (open){
                     write("</table></form>\r\n");
                     write("</div>\r\n");
                 }
                 SupermarketSnapshot supermarket = (SupermarketSnapshot)userObject;
                 write("<div class='supermarket'>\r\n");
                 write("<h1>" + supermarket.getName() + "</h1>\r\n");
                 write("<form>\r\n<table>\r\n");
                 open = true;
                 // Shading restarts with each section, so the first row under a heading is always
                 // shaded.
                 shade = true;
             } else if( userObject instanceof ListContext ){
                     // List-context nodes open a section just as store nodes do, but their heading
                     // and form tags are written without line breaks.
                     if (open){
                         write("</table>\r\n</form>\r\n");
                         write("</div>\r\n");
                         }
                     templateNode = (ListContext)userObject;
                     write("<div class='supermarket'>\r\n");
                     write("<h1>" + templateNode.getName() + "</h1>");
                     write("<form><table>");
                     open = true;
                     shade = true;
             } else if( userObject instanceof RecipeSnapshot2 ){
                 recipeSnapshot = (RecipeSnapshot2)userObject;
                 write("<tr><th class='aisle-name' colspan='3'>" + recipeSnapshot.getTitle() + "</th></tr>\r\n");
                 // Recipe and category header rows also reset the shading, so the first item under
                 // each header is shaded.
                 shade = true;
             } else if ( userObject instanceof ItemCategory){
                 headerItemCategory = (ItemCategory)userObject;
                 write("<tr><th class='aisle-name' colspan='3'>" + headerItemCategory.getName() + "</th></tr>\r\n");
                 shade = true;
             } else if ( userObject instanceof ItemRecord){
                 ItemRecord ir = (ItemRecord)userObject;
                 lifromtemplate = ShoppingList.getTemplateStore().getShoppingList().findItemById(ir.getArticleId());
                 ss = ShoppingList.getMainState().getArticle(ir.getStoreName());
                 recipeUnit = ir.getSize();
                 quantityText = DocumentExporter.formatQuantity(ShoppingList.getMainState().computeMatchScore(lifromtemplate, ir));
                 if (!recipeUnit.equals(""))
                     quantityText += " " + recipeUnit;
                 if( ss.getFlags()[7] ){
                     // The shaded and unshaded versions differ only in the row class, sl-shade-on
                     // or sl-shade-off. Only sl-shade-on has a background rule in the embedded
                     // style.
                     if(shade)
                         write("<tr class='sl-shade-on'>" +
                                "<td class='item-name'><input type='checkbox'>" + describeItem(ir) + "</td>" +
                                "<td class='item-total'>" + quantityText + "</td>" +
                                "<td class='item-comment'>" + lifromtemplate.getComments() + "</td>" +
                                "</tr>\r\n");
                     else
                         write("<tr class='sl-shade-off'>" +
                                 "<td class='item-name'><input type='checkbox'>" + describeItem(ir) + "</td>" +
                                 "<td class='item-total'>" + quantityText + "</td>" +
                                 "<td class='item-comment'>" + lifromtemplate.getComments() + "</td>" +
                                 "</tr>\r\n");
                 } else {
                     if(shade)
                         write("<tr class='sl-shade-on'>" +
                                "<td class='item-name'><input type='checkbox'>" + describeItem(ir) + "</td>" +
                                "<td class='item-total'>" + quantityText + "</td>" +
                                "<td></td>" +
                                "</tr>\r\n");
                     else
                         write("<tr class='sl-shade-off'>" +
                                 "<td class='item-name'><input type='checkbox'>" + describeItem(ir) + "</td>" +
                                 "<td class='item-total'>" + quantityText + "</td>" +
                                 "<td></td>" +
                                 "</tr>\r\n");
                 }
                 // Toggling after every item row makes the rows alternate shaded, unshaded,
                 // shaded, starting again after each header.
                 shade = !shade;
             } else if ( userObject instanceof ShoppingListItem){
                 sli = (ShoppingListItem)userObject;
                 if( ShoppingList.getPreference("addRecipeTitle").equals("true")){
                     // Add recipe name as a section
                     quantityText = "";
                     qv = sli.parseCommentQuantities();
                     if (qv != null && qv.getUnit() != null && qv.getAmount() != 0){
                          quantityText = DocumentExporter.formatQuantity(qv.getAmount());
                          quantityText += " " + qv.getUnit();
                     }
                     if(shade)
                         write("<tr class='sl-shade-on'>" +
                                 "<td class='item-name'><input type='checkbox'>" + sli.getDisplayName() + "</td>" +
                                 "<td class='item-total'>" + quantityText + "</td>" +
                                 "<td class='item-comment'>" + sli.getComments() + "</td>" +
                                 "</tr>\r\n");
                     else
                         write("<tr class='sl-shade-off'>" +
                                 "<td class='item-name'><input type='checkbox'>" + sli.getDisplayName() + "</td>" +
                                 "<td class='item-total'>" + quantityText + "</td>" +
                                 "<td class='item-comment'>" + sli.getComments() + "</td>" +
                                 "</tr>\r\n");
                 } else {
                     if(shade)
                         write("<tr class='sl-shade-on'>" +
                                 "<td class='item-name'><input type='checkbox'>" + sli.getDisplayName() + "</td>" +
                                 "<td></td>" +
                                 "<td class='item-comment'>" + sli.getComments() + "</td>" +
                                 "</tr>\r\n");
                     else
                         write("<tr class='sl-shade-off'>" +
                                 "<td class='item-name'><input type='checkbox'>" + sli.getDisplayName() + "</td>" +
                                 "<td></td>" +
                                 "<td class='item-comment'>" + sli.getComments() + "</td>" +
                                 "</tr>\r\n");
                 }
                 shade = !shade;
             }
         }
         // Add the Comment section
         ListContext pb = ShoppingList.getTemplateStore().getShoppingList();
         // Unlike the text writer, this check does not trim the notes, so whitespace-only notes
         // still produce the comment rows.
         if ( !pb.getNotes().equals("") && ShoppingList.getPreference("isComment").equals("true")){
             // When no section was ever opened, a separate comment table is opened so the rows
             // still sit inside a table, and the final close at the end applies to it.
             if(!open){
                 write("<form>\r\n<table class='sl-comment'>\r\n");
                 open = true;
             }
             write("<tr><th class='sl-comment-name' colspan='3'>" + ShoppingList.getPreference("commentTitle") + "</th></tr>\r\n");
             // Each newline in the notes becomes a br tag, so the line breaks show in the browser.
             write("<tr><td colspan='5'>" + pb.getNotes().replaceAll("\\n", "<br/>") + "</td></tr>\r\n");
         }
         if (open)
             write("</table>\r\n</form>\r\n");
         write("</div>\r\n"); // class shopping-list
         write("<div class='sl-footer'></div>\r\n");
         // The footer link text is the application's long name between two localized message
         // parts.
         write("<div class='snc-footer'><a href=\"" + ShoppingList.shopncookUrl + "\">" + 
                 Messages.getMessage("generatedWithShopNCookHTML1") + ShoppingList.longAppName + 
                 Messages.getMessage("generatedWithShopNCookHTML2") + "</a></div>\r\n");
         write("</div>\r\n"); // id sl-wrapper
         // End content
         write("<!--.............End Content...................-->\r\n");
         write("</body>\r\n</html>\r\n");			      
     }
         
	 /*
	  * write a 3-column line, for the shopping list items, where the
	  * third column is a comment
	  */
	 public void writeItemRow(String c0, String c1, String c2){
	        // The derived width arguments are columnWidth-6, 8 and columnWidth-5; for an
	        // 80-character line they are 31, 8 and 32.
	        writeThreeColumns(c0, c1, c2, 3, 3, 3, columnWidth-6, 8,columnWidth-5, 1,2,1);
	    }
	    
	 /*
	  * Write a 2-column line, for the shopping list items
	  */
	 public void writeRow(String c0, String c1){
	     // Both columns get columnWidth, 37 each for an 80-character line.
	     writeTwoColumns(c0, c1, 3, 3, columnWidth, columnWidth, 1, 1);
	 }
	    
	 /* 
	  * Output a comment, wrapped on word boundaries at wrapWidth.
	  */
	 public void writeComment(String the_text){
	     // Wraps the notes at wrapWidth, 77 for an 80-character line.
	     writeWrapped(the_text, 3, wrapWidth, 1);
	 }

}
