package norrirex.shoppinglist;

import java.awt.Toolkit;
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
import java.text.ParseException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import javax.imageio.ImageIO;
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
 * Recipe output dialogs
 */
public class RecipeOutput {
	public static final String PLAIN_TEXT_FORMAT = Messages.get("plainTextFormatItem");
	public static final String PLAIN_TEXT_LINE_BREAK_FORMAT = Messages.get("plainTextWithLineBreakFormatItem");
	public static final File INTERNAL_CSS_FILE =
			new File(Messages.getDefaultDirectory(),"internal.css");
	private static String exportDirectory = Messages.getDefaultDirectory();
	private static NumberFormat INTEGER_FORMAT =
		NumberFormat.getIntegerInstance(Locale.ENGLISH);
	private static NumberFormat DECIMAL_FORMAT =
		NumberFormat.getInstance(Locale.ENGLISH);
	private static PageFormat pageFormat;	// set via initPageFormat method
	
	static {
		RecipeOutput.INTEGER_FORMAT.setGroupingUsed(false);
		RecipeOutput.DECIMAL_FORMAT.setGroupingUsed(false);
		RecipeOutput.pageFormat = null;
	}

	public static void setExportDirectory(String directory) {
		exportDirectory = directory;
	}
	public static String getExportDirectory() {
		return exportDirectory;
	}
	
	/**
	 * Opens up the recipe window for editing/printing
	 * @param recipe the recipe to open
	 */
	public static void openRecipeWindow(Item recipe) {
		SwingUtilities.invokeLater(new RecipeWindowTask(recipe));
	}
	
	/**
	 * Prompts user for a scaled version of a recipe
	 * @param parent The parent component.
	 * @param recipe The recipe to scale.
	 * @param scaleWithUnits True if recipe should be scaled by units.
	 * @return A scaled version of the recipe or null if
	 * the dialog is cancelled.
	 */
	public static Item promptScaledRecipe(
			JComponent parent, Item recipe, boolean scaleWithUnits
	) {
		int numPersons;
		double portionSize;
		
		GridBagPanel mainPanel = new GridBagPanel();
			
			// recipe title field
		GridBagPanel titlePanel = new GridBagPanel();
		JTextField titleField = new SizedTextField(recipe.getTitle(),300);
		titlePanel.add(
				new JLabel(Messages.get("recipeTitlePrompt")),0,0,1,1,
				5,0,0.0,0.0,2
		);
		titlePanel.add(
				titleField,1,0,1,1,5,0,1.0,0.0,2
		);
		mainPanel.add(
				titlePanel,0,0,1,1,0,5,1.0,0.0,2
		);
			
			// yield fields
		GridBagPanel yieldPanel = new GridBagPanel();
		JTextField portionSizeField = new SizedTextField(
				String.valueOf(recipe.getPortionSize()), 60
		);
		portionSizeField.setInputVerifier(new FloatInputVerifier(true));
		JTextField nbPersonsField = new SizedTextField(
				RecipeOutput.INTEGER_FORMAT.format(Math.floor(recipe.getNbPersons())), 60
		);
		nbPersonsField.setInputVerifier(new FloatInputVerifier(true));
		if (recipe.getScalingMode() == 0) {
			yieldPanel.add(
					new JLabel(Messages.get("yieldPrompt")),0,0,1,1,
					5,0,0.0,0.0,2
			);
			yieldPanel.add(
					portionSizeField,1,0,1,1,
					5,0,0.0,0.0,0
			);
			yieldPanel.add(
					new JLabel(recipe.getUnitLabel()),2,0,1,1,
					5,0,1.0,0.0,2
			);
		}
		else {
			yieldPanel.add(
					new JLabel(Messages.get("nbPersonsPrompt")),0,0,1,1,
					5,0,0,0,0.0,0.0,2
			);
			yieldPanel.add(
					nbPersonsField,1,0,1,1,
					0,10,0,0,0.0,0.0,0
			);
			yieldPanel.add(
					new JLabel(Messages.get("portionSizePrompt")),2,0,1,1,
					10,0,0,0,0.0,0.0,2
			);
			yieldPanel.add(
					portionSizeField,3,0,1,1,0,0,0.0,0.0,0
			);
			yieldPanel.add(
					new JLabel(recipe.getUnitLabel()),4,0,1,1,
					0,5,0,0,1.0,0.0,2
			);
		}
		mainPanel.add(
				yieldPanel,0,1,1,1,0,5,1.0,0.0,2
		);
		
		if (JOptionPane.showConfirmDialog(
				parent,mainPanel,null,JOptionPane.OK_CANCEL_OPTION
		) != JOptionPane.OK_OPTION)
			return null;
		else {
			// retrieve yield
			try {
				numPersons = (int) Math.floor(
						Double.parseDouble(nbPersonsField.getText())
				);
				if (numPersons == 0)
					numPersons = (int) Math.floor(recipe.getNbPersons());
			}	catch (NumberFormatException nfe) {
				numPersons = (int) Math.floor(recipe.getNbPersons());
			}
			try {
				portionSize = Double.parseDouble(portionSizeField.getText());
			}	catch (NumberFormatException nfe) {
				portionSize = recipe.getPortionSize();
			}
			
			try {
				Item newRecipe;
				if (scaleWithUnits) {
					boolean convertVolumeToWeightUnits =
						ShoppingList.getSetting(
								"convertVolumeToWeightUnitsWhenScaled"
						).equals("true");
					int weightUnitConversionType = Integer.parseInt(
							ShoppingList.getSetting(
									"weightUnitConversionTypeWhenScaled"
							)
					);
					newRecipe = recipe.copyScaled(
							recipe.getParent(),convertVolumeToWeightUnits,
							weightUnitConversionType,
							ShoppingList.getSetting("scaleRecipeText").equals("true"),
							numPersons,portionSize,
							ShoppingList.getSetting("useSubstitutionsWhenScaled").equals("true")
					);
				}
				else {
					newRecipe = recipe.copyScaled(
							recipe.getParent(),false,0,
							ShoppingList.getSetting("scaleRecipeText").equals("true"),
							numPersons,portionSize,false
					);
				}
				newRecipe.setTitle(titleField.getText());
				return newRecipe;
			}	catch (IOException ioe) {
				return null;
			}
		}
	}

	/**
	 * Asks the user which recipes to output if any of the given recipes has
	 * linked recipes.
	 * @param recipes items from flat or menu list
	 * @param menuOption True to offer the recipe index option
	 * @return 0 if cancelled, 1 for the selected recipes only, 2 to include
	 * linked recipes; the value is negative if a recipe index is to be included
	 */
	public static int chooseRecipeOutputOption(Item[] recipes, boolean menuOption){
		
		int menuChoice = 0;
		int i = 0;
		
		// check contents to see if linked recipes exist
		// stop at first true & display menu
		while ((i < recipes.length) && menuChoice == 0) {
			if (!recipes[i].isLoaded()) {
				try {
					recipes[i].load(true);
				}
				catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
			if (recipes[i].getLinkedRecipes().size() > 1) {
				menuChoice = 1;
			}
			++i;
		}
		if (menuChoice != 0) {	// ask user if they want the selected recipes only or the linked ones too
			GridBagPanel mainPanel = new GridBagPanel();

			JLabel labo = new JLabel(Messages.get("selectOptionPrompt"));
			JRadioButton onlySelectedRecipes = new JRadioButton(Messages.get("selectedRecipesOnlyButton"));
			JRadioButton linkedRecipes = new JRadioButton(Messages.get("linkedRecipesButton"));
			ButtonGroup bg = new ButtonGroup();
			bg.add(onlySelectedRecipes); bg.add(linkedRecipes);
			onlySelectedRecipes.setSelected(true);
			JCheckBox recipeIndex = new JCheckBox( Messages.get("includeRecipeIndexButton") );
			recipeIndex.setSelected(false);

			mainPanel.add(labo, 0,0,1,1,
				5,5,1.0,0.0,2);
			mainPanel.add(onlySelectedRecipes, 0,2,1,1,
					5,0,0.0,0.0,2);
			mainPanel.add(linkedRecipes, 0,3,1,1,
					5,0,0.0,0.0,2);
			if (menuOption)
				mainPanel.add(recipeIndex, 0,4,1,1,
					10,0,0.0,0.0,2);
			int choice = JOptionPane.showConfirmDialog(null,mainPanel,null,JOptionPane.OK_CANCEL_OPTION);
			int recipeIndexOption = 1;
			if (recipeIndex.isSelected()) recipeIndexOption = -1;
			if (choice == JOptionPane.CANCEL_OPTION) {
				menuChoice = 0;
			} else if (linkedRecipes.isSelected()) {
				menuChoice = 2 * recipeIndexOption;
			} else if (onlySelectedRecipes.isSelected()) {
				menuChoice = 1 * recipeIndexOption;
			} else {
				menuChoice = 0;
			}
		} else	{	// if no linked recipes ask if recipe index should be created or not
			if (menuOption) {
				if (Dialogs.askQuestion(
						null,Messages.get("includeRecipeIndexQuestion")))
					menuChoice = -1;
				else
					menuChoice = 1;
			}
			else
				menuChoice = 1;
		}
		return menuChoice;
	}
	
	/**
	 * Prints recipes from flat list
	 * @param recipes the recipes to print
	 * @param prepare True if the recipes should be prepared.
	 */
	public static void printRecipes(Item[] recipes, boolean prepare) {
		int recipeChoice = RecipeOutput.chooseRecipeOutputOption(recipes, false);
		int recipeIndexOpt = 0;
		// check for -/+ values of recipeChoice
		if (recipeChoice < 0){  
			recipeIndexOpt = 1;
			recipeChoice = recipeChoice * recipeIndexOpt * -1;
		}
		if (recipeChoice == 0) return;

		if (recipeChoice == 2)
			RecipeOutput.printRecipeSet((Item[])recipes,true,prepare);
		else if (recipeChoice == 1)
			RecipeOutput.printRecipeSet((Item[])recipes,false,prepare);
	}
	
	/**
	 * Prepares recipes to display/print by resolving recipe links,
	 * scaling recipes, etc.
	 * Warning: recursively calls itself for linked recipes
	 * @param recipes Recipes to prepare.
	 * @param linked True to resolve linked recipes.
	 * @param scalingOption 0 for no scaling, 1 or 3 to scale to the default
	 * yield, 2 to scale to the default number of persons
	 * @return Prepared recipes.
	 */
	private static Item[] prepareRecipes(
			Item[] recipes,boolean linked,int scalingOption
	) {
		if ((scalingOption == 0) && !linked)
			return recipes;	// no preparation required
		else {	// preparation required, so output copy of each recipe
			Vector recipesToPrint = new Vector();
			for (int item = 0; item < recipes.length; item++) {
				if (!recipes[item].isLoaded()) {
					try {
						recipes[item].load(true);
					} catch (IOException ioe) {
						ioe.printStackTrace();
					}
				}

				Item recipe;
				if ((scalingOption == 1) ||
						(scalingOption == 3)) {	// scale to default yield
					Item originalRecipe = recipes[item];
					try {
						recipe = originalRecipe.copyScaled(
								originalRecipe.getParent(),
								false,
								0,
								false,
								originalRecipe.getScalingMode(),
								originalRecipe.getYieldAmount(),
								false
						);
						recipe.setComments(originalRecipe.getComments());
						recipe.setTags(originalRecipe.getTags());
						recipe.refresh();
						recipe.finish();
					}
					catch (IOException ioe) {
						ioe.printStackTrace();
						recipe = recipes[item];
					}
				} else if (scalingOption == 2) {	// scale to default persons
					Item originalRecipe = recipes[item];
					try {
						recipe = originalRecipe.copyScaled(
								originalRecipe.getParent(),
								false,
								0,
								false,
								(int) Math.floor(originalRecipe.getNbPersons()),
								originalRecipe.getPortionSize(),
								false
						);
						recipe.setComments(originalRecipe.getComments());
						recipe.setTags(originalRecipe.getTags());
						recipe.refresh();
						recipe.finish();
					}
					catch (IOException ioe) {
						ioe.printStackTrace();
						recipe = recipes[item];
					}
				} else	// no scaling, just put original in
					recipe = recipes[item];
				
				if (linked) {
					if ((scalingOption == 0) ||
							(scalingOption == 1)
					)
						recipesToPrint.addAll(recipe.getLinkedRecipes());
					else {
						// add main recipe first
						recipesToPrint.add(recipe);
						// prepare the other linked recipes separately
						Vector subvector = recipe.getLinkedRecipes();
						subvector.remove(recipe);
						recipesToPrint.addAll(
								Arrays.asList(RecipeOutput.prepareRecipes(
										(Item[]) subvector.toArray(new Item[0]),
										false,
										2
								))
						);
					}
				}
				else
					recipesToPrint.add(recipe);
			}
			
			return (Item[]) recipesToPrint.toArray(new Item[0]);
		}
	}
	
	/**
	 * Returns a printable object that can be printed.
	 * @param recipes The recipes to print.
	 * @param linked True if linked recipes are to be included.
	 * @param prepare True if recipes need to be preprocessed.
	 * @return The PrintableRecipes object, or null if errors occurred
	 */
	public static PrintableRecipes createPrintable(
			Item[] recipes,boolean linked,boolean prepare
	) {
		if (prepare) {
			recipes = prepareRecipes(
					recipes, true, linked ? 0 : 1);
			linked = true;
		}
		if (RecipeOutput.pageFormat == null)
			RecipeOutput.initPageFormat();
		if (RecipeOutput.pageFormat != null)
			return new PrintableRecipes(
					recipes,RecipeOutput.pageFormat,linked
			);
		else
			return null;
	}
	
	/**
	 * Builds cost estimate for recipes
	 * @param recipes The recipes to cost estimate
	 */
	private static BaseDialog createCostEstimate(
			Item[] recipes
	) {
		Vector costingRows = new Vector();
		for (int i = 0; i < recipes.length; i++) {
			Item recipe = recipes[i];
			Vector thisRecipeCosting = RecipeOutput.buildRecipeCostRows(recipe);

			// add # servings and portion size, if any
			if (recipe.getNbPersons() != 0) {
				thisRecipeCosting.insertElementAt(new ServingsItem(recipe.getNbPersons()),0);
				if (recipe.getPortionSize() != 0)
					thisRecipeCosting.insertElementAt(new ServingSizeItem(recipe.getPortionSize(),recipe.getUnitLabel()),1);
			}

			// add name of recipe in first (0) row
			thisRecipeCosting.insertElementAt(new TextItem(recipe.getTitle()),0);

			costingRows.addAll(thisRecipeCosting);
		}

		// set title of costing dialog
		String dialogTitle = Messages.get("costEstimateTitle");
		if (recipes.length == 1)
			dialogTitle = recipes[0].getTitle();

		BaseDialog dialog = new BaseDialog(
				dialogTitle,
				costingRows,
				ShoppingList.getSetting("correctCostingQuantitiesForRefuse").equals("true")
		);
		return dialog;
	}

	/**
	 * Displays cost estimate for recipes
	 * @param recipes recipes to display
	 */
	public static void showCostEstimate(Item[] recipes) {
		BaseDialog dialog = RecipeOutput.createCostEstimate(recipes);
		dialog.display();
		dialog.dispose();
	}

	/**
	 * Prints cost estimate for recipes
	 * @param recipes recipes to print
	 */
	public static void printCostEstimate(Item[] recipes) {
		BaseDialog dialog = RecipeOutput.createCostEstimate(recipes);
		dialog.print();
		dialog.dispose();
	}

	/**
	 * Creates a BaseDialog containing the menu cost estimate.
	 */
	private static BaseDialog createMenuCostEstimate(
		Vector menus) {
		if (menus == null)
			return null;

		// ask user what type of costing is required
		int costingChoice = chooseCostingOption();
		if (costingChoice == 0)
			return null;
		
		Vector costingRows = collectCostingRows(menus,true);

		// set visibility of ingredient details in costing table
		if (costingChoice == 5) {
			for (int i = 0; i < costingRows.size(); i++) {
				CostingItem item = (CostingItem)costingRows.get(i);
				// expand/collapse items depending on costing option
				if (item instanceof GroupHeader) {
					// check if group is for collapsable recipe sub-group
					int groupLevel = 0;
					boolean foundEndOfTable = false;
					for (int j = i + 1; j < costingRows.size() && !foundEndOfTable; ++j) {
						CostingItem childItem = (CostingItem)costingRows.get(j);
						if (groupLevel == 0) {
							if (childItem instanceof RecipeItem) {
								// collapse this group
								foundEndOfTable = true;
								System.out.println("collapsing " + item.getName());
								((GroupHeader) item).setExpanded(false);
							}
							else if (childItem instanceof Subtotal) {
								// expand this group
								System.out.println("expanding " + item.getName());
								((GroupHeader) item).setExpanded(true);
								foundEndOfTable = true;
							}
						}
						if (childItem instanceof GroupHeader)
							++groupLevel;
						else if (childItem instanceof Subtotal)
							--groupLevel;
					}
				}
			}
		}
		else if (costingChoice == 6) {
			for (int i = 0; i < costingRows.size(); i++) {
				CostingItem item = (CostingItem)costingRows.get(i);
				// expand all groups
				if (item instanceof GroupHeader)
					((GroupHeader) item).setExpanded(true);
			}
		}
		else if (costingChoice == 4) {
			for (int i = 0; i < costingRows.size(); i++) {
				CostingItem item = (CostingItem)costingRows.get(i);
				// collapse all groups
				if (item instanceof GroupHeader)
					((GroupHeader) item).setExpanded(false);
			}
		}
		
		BaseDialog dialog = new BaseDialog(
				Messages.get("costEstimateTitle"),
				costingRows,
				ShoppingList.getSetting("correctCostingQuantitiesForRefuse").equals("true")
		);
		return dialog;
	}

	/**
	 * Displays menu cost estimate for menu folder
	 * @param menus menu folder to display
	 */
	public static void showMenuCostEstimate(
			Vector menus
	) {
		BaseDialog dialog = RecipeOutput.createMenuCostEstimate(menus);
		if (dialog != null) {
			dialog.display();
			dialog.dispose();
		}
	}

	/**
	 * Prints menu cost estimate for menu folder
	 * @param menus menu folder to print
	 */
	public static void printMenuCostEstimate(
			Vector menus
	) {
		BaseDialog dialog = RecipeOutput.createMenuCostEstimate(menus);
		if (dialog != null) {
			dialog.print();
			dialog.dispose();
		}
	}

	/**
	 * Prints a set of recipes, with option to add or not add recipe links
	 * @param recipes the set of recipes to print
	 * @param printLinks true to add linked recipes (if any)
	 * @param prepare True if recipes should be prepared.
	 */
	public static void printRecipeSet(Item[] recipes,boolean printLinks,boolean prepare) {
		
		PrintableRecipes printableRecipes = null;
		PrinterJob printJob = null;
		try {
			printableRecipes = RecipeOutput.createPrintable(recipes,printLinks,prepare);
			if (printableRecipes != null) {
				printJob = PrinterJob.getPrinterJob();
				printJob.setPageable(printableRecipes);
				if (printJob.printDialog())
					printJob.print();
			}
		} catch (PrinterException e)  {
			e.printStackTrace();
			// check if the error is due to the printer being offline
			if ((e.getMessage().indexOf("accepting job") != -1) && (printJob != null)) {
				if (Dialogs.confirm(ShoppingList.getMainFrame(),
					"The printer seems to be offline. Do you want to proceed with the printing anyway?"))
				{
					// override the print service to force the printing to work
					System.out.println("Overriding the PrintService...");
					try {
						PrintServiceOverride.apply(printJob);
						printJob.print();
					}
					catch (PrinterException ex) {
						System.out.println("Overriding failed...");
						ex.printStackTrace();
						JOptionPane.showMessageDialog(null,
							Messages.get("printErrorMss"));
					}
				}
			} else {
				JOptionPane.showMessageDialog(null,Messages.get("printErrorMss"));
			}
		}

		if (printableRecipes != null)
			printableRecipes.release();
	}
	
	/**
	 * Ask user for menu output option
	 * @return 1 for the menu only, 2 for the recipes only, 3 for both, 0 if
	 * cancelled
	 */
	public static int chooseMenuOutputOption() {
		GridBagPanel mainPanel = new GridBagPanel();
			
		JLabel labo = new JLabel(Messages.get("selectOptionPrompt"));
		JRadioButton onlyMenu = new JRadioButton(Messages.get("menuOnlyButton"));
		JRadioButton onlyRecipes = new JRadioButton(Messages.get("recipesOnlyButton"));
		JRadioButton both = new JRadioButton(Messages.get("bothMenuRecipesButton"));
		ButtonGroup bg = new ButtonGroup();
		bg.add(onlyMenu); bg.add(onlyRecipes); bg.add(both);
		onlyMenu.setSelected(true);

		mainPanel.add(labo,0,0,1,1,5,5,1.0,0.0,2);
		mainPanel.add(onlyMenu, 0,1,1,1,5,0,0.0,0.0,2);
		mainPanel.add(onlyRecipes, 0,2,1,1,5,0,0.0,0.0,2);
		mainPanel.add(both, 0,3,1,1,5,0,0.0,0.0,2);
		
		int choice = JOptionPane.showConfirmDialog(null,mainPanel,null,JOptionPane.OK_CANCEL_OPTION);

		if (choice == JOptionPane.OK_OPTION) {
			if (onlyMenu.isSelected())
				return 1;
			else if (onlyRecipes.isSelected())
				return 2;
			else if (both.isSelected())
				return 3;
			else return 0;
		} else return 0;
	}

	/**
	 * Ask user what type of menu costing is required
	 * @return 4 to hide details, 5 to hide ingredient details, 6 to show all,
	 * 0 if cancelled
	 */
	public static int chooseCostingOption() {
		GridBagPanel mainPanel = new GridBagPanel();
			
		JLabel labo = new JLabel(Messages.get("selectOptionPrompt"));
		JRadioButton noDetails = new JRadioButton(Messages.get("costingHideDetailsButton"));
		JRadioButton ingredients = new JRadioButton(Messages.get("costingHideIngredientsDetailsButton"));
		JRadioButton allDetails = new JRadioButton(Messages.get("costingAllButton"));
		ButtonGroup bg = new ButtonGroup();
		bg.add(noDetails); bg.add(ingredients);	bg.add(allDetails);
		noDetails.setSelected(true);

		mainPanel.add(labo,0,0,2,1,5,5,1.0,0.0,2);
		mainPanel.add(noDetails, 0,2,1,1,5,0,0.0,0.0,2);
		mainPanel.add(ingredients, 0,3,1,1,5,0,0.0,0.0,2);
		mainPanel.add(allDetails, 0,4,1,1,5,0,0.0,0.0,2);
		
		int choice = JOptionPane.showConfirmDialog(null,mainPanel,null,JOptionPane.OK_CANCEL_OPTION);

		if (choice == JOptionPane.OK_OPTION) {
			if (noDetails.isSelected())
				return 4;
			else if (ingredients.isSelected())
				return 5;
			else if (allDetails.isSelected())
				return 6;
			else return 0;
		} else return 0;
	}

	/**
	 * Asks the user for the recipe output option and sends the recipes by email.
	 * @param recipes set of default recipes for processing
	 * @param header Optional header to prefix to the exported text.
	 * @param byPersons Whether to scale recipes by persons or amount.
	 */
	public static void copyRecipesOrExport(Item[] recipes, String header, boolean byPersons) {
		int menuChoice = RecipeOutput.chooseRecipeOutputOption(recipes, recipes.length > 1);
		boolean includeRecipeIndex = false;
		// check for -/+ values of menuChoice
		if (menuChoice < 0){  
			includeRecipeIndex = true;
			menuChoice = menuChoice * -1;
		}
		if (menuChoice == 0)
			return;

		if (menuChoice == 2)
			RecipeOutput.sendRecipeEmail(recipes, header, byPersons, true, includeRecipeIndex);
		else if (menuChoice == 1)
			RecipeOutput.sendRecipeEmail(recipes, header, byPersons, false, includeRecipeIndex);
			
	}

	/**
	 * Checks if SMTP server is configured.
	 * If not, asks the user if he/she wants to configure it.
	 * @return true if SMTP is configured, false if it is not configured
	 */
	public static boolean ensureSmtpConfigured() {
		boolean canceled = false;
		while ((ShoppingList.getSetting("SMTPServer").equals("")) && !canceled) {
			// SMTP server is not configured
			int answer = JOptionPane.showConfirmDialog(null,
				Messages.get("initialiseSMTPQuestion"),
				Messages.get("initialiseSMTPTitle"),
				JOptionPane.YES_NO_CANCEL_OPTION,
				JOptionPane.INFORMATION_MESSAGE
			);
			if (answer == JOptionPane.YES_OPTION) {
				// the user wants to configure the SMTP server
				if (!ShoppingList.getSettings().configure(
					SettingKey.SMTP
				))
					canceled = true;
			}
			else if (answer == JOptionPane.NO_OPTION) {
				// the user does not want to configure, so display warning
				// message
				JOptionPane.showMessageDialog(null,
					Messages.get("cannotSendEmailWithoutInitWarning"),
					Messages.get("cannotSendEmailWithoutInitTitle"),
					JOptionPane.WARNING_MESSAGE
				);
				canceled = true;
			}
			// if the user canceled the operation, then don't do anything
			else
				canceled = true;
		}
		return !canceled;
	}

	/**
	 * Asks the user what email subject and body to use.
	 * @param subject Default subject.
	 * @return An EmailMessageDialog object containing the email data, or null if
	 * the dialog was canceled.
	 */
	public static EmailMessageDialog promptEmailMessage(String subject) {
		// open dialog for user to choose a destination
		EmailMessageDialog dialog = new EmailMessageDialog();
		dialog.setSubject(subject);
		if (JOptionPane.showOptionDialog(
			null,
			dialog,
			Messages.get("sendEmailTitle"),
			JOptionPane.YES_NO_OPTION,
			JOptionPane.PLAIN_MESSAGE,
			null,
			new String [] {
				Messages.get("sendButton"),
				Messages.get("cancelButton")
			},
			Messages.get("sendButton")
		) == JOptionPane.OK_OPTION) {
			return dialog;
		}
		else
			return null;
	}
	
	/**
	 * Checks if there are images in the given recipes.
	 * @param recipes Recipes to check.
	 * @return True if there are images.
	 */
	public static boolean hasImages(Item [] recipes) {
		for (int i = 0; i < recipes.length; i++) {
			if (!recipes[i].isLoaded()) {
				try {
					recipes[i].load(true);
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
			if (recipes[i].hasImage())
				return true;
		}
		return false;
	}
	
	/**
	 * Writes recipe images to temporary jpeg files.
	 * @param recipes Set of recipes to export.
	 * @param includeImages True to write the images.
	 * @return An array of file objects, one for each image (null objects
	 * for recipes that have no image).
	 * @throws IOException If an error occurs.
	 */
	private static File[] createImageFiles(
		Item [] recipes, boolean includeImages
	) throws IOException {
		File [] imageFiles = null;
		if (hasImages(recipes) && includeImages) {
			// set up the image files
			imageFiles = new File[recipes.length];
			for (int i = 0; i < imageFiles.length; i++) {
				if (!recipes[i].isLoaded()) {
					try {
						recipes[i].load(true);
					} catch (IOException ioe) {
						ioe.printStackTrace();
					}
				}
				if (recipes[i].hasImage()) {
					// create the file in the temporary directory (see
					// File.createTempFile() Javadoc for more info)
					imageFiles[i] = File.createTempFile("img",".jpg");
					imageFiles[i].deleteOnExit();
					BufferedImage image = recipes[i].getImage();
					ImageIO.write(
						image,
						"JPEG",
						imageFiles[i]
					);
					// clear the image to free resources
					image.flush();
				}
				else
					imageFiles[i] = null;
			}
		}

		return imageFiles;
	}
	
	/**
	 * Creates an array of file names for the files 
	 * @param files Files to name
	 * @return String array, one element per file
	 */
	private static String [] imageFileNames(File[] files) {
		String [] filenames = null;
		if (files != null) {
			filenames = new String[files.length];
			for (int i = 0; i < files.length; i++) {
				// recipes with no image will have null file objects
				if (files[i] == null)
					filenames[i] = null;
				else
					filenames[i] = "img" + String.valueOf(i) + ".jpg";
			}
		}
		return filenames;
	}
	
	/**
	 * Creates an array of image names.
	 * @param files Image files info.
	 * @return String array with content IDs for the images.
	 */
	private static String [] imageReferenceNames(File [] files) {
		String [] imageNames = null;
		if (files != null) {
			imageNames = new String[files.length];
			for (int i = 0; i < files.length; i++) {
				// recipes with no image will have null file objects
				if (files[i] == null)
					imageNames[i] = null;
				else
					imageNames[i] = "img" + String.valueOf(i);
			}
		}
		return imageNames;
	}
	
	/**
	 * Deletes the given files.
	 * @param files The files to delete.
	 */
	private static void deleteImageFiles(File [] files) {
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				if (files[i] != null)
					files[i].delete();
			}
		}
	}
	
	/**
	 * Sends recipe(s) by email, but leaves the user to enter the destination address
	 * @param recipes set of recipes to format
	 * @param header Optional header to prefix to the exported recipe text.
	 * @param byPersons Whether to scale recipes by persons or amount.
	 * @param printLinks true to add linked recipes (if any)
	 * @param recipeIndex True to include recipe index.
	 */
	public static void sendRecipeEmail(
			Item[] recipes, String header, boolean byPersons, boolean printLinks, boolean recipeIndex
	) {
		boolean canceled = !RecipeOutput.ensureSmtpConfigured();

		if (!canceled) {
			try {
				// prepare recipes
				Item [] recipesToPrepare = 
					prepareRecipes(recipes, printLinks, byPersons ? 2 : 3);
				
				// open dialog for user to choose a destination
				EmailMessageDialog dialog = RecipeOutput.promptEmailMessage(
					recipesToPrepare.length == 1 ?
						recipesToPrepare[0].getTitle() :
						Messages.get("recipeEmailSubject")
				);
				if (dialog != null) {
					if (dialog.isHtml()) {
						// create image files
						File [] imageFiles = RecipeOutput.createImageFiles(
							recipesToPrepare,
							ShoppingList.getSetting(
								"includeImageInEmail"
							).equals("true")
						);
						String [] imageFileNames = RecipeOutput.imageFileNames(
								imageFiles
						);
						String [] imageReferenceNames = 
								RecipeOutput.imageReferenceNames(imageFiles);
						
						EmailSender.send(dialog.getTo(),dialog.getSubject(),
								new HtmlRecipeExporter(recipesToPrepare, header, dialog.getBody(),
										ShoppingList.getSetting(
											"includeImageInEmail"
										).equals("true"), true, "img", "",
										recipeIndex
								).export(),
								true, // send as html message
								imageFiles,
								imageFileNames,
								imageReferenceNames,
								false
						);
						
						RecipeOutput.deleteImageFiles(imageFiles);
					}
					else
						EmailSender.send(dialog.getTo(),dialog.getSubject(),
							dialog.getBody()+"\r\n\r\n"+
							(new PlainTextRecipeExporter(recipesToPrepare, header,
									Integer.parseInt(ShoppingList.getSetting("emailWidth")),
									true,
									ShoppingList.getSetting("centerPlainTextRecipes").equals("true"),
									recipeIndex
							).export()),
							false,null,null,null,
							false
						);
				}
			} catch (AddressException ae) {
				ae.printStackTrace();
				JOptionPane.showMessageDialog(null,Messages.get("addressSyntaxErrorMss"));
			} catch (MessagingException me) {
				me.printStackTrace();
				if (System.getProperty("java.specification.version").equals("1.3"))
					JOptionPane.showMessageDialog(null,Messages.get("unsupportedEncodingErrorMss"));
				else
					JOptionPane.showMessageDialog(null,Messages.get("errorDuringSendingMss"));
			} catch (Exception e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(null,Messages.get("errorDuringSendingMss"));
			}
		}
	}
	
	/**
	 * Sends menu as email
	 * @param menus menus from JList/JTree to process
	 */
	public static void emailMenu(Vector menus) {
		if (menus == null) return;
		int menuChoice = RecipeOutput.chooseMenuOutputOption();
		if (menuChoice == 0)
			return;


		boolean canceled = !RecipeOutput.ensureSmtpConfigured();

		if (!canceled) {
			try {
				if (menuChoice == 1) {
					// set default subject
					String defaultSubject = Messages.get("menuEmailSubject");
					if (menus instanceof MenuList)
						defaultSubject = menus.toString();
					else if (menus instanceof Chapter)
						defaultSubject = ((Chapter)menus).getChapterName();
					
					// open dialog for user to choose a destination
					EmailMessageDialog dialog = RecipeOutput.promptEmailMessage(
						defaultSubject
					);
					if (dialog != null) {
						if (dialog.isHtml()) {
							EmailSender.send(dialog.getTo(),dialog.getSubject(),
									new HtmlMenuExporter(menus, dialog.getBody()).export(),
									true, // send as html message 
									null,null,null,
									false
							);
						}
						else
							EmailSender.send(dialog.getTo(),dialog.getSubject(),
								dialog.getBody()+"\r\n\r\n\r\n"+
								(new PlainTextMenuExporter(menus,
										Integer.parseInt(ShoppingList.getSetting("emailWidth")),
										true,
										ShoppingList.getSetting("centerPlainTextMenus").equals("true")
								).export()),
								false,null,null,null,
								false
							);
					}
				} else if (menuChoice == 2) {
					Vector tmpVector = new Vector();
					collectRecipes(tmpVector,menus);

					RecipeOutput.sendRecipeEmail(
							(Item[])tmpVector.toArray(new Item[0]),
							"",
							false,
							true,
							false
					);
				} else if (menuChoice == 3) {
					// collect up all recipes in menu
					Vector tmpVector = new Vector();
					collectRecipes(tmpVector,menus);

					// process all the recipes
					Item [] recipesToPrepare = 
							prepareRecipes(
									(Item[])tmpVector.toArray(new Item[0]),
									true,
									3
							);

					// set default subject
					String defaultSubject = Messages.get("menuEmailSubject");
					if (menus instanceof MenuList)
						defaultSubject = menus.toString();
					else if (menus instanceof Chapter)
						defaultSubject = ((Chapter)menus).getChapterName();

					// open dialog for user to choose a destination
					EmailMessageDialog dialog = RecipeOutput.promptEmailMessage(
						defaultSubject
					);
					if (dialog != null) {
						if (dialog.isHtml()) {
							// create image files
							File [] imageFiles = RecipeOutput.createImageFiles(
								recipesToPrepare,
								ShoppingList.getSetting(
									"includeImageInEmail"
								).equals("true")
							);
							String [] imageFileNames = RecipeOutput.imageFileNames(
									imageFiles
							);
							String [] imageReferenceNames = 
									RecipeOutput.imageReferenceNames(imageFiles);
							
							EmailSender.send(dialog.getTo(),dialog.getSubject(),
									new HtmlMenuExporter(menus, recipesToPrepare, dialog.getBody(),
											ShoppingList.getSetting(
												"includeImageInEmail"
											).equals("true"), true, "img", ""
									).export(),
									true, // send as html message 
									imageFiles,
									imageFileNames,
									imageReferenceNames,
									false
							);

							RecipeOutput.deleteImageFiles(imageFiles);
						}
						else
							EmailSender.send(dialog.getTo(),dialog.getSubject(),
								dialog.getBody()+"\r\n\r\n\r\n"+
								(new PlainTextMenuExporter(menus, recipesToPrepare,
										Integer.parseInt(ShoppingList.getSetting("emailWidth")),
										true,
										ShoppingList.getSetting("centerPlainTextRecipes").equals("true")
								).export()),
								false,null,null,null,
								false
							);
					}
					
				}
			} catch (AddressException ae) {
				ae.printStackTrace();
				JOptionPane.showMessageDialog(
					null,Messages.get("addressSyntaxErrorMss"));
			} catch (MessagingException me) {
				me.printStackTrace();
				if (System.getProperty("java.specification.version").equals("1.3"))
					JOptionPane.showMessageDialog(null,Messages.get("unsupportedEncodingErrorMss"));
				else
					JOptionPane.showMessageDialog(
						null,
						Messages.get("errorDuringSendingMss")
					);
			} catch (Exception e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(
						null,
						Messages.get("errorDuringSendingMss")
				);
			}
		}
	}
	
	/**
	 * Prints a menu
	 * @param menus the menu to print
	 */
	public static void printMenu(Vector menus) {
		if (menus == null) return;
		int menuChoice = RecipeOutput.chooseMenuOutputOption();
		if (menuChoice == 0) return;

		PrinterJob printJob = null;
		printJob = PrinterJob.getPrinterJob();
		PrintableRecipes printableRecipes;

		MenuPrintable printableMenu;
		if (RecipeOutput.pageFormat == null)
			RecipeOutput.initPageFormat();
		if (RecipeOutput.pageFormat != null) {
			if (menuChoice == 1) {
				// try print just the menu
				printableMenu = null;
				try {
					printableMenu = new MenuPrintable(
						menus,
						RecipeOutput.getPageFormat()
					);
					printJob.setPageable(printableMenu);
					if (printJob.printDialog())
						printJob.print();
				} catch (PrinterException e)  {
					e.printStackTrace();
					JOptionPane.showMessageDialog(
						null,
						Messages.get("printErrorMss")
					);
				}
				if (printableMenu != null)
					printableMenu.release();
			} else if (menuChoice == 2) {
				// print just the recipes
				Vector tmpVector = new Vector();
				collectRecipes(tmpVector,menus);
				RecipeOutput.printRecipeSet(
					(Item[])tmpVector.toArray(new Item[0]),
					false,
					true
				);
			} else if (menuChoice == 3) {
				// initialise printable objects
				printableMenu = null;
				printableRecipes = null;

				try {
					// collect all recipes in menu
					Vector tmpVector = new Vector();
					collectRecipes(tmpVector,menus);
					
					// initialise menuPrintable	
					printableMenu = new MenuPrintable(
						menus,RecipeOutput.getPageFormat()
					);
					// initialise recipePrintable set
					printableRecipes = RecipeOutput.createPrintable(
						(Item[])tmpVector.toArray(new Item[0]),
						false,
						true
					);

					// create composite pageable
					CombinedPrintable printSet =
						new CombinedPrintable(printableMenu, printableRecipes);
					printJob.setPageable(printSet);
					if (printJob.printDialog()) {
						printJob.print();
					} 
				} catch (PrinterException e) {
					e.printStackTrace();
					JOptionPane.showMessageDialog(null,Messages.get("printErrorMss"));
				}
				if (printableMenu != null) printableMenu.release();
				if (printableRecipes != null) printableRecipes.release();
			}
		}
	}

	/**
	 * Gets rows to include in table for menu show/print cost
	 * @param node Menu chapter or folder
	 * @param includeRecipeDetails TRUE to gather cost rows from each recipe
	 * @return a vector with all costing rows (ingredients and extra costs), with
	 * per recipe labels and subtotals
	 */
	public static Vector collectCostingRows(Vector node, boolean includeRecipeDetails) {
		Vector costingRows;	// will contain items to cost

		if (node instanceof Chapter) {
			Chapter chapter = (Chapter)node;
			
			costingRows = new Vector();

			if (chapter.getPersons() != 0) {
				costingRows.add(
						new ServingsItem(chapter.getPersons()));
			}

			costingRows.addAll(
					chapter.buildCostingRows(includeRecipeDetails));
			boolean laborIsApplied = false;
			try {
				laborIsApplied =
					Double.parseDouble(ShoppingList.getSetting("laborHourlyRate")) != 0;
			}
			catch (NumberFormatException nfe) {
			}
			
			// add food total line
			costingRows.add(new NamedSubtotal(Messages.get("costingTableFoodTotalPrompt")));
			if (laborIsApplied) {
				costingRows.addAll(chapter.getLaborCostRows());
				costingRows.add(new NamedSubtotal(Messages.get("costingTableLaborTotalPrompt")));
			}
										
			// add margin line
			float margin = 0;
			try {
				margin = RecipeOutput.DECIMAL_FORMAT.parse(ShoppingList.getSetting("defaultMargin")).floatValue();
			}
			catch (ParseException pe) {
			}
			costingRows.add(new MarginItem(margin));
			
			// add price line
			costingRows.add(new PriceItem());
		}
		else if (node instanceof MenuList) {
			// collect costing for each chapter in this list
			costingRows = new Vector();
			for (Enumeration e = node.elements(); e.hasMoreElements();) {
				Chapter subChapter = (Chapter)e.nextElement();
				costingRows.add(new TextItem(subChapter.getChapterName()));

				costingRows.addAll(collectCostingRows(subChapter, includeRecipeDetails));
			}
		}
		else {
			// collect costing for each folder/menu item in tree
			costingRows = new Vector();
			for (Enumeration e = node.elements(); e.hasMoreElements();) {
				MenuList menuList = (MenuList)e.nextElement();
				costingRows.add(new TextItem(menuList.toString()));

				costingRows.addAll(collectCostingRows(menuList, false));
			}
		}

		return costingRows;
	}

	/**
	 * Returns a list of cost rows for a recipe.
	 * @param recipe The recipe.
	 * @return A list of cost rows.
	 */
	public static Vector buildRecipeCostRows(Item recipe) {
		Vector costingRows;

		costingRows = new Vector();

		if (!recipe.isLoaded()) {
			try {
				recipe.load(true);
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
		costingRows.addAll(recipe.getCostRows(true,true));
		
		// add food total line
		costingRows.add(new NamedSubtotal(Messages.get("costingTableFoodTotalPrompt")));
		
		// add labor costs if a labor rate is set
		boolean laborIsApplied = false;
		try {
			laborIsApplied =
				Double.parseDouble(ShoppingList.getSetting("laborHourlyRate")) != 0;
		}
		catch (NumberFormatException nfe) {
		}
		if (laborIsApplied) {
			costingRows.addAll(recipe.getLaborCostRows());
			// add labor and final totals
			costingRows.add(new NamedSubtotal(Messages.get("costingTableLaborTotalPrompt")));
		}
		
		// add margin line
		float margin = 0;
		try {
			margin = recipe.getMarginPercent();
		}
		catch (ParseException pe) {
		}
		costingRows.add(new MarginItem(margin));
		
		// add price line
		costingRows.add(new PriceItem());

		return costingRows;
	}

	/**
	 * Displays the costing info for a recipe, allowing the user to scale it.
	 * @param recipe The recipe.
	 */
	public static void showRecipeCosting(Item recipe) {
		Vector costingRows;

		costingRows = buildRecipeCostRows(recipe);
		
		// insert the recipe's servings and portion size as first lines
		if (recipe.getNbPersons() != 0) {
			costingRows.insertElementAt(new ServingsItem(recipe.getNbPersons()),0);
			if (recipe.getPortionSize() != 0)
				costingRows.insertElementAt(
					new ServingSizeItem(
						recipe.getPortionSize(),
						recipe.getUnitLabel()
					),
					1
				);
		}
		
		PortionDialog dialog = new PortionDialog(recipe.getTitle(),costingRows,
			recipe.getNbPersons(),
			recipe.getPortionSize(),
			recipe.getUnitLabel(),
			ShoppingList.getSetting(
				"correctCostingQuantitiesForRefuse"
			).equals("true")
		);
		dialog.show();
	}

	/**
	 * Copies all recipes in a menu, recursively, into a vector.
	 * @param into The vector to put recipes into.
	 * @param menus The item to process (normally, vector of menu lists).
	 */
	private static void collectRecipes(Vector into, Vector menus) {
		for (Enumeration e = menus.elements(); e.hasMoreElements();) {
			Object object = e.nextElement();
			if (object instanceof Vector)
				// menu
				collectRecipes(into, (Vector)object);
			else if (object instanceof Item) {
				if (!(object instanceof HeadingItem))
					// recipe
					into.add((Item)object);
			}
		}
	}
	
	/**
	 * Initialises the pageFormat instance variable from the settings.
	 */
	public static void initPageFormat() {
		PrinterJob printJob = PrinterJob.getPrinterJob();

		if (RecipeOutput.pageFormat == null)
			RecipeOutput.pageFormat = printJob.defaultPage();

		double marginTop = Double.parseDouble(ShoppingList.getSetting("marginTop"));
		double marginBottom = Double.parseDouble(ShoppingList.getSetting("marginBottom"));
		double marginLeft = Double.parseDouble(ShoppingList.getSetting("marginLeft"));
		double marginRight = Double.parseDouble(ShoppingList.getSetting("marginRight"));
		
		Paper paper = pageFormat.getPaper();
		paper.setImageableArea(marginLeft, marginTop, paper.getWidth() - marginLeft - marginRight, paper.getHeight() - marginTop - marginBottom);
		pageFormat.setPaper(paper);
		
		
		RecipeOutput.pageFormat = printJob.pageDialog(RecipeOutput.pageFormat);
	}

	/**
	 * Returns the pageFormat instance variable.
	 * @return The page format instance variable.
	 */
	public static PageFormat getPageFormat() {
		return RecipeOutput.pageFormat;
	}

	/**
	 * Exports selected items to a specified file and format.
	 * @param format Export format.
	 * @param recipes Items to export.
	 * @param header Optional header to prefix to the exported text.
	 */
	public static void exportRecipes(
			String format, Item[] recipes, String header) {
		int menuChoice = 1;
		boolean recipeIndex = false;
		menuChoice = RecipeOutput.chooseRecipeOutputOption(recipes, format == "HTML (*.HTML)" && recipes.length > 1);

		// check for -/+ values of menuChoice
		if (menuChoice < 0){  
			recipeIndex = true;
			menuChoice = menuChoice * -1;
		}
		if (menuChoice == 0)
			return;

		if (menuChoice == 2)
			RecipeOutput.writeRecipeFile(format, recipes, header, true, recipeIndex);
		else if (menuChoice == 1)
			RecipeOutput.writeRecipeFile(format, recipes, header, false, recipeIndex);

	}

	/**
	 * Exports image to special folder as part of HTML export.
	 * @param recipes The recipes whose images have to be exported.
	 * @param recipeFile The recipe HTML file.
	 * @param fileTypeTag Recipe file type.
	 * @return True if the export was successful.
	 */
	private static boolean exportImages(
			Item [] recipes, File recipeFile, String fileTypeTag
	) throws IOException {
		boolean success = true;
		
		if (RecipeOutput.hasImages(recipes)) {
			// get the directory name by chopping the recipe file extension
			// from the file name
			String imageDirectoryName =
				recipeFile.getName().substring(
					0, recipeFile.getName().length() - fileTypeTag.length()
				);
			File imageDirectory = new File(
				recipeFile.getParentFile(), imageDirectoryName
			);
			if (imageDirectory.exists()) {
				// check whether it is a directory
				if (imageDirectory.isDirectory()) {
					success = Dialogs.confirm(
						null, Messages.get("folderExistsAlreadyPrompt")
					);
				}
				else
					success = false;
			}
			else {
				success = imageDirectory.mkdir();
				if (success)
					Dialogs.prepareDirectory(imageDirectory);
			}
			
			if (!success)
				Dialogs.showError(
					Messages.get("errorCreatingImageFolder")
				);
			else {
				for (int i = 0; i < recipes.length; i++) {
					if (!recipes[i].isLoaded()) {
						try {
							recipes[i].load(true);
						} catch (IOException ioe) {
							ioe.printStackTrace();
						}
					}
					if (recipes[i].hasImage()) {
						BufferedImage image = recipes[i].getImage();
						ImageIO.write(
							image,
							"JPEG",
							new File(
								imageDirectory, "img" + String.valueOf(i) +
								".jpg"
							)
						);
						image.flush();
						image = recipes[i].getHighImage();
						ImageIO.write(
							image,
							"JPEG",
							new File(
								imageDirectory, "img" + String.valueOf(i) +
								"high.jpg"
							)
						);
						image.flush();
					}
				}
			}
		}
		
		return success;
	}
	
	/**
	 * Exports selected recipes to a specified file and format.
	 * @param format Export format.
	 * @param recipes Items to export.
	 * @param recipeLink true to export linked recipes (if any) for this item
	 * @param recipeIndex True to include recipe index.
	 * @param header Optional header to prefix to the exported text.
	 */
	public static void writeRecipeFile(
			String format, Item[] recipes, String header,
			boolean recipeLink, boolean recipeIndex)
				{

		// determine suffix to append to the default file name
		String suffix = ".txt";
		if (format.equals("Shop'NCook (*.SCX)"))
			suffix = ".scx";
		else if (format.equals("MealMaster (*.MMF)"))
			suffix = ".mmf";
		else if (format.equals("HTML (*.HTML)"))
			suffix = ".html";

		// Creates a file chooser
		RecipeFileChooser fileChooser = new RecipeFileChooser(
				new File(exportDirectory, Messages.get("untitledFilename") + suffix),
				suffix,
				format
		);

		// Show save dialog
		if (fileChooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
			// process all the recipes
			Item [] recipesToPrepare = prepareRecipes(recipes, recipeLink, 3);

			// get the recipe file
			try {
					File recipeFile = fileChooser.getSelectedFile();
					exportDirectory = recipeFile.getParentFile().getAbsolutePath();

					OutputStreamWriter writer  = null;
					if (format.equals("Shop'NCook (*.SCX)")) {
						Dialogs.deleteFile(recipeFile);
						writer = new OutputStreamWriter(new FileOutputStream(recipeFile),Charset.forName("UTF-8"));
						new ShopNCookExporter(writer,recipesToPrepare, header, false, false, false, 0).write();
					} else if (format.equals("MealMaster (*.MMF)")) {
						Dialogs.deleteFile(recipeFile);
						writer = new FileWriter(recipeFile);
						writer.write(new MealMasterExporter(recipesToPrepare, header).export());
					} else if (format.equals("HTML (*.HTML)")) {
						// process all the recipe images, if any
						boolean success = exportImages(recipesToPrepare, recipeFile, suffix);
						
						// generate HTML recipe set and write to file
						Dialogs.deleteFile(recipeFile);
						writer = new OutputStreamWriter(new FileOutputStream(recipeFile),Charset.forName("UTF-8"));
						writer.write(new HtmlRecipeExporter(recipesToPrepare, header, success, false,
								recipeFile.getName().substring(0,recipeFile.getName().length()-suffix.length())+
									"/img",
									".jpg",
									recipeIndex
							).export()
						);
					} else if (format.equals(PLAIN_TEXT_FORMAT)) {
						Dialogs.deleteFile(recipeFile);
						writer = new OutputStreamWriter(
								new FileOutputStream(recipeFile), ShoppingList.getSetting("encoding")
						);
						writer.write(
								new PlainTextRecipeExporter(recipesToPrepare, header, 70, false,
										ShoppingList.getSetting("centerPlainTextRecipes").equals("true"),
										recipeIndex
								).export()
						);
					} else if (format.equals(PLAIN_TEXT_LINE_BREAK_FORMAT)) {
						Dialogs.deleteFile(recipeFile);
						writer = new OutputStreamWriter(
								new FileOutputStream(recipeFile), ShoppingList.getSetting("encoding")
						);
						writer.write(
							new PlainTextRecipeExporter(recipesToPrepare, header, 70, true,
									ShoppingList.getSetting("centerPlainTextRecipes").equals("true"),
									recipeIndex
							).export()
					);
					}
					if (writer != null) {
						writer.flush();
						writer.close();
					}
				} catch (IOException ioe) {
					JOptionPane.showMessageDialog(
							null,
							Messages.get("errorDuringFileExportWarning")
					);
				}
		}
	}
	
	/**
	 * Asks the user for the recipe output option and copies the recipes to
	 * the clipboard.
	 * @param recipes set of default recipes for processing
	 * @param header Optional header to prefix to the exported text.
	 */
	public static void copyRecipes(Item[] recipes, String header) {

		int menuChoice = 1;
		boolean recipeIndex = false;
		menuChoice = RecipeOutput.chooseRecipeOutputOption(recipes, false);

		// check for -/+ values of menuChoice
		if (menuChoice < 0){  
			recipeIndex = true;
			menuChoice = menuChoice * -1;
		}
		if (menuChoice == 0)
			return;

		if (menuChoice == 2)
			RecipeOutput.copyRecipesToClipboard(recipes, header, true);
		else if (menuChoice == 1)
			RecipeOutput.copyRecipesToClipboard(recipes, header, false);
	}

	/**
	 * Exports recipe set to clipboard
	 * @param recipes the recipes to export
	 * @param recipeLink true to export linked recipes (if any)
	 * @param header Optional header to prefix to the exported text.
	 */
	public static void copyRecipesToClipboard(
			Item[] recipes,
			String header,
			boolean recipeLink
	) {
		// process all the recipes
		Item [] recipesToPrepare = 
			prepareRecipes(recipes, recipeLink, 3);

		// get export formatted recipes
		PlainTextRecipeExporter exporter = new PlainTextRecipeExporter(recipesToPrepare, header, 70, false, ShoppingList.getSetting("centerPlainTextRecipes").equals("true"), false);

		// set up clipboard contents
		StringSelection ss = new StringSelection(exporter.export());

		// place contents in clipboard
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss, ss);
	}

	/**
	 * Exports menu to specified export format
	 * @param format menu/recipe format to export
	 * @param menus menu/recipes from JList/JTree to process
	 */
	public static void exportMenu(String format, Vector menus) {
		if (menus == null) return;
		int menuChoice = RecipeOutput.chooseMenuOutputOption();
		if (menuChoice == 0)
			return;

		if (menuChoice == 2) {
			Vector tmpVector = new Vector();
			collectRecipes(tmpVector,menus);

			RecipeOutput.writeRecipeFile(
					format,
					(Item[])tmpVector.toArray(new Item[0]),
					"",
					true,
					false
			);
			return;
		}

		// determine suffix to append to the default file name
		String suffix = ".txt";
		if (format.equals("HTML (*.HTML)"))
			suffix = ".html";

		// Creates a file chooser
		RecipeFileChooser fileChooser = new RecipeFileChooser(
				new File(exportDirectory, Messages.get("untitledFilename") + suffix),
				suffix,
				format
		);

		// Show save dialog
		if (fileChooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
			try {
				if (menuChoice == 1) {
					// get the recipe file
					File recipeFile = fileChooser.getSelectedFile();
					exportDirectory = recipeFile.getParentFile().getAbsolutePath();

					OutputStreamWriter writer  = null;
					if (format.equals("HTML (*.HTML)")) {
						// generate HTML menu set and write to file
						Dialogs.deleteFile(recipeFile);
						writer = new OutputStreamWriter(new FileOutputStream(recipeFile),Charset.forName("UTF-8"));
						writer.write(new HtmlMenuExporter(menus).export());
					} else if (format.equals(PLAIN_TEXT_FORMAT)) {
						Dialogs.deleteFile(recipeFile);
						writer = new OutputStreamWriter(
								new FileOutputStream(recipeFile), ShoppingList.getSetting("encoding")
						);
						writer.write(
								new PlainTextMenuExporter(menus, 70, false, ShoppingList.getSetting("centerPlainTextMenus").equals("true")).export()
						);
					} else if (format.equals(PLAIN_TEXT_LINE_BREAK_FORMAT)) {
						Dialogs.deleteFile(recipeFile);
						writer = new OutputStreamWriter(
								new FileOutputStream(recipeFile), ShoppingList.getSetting("encoding")
						);
						writer.write(
							new PlainTextMenuExporter(menus, 70, true, ShoppingList.getSetting("centerPlainTextMenus").equals("true")).export()
					);
					}
					if (writer != null) {
						writer.flush();
						writer.close();
					}

				} else if (menuChoice == 3) {
					// get the recipe file
					File recipeFile = fileChooser.getSelectedFile();

					exportDirectory = recipeFile.getParentFile().getAbsolutePath();

					OutputStreamWriter writer  = null;

					Vector tmpVector = new Vector();
					collectRecipes(tmpVector,menus);

					// process all the recipes
					Item [] recipesToPrepare = 
						prepareRecipes(
								(Item[])tmpVector.toArray(new Item[0]),
								true,
								3
						);

					// do html export
					if (format.equals("HTML (*.HTML)")) {
						
						// process all the recipe images, if any
						boolean success = exportImages(recipesToPrepare, recipeFile, suffix);
						Dialogs.deleteFile(recipeFile);
						
						// generate HTML recipe set and write to file
						writer = new OutputStreamWriter(new FileOutputStream(recipeFile),Charset.forName("UTF-8"));
						writer.write(new HtmlMenuExporter(menus, recipesToPrepare, success, false, recipeFile.getName().substring(0,recipeFile.getName().length()-suffix.length())+"/img", ".jpg").export());

					} else if (format.equals(PLAIN_TEXT_FORMAT)) {
						Dialogs.deleteFile(recipeFile);
						writer = new OutputStreamWriter(
								new FileOutputStream(recipeFile), ShoppingList.getSetting("encoding")
						);
						writer.write(
								new PlainTextMenuExporter(menus, recipesToPrepare, 70, false, ShoppingList.getSetting("centerPlainTextMenus").equals("true")).export()
						);
					} else if (format.equals(PLAIN_TEXT_LINE_BREAK_FORMAT)) {
						Dialogs.deleteFile(recipeFile);
						writer = new OutputStreamWriter(
								new FileOutputStream(recipeFile), ShoppingList.getSetting("encoding")
						);
						writer.write(
							new PlainTextMenuExporter(menus, recipesToPrepare, 70, true, ShoppingList.getSetting("centerPlainTextMenus").equals("true")).export()
					);
					}
					if (writer != null) {
						writer.flush();
						writer.close();
					}
				}
			} catch (IOException ioe) {
				JOptionPane.showMessageDialog(
						null,
						Messages.get("errorDuringFileExportWarning")
				);
			}
		}
	}

	/**
	 * Exports menu to clipboard.
	 * @param menus menu items from JList/JTree to process
	 */
	public static void copyMenuToClipboard(Vector menus) {
		if (menus == null) return;
		int menuChoice = RecipeOutput.chooseMenuOutputOption();
		if (menuChoice == 0)
			return;

		if (menuChoice == 1) {
			PlainTextMenuExporter exporter =
					new PlainTextMenuExporter(menus, 70, false, ShoppingList.getSetting("centerPlainTextMenus").equals("true"));

			// set up clipboard contents
			StringSelection ss = new StringSelection(exporter.export());

			// place contents in clipboard
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss, ss);
		}
		else if (menuChoice == 2) {
			Vector tmpVector = new Vector();
			collectRecipes(tmpVector,menus);

			RecipeOutput.copyRecipesToClipboard(
					(Item[]) tmpVector.toArray(new Item[0]), "", true);
		}
		else if (menuChoice == 3) {
			Vector tmpVector = new Vector();
			collectRecipes(tmpVector,menus);
			
			// process all the recipes
			Item [] recipesToPrepare = 
				prepareRecipes(
						(Item[])tmpVector.toArray(new Item[0]),
						true,
						3
				);

			PlainTextMenuExporter exporter = 
				new PlainTextMenuExporter(menus, recipesToPrepare, 70, false,
					ShoppingList.getSetting("centerPlainTextMenus").equals(
						"true"
					)
				);
			
			// set up clipboard contents
			StringSelection ss = new StringSelection(exporter.export());

			// place contents in clipboard
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss, ss);
		}
	}

	/**
	 * Creates (if required) a menu containing the following options:
	 * Shop'NCook (*.SCX)
	 * MealMaster (*.MMF)
	 * HTML
	 * Plain Text (with line breaks)
	 * Plain Text
	 * This menu will be used for the print, export and copy menu objects
	 * @param listener name of ActionListener to listen to menu (normally menu
	 * listener within class)
	 * @param theMenu name of menu to clear out/create (used for print, export
	 * and copy menus)
	 */
	public static JMenu buildExportMenu(ActionListener listener, JMenu theMenu) {
		
		// first remove all items from menu
		theMenu.removeAll();

		// add the available file output options
		JMenuItem scxExport = new JMenuItem("Shop'NCook (*.SCX)");
			scxExport.addActionListener(listener);
		theMenu.add(scxExport);
		JMenuItem mmfExport = new JMenuItem("MealMaster (*.MMF)");
			mmfExport.addActionListener(listener);
		theMenu.add(mmfExport);
		JMenuItem htmlExport = new JMenuItem("HTML (*.HTML)");
			htmlExport.addActionListener(listener);
		theMenu.add(htmlExport);
		JMenuItem plainTextBreak = new JMenuItem(PLAIN_TEXT_LINE_BREAK_FORMAT);
			plainTextBreak.addActionListener(listener);
		theMenu.add(plainTextBreak);
		JMenuItem plainText = new JMenuItem(PLAIN_TEXT_FORMAT);
			plainText.addActionListener(listener);
		theMenu.add(plainText);

		return theMenu;
	}
	
	/**
	* Provides HTML and text options only for recipe lists
	* @param listener Name of ActionListener to listen to menu (normally menu listener within class)
	* @param theMenu Name of menu to clear out/create (used for print, export and copy menus)
	*/
	public static JMenu buildRecipeExportMenu(ActionListener listener, JMenu theMenu) {

		// first remove all items from menu
		theMenu.removeAll();

		// add as appropriate HTML, text and text with line breaks for recipe lists
		JMenuItem htmlExport = new JMenuItem("HTML (*.HTML)");
		htmlExport.addActionListener(listener);
		theMenu.add(htmlExport);
		JMenuItem plainTextBreak = new JMenuItem(PLAIN_TEXT_LINE_BREAK_FORMAT);
		plainTextBreak.addActionListener(listener);
		theMenu.add(plainTextBreak);
		JMenuItem plainText = new JMenuItem(PLAIN_TEXT_FORMAT);
		plainText.addActionListener(listener);
		theMenu.add(plainText);

		return theMenu;
	}

	/**
	 * Opens the recipe Item in the Recipe window
	 * @param tmpEngine the parent frame
	 * @param theRecipe recipe to open
	 */
	public static void openRecipeFrame(JFrame tmpEngine, Item theRecipe) {

		RecipeFrameTask task = new RecipeFrameTask(tmpEngine, theRecipe);
		SwingUtilities.invokeLater(task);
	}

	/**
	 * Formats quantity to separate fractions from decimal part
	 * @param amount the quantity to format
	 */
	public static String formatQuantity(double amount) {
		if (ShoppingList.getSetting("displayFractionalSLQuantities").equals("true")) {
			double decimal = amount - Math.floor(amount);
			String whole = String.valueOf((int) Math.floor(amount));

			if (whole.equals("0")) whole = "";

			// check for fractions and translate to reduced fraction
			String fraction = "";
			if (decimal >= 0.09375) { // round to the nearest eighth
				int dec = (int)Math.round(decimal*8);
				switch (dec) {
				case 0: fraction = ""; 
					break;
				case 1: fraction = " 1/8";
					break;
				case 2: fraction = " 1/4";
					break;
				case 3: fraction = " 3/8";
					break;
				case 4: fraction = " 1/2";
					break;
				case 5: fraction = " 5/8";
					break;
				case 6: fraction = " 3/4";
					break;
				case 7: fraction = " 7/8";
					break;
				case 8: fraction = "";
					whole = String.valueOf((int) Math.floor(amount + 1));
					break;
				default: fraction = " " + String.valueOf(dec) + "/8";
					break;
				}
			} else
				if (decimal >= 0.03125) fraction = " 1/16";
				else fraction = "";

			return (whole + fraction).trim();
		}
		return RecipeOutput.DECIMAL_FORMAT.format(amount);
	}

	/**
	 * Adds CSS link if one set.
	 * @return Link HTML if link set, otherwise empty string.
	 */
	public static String getStyleSheetLink() {
		String html = "";
		if (!ShoppingList.getSetting("styleSheetURL").equals(""))
			html += (
					"<link rel=\"stylesheet\" type=\"text/css\" href=\"" +
					ShoppingList.getSetting("styleSheetURL") + "\" />\r\n"
			);
		return html;
	}

	/**
	 * Returns HTML for logo set in the Export Setup dialog.
	 * @return String logo html
	 */
	public static String getLogoHtml() {
		String html = "";
		if (ShoppingList.getSetting("isHTMLLogoCode").equals("true"))
			html = "<div class='logo'>\r\n" +
				ShoppingList.getSetting("HTMLLogoCode") +
				"\r\n</div>\r\n";
		return html;
	}

}
