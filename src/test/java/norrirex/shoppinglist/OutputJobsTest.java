package norrirex.shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import smtp.SmtpServer;

/**
 * The output jobs: a recipe and a shopping list exported to each format, a
 * list sent by e-mail to the SMTP stand-in, recipes printed into an image.
 */
public class OutputJobsTest {

    private static SmtpServer smtp;

    // the data folder of a first start, as the setup wizard leaves it; then the program installs its data
    // and opens its main window
    private static void installDataFolder() throws Exception {
        TestDataFolder.installAsAfterTheWizard(true);
        // let the window's own layout events run before the printing lays out recipes
        javax.swing.SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
    }

    @BeforeClass
    public static void startSmtpStandIn() throws Exception {
        installDataFolder();
        smtp = new SmtpServer(0);
        smtp.start();
        // the e-mail preferences point at the stand-in
        ShoppingList.setPreference("SMTPServer", "127.0.0.1");
        ShoppingList.setPreference("serverPort", String.valueOf(smtp.getPort()));
        ShoppingList.setPreference("useSSL", "false");
        ShoppingList.setPreference("emailFrom", "cook@example.org");
        ShoppingList.setPreference("authentication", "true");
        ShoppingList.setPreference("authenticationUsername", "cook");
        ShoppingList.setPreference("authenticationPassword", EmailSettingsPanel.encodePassword("s\u00e9cret"));
    }

    @AfterClass
    public static void stopSmtpStandIn() {
        smtp.stop();
    }

    private static Recipe pancakes() {
        ListContext context = new ListContext(1, Locale.ENGLISH, "Test", "");
        Recipe recipe = new Recipe(context, Locale.ENGLISH, "Pancakes & syrup", null, "Breakfast|Sweet", 4,
            "4 persons", (int[]) null, null, null, "10 min", "20 min", 0);
        Vector items = new Vector();
        items.add(new StringBuffer("For the batter"));
        recipe.setItems(items);
        recipe.setNote("Mix and fry in a hot pan.");
        recipe.setInstructions("Grandma");
        recipe.setOrder("7");
        return recipe;
    }

    private static DefaultMutableTreeNode shoppingListRoot() {
        return (DefaultMutableTreeNode) new ShoppingTreeModel(ShoppingList.getTemplateStore().getShoppingList(), null).getRoot();
    }

    @Test
    public void recipeExportsToEachFormat() throws Exception {
        Recipe[] recipes = new Recipe[] { pancakes() };

        StringWriter scx = new StringWriter();
        new XmlHeader(scx, recipes, "Sunday", false, false, false, 0).write();
        assertTrue(scx.toString().startsWith(XmlHeader.getHeader() + "<ShopNCook"));
        assertTrue(scx.toString().contains("<RecipeTitle>Pancakes &amp; syrup</RecipeTitle>"));
        assertTrue(scx.toString().contains("<Recipe recipeId=\"7\" locale=\"en\">"));
        assertTrue(scx.toString().contains("<IngredientText>For the batter</IngredientText>"));
        assertTrue(scx.toString().contains("<RecipeText>Mix and fry in a hot pan.</RecipeText>"));

        String mmf = new MealMasterWriter(recipes, "Sunday").getText();
        assertTrue(mmf.startsWith("MMMMM----- Recipe via Meal-Master"));
        assertTrue(mmf.contains("      Title: Pancakes & syrup"));
        assertTrue(mmf.contains(" Categories: Breakfast, Sweet"));
        assertTrue(mmf.contains("MMMMM---FOR THE BATTER"));
        assertTrue(mmf.trim().endsWith("MMMMM"));

        String html = new RecipeHtmlWriter(recipes, "Sunday", false, false, "img", ".jpg", false).getHtml();
        assertTrue(html.contains("<h1 class='rec-title'>Pancakes &amp; syrup</h1>"));
        assertTrue(html.contains("<td class='ingr-heading' colspan='2'>For the batter</td>"));
        assertTrue(html.contains("<p>Mix and fry in a hot pan.</p>"));
        assertTrue(html.contains("<div class='rec-source'><p>Sunday</p>"));

        String text = new RecipeBookWriter(recipes, "Sunday", 70, true, false, false).getText();
        assertTrue(text.contains("Pancakes & syrup"));
        assertTrue(text.contains("Mix and fry in a hot pan."));
    }

    @Test
    public void shopNCookFragmentLeavesOutDeclarationAndPartialExportLeavesOutText() throws Exception {
        StringWriter fragment = new StringWriter();
        new XmlHeader(fragment, pancakes(), null, false, true, true, true, 0).write();
        assertTrue(fragment.toString().startsWith("<Recipe "));
        assertTrue(fragment.toString().contains("<RecipeText>"));

        StringWriter partial = new StringWriter();
        new XmlHeader(partial, new Recipe[] { pancakes() }, "Book", false, true, true, XmlHeader.PARTIAL_EXPORT).write();
        assertTrue(partial.toString().contains("<RecipeList title=\"Book\">"));
        assertTrue(!partial.toString().contains("<RecipeText>"));
    }

    @Test
    public void shoppingListExportsToEachFormat() throws Exception {
        DefaultMutableTreeNode root = shoppingListRoot();

        ShoppingListExporter text = new ShoppingListExporter(root, 70, "UTF-8");
        text.writeText();
        assertTrue(text.toString().length() > 0);

        ShoppingListExporter html = new ShoppingListExporter(root, 70, "UTF-8");
        html.exportHtml();
        assertTrue(html.toString().contains("<html"));
        assertTrue(html.toString().trim().endsWith("</html>"));

        String csv = new CsvExporter(ShoppingList.getTemplateStore().getShoppingList()).getText();
        assertTrue(csv != null);
    }

    @Test
    public void shoppingListIsSentByEmailToTheSmtpServer() throws Exception {
        ShoppingListExporter report = new ShoppingListExporter(shoppingListRoot(), 70, "UTF-8");
        report.writeHtmlPage("Buy it all before noon");
        int before = smtp.getMessages().size();
        // what the stand-in prints for the message
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        List<SmtpServer.ReceivedMessage> messages;
        try {
            Mailer.send("friend@example.org", "Our shopping list", report.toString(), true, null, null, null, false);
            messages = smtp.waitForMessages(before + 1, 10000);
        } finally {
            System.setOut(out);
        }
        assertEquals(before + 1, messages.size());
        SmtpServer.ReceivedMessage message = messages.get(before);
        assertEquals("cook@example.org", message.from);
        assertEquals("friend@example.org", message.recipients.get(0));
        assertTrue(message.data.contains("Subject: Our shopping list"));
        assertTrue(message.data.contains("text/html"));
        assertTrue(message.data.contains("Buy it all before noon"));
        assertTrue(printed.toString("UTF-8").contains("Message from cook@example.org to [friend@example.org]:"));
        assertTrue(printed.toString("UTF-8").contains("Subject: Our shopping list"));
        assertTrue(printed.toString("UTF-8").contains("Buy it all before noon"));
    }

    /** The "set up e-mail?" question showing, waited for up to two seconds; null if none. */
    private static JOptionPane smtpQuestion() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            for (java.awt.Window window : java.awt.Window.getWindows())
                if (window instanceof JDialog && window.isShowing()
                        && ((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane) {
                    JOptionPane pane = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
                    if (Messages.getMessage("initialiseSMTPQuestion").equals(pane.getMessage()))
                        return pane;
                }
            Thread.sleep(100);
        }
        return null;
    }

    // File > Send... without an SMTP server: Yes opens the preferences; OK there without a server ends the sending
    @Test
    public void sendingEndsWhenThePreferencesCloseWithoutAnSmtpServer() throws Exception {
        ShoppingList.setPreference("SMTPServer", "");
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                MainTabbedPane.getTreeController().emailShoppingList();
            }
        });
        final JOptionPane question = smtpQuestion();
        final ItemEditDialog[] preferences = new ItemEditDialog[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                question.setValue(JOptionPane.YES_OPTION);
            }
        });
        for (int i = 0; i < 20 && preferences[0] == null; i++) {
            Thread.sleep(100);
            for (java.awt.Window window : java.awt.Window.getWindows())
                if (window instanceof ItemEditDialog && window.isShowing())
                    preferences[0] = (ItemEditDialog) window;
        }
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                preferences[0].getRootPane().getDefaultButton().doClick();
            }
        });
        final JOptionPane again = smtpQuestion();
        ShoppingList.setPreference("SMTPServer", "127.0.0.1");
        if (again != null)
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    again.setValue(JOptionPane.CANCEL_OPTION);
                }
            });
        assertNull(again);
    }

    @Test
    public void sendingToAnAddressWithoutDomainFails() throws Exception {
        try {
            Mailer.send("friend@", "List", "milk", false, null, null, null, false);
            fail("a bad address is refused");
        }
        catch (javax.mail.internet.AddressException e) {
            // the program shows addressSyntaxErrorMss
        }
    }

    @Test
    public void storedPasswordIsDecodedAndBrokenOneGivesEmpty() {
        assertEquals("s\u00e9cret", EmailSettingsPanel.decodePassword(ShoppingList.getPreference("authenticationPassword")));
        assertEquals("", EmailSettingsPanel.decodePassword("not base64 !"));
    }

    private static PageFormat page() {
        PageFormat format = new PageFormat();
        Paper paper = new Paper();
        paper.setSize(595, 842);
        paper.setImageableArea(36, 36, 523, 770);
        format.setPaper(paper);
        return format;
    }

    private static int printPage(Printable printable, PageFormat format, int index, BufferedImage image) throws Exception {
        Graphics2D g = image.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        int result = printable.print(g, format, index);
        g.dispose();
        return result;
    }

    private static boolean hasInk(BufferedImage image) {
        for (int y = 0; y < image.getHeight(); y++)
            for (int x = 0; x < image.getWidth(); x++)
                if ((image.getRGB(x, y) & 0xffffff) != 0xffffff)
                    return true;
        return false;
    }

    @Test
    public void recipesPrintIntoAnImageWithTableOfContents() throws Exception {
        ShoppingList.setPreference("displayNutrInRecipes", "false");
        Recipe other = pancakes();
        other.setName("Waffles");
        final PrintableRecipes printable = new PrintableRecipes(new Recipe[] { pancakes(), other }, page(), true);
        // laid out and printed on the event thread, as the print dialog does, not racing the open main window
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    // one contents page, then at least a page per recipe
                    assertTrue(printable.getNumberOfPages() >= 3);
                    BufferedImage image = new BufferedImage(595, 842, BufferedImage.TYPE_INT_RGB);
                    for (int i = 0; i < printable.getNumberOfPages(); i++) {
                        assertEquals("page " + i + " of " + printable.getNumberOfPages(), Printable.PAGE_EXISTS, printPage(printable.getPrintable(i), printable.getPageFormat(i), i, image));
                        assertTrue("page " + i + " has content", hasInk(image));
                    }
                    assertEquals(Printable.NO_SUCH_PAGE, printPage(printable, page(), printable.getNumberOfPages(), image));
                }
                catch (Exception e) {
                    throw new RuntimeException(e);
                }
                finally {
                    printable.dispose();
                }
            }
        });
    }

    // the printed list (and the Preview, the same pane without a page) shows the quantities of the comments, typed
    // or put there by a recipe (its title after the quantity)
    @Test
    public void printedListShowsTheQuantitiesOfTheComments() throws Exception {
        final ShoppingListItem item = ShoppingList.getTemplateStore().getShoppingList().getCategory(0).getItem(0);
        item.setCommentsSet(true);
        item.setComments("2 kg (Pancakes)|500 g");
        final String[] quantity = new String[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // as ShoppingListPanel.printShoppingList builds it
                PrintPreviewPane2 printer = new PrintPreviewPane2(page());
                printer.expandOnly(null);
                javax.swing.JTree tree = printer.getTree();
                java.util.Enumeration nodes = ((DefaultMutableTreeNode) tree.getModel().getRoot()).breadthFirstEnumeration();
                while (nodes.hasMoreElements()) {
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
                    if (node.getUserObject() == item) {
                        ItemRowPanel row = (ItemRowPanel) tree.getCellRenderer().getTreeCellRendererComponent(tree, node, false, false, true, 1, false);
                        row.setSize(row.getPreferredSize());
                        row.doLayout();
                        // within the printed row, not pushed past it by the name column
                        if (row.quantityArea.getX() + row.quantityArea.getWidth() <= row.getWidth())
                            quantity[0] = row.quantityArea.getText();
                    }
                }
                printer.releaseResources();
            }
        });
        item.setCommentsSet(false);
        assertEquals("2 1/2 kg", quantity[0]);
    }

    // an empty list printed without its comments still makes its one page
    @Test
    public void emptyListPrintsOnOnePage() throws Exception {
        ShoppingList.getTemplateStore().getShoppingList().clear();
        ShoppingList.setPreference("isComment", "false");
        final int[] pages = new int[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // as ShoppingListPanel.printShoppingList builds it
                PrintPreviewPane2 printer = new PrintPreviewPane2(page());
                printer.expandOnly(null);
                try {
                    pages[0] = printer.getNumberOfPages();
                }
                finally {
                    printer.releaseResources();
                }
            }
        });
        assertEquals(1, pages[0]);
    }

    @Test
    public void concatenatedPagesKeepTheirOwnNumbers() throws Exception {
        PrintableRecipes first = new PrintableRecipes(new Recipe[] { pancakes() }, page(), false);
        PrintableRecipes second = new PrintableRecipes(new Recipe[] { pancakes() }, page(), false);
        try {
            Pageable both = new ConcatenatedPageable(first, second);
            int firstCount = first.getNumberOfPages();
            assertEquals(firstCount + second.getNumberOfPages(), both.getNumberOfPages());
            BufferedImage image = new BufferedImage(595, 842, BufferedImage.TYPE_INT_RGB);
            // the first page of the second part is its page 0
            assertEquals(Printable.PAGE_EXISTS, printPage(both.getPrintable(firstCount), page(), firstCount, image));
            assertTrue(hasInk(image));
        }
        finally {
            first.dispose();
            second.dispose();
        }
    }
}
