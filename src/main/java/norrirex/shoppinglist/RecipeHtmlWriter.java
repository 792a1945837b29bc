/*
 * Renders an array of recipes as one XHTML page held in memory. Either constructor stores its
 * options and immediately calls writeDocument. writeDocument writes the head and styles, the
 * optional message, the banner, the optional index and the recipe boxes into a StringWriter, which
 * getHtml returns. writeRecipes, writeIndex and writeRecipe are static and take any Writer.
 * writeRecipe chains writeRecipeBody, writeRecipeInfo, writeImage and writeIngredients, loading an
 * unsaved recipe for the call and clearing it afterwards.
 */
package norrirex.shoppinglist;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Enumeration;

public class RecipeHtmlWriter {
	Recipe[] recipes;
	/**
	 * Receives the whole page during construction, so the output is complete once a constructor
	 * returns.
	 */
	StringWriter buffer = new StringWriter();
	/**
	 * Stays empty unless the message constructor gets non-blank text, in which case writeDocument
	 * writes the wrapped message div instead of a bare line break.
	 */
	String messageHtml = "";
	String source;
	boolean embedImages;
	boolean tableLayout;
	boolean includeIndex;
	/**
	 * Used with the prefix to build per-recipe image URLs in writeRecipes; a null prefix means no
	 * URLs are built and writeImage receives null.
	 */
	String imageLinkPrefix;
	String imageLinkSuffix;

	public RecipeHtmlWriter(Recipe[] recipes, String source, boolean embedImages, boolean tableLayout, String imageLinkPrefix, String imageLinkSuffix, boolean includeIndex) {
		this.recipes = recipes;
		this.source = source;
		this.embedImages = embedImages;
		this.tableLayout = tableLayout;
		this.imageLinkPrefix = imageLinkPrefix;
		this.imageLinkSuffix = imageLinkSuffix;
		this.includeIndex = includeIndex;
		writeDocument();
	}
	
	public RecipeHtmlWriter(Recipe[] recipes, String source, String message, boolean embedImages, boolean tableLayout, String imageLinkPrefix, String imageLinkSuffix, boolean includeIndex) {
		this.recipes = recipes;
		this.source = source;
		// A null or blank message leaves messageHtml empty, so no message div is written.
		if (message != null && !message.trim().equals(""))
		this.messageHtml = "<div class='message'>"+toParagraph(message)+"</div>";
		this.embedImages = embedImages;
		this.tableLayout = tableLayout;
		this.imageLinkPrefix = imageLinkPrefix;
		this.imageLinkSuffix = imageLinkSuffix;
		this.includeIndex = includeIndex;
		writeDocument();
	}
	
	private void writeDocument() {
		try {
		//begin XHTML header
		buffer.write("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\r\n");
		buffer.write("<html xmlns=\"http://www.w3.org/1999/xhtml\">\r\n");
		buffer.write("<head>\r\n");
		buffer.write("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />\r\n");
		
		//Title line
		buffer.write("<title>"+Messages.getMessage("recipesTitle")+"</title>\r\n");
		
		//Link to the external style sheet, written after the internal one
		String externalCssLink = DocumentExporter.getStyleSheetLink();
	
		//Include the internal style sheet
		buffer.write("<style type='text/css'>\r\n");
		buffer.write("<!--\r\n");
			BufferedReader f = null;
			try {
				// Copies the internal CSS file line by line; a read failure prints the trace and
				// the page is still written with whatever lines were already copied.
				f = new BufferedReader(new FileReader(DocumentExporter.internalCssFile));
				String inLine = f.readLine();
				while (inLine != null) {
					buffer.write(inLine+"\r\n");
					inLine = f.readLine();
				}
			} catch (IOException e) { 
				e.printStackTrace();
			} finally {
				try {
					// f stays null if opening the file failed, so only a reader that was opened is
					// closed.
					if (f != null)
						f.close();
				} catch (IOException e) {}
			}
		buffer.write("-->\r\n");
		buffer.write("</style>\r\n");
		
		//For printing, remove the floats
		buffer.write("<style type='text/css' media='print'>\r\n");
		buffer.write("<!--\r\n");
		buffer.write(".ingredients, .recipe-header, .menu-header, .recipe-box, clear {float:none;}\r\n");
		buffer.write("-->\r\n");
		buffer.write("</style>\r\n");
		
		//Reset to the external stylesheet
		buffer.write(externalCssLink);
		
		buffer.write("</head>\r\n");
		
		//Start the content
		buffer.write("<body>\r\n");
		buffer.write("<div id='wrapper'>\r\n");

		buffer.write(messageHtml + "\r\n");
		
		//........ Banner......
		buffer.write("<!--.............Start Banner...................-->\r\n");
		buffer.write(DocumentExporter.getLogoHtml());
		buffer.write("<!--.............End Banner...................-->\r\n");
		
		
		// Each index entry links to anchor 'recipeN', and writeRecipes gives recipe N the same
		// anchor, so both must number recipes from zero in array order.
		if (includeIndex)
			writeIndex(buffer, recipes);

	
		//writing the information in the proper boxes
		buffer.write("<!--.............Start Content...................-->\r\n");
		
		writeRecipes(buffer, recipes, source, embedImages, tableLayout, imageLinkPrefix, imageLinkSuffix);
		
		buffer.write("<div class='footer'></div>\r\n");
		//Last box, as a link back to the application
		buffer.write("<div class='snc-footer'><a href=\""+ShoppingList.shopncookUrl+"\">"+Messages.getMessage("generatedWithShopNCookHTML1")+ShoppingList.longAppName+Messages.getMessage("generatedWithShopNCookHTML2")+"</a></div>\r\n");
		
	//.............. The end of the page
		buffer.write("</div>\r\n");
		buffer.write("<!--.............End Content...................-->\r\n");
		buffer.write("</body>\r\n");
		buffer.write("</html>\r\n");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	public static void writeRecipes(Writer buffer, Recipe[] recipes, String source, boolean embedImages, boolean tableLayout, String imageLinkPrefix, String imageLinkSuffix) throws IOException {
		buffer.write("<div class='recipes'>\r\n");
		for (int i = 0; i < recipes.length; i++) {
			buffer.write("<div class='recipe-box'>\r\n");
			// For index 2 with prefix 'img' and suffix '.jpg', the thumbnail URL is 'img2.jpg' and
			// the large one 'img2high.jpg'; writeRecipe receives them under its prefix and suffix
			// parameter names.
			writeRecipe(buffer, recipes[i], "recipe"+i, source, embedImages, tableLayout,
					imageLinkPrefix != null ? (imageLinkPrefix+String.valueOf(i)+imageLinkSuffix) : null, 
					imageLinkPrefix != null ? (imageLinkPrefix+String.valueOf(i)+"high"+imageLinkSuffix) : null);
			buffer.write("</div>\r\n");
		}
		buffer.write("</div>\r\n");
	}
	
	public static void writeIndex(Writer buffer, Recipe[] recipes) throws IOException {
		//Write the index for the document (as a header)
		buffer.write("<!--.............Start Header...................-->\r\n");
		buffer.write("<div class='recipe-header'>");	
		buffer.write("<h1>"+Messages.getMessage("recipeIndexTitle")+"</h1>\r\n");
		buffer.write("<ul>\r\n");
		for (int i = 0; i < recipes.length; i++) {
			buffer.write("<li><a href='#recipe"+i+"'>"+recipes[i].getName()+"</a></li>\r\n");
		}
		buffer.write("</ul>\r\n");
		buffer.write("</div>\r\n");
		buffer.write("<!--.............End Header...................-->\r\n");
	}
	
	
	public static void writeRecipe(Writer buffer, Recipe recipe, String anchor, String source, boolean embedImages, boolean tableLayout, String imageLinkPrefix, String imageLinkSuffix) throws IOException {
		// Set only when this call loaded the recipe, so the clear() at the end undoes only that
		// load.
		boolean decodingInfo = false;
		// A failed load is swallowed and the recipe is rendered with whatever data it already
		// holds.
		try {
			//TODO find a better interface to do that
			if (!recipe.isSaved()) {
				recipe.load(true);
				decodingInfo = true;
			}
		} catch (IOException e) {
		}
			
			writeRecipeBody(buffer, recipe, anchor, embedImages, tableLayout, imageLinkPrefix, imageLinkSuffix);
			//Write The ingredients and directions
			buffer.write("<div class='clear'>\r\n");
			writeIngredients(buffer, recipe);
			// The note and, if non-blank, the source share the same 'clear' div as the ingredients
			// table.
			buffer.write(toParagraph(recipe.getNote()));
			if (source != null && !source.trim().equals("")) {
				buffer.write("<div class='rec-source'>");
				buffer.write(toParagraph(source));
				buffer.write("</div>");
			}
			buffer.write("</div>\r\n");
			
			// Display nutritional data
			if (ShoppingList.getPreference("displayNutrInRecipes").equals("true")) {
				buffer.write("<div class='clear'>\r\n");
				buffer.write("<div class='nutfacts'>\r\n" + recipe.getDisplayText(2, "\r\n") + "</div>\r\n");
				buffer.write("</div>\r\n");
			}
			
			if (decodingInfo)
				recipe.clear();		
	}
	
	private static void writeRecipeInfo(Writer buffer, Recipe oRec, boolean embedImages, boolean tableLayout, String imageLinkPrefix, String imageLinkSuffix) throws IOException {
		
		// Fields are addressed by index from 0 up to this count, and only fields present in the
		// recipe get a row with a localized label and a value.
		int iNumProps = RecipeInfoFields.getFieldCount();
		int iIdxPicture = -1;
	
		// begin recipe info box
		
		// Write the image (if any)
		if (embedImages && oRec.hasImage()) {
			// In table layout the image and the info table sit in two cells of one table row;
			// otherwise they are written as consecutive blocks.
			if (tableLayout) 
				buffer.write("<table><tr><td>");
			writeImage(buffer, oRec, tableLayout, imageLinkPrefix, imageLinkSuffix);
			if (tableLayout)
				buffer.write("</td>\r\n");
		}
	
		// now write the rest in a table
		if (tableLayout)
			buffer.write("<td>");
		buffer.write("<div class='recipe-info'>\r\n");
		buffer.write("<table>\r\n");
		
		// For each property, if it exists, write it to the stream
		for (int i = 0; i < iNumProps; i++) {
			if (RecipeInfoFields.isFieldPresent(i, oRec)) {
				buffer.write("<tr>\r\n");
				buffer.write("<td class='recipe-info-prompt'>"+RecipeInfoFields.getFieldLabel(oRec.getLocale(), i)+"</td>\r\n");
				buffer.write("<td class='recipe-info-data'>"+RecipeInfoFields.getValue(i, oRec)+"</td>\r\n");
				buffer.write("</tr>\r\n");
			}
		}
		
		buffer.write("</table>\r\n");
		buffer.write("</div>\r\n");
		if (tableLayout)
			buffer.write("</td></tr></table>");

		
	}

	/**
	 * url and urlLarge are the thumbnail and large-image links built in writeRecipes. When
	 * embedImages is true, the thumbnail is referenced by content ID, so 'img2.jpg' becomes src
	 * "cid:img2.jpg". Otherwise the thumbnail is wrapped in a link to the large image.
	 */
	private static void writeImage(Writer buffer, Recipe oRec, boolean embedImages, String url, String urlLarge) throws IOException {
		
		if (oRec.getImage() == null)
			return;
		
		if (embedImages) {
			// The image is referenced as an embedded (cid:) part
			String quotedUrl = "\"" + "cid:" + url + "\"";
			buffer.write("<div class='recipe-img'><img src=" + quotedUrl + 
					" alt=\"" + oRec.getName() + "\" /></div>\r\n");

		} else {
			// the image links to its larger version
			String quotedThumbnailsSource = "\"" + url + "\"";
			String urlLargeString = "\"" + urlLarge + "\"";
			buffer.write("<div class='recipe-img'><a href=" + urlLargeString + "><img src=" + quotedThumbnailsSource + 
					" alt=\"" + oRec.getName() + "\" /></a>" +
					"</div>\r\n");
		}
		oRec.getImage().flush();
	}

	private static void writeRecipeBody(Writer buffer, Recipe oRec, String anchor, boolean embedImages, boolean tableLayout, String imageLinkPrefix, String imageLinkSuffix)
			throws IOException {
		//Write the recipe's name
		buffer.write("<div class='clear'><a name=\""+ anchor+"\"></a><h1 class='rec-title'>" + escapeHtml(oRec.getName()) + "</h1></div>\r\n");
		
		buffer.write("<div class='clear'>\r\n");
		writeRecipeInfo(buffer, oRec, embedImages, tableLayout, imageLinkPrefix, imageLinkSuffix);
	
		buffer.write("</div>\r\n");
   		
	}

	private static void writeIngredients(Writer buffer, Recipe oRec)
	throws IOException {
		//Show ingredients
		buffer.write("<div class='ingredients'>\r\n");
		buffer.write("<table>\r\n");
		
		// Loop through the headings and ingredients, in order
		int iLoop = 0;
		int iLim = 0;
		Object oTemp;
		// Elements are either StringBuffer headings, spanning both columns with their lines joined
		// by line breaks, or ShoppingListItem2 ingredients; any other element type writes nothing.
		for (Enumeration i = oRec.getItems().elements(); i.hasMoreElements();) {
			oTemp = i.nextElement();

			if (oTemp instanceof StringBuffer) {
				buffer.write("<tr>\r\n<td class='ingr-heading' colspan='2'>"+AppUtils.joinTokens(oTemp.toString(), '\n', "<br />\r\n")+"</td>\r\n</tr>\r\n");
			} else if (oTemp instanceof ShoppingListItem2) {
				writeIngredient(buffer, (ShoppingListItem2) oTemp);
			}
		}
		buffer.write("</table>\r\n");
		buffer.write("</div>\r\n");
	}

	private static void writeIngredient(Writer buffer, ShoppingListItem2 oIng)
			throws IOException {
		// An empty raw text drops the separator and comment spans, leaving only the quantity and
		// the name.
		if (oIng.getRawText().equals("")) {
			buffer.write("<tr>\r\n<td class='ingr-quant'>"+oIng.getQuantityText()+"</td>\r\n<td><span class='ingr-name'>"+oIng.getRecipeText()+"</span></td>\r\n</tr>\r\n");
		} else {
			buffer.write("<tr>\r\n<td class='ingr-quant'>"+oIng.getQuantityText()+"</td>\r\n<td><span class='ingr-name'>"+oIng.getRecipeText()+"</span><span class='ingr-sep'> - </span><span class='ingr-comment'>"+oIng.getRawText()+"</span></td>\r\n</tr>\r\n");
		}
	}
	
	public String getHtml() {
		return buffer.toString();
	}
	
	private static String escapeHtml(String s) {
		if (s == null)
			return s;
		// Ampersands are replaced first so the entities added by the later replacements are not
		// escaped again; null is returned unchanged.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
	
	private static String toParagraph (String text) {
		// Wraps the message, recipe notes and source text, each as a single paragraph.
		return "<p>"+AppUtils.joinTokens(text, '\n', "<br />\r\n")+"</p>\r\n";
	}
}
