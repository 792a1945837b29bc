/*
 * Turns recipes and daily menus into printed pages, e-mail messages, exported files and clipboard
 * text, and asks the user for choices through Swing dialogs along the way. Each public entry point
 * first asks what to include: selected recipes only or their linked recipes too, and for menus the
 * menu, its recipes or both. It then calls prepareRecipes to load unsaved recipes, expand
 * linked-recipe trees and build resized copies, and hands the result to a writer such as
 * RecipeHtmlWriter, RecipeBookWriter, TextExporter or HtmlPageWriter. Two static values are shared
 * between calls: the directory the save choosers start in, updated after each approved save, and
 * the page format, created on first print and reused by later jobs. formatQuantity renders numbers
 * either as fractions in eighths or as plain decimals, depending on a preference.
 */
package norrirex.shoppinglist;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import javax.mail.MessagingException;
import javax.mail.internet.AddressException;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Static methods to print, e-mail, copy and export recipes and menus.
 */
public class DocumentExporter
{
  /**
   * Localized label that serves two purposes: it is the text of a menu item built below, and it is
   * the format key that saveRecipes and saveMenus compare with equals. Both uses must see the same
   * string for the plain-text branch to be taken.
   */
  public static final String plainTextFormat=
      Messages.getMessage("plainTextFormatItem");
  /**
   * Same dual role as plainTextFormat, for the variant whose writers receive true as their
   * line-break argument.
   */
  public static final String plainTextLineBreakFormat=
      Messages.getMessage("plainTextWithLineBreakFormatItem");
  public static final File internalCssFile=new File(Messages.getDataFolder(),"internal.css");
  /**
   * Start folder for every save chooser in this class. It is replaced by the parent folder of each
   * file the user approves, so the next export opens where the last one went.
   */
  private static String directory=Messages.getDataFolder();
  /**
   * Locale.ENGLISH keeps the decimal separator a dot whatever the default locale is, so 2.5 is
   * written "2.5" and not "2,5".
   */
  private static NumberFormat integerFormat=NumberFormat.getIntegerInstance(Locale.ENGLISH);
  private static NumberFormat decimalFormat=NumberFormat.getInstance(Locale.ENGLISH);
  /**
   * Runs after the two formats above are created, because static initializers execute in textual
   * order. With grouping turned off, 1234.5 comes out as "1234.5" rather than "1234.5" with a
   * thousands separator.
   */
  static
  {
    integerFormat.setGroupingUsed(false);
    decimalFormat.setGroupingUsed(false);
  }

  /**
   * Null until setupPageFormat first runs. After that it is kept across print jobs, so paper size
   * and orientation chosen in the page dialog persist for the session.
   */
  private static PageFormat pageFormat=null;

  /**
   * Sets the initial directory for file save and open operations.
   */
  public static void setDirectory(String newDirectory)
  {
    // Stored as given. It is only read when the next chooser is built, and no check is made that
    // the folder exists.
    directory=newDirectory;
  }

  /**
   * Gets the initial directory for file save and open operations.
   */
  public static String getDirectory(){return directory;}

  /**
   * Displays a recipe asynchronously.
   */
  public static void showRecipeWindow(Recipe recipe)
  {
    // Run asynchronously.
    SwingUtilities.invokeLater(new ScaledRecipeTask(recipe));
  }

  /**
   * Prompts user for scaling options and a title. Returns a scaled recipe.
   * <p>
   * The method returns null if the user cancels or the recipe cannot be
   * scaled.
   * <p>
   * If {@code scale} is {@code false}, a scaled copy of {@code recipe} is still
   * returned, with its title possibly modified by the user, but without unit
   * conversion or substitutions.
   */
  public static Recipe promptScaledRecipe(JComponent parent,Recipe recipe,boolean scale)
  {
    GridBagPanel panel,titlePanel;

    // Outer panel holding the title row on grid row 0 and the scaling row on grid row 1.
    panel=new GridBagPanel();

      titlePanel=new GridBagPanel();

        JTextField titleField=new SizedTextField(recipe.getName(),300);
        titlePanel.addWithMargins(new JLabel(Messages.getMessage("recipeTitlePrompt")),0,0,1,1,
                                  5,0,
                                  0.0,0.0,2);
        titlePanel.addWithMargins(titleField,1,0,1,1,
                                  5,0,
                                  1.0,0.0,2);

        panel.addWithMargins(titlePanel,0,0,1,1,
                             0,5,
                             1.0,0.0,2);

      GridBagPanel scalingPanel=new GridBagPanel();

        // Starts from the recipe's current scale factor, so pressing OK without edits asks scale
        // for the current size again.
        JTextField yieldField=new SizedTextField(String.valueOf(recipe.getScaleFactor()),60);
        yieldField.setInputVerifier(new FloatInputVerifier(true));

        // Starts from the scaled portions rounded down and written without grouping, so 4.7
        // persons is shown as "4".
        JTextField personsField=new SizedTextField(integerFormat.format(Math.floor(recipe.getScaledPortions())),60);
        personsField.setInputVerifier(new FloatInputVerifier(true));

        // A recipe with zero portions gets only a yield row. Otherwise a persons field comes first
        // and the yield field becomes the portion size. personsField is built in both cases. When
        // it is not shown, its text stays at the initial floored value, so the persons parsed
        // below equal the current scaled portions rounded down.
        if (recipe.getPortions()==0)
        {
          scalingPanel.addWithMargins(new JLabel(Messages.getMessage("yieldPrompt")),0,0,1,1,
                                      5,0,
                                      0.0,0.0,2);
          scalingPanel.addWithMargins(yieldField,1,0,1,1,
                                      5,0,
                                      0.0,0.0,0);
          scalingPanel.addWithMargins(new JLabel(recipe.getBaseName()),2,0,1,1,
                                      5,0,
                                      1.0,0.0,2);
        }
        else
        { // There are persons.
          scalingPanel.addWithInsets(new JLabel(Messages.getMessage("nbPersonsPrompt")),0,0,1,1,
                                     5,0,0,0,
                                     0.0,0.0,2);
          scalingPanel.addWithInsets(personsField,1,0,1,1,
                                     0,10,0,0,
                                     0.0,0.0,0);
          scalingPanel.addWithInsets(new JLabel(Messages.getMessage("portionSizePrompt")),2,0,1,1,
                                     10,0,0,0,
                                     0.0,0.0,2);
          scalingPanel.addWithMargins(yieldField,3,0,1,1,
                                      0,0,
                                      0.0,0.0,0);
          scalingPanel.addWithInsets(new JLabel(recipe.getBaseName()),4,0,1,1,
                                     0,5,0,0,
                                     1.0,0.0,2);
        }

        panel.addWithMargins(scalingPanel,0,1,1,1,
                             0,5,
                             1.0,0.0,2);

    // Show dialog
    if (JOptionPane.showConfirmDialog(parent,panel,null,JOptionPane.OK_CANCEL_OPTION)!=JOptionPane.OK_OPTION)
      return null; // user cancelled

    int newNbPersons;
    try
    {
      // A decimal entry is floored, so "3.9" gives 3. An entry of 0, or anything that fails to
      // parse, falls back to the current scaled portions rounded down, for example 6.5 giving 6.
      newNbPersons=(int)Math.floor(Double.parseDouble(personsField.getText()));
      if (newNbPersons==0)
        newNbPersons=(int)Math.floor(recipe.getScaledPortions());
    }
    catch (NumberFormatException e)
    {
      newNbPersons=(int)Math.floor(recipe.getScaledPortions());
    }

    // Read quantity of portions
    double newYield;
    try
    {
      // Unlike the persons value, a parsed yield of 0 is kept as is. Only text that fails to parse
      // falls back to the current scale factor.
      newYield=Double.parseDouble(yieldField.getText());
    }
    catch (NumberFormatException e)
    {
      newYield=recipe.getScaleFactor();
    }

    try
    {
      // Each boolean preference counts as set only when its stored text is exactly "true". The
      // conversion type preference must hold an integer for parseInt.
      if (scale)
      {
        boolean volumeToWeightConversion=
            ShoppingList.getPreference("convertVolumeToWeightUnitsWhenScaled").equals("true");
        int volumeToWeightConversionType=
          Integer.parseInt(ShoppingList.getPreference("weightUnitConversionTypeWhenScaled"));
        boolean scalingAmount=
          ShoppingList.getPreference("scaleRecipeText").equals("true");
        boolean usingSubstitutions=
          ShoppingList.getPreference("useSubstitutionsWhenScaled").equals("true");

        // The recipe's own item list is passed back in, together with the persons and yield read
        // from the dialog.
        Recipe scaledRecipe=
          recipe.scale(
            recipe.getItems(),
            volumeToWeightConversion,
            volumeToWeightConversionType,
            scalingAmount,
            newNbPersons,
            newYield,
            usingSubstitutions);

        // Whatever is in the title field, including an empty string, becomes the copy's name.
        scaledRecipe.setName(titleField.getText());

        return scaledRecipe;
      }
      else
      {  // do not scale, but may want a new title and different settings
        // Volume-to-weight conversion is forced off with type 0, and substitutions are off. Text
        // scaling still follows its preference, and the entered persons and yield still resize the
        // copy.
        boolean scalingAmount=
          ShoppingList.getPreference("scaleRecipeText").equals("true");

        Recipe scaledRecipe=
          recipe.scale(
            recipe.getItems(),
            false,
            0,
            scalingAmount,
            newNbPersons,
            newYield,
            false);

        scaledRecipe.setName(titleField.getText());

        return scaledRecipe;
      }
    }
    catch (IOException e)
    {
      // A failed scale gives the same null as a cancelled dialog, so callers cannot tell the two
      // apart.
      return null;
    }
  }

  /**
   * Gets the desired option: "selected only" or "linked also".
   *
   * @return
   *   negative (-1 or -2) when the recipe index is to be added<br>
   *   0 cancelled<br>
   *   1 selected only<br>
   *   2 linked also
   */
  public static int chooseRecipeSelectionScope(Recipe[] recipes,boolean includeIndex)
  {
    // Stays 0 until some recipe has a recipe tree with more than one entry, and the loop stops at
    // the first such recipe. The tree includes the recipe itself (prepareRecipes removes it from
    // the same tree), so size above one means at least one linked recipe exists.
    int linkedRecipeAlertSignal=0;
    for (int k=0;k<recipes.length && linkedRecipeAlertSignal==0;k++)
    {
      // Unsaved recipes are loaded first so their links are known. A load failure is only printed,
      // and that recipe's tree is still inspected.
      if (!recipes[k].isSaved()) try {recipes[k].load(true);} catch (IOException e){e.printStackTrace();}
      if (recipes[k].getRecipeTree().size()>1)
        linkedRecipeAlertSignal=1;
    }
    if (linkedRecipeAlertSignal!=0) // asks about printing or exporting linked recipes
    {
      JLabel label=new JLabel(Messages.getMessage("selectOptionPrompt"));

      JRadioButton selectedOnlyButton=new JRadioButton(Messages.getMessage("selectedRecipesOnlyButton"));
      JRadioButton linkedButton=new JRadioButton(Messages.getMessage("linkedRecipesButton"));
      ButtonGroup bg=new ButtonGroup();
      bg.add(selectedOnlyButton);
      bg.add(linkedButton);

      selectedOnlyButton.setSelected(true); // default selected option

      // The box always exists and is read below, but it is placed in the panel only when
      // includeIndex is true. When it is hidden it stays unselected, so the sign stays positive.
      JCheckBox indexBox=new JCheckBox(Messages.getMessage("includeRecipeIndexButton"));
      indexBox.setSelected(false);

      GridBagPanel gbp=new GridBagPanel();
      gbp.addWithMargins(label,0,0,1,1,
                         5,5,
                         1.0,0.0,2);
      gbp.addWithMargins(selectedOnlyButton,0,2,1,1,
                         5,0,
                         0.0,0.0,2);
      gbp.addWithMargins(linkedButton,0,3,1,1,
                         5,0,
                         0.0,0.0,2);
      if (includeIndex)
        gbp.addWithMargins(indexBox,0,4,1,1,
                         10,0,
                         0.0,0.0,2);

      int response=JOptionPane.showConfirmDialog(null,gbp,null,
                                        JOptionPane.OK_CANCEL_OPTION);
      // The index choice is folded into the sign of the result. For example, OK with "linked"
      // chosen and the box ticked gives -1*2 = -2; callers negate that to 2 and set their index
      // flag.
      int indexSign=1;
      if (indexBox.isSelected()) indexSign=-1;
      if (response==JOptionPane.CANCEL_OPTION)
        return 0;
      else if (linkedButton.isSelected())
        return indexSign*2;
      else if (selectedOnlyButton.isSelected())
        return indexSign*1;
      else // weird cancel click
        return 0;
    }
    else if (includeIndex) // use a simpler confirm dialog
    {
      // No linked recipes exist, so only the index question is asked. Cancel here does not cancel
      // the operation: it returns 1, meaning selected recipes without an index.
      if (AppUtils.showOkCancel(null,Messages.getMessage("includeRecipeIndexQuestion")))
        return -1;
      return 1;
    }
    // No linked recipes and no index option give 1 without showing any dialog.
    return 1;
  }

  /**
   * Passing false means no index choice is offered, so the scope comes back as 0, 1 or 2 and maps
   * directly onto printRecipes' includeLinked flag.
   */
  public static void printRecipesWithOptions(Recipe[] inputRecipes,boolean includeTOC)
  {
    /*
    We asks about printing or exporting linked recipes, if there are any.
    */
    boolean withIndex=false; // recipe index (not "table of contents")
    int option=chooseRecipeSelectionScope(inputRecipes,false);
    if (option<0)
    {
      withIndex=true;
      option*=-1;
    }
    if (option==0) // cancelled
    {
    }
    else if (option==2) // linked also
      DocumentExporter.printRecipes(inputRecipes,includeTOC,true);
    else if (option==1) // selected only
      DocumentExporter.printRecipes(inputRecipes,includeTOC,false);
  }

  /**
   * When portionMode is 0 and includeLinked is false, the input array itself is returned, with no
   * loading or copying. Otherwise a new array is built in input order. With includeLinked, modes 0
   * and 1 append each copy's whole recipe tree. Modes 2 and 3 append the copy, then its linked
   * recipes prepared again in mode 2. For example, in mode 3 recipe A linking B yields A at its
   * original size followed by B at its current size.
   */
  private static Recipe[] prepareRecipes(Recipe[] inputRecipes,boolean includeLinked,int portionMode)
  {
    /*
    portionMode:
    0 keep the recipes as they are
    1 and 3 use copies scaled to the original number of persons and yield
    2 use copies scaled to the current number of persons and yield
    */
    Recipe[] recipes=inputRecipes;
    if (portionMode!=0 || includeLinked)
    {
      // Collects the output in order. No deduplication is done, so a recipe linked from two inputs
      // appears twice.
      Vector scaledRecipes=new Vector();
      for (int k=0;k<inputRecipes.length;k++)
      { // build matching list while scaling (but not substitution-scaling) recipes
        // Loaded before scaling so that scale and getRecipeTree see the recipe's items and links.
        if (!inputRecipes[k].isSaved()) try {inputRecipes[k].load(true);} catch (IOException e){e.printStackTrace();}
        Recipe scaledRecipe;
        if (portionMode==1 || portionMode==3)
        {
          Recipe original=inputRecipes[k];
          try
          {
            // Resets the copy to the original size: the recipe's base portions and unit factor,
            // with no unit conversion, no text scaling and no substitutions.
            scaledRecipe=
              original.scale(
                original.getItems(),
                false,
                0,
                false,
                original.getPortions(),
                original.getUnitFactor(),
                false);
            // The copy takes the original's parent and data source and is marked saved. Because of
            // that, later isSaved checks here, in hasImages and in createImageFiles do not try to
            // load it.
            scaledRecipe.setParent(original.getParent());
            scaledRecipe.setDataSource(original.getDataSource());
            scaledRecipe.setSaved(true);
            scaledRecipe.refreshAll();
          }
          catch (IOException e)
          {
            e.printStackTrace();
            // If scaling fails, the unscaled original is used, so the recipe still appears in the
            // output.
            scaledRecipe=inputRecipes[k];
          }
        }
        else if (portionMode==2)
        {
          Recipe original=inputRecipes[k];
          try
          {
            // Keeps the current size. Scaled portions are floored (2.5 becomes 2) and the current
            // scale factor is reused.
            scaledRecipe=
              original.scale(
                original.getItems(),
                false,
                0,
                false,
                (int)Math.floor(original.getScaledPortions()),
                original.getScaleFactor(),
                false);
            scaledRecipe.setParent(original.getParent());
            scaledRecipe.setDataSource(original.getDataSource());
            scaledRecipe.setSaved(true);
            scaledRecipe.refreshAll();
          }
          catch (IOException e)
          {
            e.printStackTrace();
            scaledRecipe=inputRecipes[k];
          }
        }
        else // any other mode
          scaledRecipe=inputRecipes[k];

        if (includeLinked)
        {
          // Covers modes 2 and 3, plus any other non-zero mode.
          if (portionMode!=0 && portionMode!=1)
          { // the recipe itself, then its linked recipes in their current size
            scaledRecipes.add(scaledRecipe);
            // Taken from the scaled copy, so the copy's own entry can be removed by identity
            // before the rest are prepared.
            Vector linked=scaledRecipe.getRecipeTree();
            linked.remove(scaledRecipe);
            // The recursive call passes includeLinked false, so only what this tree lists is
            // added; the linked recipes' own trees are not expanded again.
            scaledRecipes.addAll(Arrays.asList(prepareRecipes((Recipe[])linked.toArray(new Recipe[0]),false,2)));
          }
          else
            scaledRecipes.addAll(scaledRecipe.getRecipeTree());
        }
        else scaledRecipes.add(scaledRecipe);
      }
      // toArray with a Recipe[] argument produces an array of that runtime type, which is why the
      // cast succeeds; an element that is not a Recipe would raise ArrayStoreException.
      recipes=(Recipe[])scaledRecipes.toArray(new Recipe[0]);
    }
    return recipes;
  }

  /**
   * With linked recipes, the sizes are kept when a table of contents was requested (mode 0) and
   * reset to original size otherwise (mode 1). Either way the table of contents is then forced on.
   * Selected-only printing passes the array through untouched. Returns null when no page format
   * could be obtained.
   */
  public static PrintableRecipes createPrintable(Recipe[] recipes,boolean includeTOC,boolean includeLinked)
  {
    Recipe[] recipes2;
    if (includeLinked)
    {
      recipes2=prepareRecipes(recipes,true,includeTOC?0:1);
      includeTOC=true;
    }
    else // selected only
      recipes2=recipes;
    // The page format is set up lazily on first use, which shows the page dialog once; later calls
    // reuse the cached format.
    if (pageFormat==null)
    {
      setupPageFormat();
    }
    if (pageFormat!=null)
      return new PrintableRecipes(recipes2,pageFormat,includeTOC);
    else
      return null;
  }

  public static void printRecipes(Recipe[] inputRecipes,boolean includeTOC,boolean includeLinked)
  {
    PrintableRecipes prind=null;
    PrinterJob job=null;
    try
    {
      // Any page-format dialog runs before the printer job is created.
      prind=createPrintable(inputRecipes,includeTOC,includeLinked);
      if (prind!=null)
      {
        job=PrinterJob.getPrinterJob();
        job.setPageable(prind);
        // printDialog returns false when the user cancels, and then nothing is printed.
        if (job.printDialog())
          job.print();
      }
    }
    catch (PrinterException e)
    {
      e.printStackTrace();
      // Only a failure whose message contains "accepting job", and only once a job exists, leads
      // to the retry offer. Every other print failure just shows the generic error.
      if (e.getMessage()!=null && e.getMessage().indexOf("accepting job")!=-1 && job!=null)
      {
        if (AppUtils.showYesNo(ShoppingList.getMainWindow(),"The printer seems to be offline. Do you want to proceed with the printing anyway?"))
        {
          System.out.println("Overriding the PrintService...");
          try
          {
            // Retries the same job, whose pageable is already set, after PrintServiceWrapper.wrap
            // has been applied to it.
            PrintServiceWrapper.wrap(job);
            job.print();
          }
          catch (PrinterException ee)
          {
            System.out.println("Overriding failed...");
            ee.printStackTrace();
            JOptionPane.showMessageDialog(null,
                                          Messages.getMessage("printErrorMss"));
          }
        }
      }
      else
        JOptionPane.showMessageDialog(null,
                                      Messages.getMessage("printErrorMss"));
    }
    // Reached after success, cancel, or a caught PrinterException, so the printable's resources
    // are released in all of those cases.
    if (prind!=null) prind.dispose();
  }

  /**
   Gets a user choice among the daily menu or the recipes (if any) contained in
   it.

   @return 1 if menu is selected; 2 for recipes; 3 for both; 0 if cancelled.
  */

  public static int askMenuOrRecipeChoice()
  {
    JLabel label=new JLabel(Messages.getMessage("selectOptionPrompt"));

    JRadioButton menuOnlyButton=new JRadioButton(Messages.getMessage("menuOnlyButton"));
    JRadioButton recipesButton=new JRadioButton(Messages.getMessage("recipesOnlyButton"));
    JRadioButton bothButton=new JRadioButton(Messages.getMessage("bothMenuRecipesButton"));
    ButtonGroup bg=new ButtonGroup();
    bg.add(menuOnlyButton);
    bg.add(recipesButton);
    bg.add(bothButton);
    // With this default and three buttons in one group, OK always returns 1, 2 or 3 in practice.
    menuOnlyButton.setSelected(true); // default selected option

    GridBagPanel gbp=new GridBagPanel();
    gbp.addWithMargins(label,0,0,1,1,
                       5,5,
                       1.0,0.0,2);
    gbp.addWithMargins(menuOnlyButton,0,1,1,1,
                       5,0,
                       0.0,0.0,2);
    gbp.addWithMargins(recipesButton,0,2,1,1,
                       5,0,
                       0.0,0.0,2);
    gbp.addWithMargins(bothButton,0,3,1,1,
                       5,0,
                       0.0,0.0,2);

    int response=JOptionPane.showConfirmDialog(null,gbp,null,
                                               JOptionPane.OK_CANCEL_OPTION);
    // Any result other than OK, including closing the window, returns 0.
    if (response==JOptionPane.OK_OPTION)
    {
      if (menuOnlyButton.isSelected())
        return 1;
      else if (recipesButton.isSelected())
        return 2;
      else if (bothButton.isSelected())
        return 3;
      else // weird cancel click
        return 0;
    }
    else
      return 0;
  }

  /**
   * The index option is offered only when more than one recipe is given. The html flag is passed
   * unchanged; sendRecipesByEmail uses it only to pick the recipe sizes, while the mail format
   * comes from the details dialog.
   */
  public static void emailRecipesWithChoice(Recipe[] inputRecipes,String mealTitle,boolean html)
  {
    /*
    We asks about printing or exporting linked recipes, if there are any.
    */
    boolean withIndex=false; // recipe index (not "table of contents")
    int option=chooseRecipeSelectionScope(inputRecipes,inputRecipes.length>1);
    if (option<0)
    {
      withIndex=true;
      option*=-1;
    }
    if (option==0) // cancelled
    {
    }
    else if (option==2) // linked also
      sendRecipesByEmail(inputRecipes,mealTitle,html,true,withIndex);
    else if (option==1) // selected only
      sendRecipesByEmail(inputRecipes,mealTitle,html,false,withIndex);
  }

  public static boolean ensureSmtpConfigured()
  {
    // The loop body runs at most once. Every branch sets cancelled except Yes followed by a saved,
    // non-empty server, and in that case the loop condition already fails. The method returns true
    // when the server preference was set beforehand or gets set in the editor.
    boolean cancelled=false;
    // SMTP server preference not set
    while (ShoppingList.getPreference("SMTPServer").equals("") &&
      !cancelled)
    {
      // Yes opens the preferences editor, No shows a warning before giving up, and Cancel or
      // closing the window gives up silently.
      int option=
        JOptionPane.showConfirmDialog(null,
                                      Messages.getMessage("initialiseSMTPQuestion"),
                                      Messages.getMessage("initialiseSMTPTitle"),
                                      JOptionPane.YES_NO_CANCEL_OPTION,
                                      JOptionPane.INFORMATION_MESSAGE);
      if (option==JOptionPane.YES_OPTION)
      {
        // canceled, or closed without an SMTP server: the question is not asked again
        if (!ShoppingList.getController().openEditDialog(PreferencesTabbedPane.TAB_COUNT_HINT)
          || ShoppingList.getPreference("SMTPServer").equals(""))
          cancelled=true;
      }
      else if (option==JOptionPane.NO_OPTION)
      {
        JOptionPane.showMessageDialog(null,
                                      Messages.getMessage("cannotSendEmailWithoutInitWarning"),
                                      Messages.getMessage("cannotSendEmailWithoutInitTitle"),
                                      JOptionPane.WARNING_MESSAGE);
        cancelled=true;
      }
      else // cancel or close pressed
        cancelled=true;
    }
    return !cancelled;
  }

  public static EmailPanel askEmailDetails(String defaultSubject)
  {
    EmailPanel emailPanel=new EmailPanel();
    emailPanel.setSubject(defaultSubject);
    // Custom button texts, with Send at index 0 and Cancel at index 1.
    String buttonLabels[]={Messages.getMessage("sendButton"),Messages.getMessage("cancelButton")};
    int option=JOptionPane.showOptionDialog(null,
                                            emailPanel,
                                            Messages.getMessage("sendEmailTitle"),
                                            JOptionPane.YES_NO_OPTION,
                                            JOptionPane.PLAIN_MESSAGE,
                                            null,
                                            buttonLabels,
                                            buttonLabels[0]);
    // showOptionDialog returns the index of the pressed button. OK_OPTION has the same value as
    // YES_OPTION, which is index 0 (Send). Cancel gives 1 and closing the window gives -1, and
    // both return null.
    if (option==JOptionPane.OK_OPTION)
      return emailPanel;
    else // cancelled
      return null;
  }

  public static boolean hasImages(Recipe[] recipes)
  {
    // Stops at the first recipe that has an image. Unsaved recipes are loaded first, and a load
    // failure is printed without skipping that recipe's check.
    for (int i=0;i<recipes.length;i++)
    {
      if (!recipes[i].isSaved()) try {recipes[i].load(true);} catch (IOException e){e.printStackTrace();}
      if (recipes[i].hasImage())
        return true;
    }
    return false;
  }

  private static File[] createImageFiles(Recipe[] recipes,boolean generateImages) throws IOException
  {
    File[] imageFiles;
    // hasImages is evaluated before the preference flag, so recipes are loaded even when images
    // are disabled. The result is null when nothing will be attached.
    if (hasImages(recipes) && generateImages)
    {
      // One slot per recipe, kept in the same order as recipes. Recipes without an image get null.
      imageFiles=new File[recipes.length];
      for (int i=0;i<imageFiles.length;i++)
      {
        if (!recipes[i].isSaved()) try {recipes[i].load(true);} catch (IOException e){e.printStackTrace();}
        if (recipes[i].hasImage())
        {
          imageFiles[i]=File.createTempFile("img",".jpg");
          // Serves as a fallback only; callers delete the files themselves once the mail has been
          // sent.
          imageFiles[i].deleteOnExit();
          BufferedImage image=recipes[i].getImage();
          javax.imageio.ImageIO.write(image,"JPEG",imageFiles[i]);
          image.flush();
        }
        else
          imageFiles[i]=null;
      }
    }
    else
      imageFiles=null;
    return imageFiles;
  }

  private static String[] getImageNames(File[] imageFiles)
  {
    String[] imageNames;
    if (imageFiles==null)
      imageNames=null;
    else
    {
      // Names follow the recipe's position, so the image of the third recipe is attached as
      // "img2.jpg".
      imageNames=new String[imageFiles.length];
      for (int i=0;i<imageNames.length;i++)
      {
        if (imageFiles[i]==null)
          imageNames[i]=null;
        else
          imageNames[i]="img"+String.valueOf(i)+".jpg";
      }
    }
    return imageNames;
  }

  private static String[] getImageContentIds(File[] imageFiles)
  {
    String[] imageIds;
    if (imageFiles==null)
      imageIds=null;
    else
    {
      // Content ids also follow the recipe's position without an extension, so the third recipe
      // gets "img2". Both e-mail calls give the HTML writer the prefix "img" and an empty suffix.
      imageIds=new String[imageFiles.length];
      for (int i=0;i<imageIds.length;i++)
      {
        if (imageFiles[i]==null)
          imageIds[i]=null;
        else
          imageIds[i]="img"+String.valueOf(i);
      }
    }
    return imageIds;
  }

  private static void deleteImageFiles(File[] imageFiles)
  {
    if (imageFiles!=null)
    {
      // Null slots are skipped, and the result of each delete is ignored.
      for (int i=0;i<imageFiles.length;i++)
      {
        if (imageFiles[i]!=null)
          imageFiles[i].delete();
      }
    }
  }

  public static void sendRecipesByEmail(Recipe[] inputRecipes,String mealTitle,boolean html,boolean includeLinked,boolean includeIndex)
  {
    /*
    html: prepare copies in their current size if true, in their original size otherwise
    includeLinked: include recipes linked to each input recipe
    */
    boolean cancelled=false;

    // Stops before any recipe preparation if no SMTP server is configured and the user does not
    // set one.
    if (!ensureSmtpConfigured())
      cancelled=true;

    if (!cancelled)
    {
      try
      {
        // Mode 2 keeps the current sizes of the recipes and their linked recipes. Mode 3 resets
        // each selected recipe to its original size and keeps linked ones at their current size.
        Recipe[] recipes=prepareRecipes(inputRecipes,includeLinked,html?2:3);
        String defaultSubject;
        // The count is taken after linked recipes are added, so one selected recipe with links
        // gets the generic subject.
        if (recipes.length==1)
          defaultSubject=recipes[0].getName();
        else
          defaultSubject=Messages.getMessage("recipeEmailSubject");

        EmailPanel emailPanel=askEmailDetails(defaultSubject);
        if (emailPanel!=null) // cancelled if null
        {
          if (emailPanel.isHtmlFormat())
          {
            File[] imageFiles;
            String[] imageNames,imageIds;
            // The includeImageInEmail preference decides both whether image files are created and
            // what the HTML writer is told, so attachments and references stay in step.
            imageFiles=
              createImageFiles(
                recipes,
                ShoppingList.getPreference("includeImageInEmail").equals("true"));
            imageNames=getImageNames(imageFiles);
            imageIds=getImageContentIds(imageFiles);
            Mailer.send(emailPanel.getRecipient(),
                        emailPanel.getSubject(),
                        new RecipeHtmlWriter(
                          recipes,
                          mealTitle,
                          emailPanel.getMessage(),
                          ShoppingList.getPreference("includeImageInEmail").equals("true"),
                          true,
                          "img",
                          "",
                          includeIndex).getHtml(),
                        true,
                        imageFiles,
                        imageNames,
                        imageIds,
                        false);
            // Reached only when send returns normally. If it throws, the temporary files remain
            // until deleteOnExit removes them.
            deleteImageFiles(imageFiles);
          }
          else
          {
            // The plain-text body is the user's message, a blank line made of two CRLF pairs, then
            // the recipe book text wrapped to the emailWidth preference, which must parse as an
            // int.
            Mailer.send(emailPanel.getRecipient(),
                        emailPanel.getSubject(),
                        emailPanel.getMessage()+
                        "\r\n\r\n"+
                        new RecipeBookWriter(
                          recipes,
                          mealTitle,
                          Integer.parseInt(ShoppingList.getPreference("emailWidth")),
                          true,
                          ShoppingList.getPreference("centerPlainTextRecipes").equals("true"),
                          includeIndex).getText(),
                        false,
                        null,
                        null,
                        null,
                        false);
          }
        }
      }
      catch (AddressException e)
      {
        e.printStackTrace();
        JOptionPane.showMessageDialog(null,
                                      Messages.getMessage("addressSyntaxErrorMss"));
      }
      catch (MessagingException e)
      {
        e.printStackTrace();
        // On a Java 1.3 runtime a messaging failure is reported with the encoding message; on any
        // other version the generic sending error is shown.
        if (System.getProperty("java.specification.version").equals("1.3"))
          JOptionPane.showMessageDialog(null,
                                        Messages.getMessage("unsupportedEncodingErrorMss"));
        else
          JOptionPane.showMessageDialog(null,
                                        Messages.getMessage("errorDuringSendingMss"));
      }
      catch (Exception e)
      {
        // Also catches runtime failures, such as a non-numeric emailWidth preference, and reports
        // them as a sending error.
        e.printStackTrace();
        JOptionPane.showMessageDialog(null,
                                      Messages.getMessage("errorDuringSendingMss"));
      }
    }
  }

  public static void emailMenuOrRecipes(Vector selection)
  {
    /*
    Sends a daily menu, its recipes, or both by e-mail.
    */

    if (selection==null) return;

    // Asked before the SMTP check, so cancelling here never opens the SMTP prompt.
    int option=askMenuOrRecipeChoice();
    if (option==0) // cancelled
      return;

    boolean cancelled=false;
    if (!ensureSmtpConfigured())
      cancelled=true;

    if (!cancelled)
    {
      EmailPanel emailPanel;
      try
      {
        if (option==1) // menu only
        {
          // The subject defaults to the generic text, is replaced by toString for a DailyMenu and
          // by getName2 for a Chapter.
          String defaultSubject=Messages.getMessage("menuEmailSubject");
          if (selection instanceof DailyMenu)
          {
            defaultSubject=selection.toString();
          }
          else if (selection instanceof Chapter)
          {
            defaultSubject=((Chapter)selection).getName2();
          }

          emailPanel=askEmailDetails(defaultSubject);
          if (emailPanel!=null) // wasn't cancelled
          {
            if (emailPanel.isHtmlFormat())
            {
              Mailer.send(emailPanel.getRecipient(),
                          emailPanel.getSubject(),
                          new HtmlPageWriter(selection,
                                             emailPanel.getMessage()).getHtml(),
                          true,null,null,null,false);
            }
            else
            {
              Mailer.send(emailPanel.getRecipient(),
                          emailPanel.getSubject(),
                          emailPanel.getMessage()+
                          "\r\n\r\n\r\n"+
                          new TextExporter(selection,
                                           Integer.parseInt(ShoppingList.getPreference("emailWidth")),
                                           true,
                                           ShoppingList.getPreference("centerPlainTextMenus").equals("true")).getText(),
                          false,
                          null,
                          null,
                          null,
                          false);
            }
          }
        }
        else if (option==2) // recipes only
        {
          Vector recipes=new Vector();
          // Flattens every recipe found at any depth of the selection into one list, in order.
          collectRecipes(recipes,selection);
          Recipe[] recipes2=(Recipe[])recipes.toArray(new Recipe[0]);
          // Recipes go out with the plain-text sizing flag, linked recipes included and no index.
          // The nested call runs its own SMTP check, which passes straight through because the
          // server is already set.
          DocumentExporter.sendRecipesByEmail(recipes2,
                                              "",
                                              false,
                                              true,
                                              false);
        }
        else if (option==3) // both menu and recipes
        {
          // Scan recipes.
          Vector recipes=new Vector();
          collectRecipes(recipes,selection);
          Recipe[] recipes2=(Recipe[])recipes.toArray(new Recipe[0]);
          // Mode 3 with linked recipes: selected recipes at original size, linked ones at current
          // size. Done before the details dialog, so cancelling it discards this work.
          recipes2=prepareRecipes(recipes2,true,3);

          // Ask for details
          String defaultSubject=Messages.getMessage("menuEmailSubject");
          if (selection instanceof DailyMenu)
          {
            defaultSubject=selection.toString();
          }
          else if (selection instanceof Chapter)
          {
            defaultSubject=((Chapter)selection).getName2();
          }

          emailPanel=askEmailDetails(defaultSubject);

          if (emailPanel!=null) // wasn't cancelled
          {
            if (emailPanel.isHtmlFormat())
            {
              File[] imageFiles;
              String[] imageNames,imageIds;
              imageFiles=
                createImageFiles(
                  recipes2,
                  ShoppingList.getPreference("includeImageInEmail").equals("true"));
              imageNames=getImageNames(imageFiles);
              imageIds=getImageContentIds(imageFiles);
              // Unlike the menu-only branch, this HtmlPageWriter gets the recipes, the image flag,
              // and the "img" prefix with an empty suffix that match the attachment names.
              Mailer.send(emailPanel.getRecipient(),
                          emailPanel.getSubject(),
                          new HtmlPageWriter(
                            selection,
                            recipes2,
                            emailPanel.getMessage(),
                            ShoppingList.getPreference("includeImageInEmail").equals("true"),
                            true,
                            "img",
                            "").getHtml(),
                          true,
                          imageFiles,
                          imageNames,
                          imageIds,
                          false);

              // Temporary image files are removed only after a send that returned normally.
              deleteImageFiles(imageFiles);
            }
            else
            {
              // The plain-text menu-and-recipes body is separated from the message by three CRLF
              // pairs.
              Mailer.send(emailPanel.getRecipient(),
                          emailPanel.getSubject(),
                          emailPanel.getMessage()+
                          "\r\n\r\n\r\n"+
                          new TextExporter(selection,
                                           recipes2,
                                           Integer.parseInt(ShoppingList.getPreference("emailWidth")),
                                           true,
                                           ShoppingList.getPreference("centerPlainTextRecipes").equals("true")).getText(),
                          false,
                          null,
                          null,
                          null,
                          false);
            }
          }
        }
      }
      catch (AddressException e)
      {
        e.printStackTrace();
        JOptionPane.showMessageDialog(null,
                                      Messages.getMessage("addressSyntaxErrorMss"));
      }
      catch (MessagingException e)
      {
        e.printStackTrace();
        if (System.getProperty("java.specification.version").equals("1.3"))
          JOptionPane.showMessageDialog(null,
                                        Messages.getMessage("unsupportedEncodingErrorMss"));
        else
          JOptionPane.showMessageDialog(null,
                                        Messages.getMessage("errorDuringSendingMss"));
      }
      catch (Exception e)
      {
        e.printStackTrace();
        JOptionPane.showMessageDialog(null,
                                      Messages.getMessage("errorDuringSendingMss"));
      }
    }
  }

  public static void printMenus(Vector selection)
  {
    if (selection==null) return;

    PrinterJob job;
    ItemsPrintable prmenu;
    PrintableRecipes prrecipe;
    Vector recipes;
    // Asks about which parts to print.

    int option=askMenuOrRecipeChoice();
    if (option==0)
      return;

    // Builds job.

    job=PrinterJob.getPrinterJob();
    if (pageFormat==null)
    {
      setupPageFormat();
    }
    // The page format is prepared before branching, so even the recipes-only path may show the
    // page dialog first.
    if (pageFormat!=null)
    {
      if (option==1)
      {
        prmenu=null;
        try
        {
          // ItemsPrintable is built from the selection and the cached format and serves as the
          // job's pageable.
          prmenu=new ItemsPrintable(selection,pageFormat);
          job.setPageable(prmenu);

          // Prints.
          if (job.printDialog())
            job.print();
        }
        catch (PrinterException e)
        {
          e.printStackTrace();
          JOptionPane.showMessageDialog(null,
                                        Messages.getMessage("printErrorMss"));
        }
        if (prmenu!=null)
          prmenu.dispose();
      }
      else if (option==2)
      {
        Vector recipes2=new Vector();
        collectRecipes(recipes2,selection);
        // Recipes are printed with linked recipes and without a table of contents; createPrintable
        // then resets them to original size and turns the table of contents on.
        DocumentExporter.printRecipes((Recipe[])recipes2.toArray(new Recipe[0]),false,true);
      }
      else if (option==3)
      {
        prmenu=null;
        prrecipe=null;
        try
        {
          recipes=new Vector();

          collectRecipes(recipes,selection);

          prmenu=new ItemsPrintable(selection,pageFormat);
          // With includeTOC false and includeLinked true, createPrintable uses mode 1 (original
          // sizes) and forces a table of contents.
          prrecipe=DocumentExporter.createPrintable((Recipe[])recipes.toArray(new Recipe[0]),false,true); // always includes linked recipes
          // ConcatenatedPageable joins the menu printable and the recipe printable into one job,
          // menu pages first.
          job.setPageable(new ConcatenatedPageable(prmenu,prrecipe));

          // Print dialog
          if (job.printDialog())
            job.print();
        }
        catch (PrinterException e)
        {
          e.printStackTrace();
          JOptionPane.showMessageDialog(null,
                                        Messages.getMessage("printErrorMss"));
        }
        // Both printables are disposed whether printing succeeded, was cancelled or failed with a
        // PrinterException.
        if (prmenu!=null)
          prmenu.dispose();
        if (prrecipe!=null)
          prrecipe.dispose();
      }
    }
  }

  private static void collectRecipes(Vector recipesSoFar,Vector input)
  {
    /*
    #recipesSoFar is recursively filled by the recipes found (even in nested
    vectors).
    */

    for (Enumeration en=input.elements();en.hasMoreElements();)
    {
      // Depth-first walk that keeps the order of the elements. BoldHtmlDocument objects are
      // skipped even when they are also Recipe instances, and every other type is ignored.
      Object obj=en.nextElement();
      if (obj instanceof Vector)
        collectRecipes(recipesSoFar,(Vector)obj);
      else if (obj instanceof Recipe &&
        !(obj instanceof BoldHtmlDocument))
        recipesSoFar.add(obj);
    }
  }

  /**
   * Margins come from four preferences in PageFormat units of 1/72 inch, and each must parse as a
   * double. For example, 612 by 792 paper with 36 on every side gets a 540 by 720 imageable area
   * starting at (36, 36).
   */
  public static void setupPageFormat()
  {
    PrinterJob job=PrinterJob.getPrinterJob();

    // The default page is taken only the first time, so a paper size or orientation picked in an
    // earlier dialog is kept and only the margins are reset.
    if (pageFormat==null) // set default size
      pageFormat=job.defaultPage();

    // Sets margins and shows dialog.

    double marginTop=Double.parseDouble(ShoppingList.getPreference("marginTop"));
    double marginBottom=Double.parseDouble(ShoppingList.getPreference("marginBottom"));
    double marginLeft=Double.parseDouble(ShoppingList.getPreference("marginLeft"));
    double marginRight=Double.parseDouble(ShoppingList.getPreference("marginRight"));
    Paper paper=pageFormat.getPaper();
    paper.setImageableArea(marginLeft,
                           marginTop,
                           paper.getWidth()-marginLeft-marginRight,
                           paper.getHeight()-marginTop-marginBottom);
    pageFormat.setPaper(paper);
    // PrinterJob.pageDialog returns the original format when the user cancels, so the reset
    // margins still apply after a cancel.
    pageFormat=job.pageDialog(pageFormat);
  }

  public static PageFormat getPageFormat(){return pageFormat;}

  public static void exportRecipes(String format,Recipe[] inputRecipes,String mealTitle)
  {
    /*
    We asks about printing or exporting linked recipes, if there are any.
    */
    boolean withIndex=false; // recipe index (not "table of contents")
    // The index option is offered only for the HTML label and only when more than one recipe is
    // exported.
    int option=chooseRecipeSelectionScope(inputRecipes,format=="HTML (*.HTML)" && inputRecipes.length>1);
    if (option<0)
    {
      withIndex=true;
      option*=-1;
    }
    if (option==0) // cancelled
    {
    }
    else if (option==2) // linked also
      saveRecipes(format,inputRecipes,mealTitle,true,withIndex);
    else if (option==1) // selected only
      saveRecipes(format,inputRecipes,mealTitle,false,withIndex);
  }

  /**
   * Returns true when no recipe has an image, since there is then nothing to write. Returns false
   * when the folder cannot be used, and the HTML writer receives that result.
   */
  private static boolean exportImages(Recipe[] recipes,File file,String formatExtension) throws IOException
  {
    boolean done=true;
    if (hasImages(recipes))
    {
      // The folder name is the file name minus the extension, so "dinner.html" with ".html" gives
      // a "dinner" folder beside the file. The name must be at least as long as the extension, or
      // substring throws StringIndexOutOfBoundsException.
      String imagesFolderName=file.getName().substring(0,file.getName().length()-formatExtension.length());
      File imagesFolder=new File(file.getParentFile(),imagesFolderName);
      if (imagesFolder.exists())
      {
        if (imagesFolder.isDirectory())
        {
          // ask for overwrite
          if (!AppUtils.showYesNo(null,Messages.getMessage("folderExistsAlreadyPrompt")))
            done=false;
        }
        else // is a file, cannot contain images...
          done=false;
      }
      else // doesn't exist yet
      {
        boolean success=imagesFolder.mkdir();
        if (success)
          AppUtils.prepareFile(imagesFolder);
        else
          done=false;
      }

      if (!done)
        AppUtils.showMessage(Messages.getMessage("errorCreatingImageFolder"));
      else
      {
        for (int i=0;i<recipes.length;i++)
        {
          if (!recipes[i].isSaved()) try {recipes[i].load(true);} catch (IOException e){e.printStackTrace();}
          if (recipes[i].hasImage())
          {
            BufferedImage image=recipes[i].getImage();
            // Files are named by recipe position, so recipe i becomes img<i>.jpg. This matches the
            // "<folder>/img" prefix and ".jpg" suffix that the HTML writers receive.
            javax.imageio.ImageIO.write(image,"JPEG",new File(imagesFolder,"img"+String.valueOf(i)+".jpg"));
            image.flush();

            BufferedImage highResolutionImage=recipes[i].getImage();
            // A second file, img<i>high.jpg, is written next to the first one for the same recipe.
            javax.imageio.ImageIO.write(highResolutionImage,"JPEG",new File(imagesFolder,"img"+String.valueOf(i)+"high.jpg"));
            highResolutionImage.flush();
          }
        }
      }
    }
    return done;
  }

  public static void saveRecipes(String format,
                                 Recipe[] inputRecipes,
                                 String mealTitle,
                                 boolean includeLinked,
                                 boolean includeIndex)
  {
    File file;
    FileWriter fw=null;
    OutputStreamWriter osw=null;
    // Both plain-text formats keep .txt. The SCX, MMF and HTML labels each select their own
    // extension.
    String formatExtension=".txt";
    ExtensionFileChooser fc;

    if (format.equals("Shop'NCook (*.SCX)"))
    {
      formatExtension=".scx";
    }
    else if (format.equals("MealMaster (*.MMF)"))
    {
      formatExtension=".mmf";
    }
    else if (format.equals("HTML (*.HTML)"))
    {
      formatExtension=".html";
    }

    // The chooser is offered an untitled file in the current directory, along with the extension
    // and the format label.
    fc=new ExtensionFileChooser(new File(directory,Messages.getMessage("untitledFilename")+formatExtension),formatExtension,format);
    if (fc.showSaveDialog(null)==JFileChooser.APPROVE_OPTION)
    {
      // Recipes are prepared only after the user approves a file, so cancelling the chooser skips
      // loading and scaling. Mode 3 gives selected recipes their original size.
      Recipe[] recipes=prepareRecipes(inputRecipes,includeLinked,3);
      try
      {
        file=fc.getSelectedFile();
        // Updated before writing, so the next chooser opens in this folder even if the export then
        // fails.
        directory=file.getParentFile().getAbsolutePath();
        if (format.equals("Shop'NCook (*.SCX)"))
        {
          AppUtils.createFileIfAbsent(file);
          // SCX output is always written as UTF-8, whatever the encoding preference says.
          osw=new OutputStreamWriter(new FileOutputStream(file), Charset.forName("UTF-8"));
          XmlHeader xh=new XmlHeader(osw,recipes,mealTitle,false,false,false,0);
          xh.write();
        }
        else if (format.equals("MealMaster (*.MMF)"))
        {
          AppUtils.createFileIfAbsent(file);
          // FileWriter uses the platform default charset for MealMaster output.
          fw=new FileWriter(file);

          fw.write(new MealMasterWriter(recipes,mealTitle).getText());
        }
        else if (format.equals("HTML (*.HTML)"))
        {
          // Images are written before the page. The result tells the writer whether the image
          // folder is available.
          boolean done=exportImages(recipes,file,formatExtension);
          AppUtils.createFileIfAbsent(file);
          osw=new OutputStreamWriter(new FileOutputStream(file), Charset.forName("UTF-8"));
          RecipeHtmlWriter rhw=
            new RecipeHtmlWriter(recipes,
                                 mealTitle,
                                 done,
                                 false,
                                 file.getName().substring(0,file.getName().length()-formatExtension.length())+"/img",
                                 ".jpg",
                                 includeIndex);
          osw.write(rhw.getHtml());
        }
        else if (format.equals(plainTextFormat))
        {
          AppUtils.createFileIfAbsent(file);
          // An unknown charset name in the encoding preference raises
          // UnsupportedEncodingException, which is an IOException and ends in the export error
          // dialog.
          osw=new OutputStreamWriter(new FileOutputStream(file), ShoppingList.getPreference("encoding"));
          osw.write(
              new RecipeBookWriter(
                recipes,
                mealTitle,
                70,
                false,
                ShoppingList.getPreference("centerPlainTextRecipes").equals("true"),
                includeIndex).getText());
        }
        else if (format.equals(plainTextLineBreakFormat))
        {
          AppUtils.createFileIfAbsent(file);
          osw=new OutputStreamWriter(new FileOutputStream(file), ShoppingList.getPreference("encoding"));
          osw.write(
              new RecipeBookWriter(
                recipes,
                mealTitle,
                70,
                true,
                ShoppingList.getPreference("centerPlainTextRecipes").equals("true"),
                includeIndex).getText());
        }
        // At most one of the two writers is set in a run. If the label matches no known format,
        // neither is set, so the chooser closes without any file being written.
        if (fw!=null)
        {
          fw.flush();
          fw.close();
        }
        else if (osw!=null)
        {
          osw.flush();
          osw.close();
        }
      }
      catch (IOException e)
      {
        JOptionPane.showMessageDialog(null,
                                      Messages.getMessage("errorDuringFileExportWarning"));
      }
    }
  }

  public static void copyRecipes(Recipe[] inputRecipes,String mealTitle)
  {
    /*
    We asks about printing or exporting linked recipes, if there are any.
    */
    boolean withIndex=false; // recipe index (not "table of contents")
    // Passing false means no index option is shown, so the scope is 0, 1 or 2.
    int option=chooseRecipeSelectionScope(inputRecipes,false);
    if (option<0)
    {
      withIndex=true;
      option*=-1;
    }
    if (option==0) // cancelled
    {
    }
    else if (option==2) // linked also
      copyRecipesToClipboard(inputRecipes,mealTitle,true);
    else if (option==1) // selected only
      copyRecipesToClipboard(inputRecipes,mealTitle,false);
  }

  public static void copyRecipesToClipboard(Recipe[] inputRecipes,String mealTitle,boolean linked)
  {
    // Mode 3 sizing, wrapped to 70 columns, with the line-break argument false and no index.
    Recipe[] recipes=prepareRecipes(inputRecipes,linked,3);
    RecipeBookWriter rbw=
      new RecipeBookWriter(
        recipes,
        mealTitle,
        70,
        false,
        ShoppingList.getPreference("centerPlainTextRecipes").equals("true"),
        false);
    StringSelection clipText=new StringSelection(rbw.getText());
    Clipboard clipboard=Toolkit.getDefaultToolkit().getSystemClipboard();
    // StringSelection also serves as the clipboard owner, so no separate owner object is needed.
    clipboard.setContents(clipText,clipText);
  }

  public static void saveMenus(String format,Vector selection)
  {
    if (selection==null) return;

    int option=askMenuOrRecipeChoice();
    if (option==0) // cancelled
      return;

    if (option==2) // only recipes
    {
      Vector recipes=new Vector();
      collectRecipes(recipes,selection);
      // Recipes-only saving goes to saveRecipes with linked recipes and no index, and that method
      // shows its own file chooser.
      saveRecipes(format,(Recipe[])recipes.toArray(new Recipe[0]),"",true,false);
      return;
    }

    File file;
    OutputStreamWriter osw=null;
    String formatExtension=".txt";
    ExtensionFileChooser fc;
    Recipe[] recipes2;

    // Only the HTML label gets .html here; both plain-text labels keep .txt.
    if (format.equals("HTML (*.HTML)"))
    {
      formatExtension=".html";
    }
    fc=new ExtensionFileChooser(new File(directory,Messages.getMessage("untitledFilename")+formatExtension),formatExtension,format);
    if (fc.showSaveDialog(null)==JFileChooser.APPROVE_OPTION)
    {
      try
      {
        if (option==1) // only menu
        {
          file=fc.getSelectedFile();
          directory=file.getParentFile().getAbsolutePath();
          if (format.equals("HTML (*.HTML)"))
          {
            AppUtils.createFileIfAbsent(file);
            osw=new OutputStreamWriter(new FileOutputStream(file), Charset.forName("UTF-8"));
            // The menu-only HTML page is always written as UTF-8.
            osw.write(new HtmlPageWriter(selection).getHtml());
          }
          else if (format.equals(plainTextFormat))
          {
            AppUtils.createFileIfAbsent(file);
            osw=new OutputStreamWriter(new FileOutputStream(file), ShoppingList.getPreference("encoding"));
            osw.write(
                new TextExporter(
                  selection,
                  70,
                  false,
                  ShoppingList.getPreference("centerPlainTextMenus").equals("true")).getText());
          }
          else if (format.equals(plainTextLineBreakFormat))
          {
            AppUtils.createFileIfAbsent(file);
            osw=new OutputStreamWriter(new FileOutputStream(file), ShoppingList.getPreference("encoding"));
            osw.write(
                new TextExporter(
                  selection,
                  70,
                  true,
                  ShoppingList.getPreference("centerPlainTextMenus").equals("true")).getText());
          }

          if (osw!=null)
          {
            osw.flush();
            osw.close();
          }
        }
        else if (option==3) // both
        {
          file=fc.getSelectedFile();
          directory=file.getParentFile().getAbsolutePath();
          Vector recipes=new Vector();
          collectRecipes(recipes,selection);
          recipes2=(Recipe[])recipes.toArray(new Recipe[0]);
          // Mode 3 with linked recipes, the same sizing used when e-mailing menus with their
          // recipes.
          recipes2=prepareRecipes(recipes2,true,3);
          if (format.equals("HTML (*.HTML)"))
          {
            // The image folder is named after the chosen file, and its result is passed to
            // HtmlPageWriter together with the matching "<folder>/img" prefix and ".jpg" suffix.
            boolean done=exportImages(recipes2,file,formatExtension);
            AppUtils.createFileIfAbsent(file);
            osw=new OutputStreamWriter(new FileOutputStream(file), Charset.forName("UTF-8"));
            HtmlPageWriter hpw=
              new HtmlPageWriter(
                selection,
                recipes2,
                done,
                false,
                file.getName().substring(0,file.getName().length()-formatExtension.length())+"/img",
                ".jpg");
            osw.write(hpw.getHtml());
          }
          else if (format.equals(plainTextFormat))
          {
            AppUtils.createFileIfAbsent(file);
            osw=new OutputStreamWriter(new FileOutputStream(file), ShoppingList.getPreference("encoding"));
            osw.write(
              new TextExporter(
                selection,
                recipes2,
                70,
                false,
                ShoppingList.getPreference("centerPlainTextMenus").equals("true")).getText());
          }
          else if (format.equals(plainTextLineBreakFormat))
          {
            AppUtils.createFileIfAbsent(file);
            osw=new OutputStreamWriter(new FileOutputStream(file), ShoppingList.getPreference("encoding"));
            osw.write(
              new TextExporter(
                selection,
                recipes2,
                70,
                true,
                ShoppingList.getPreference("centerPlainTextMenus").equals("true")).getText());
          }

          if (osw!=null)
          {
            osw.flush();
            osw.close();
          }
        }
      }
      catch (IOException e)
      {
        JOptionPane.showMessageDialog(null,
                                      Messages.getMessage("errorDuringFileExportWarning"));
      }
    }
  }

  public static void copyMenusToClipboard(Vector selection)
  {
    if (selection==null) return;

    // Asks about which parts to copy to clipboard, then obtains text

    int option=askMenuOrRecipeChoice();
    if (option==0) // cancelled
      return;

    TextExporter mt;
    StringSelection clipText;
    Clipboard clipboard;
    // The menu text is wrapped to 70 columns with the line-break argument false, and centering
    // follows the menu preference.
    if (option==1) // only menu
    {
      mt=new TextExporter(selection,
                          70,
                          false,
                          ShoppingList.getPreference("centerPlainTextMenus").equals("true"));
      clipText=new StringSelection(mt.getText());
      clipboard=Toolkit.getDefaultToolkit().getSystemClipboard();
      clipboard.setContents(clipText,clipText);
    }
    else if (option==2) // only recipes
    {
      Vector recipes=new Vector();
      collectRecipes(recipes,selection);
      // Recipes only are copied with linked recipes, no meal title and mode 3 sizing, through
      // copyRecipesToClipboard.
      copyRecipesToClipboard((Recipe[])recipes.toArray(new Recipe[0]),"",true);
    }
    else if (option==3) // both
    {
      Vector recipes=new Vector();
      collectRecipes(recipes,selection);
      Recipe[] recipes2=(Recipe[])recipes.toArray(new Recipe[0]);
      // Same preparation as the file and e-mail paths for menus with their recipes.
      recipes2=prepareRecipes(recipes2,true,3);
      mt=new TextExporter(selection,
                          recipes2,
                          70,
                          false,
                          ShoppingList.getPreference("centerPlainTextMenus").equals("true"));
      clipText=new StringSelection(mt.getText());
      clipboard=Toolkit.getDefaultToolkit().getSystemClipboard();
      clipboard.setContents(clipText,clipText);
    }
  }

  public static JMenu buildRecipeExportMenu(ActionListener listener,JMenu baseMenu)
  {
    // Clears the menu first, so rebuilding it does not add the items twice.
    baseMenu.removeAll();

    // These item texts are the exact strings saveRecipes compares, so renaming one here without
    // changing the other would make that format write nothing.
    JMenuItem shopNCookFormatItem=new JMenuItem("Shop'NCook (*.SCX)");
    shopNCookFormatItem.addActionListener(listener);
    baseMenu.add(shopNCookFormatItem);

    JMenuItem mealMasterFormatItem=new JMenuItem("MealMaster (*.MMF)");
    mealMasterFormatItem.addActionListener(listener);
    baseMenu.add(mealMasterFormatItem);

    JMenuItem htmlFormatItem=new JMenuItem("HTML (*.HTML)");
    htmlFormatItem.addActionListener(listener);
    baseMenu.add(htmlFormatItem);

    JMenuItem plainTextWithLineBreakFormatItem=new JMenuItem(plainTextLineBreakFormat);
    plainTextWithLineBreakFormatItem.addActionListener(listener);
    baseMenu.add(plainTextWithLineBreakFormatItem);

    JMenuItem plainTextFormatItem=new JMenuItem(plainTextFormat);
    plainTextFormatItem.addActionListener(listener);
    baseMenu.add(plainTextFormatItem);

    return baseMenu;
  }

  /**
   * Offers only the three formats that saveMenus handles: HTML and the two plain-text variants.
   */
  public static JMenu buildMenuExportMenu(ActionListener listener,JMenu baseMenu)
  {
    baseMenu.removeAll();

    JMenuItem htmlFormatItem=new JMenuItem("HTML (*.HTML)");
    htmlFormatItem.addActionListener(listener);
    baseMenu.add(htmlFormatItem);

    JMenuItem plainTextWithLineBreakFormatItem=new JMenuItem(plainTextLineBreakFormat);
    plainTextWithLineBreakFormatItem.addActionListener(listener);
    baseMenu.add(plainTextWithLineBreakFormatItem);

    JMenuItem plainTextFormatItem=new JMenuItem(plainTextFormat);
    plainTextFormatItem.addActionListener(listener);
    baseMenu.add(plainTextFormatItem);

    return baseMenu;
  }

  /**
   * Opens a frame displaying a recipe.
   */
  public static void showRecipeFrame(JFrame frame,Recipe recipe)
  {
    // Opens and displays the frame later on the event dispatch thread.
    SwingUtilities.invokeLater(new OpenRecipeTask(frame,recipe));
  }

  public static String formatQuantity(double quantity)
  {
    double fractionalPart;
    int eightsFraction;
    int integralPart;
    String integerRep,fractionRep;

    // Only when the preference text is exactly "true" is the quantity shown as a whole number plus
    // a fraction in eighths (or 1/16); otherwise it is a plain decimal.
    if (ShoppingList.getPreference("displayFractionalSLQuantities")
        .equals("true"))
    {
      integralPart=(int)Math.floor(quantity);
      integerRep=String.valueOf(integralPart);
      // An integral part of 0 is dropped, so 0.5 becomes "1/2" after trimming rather than "0 1/2",
      // and 0.0 gives an empty string.
      if (integralPart==0)
        integerRep="";
      fractionalPart=quantity-integralPart;

      // Remainders below 1/32 are dropped, and remainders from 1/32 up to 3/32 become 1/16. For
      // example, 2.02 gives "2" and 2.06 gives "2 1/16".
      if (fractionalPart<3.0/32.0)
      {
        if (fractionalPart<1.0/32.0)
          fractionRep="";
        else
          fractionRep=" 1/16";
      }
      else
      {
        // Larger remainders are rounded to the nearest eighth. For example, 0.3 gives round(2.4) =
        // 2, shown as "1/4".
        eightsFraction=(int)Math.round(8*(fractionalPart));
        switch (eightsFraction)
        {
          case 0:
            fractionRep="";
            break;
          case 1:
            fractionRep=" 1/8";
            break;
          case 2:
            fractionRep=" 1/4";
            break;
          case 3:
            fractionRep=" 3/8";
            break;
          case 4:
            fractionRep=" 1/2";
            break;
          case 5:
            fractionRep=" 5/8";
            break;
          case 6:
            fractionRep=" 3/4";
            break;
          case 7:
            fractionRep=" 7/8";
            break;
          // A remainder that rounds up to a whole carries into the integral part, so 1.95 gives
          // round(7.6) = 8 and comes out as "2", and 0.95 comes out as "1".
          case 8:
            fractionRep="";
            integerRep=String.valueOf(integralPart+1);
            break;
          default:
            fractionRep=" "+String.valueOf(eightsFraction)+"/8";
        }
      }
      // trim removes the leading space of the fraction text when the integral part is blank.
      return (integerRep+fractionRep).trim();

    }
    else
      return decimalFormat.format(quantity);
  }

  /**
   * Returns the appropriate string containing a &lt;link&gt; HTML tag for the
   * style sheet according to the URL specified in the
   * <b>Preferences</b> dialog.
   */
  public static String getStyleSheetLink()
  {
    // Returns an empty string when no style sheet URL is set. Otherwise it returns one link tag
    // ending in CRLF, with the preference text placed in the href attribute as is.
    String sb="";
    if (!ShoppingList.getPreference("styleSheetURL").equals(""))
      sb+=
      "<link rel=\"stylesheet\" type=\"text/css\" href=\""+
      ShoppingList.getPreference("styleSheetURL")+"\" />\r\n";
    return sb;
  }

  /**
   * Returns the HTML logo block taken from the preferences, or an empty
   * string when it is disabled.
   */
  public static String getLogoHtml()
  {
    // The logo preference text is inserted as raw HTML inside a div with class logo. The block is
    // added only when the flag preference is exactly "true".
    String sb="";
    if (ShoppingList.getPreference("isHTMLLogoCode").equals("true"))
      sb+=
        "<div class='logo'>\r\n"+
        ShoppingList.getPreference("HTMLLogoCode")+"\r\n</div>\r\n";
    return sb;
  }

}
