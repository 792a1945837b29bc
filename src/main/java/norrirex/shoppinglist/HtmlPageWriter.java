/*
 * Builds a complete XHTML page as a string for a single menu chapter, one daily menu or a list of
 * daily menus, optionally followed by recipes. Every constructor stores its inputs and then calls
 * writePage, so the HTML is ready in the in-memory writer before getHtml is called. writePage
 * picks the title by the runtime type of the vector, inlines the internal style sheet from
 * DocumentExporter, and adds the linked style sheet, the message block and the logo. It then
 * dispatches to one of three menu writers using the same type test. Recipes, when given, are
 * rendered by RecipeHtmlWriter after the menu, and a footer holding the application link closes
 * the page.
 */
package norrirex.shoppinglist;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Vector;

/**
 * Converts a menu, a daily plan or a list of daily plans to a HTML page.
 */
public class HtmlPageWriter {
    /**
     * The menu to render; its runtime type (Chapter, DailyMenu or anything else) picks both the
     * page title and the layout.
     */
    Vector menuItems;
    /**
     * Null means no recipe section is written.
     */
    Recipe[] recipes = null;
    /**
     * Holds the whole page, filled once during construction.
     */
    StringWriter out;
    /**
     * Either empty or a ready-made message div, written as is right after the wrapper div opens.
     */
    String messageHtml = "";
    String title = "";
    boolean showNotes = false;
    boolean showPrices = false;
    /**
     * Header and footer text are passed through unchanged to RecipeHtmlWriter; they stay null for
     * the constructors that do not take them.
     */
    String headerText = null;
    String footerText = null;

    /**
     * Menu only: no message, no recipes, and notes and prices off.
     */
    public HtmlPageWriter(Vector menuItems) {
        out = new StringWriter();
        this.menuItems = menuItems;
        writePage();
    }

    public HtmlPageWriter(Vector menuItems, Recipe[] recipes, boolean showNotes, boolean showPrices, String headerText, String footerText) {
        out = new StringWriter();
        this.menuItems = menuItems;
        this.recipes = recipes;
        this.showNotes = showNotes;
        this.showPrices = showPrices;
        this.headerText = headerText;
        this.footerText = footerText;
        writePage();
    }

    /**
     * Menu with a message and no recipes; a null or whitespace-only message gives no message div
     * at all.
     */
    public HtmlPageWriter(Vector menuItems, String message) {
        out = new StringWriter();
        this.menuItems = menuItems;
        // we need the message in HTML format
        if (message == null || message.trim().equals(""))
            this.messageHtml = "";
        else
            this.messageHtml = "<div class='message'>" + toParagraphs(message) + "</div>";
        writePage();
    }

    /**
     * Full form: menu, recipes, message and recipe options; blank or null messages are dropped the
     * same way as in the message-only constructor.
     */
    public HtmlPageWriter(Vector menuItems, Recipe[] recipes, String message, boolean showNotes, boolean showPrices, String headerText, String footerText) {
        out = new StringWriter();
        this.menuItems = menuItems;
        this.recipes = recipes;
        // we need the message in HTML format
        if (message == null || message.trim().equals(""))
            this.messageHtml = "";
        else
            this.messageHtml = "<div class='message'>" + toParagraphs(message) + "</div>";
        this.showNotes = showNotes;
        this.showPrices = showPrices;
        this.headerText = headerText;
        this.footerText = footerText;
        writePage();
    }

    /**
     * Chapter is tested before DailyMenu; a vector that is neither, such as a list of days, gets
     * the generic menus title from the message bundle.
     */
    private void resolveTitle() {
        if (menuItems instanceof Chapter)
            this.title = ((Chapter) menuItems).getName2();
        else if (menuItems instanceof DailyMenu)
            this.title = menuItems.toString();
        else
            this.title = Messages.getMessage("menusTitle");
    }

    /**
     * Writes the head, styles, banner, menu, optional recipes and footer in document order, and
     * reads every field, so the fields must be set first; an IOException prints its stack trace
     * and leaves the page as far as it got.
     */
    private void writePage() {
        try {
            // The title must be resolved before the title element is written.
            resolveTitle();
            out.write("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\r\n");
            out.write("<html xmlns=\"http://www.w3.org/1999/xhtml\">\r\n");
            out.write("<head>\r\n");
            out.write("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />\r\n");
            out.write("<title>" + this.title + "</title>\r\n");
            // The link markup is fetched here but written only after both inline style blocks, so
            // the linked rules come later in the head.
            String cssLink = DocumentExporter.getStyleSheetLink();
            out.write("<style type='text/css'>\r\n");
            out.write("<!--\r\n");
            BufferedReader br = null;
            // The internal CSS file is copied line by line into the style block; if reading fails,
            // the stack trace is printed and the page continues with whatever lines were already
            // copied.
            try {
                br = new BufferedReader(new FileReader(DocumentExporter.internalCssFile));
                String line = br.readLine();
                while (line != null) {
                    out.write(line + "\r\n");
                    line = br.readLine();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Close failures are ignored so that the rest of the page still gets written.
                try {
                    if (br != null) br.close();
                } catch (IOException ex) {
                    // ignore
                }
            }
            out.write("-->\r\n");
            out.write("</style>\r\n");
            // Print-only rules turn floating off for the listed blocks.
            out.write("<style type='text/css' media='print'>\r\n");
            out.write("<!--\r\n");
            out.write(".ingredients, .recipe-header, .menu-header, .recipe-box, clear {float:none;}\r\n");
            out.write("-->\r\n");
            out.write("</style>\r\n");
            out.write(cssLink);
            out.write("</head>\r\n");
            out.write("<body>\r\n");
            out.write("<div id='wrapper'>\r\n");
            out.write(this.messageHtml + "\r\n");
            out.write("<!--.............Start Banner...................-->\r\n");
            out.write(DocumentExporter.getLogoHtml());
            out.write("<!--.............End Banner...................-->\r\n");

            out.write("<!--.............Start Header...................-->\r\n");
            out.write("<div class='menu-header menu'>\r\n");
            writeMenu(out, this.menuItems);
            out.write("</div>\r\n");
            out.write("<!--.............End Header...................-->\r\n");

            out.write("<!--.............Start Content...................-->\r\n");
            // The separator and the recipe section depend only on recipes being non-null, so an
            // empty array still writes the separator and calls writeRecipes.
            if (recipes != null) {
                out.write("<div class='menu-recipe-sep'></div>\r\n");
                RecipeHtmlWriter.writeRecipes(out, recipes, "", showNotes, showPrices, headerText, footerText);
            }
            out.write("<div class='footer'></div>\r\n");
            // The footer link points to the application URL, with the long application name placed
            // between two localized text parts.
            out.write("<div class='snc-footer'>"
                    + "<a href=\"" + ShoppingList.shopncookUrl + "\">"
                    + Messages.getMessage("generatedWithShopNCookHTML1") + ShoppingList.longAppName + Messages.getMessage("generatedWithShopNCookHTML2") + "</a>"
                    + "</div>\r\n");
            out.write("</div>\r\n");
            out.write("<!--.............End Content...................-->\r\n");
            out.write("</body>\r\n");
            out.write("</html>\r\n");
        }catch (IOException e){e.printStackTrace();}
    }

    /**
     * Writes a single menu, a daily plan or a list of daily plans properly.
     */
    private static void writeMenu(Writer out, Vector menuItems) throws IOException {
        // Any vector that is neither a Chapter nor a DailyMenu is treated as a list whose elements
        // are all DailyMenu objects, each holding Chapter objects, as the casts further down
        // require.
        if (menuItems instanceof Chapter) {
            writeSingleMenu(out, (Chapter) menuItems);
        } else if (menuItems instanceof DailyMenu) {
            writeSingleDay(out, (DailyMenu) menuItems);
        } else {
            writeMultipleDays(out, menuItems);
        }
    }

    /**
     * Writes the chapter name as a heading and nests its entries. Each BoldHtmlDocument opens a
     * new list item, and the comments (SmallHtmlStyle) and plain entries after it go into an inner
     * list inside that item. The ul and li flags record which of the two is still open, so both
     * can be closed at the next bold entry or after the loop. E.g. bold B, item x, comment c gives
     * <li>B<ul><li>x</li><li class='menu-comment'>c</li></ul></li>.
     */
    private static void writeSingleMenu(Writer out, Chapter menuItems) throws IOException {
        out.write("<div class='single-menu'>\r\n");
        out.write("<h1>" + menuItems.getName2() + "</h1>\r\n");

        out.write("<ul style='list-style:none;'>");
        out.write("<li>");
        out.write("<ul style='list-style:none;'>\r\n");
        boolean ul = false;
        boolean li = false;
        for (int j=0;j<menuItems.size();j++){
            if (menuItems.get(j) instanceof SmallHtmlStyle){
                // An entry that arrives before any bold entry opens an unnamed item and inner list
                // of its own.
                if (!li) {out.write("<li>\r\n");li = true;}
                if (!ul) {out.write("<ul style='list-style:none;'>\r\n");ul = true;}
                out.write("<li class='menu-comment'>"+menuItems.get(j).toString()+"</li>\r\n");
            }
            else if (menuItems.get(j) instanceof BoldHtmlDocument){
                // A bold entry first closes the inner list and the item left open by the previous
                // group, so groups never nest inside each other.
                if (ul){
                    out.write("</ul>\r\n");ul = false;
                }
                if (li){
                    out.write("</li>\r\n");li = false;
                }
                out.write("<li>"+menuItems.get(j).toString()+"\r\n");li = true;
            }
            else {
                if (!li) {out.write("<li>\r\n");li = true;}
                if (!ul) {out.write("<ul style='list-style:none;'>\r\n");ul = true;}
                out.write("<li>"+menuItems.get(j).toString()+"</li>\r\n");
            }
        }
        // Closes whatever the last group left open; an empty chapter writes only the fixed outer
        // wrappers.
        if (ul){
            out.write("</ul>\r\n");
        }
        if (li){
            out.write("</li>\r\n");
        }
        out.write("</ul>");
        out.write("</li>");
        out.write("</ul>\r\n");
        out.write("</div>\r\n");
        // Nutrition facts are added only when the displayNutrInMenus preference equals "true"; the
        // chapter renders them itself with arguments 2 and a CRLF separator.
        if (ShoppingList.getPreference("displayNutrInMenus").equals("true")){
            out.write("<div class='clear'>\r\n");
            out.write("<div class='nutfacts'>\r\n");
            out.write(menuItems.render(2, "\r\n"));
            out.write("</div>\r\n");
            out.write("</div>\r\n");
        }
    }

    /**
     * Writes the day's date heading, then, for each chapter of the day, an outer item holding the
     * chapter name with the same bold, comment and plain nesting as writeSingleMenu; every element
     * of the day must be a Chapter.
     */
    private static void writeSingleDay(Writer out, DailyMenu menuItems) throws IOException {
        out.write("<div class='single-day'>\r\n");
        out.write("<h2 class='menu-date'>" + menuItems.toString() + "</h2>\r\n");
        for (int i=0;i<menuItems.size();i++){
            Chapter item2 = (Chapter)menuItems.get(i);
            out.write("<ul style='list-style:none;'>");
            out.write("<li>" + item2.getName2() + "\r\n");

            out.write("<ul style='list-style:none;'>\r\n");
            // The flags are reset for each chapter, so open elements never carry over from one
            // chapter to the next.
            boolean ul = false;
            boolean li = false;
            for (int j=0;j<item2.size();j++){
                if (item2.get(j) instanceof SmallHtmlStyle){
                    if (!li) {out.write("<li>\r\n");li = true;}
                    if (!ul) {out.write("<ul style='list-style:none;'>\r\n");ul = true;}
                    out.write("<li class='menu-comment'>"+item2.get(j).toString()+"</li>\r\n");
                }
                else if (item2.get(j) instanceof BoldHtmlDocument){
                    if (ul){
                        out.write("</ul>\r\n");ul = false;
                    }
                    if (li){
                        out.write("</li>\r\n");li = false;
                    }
                    out.write("<li>"+item2.get(j).toString()+"\r\n");li = true;
                }
                else {
                    if (!li) {out.write("<li>\r\n");li = true;}
                    if (!ul) {out.write("<ul style='list-style:none;'>\r\n");ul = true;}
                    out.write("<li>"+item2.get(j).toString()+"</li>\r\n");
                }
            }
            if (ul){
                out.write("</ul>\r\n");
            }
            if (li){
                out.write("</li>\r\n");
            }
            out.write("</ul>\r\n");
            out.write("</li>");
            out.write("</ul>\r\n");
            // Nutrition output here is per chapter, placed after that chapter's list.
            if (ShoppingList.getPreference("displayNutrInMenus").equals("true")){
                out.write("<div class='clear'>\r\n");
                out.write("<div class='nutfacts'>\r\n");
                out.write(item2.render(2, "\r\n"));
                out.write("</div>\r\n");
                out.write("</div>\r\n");
            }
        }
        out.write("</div>\r\n");
    }

    /**
     * Writes one date heading and one outer list per DailyMenu, with each chapter as an item of
     * that list. Within a chapter, li2 marks that the chapter's inner list and its current item
     * are open, and ul marks the extra list for the entries under that item. E.g. bold B then item
     * x gives <ul><li>B<ul><li>x</li></ul></li></ul> after the chapter name.
     */
    private static void writeMultipleDays(Writer out, Vector menuItems) throws IOException {
        out.write("<div class='multiple-days'>\r\n");
        out.write("<h1>" + Messages.getMessage("menusTitle") + "</h1>\r\n");
        for (int i=0;i<menuItems.size();i++){
            DailyMenu item = (DailyMenu)menuItems.get(i);
            out.write("<h2 class='menu-date'>" + item.toString() + "</h2>\r\n");
            // li tracks the chapter item of the current day and is reset for each day.
            boolean li = false;
            out.write("<ul style='list-style:none;'>\r\n");
            for (int k=0;k<item.size();k++){
                boolean ul = false;
                boolean li2 = false;
                Chapter item2 = (Chapter)item.get(k);
                // Closes the previous chapter's item before the next one opens; from the first
                // chapter on, li stays set.
                if (li) {out.write("</li>\r\n");li = true;}
                out.write("<li>" + item2.getName2() + "\r\n");li = true;

                for (int j=0;j<item2.size();j++){
                    if (item2.get(j) instanceof SmallHtmlStyle){
                        if (!li2) {out.write("<ul style='list-style:none;'>\r\n");out.write("<li>\r\n");li2 = true;}
                        if (!ul) {out.write("<ul style='list-style:none;'>\r\n");ul = true;}
                        out.write("<li class='menu-comment'>"+item2.get(j).toString()+"</li>\r\n");
                    }
                    else if (item2.get(j) instanceof BoldHtmlDocument){
                        if (ul){
                            out.write("</ul>\r\n");ul = false;
                        }
                        if (li2){
                            out.write("</li>\r\n");
                        }
                        else {
                            // A bold entry that comes first opens the chapter's inner list without
                            // an empty leading item; a later bold entry only closes the previous
                            // item.
                            out.write("<ul style='list-style:none;'>\r\n");li2 = true;
                        }
                        out.write("<li>"+item2.get(j).toString()+"\r\n");
                    }
                    else {
                        if (!li2) {out.write("<ul style='list-style:none;'>\r\n");out.write("<li>\r\n");li2 = true;}
                        if (!ul) {out.write("<ul style='list-style:none;'>\r\n");ul = true;}
                        out.write("<li>"+item2.get(j).toString()+"</li>\r\n");
                    }
                }
                if (ul){
                    out.write("</ul>\r\n");
                }
                // A set li2 means the inner list was opened, so both its current item and the list
                // are closed here; a chapter with no entries writes no inner list.
                if (li2){
                    out.write("</li>\r\n");
                    out.write("</ul>\r\n");
                }
                if (ShoppingList.getPreference("displayNutrInMenus").equals("true")){
                    out.write("<div class='clear'>\r\n");
                    out.write("<div class='nutfacts'>\r\n");
                    out.write(item2.render(2, "\r\n"));
                    out.write("</div>\r\n");
                    out.write("</div>\r\n");
                }
            }
            // Closes the last chapter's item; a day with no chapters writes only an empty list.
            if (li){
                out.write("</li>\r\n");
            }
            out.write("</ul>\r\n");
        }
        out.write("</div>\r\n");
    }

    /**
     * The page is complete by the time any constructor returns.
     */
    public String getHtml() {
        return out.toString();
    }

    /**
     * Wraps each line of the message in a paragraph.
     */
    private String toParagraphs(String mess) {
        // Wraps whatever joinTokens returns in an opening and a closing paragraph tag, passing the
        // newline character and a close-then-open paragraph pair as the split and join arguments.
        return "<p>" + AppUtils.joinTokens(mess, '\n', "</p>\r\n<p>") + "</p>\r\n";
    }
}
