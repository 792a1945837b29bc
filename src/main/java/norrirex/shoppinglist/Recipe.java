package norrirex.shoppinglist;

import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

// The class Recipe models a recipe. A recipe can broadly be seen as
// consisting of submodules which handle various separate functionalities:
//
// * It can contain graphical items, including subrecipes.
// Auxiliary methods for structure navigation, initialization and
// rebuilding of items are included in this module.
// * It can read and write to files, including the older file formats.
// * It contains a unit scaling system for quantities, which makes it
// possible to adapt to the number of persons desired and to the
// different localization systems.
// * It computes recipe costing information.
//
public class Recipe implements Comparable
{
	// Defaults
	protected ListContext shoppingList;
	protected String name;
	protected String categories;
	protected Locale locale;
	protected File file = null;
	protected String note = "";
	protected int[] itemIds = null;
	protected Vector items = new Vector();
	protected int portions = 0;
	protected double scaledPortions = 0.0;
	protected boolean saved = false;
	protected boolean trialExpired = false;
	protected boolean hasMarkedItems = false;
	protected static NumberFormat numberFormat = null;
	
	// Recipe tree structure, used to block ancestor in recipe graph.
	protected Recipe parent = this;
	
	// Image data
	protected BufferedImage image = null;
	
	// Index this recipe belongs to
	protected RecipeIndex dataSource = null;
	
	// Checksum and version read from the recipe file.
	private String licenseKey = null;
	private String fileVersion = null;
	
	protected NutritionReport textCache = null; // not saved.
	protected String order = "-1";
	protected double[] costs = null; // computed costs for each item. not saved
	protected short[] flags = null; // flags for each item. not saved.

	protected String yieldText = "";
	protected String baseName = null;
	protected String preparationTime = "";
	protected String cookingTime = "";
	protected String instructions = "";
	protected float margin = -1;
	
	// Data field for costing
	protected double totalCost = 0;
	
	// Yield numeric information which is stored locally
	protected double unitFactor = 1.0;
	protected double scaleFactor = 0.0;
	
	// static number format initialization
	static{
		numberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH);
		numberFormat.setMinimumFractionDigits(0);
		numberFormat.setMaximumFractionDigits(2);
		numberFormat.setGroupingUsed(false);
	}
	
	////////////////////////////////////////////////////////////////////////
	// Constructors
	////////////////////////////////////////////////////////////////////////
	
	/** For list elements that are no recipe of a cookbook (a supermarket's {@link ListItem}). */
	protected Recipe() {
	}

	// Construct a new Recipe (with serialized item id list)
	public Recipe(ListContext shoppingList, Locale locale, String name, File file, String categories, int portions,
		String yieldText, 
		int[] itemIds, double[] costs, short[] flags, String preparationTime, String cookingTime, double totalCost)
	{
		// Maybe refactor here: too many arguments...
		this.shoppingList = shoppingList;
		this.locale = locale;
		this.name = name;
		this.file = file;
		this.categories = categories;
		this.portions = portions;
		this.scaledPortions = portions;
		this.setYieldText(yieldText);
		
		this.itemIds = itemIds;
		this.costs = costs;
		this.flags = flags;
		
		this.preparationTime = preparationTime;
		this.cookingTime = cookingTime;
		
		this.totalCost = totalCost;
	}
	
	// Construct a new Recipe (with serialized item id list as string)
	public Recipe(ListContext shoppingList, Locale locale, String name, File file, String categories, int portions,
		String yieldText, String itemIdsText, String costsText, String flagsText, 
		String preparationTime, String cookingTime, double totalCost)
	{
		this.shoppingList = shoppingList;
		this.locale = locale;
		this.name = name;
		this.file = file;
		this.categories = categories;
		this.portions = portions;
		this.scaledPortions = portions;
		this.setYieldText(yieldText);
		
		this.itemIds = parseItemIds(itemIdsText);
		this.costs = parseCosts(costsText);
		this.flags = parseFlags(flagsText);
		
		this.preparationTime = preparationTime;
		this.cookingTime = cookingTime;
		
		this.totalCost = totalCost;
	}
	
	// Associate this index to a recipe index
	public void setDataSource(RecipeIndex newIndex)
	{
		dataSource = newIndex;
		textCache = null;
	}
	
	// returns the index for this recipe
	public RecipeIndex getDataSource()
	{
		return dataSource;
	}
	
	// returns the title index to which this recipe is connected
	public Hashtable getDataTable()
	{
		if(dataSource != null)
			return dataSource.getTitleIndex();
		else
			return null;
	}
	
	///////////////////////////////////////////////////////////////////////////////
	// Manages graphical part of recipes
	///////////////////////////////////////////////////////////////////////////////
	
	// record parent (used to detect recursion)
	public void setParent(Recipe newParent)
	{
		parent = newParent;
	}
	
	// record parent (used to detect recursion)
	public Recipe getParent()
	{
		return parent;
	}
	
	// return the parent and the ancestors collected from linked subrecipes.
	// It doesn't check for cycles.
	public Vector getAncestors()
	{
		Vector results = new Vector();
		
		results.add(parent);
		
		Enumeration e = items.elements();
		while(e.hasMoreElements())
		{
			Object item = e.nextElement();
			if(item instanceof ShoppingListItem2)
			{
				ShoppingListItem2 shoppingItem = (ShoppingListItem2)item;
				if(shoppingItem.isRecipeLinked())
				{
					ScaledRecipeItem ingredient = (ScaledRecipeItem)shoppingItem.getIngredient();
					Recipe substitute = ingredient.getRemovedPart();
					if(substitute != null)
						results.addAll(substitute.getAncestors());
				}
			}
		}
		
		return results;
	}
	
	// return all subrecipes for this recipe
	public Vector getRecipeTree()
	{
		Vector results = new Vector();
		
		results.add(this);
		
		Enumeration e = items.elements();
		while(e.hasMoreElements())
		{
			Object item = e.nextElement();
			if(item instanceof ShoppingListItem2)
			{
				ShoppingListItem2 shoppingItem = (ShoppingListItem2)item;
				if(shoppingItem.isRecipeLinked())
				{
					ScaledRecipeItem ingredient = (ScaledRecipeItem)shoppingItem.getIngredient();
					Recipe recipePart = ingredient.getAddedPart();
					if(recipePart != null)
						results.addAll(recipePart.getRecipeTree());
				}
			}
		}
		
		return results;
	}
	
	// update subrecipe hierarchy
	public void updateSubRecipes()
	{
		Enumeration e = items.elements();
		while(e.hasMoreElements())
		{
			Object item = e.nextElement();
			if(item instanceof ShoppingListItem2)
			{
				ShoppingListItem2 shoppingItem = (ShoppingListItem2)item;
				if(shoppingItem.isRecipeLinked())
				{
					ScaledRecipeItem ingredient = (ScaledRecipeItem)shoppingItem.getIngredient();
					ingredient.getBasePart();
				}
			}
		}
		
		textCache = null;
	}
	
	/////////////////////////////////////////////////////////////////
	// Recipe graph redundancy accessor
	/////////////////////////////////////////////////////////////////
	
	// return false if the parent of this recipe is among the
	// ancestors of the given recipe, true otherwise.
	public boolean canContain(ShoppingListItem2 item, Recipe recipe) 
	{
		if(recipe.getAncestors().contains(this.parent)) return false;
		else return true;
	}
	
	///////////////////////////////////////////////////////////////
	// Helper functions for unserializing from the database
	///////////////////////////////////////////////////////////////
	
	// Decode comma separated item id list
	// Entries which cannot be parsed give -1
	private int[] parseItemIds(String itemIds)
	{
		if(itemIds == null)
			return null;
		String[] items = AppUtils.splitOn(itemIds,',');
		int[] ids = new int[items.length];
		for(int i=0; i<items.length; i++){
			try{
				ids[i] = Integer.parseInt(items[i]);
			}catch(NumberFormatException e){
				e.printStackTrace();
				ids[i] = -1;
			}
		}
		return ids;
	}
	
	// Decode comma separated cost list
	private double[] parseCosts(String strCosts)
	{
		if(strCosts == null)
			return null;
		String[] items = AppUtils.splitOn(strCosts,',');
		double[] costs = new double[items.length];
		for(int i=0; i<items.length; i++)
			costs[i] = Double.parseDouble(items[i]);
		return costs;
	}
	
	// Decode comma separated flag list
	private short[] parseFlags(String strFlags)
	{
		if(strFlags == null) return null;
		String[] items = AppUtils.splitOn(strFlags,',');
		short[] flags = new short[items.length];
		for(int i=0; i<items.length; i++)
			flags[i] = Short.parseShort(items[i]);
		return flags;
	}
	
	private boolean hasOptionOne(short flags)
	{
		return (flags & 1) == 1;
	}
	
	private boolean hasOptionTwo(short flags)
	{
		return (flags &2) == 2;
	}
	
	private short packFlags(boolean option1, boolean option2, boolean option3)
	{
		return (short)((option1?1:0) + (option2?2:0) + (option3?4:0));
	}
	
	// return an object used to format numbers consistently
	public NumberFormat getNumberFormat()
	{
		return numberFormat;
	}
	
	// Maintain reference to the shopping list which was last used to access
	// this recipe.
	public void setShoppingList(ListContext f){
		shoppingList = f;
		textCache = null;
		clear();
		updateSubRecipes();
	}
	
	public ListContext getShoppingList()
	{
		return shoppingList;
	}
	
	// returns the item table localized for the locale of this recipe
	public Hashtable getLocalizedTable()
	{
		// The localization method should always return an index which is localized in the
		// correct locale to use for the recipe quantities. In certain cases, this may require its own
		// separate template.
		
		if(ShoppingList.matchLocale(getLocale()).equals(getShoppingList().getLocale())){
			return getShoppingList().getIndex2();
		}else{
			// might not be synchronized with current index 
			return ShoppingList.getTemplateItems(ShoppingList.matchLocale(getLocale()));
		}
	}

	
	// Used to sort table cells.
	@Override
	public int compareTo(Object r){
		return name.toLowerCase().compareTo(((Recipe)r).getName().toLowerCase());
	}
	
	// Clear recipe information
	public void clear(){
		saved = false;
		items.removeAllElements();
		note = "";
		textCache = null;
		if(image != null){ image.flush(); image = null; }
	}
	
	public InputStream openInputStream() throws IOException
	{
		return new FileInputStream(file);
	}
	
	// Load recipe content from its file, including the image
	public void addToShoppingList(boolean refresh)
	{
		try{
			
			InputStream in = openInputStream();
			try{
				readRecipe(in,refresh,true);
				in.close();
			}finally{
				in.close();
			}
			
			if(ShoppingList.getPreference("automaticScaling").equals("true"))
				rescale(Double.parseDouble(ShoppingList.getPreference("defaultNbPersons")),getScaleFactor());
		}catch(Throwable ex){
			throw sneakyThrow(ex);
		}
	}
	
	// Reload recipe from disk
	public void reload() throws IOException
	{
			
			InputStream in = openInputStream();
			try{
				readRecipe(in,false,false);
			}finally{
				in.close();
			}
			
			// Should reset scaling to default when reloading
			if(ShoppingList.getPreference("automaticScaling").equals("true"))
				rescale(Double.parseDouble(ShoppingList.getPreference("defaultNbPersons")),getScaleFactor());
	}
	
	// Read recipe name from file
	public static String readName(InputStream in) throws IOException
	{
		ObjectInputStream oin = new ObjectInputStream(in);
		String fileVersion = oin.readUTF();
		String licenseKey2 = oin.readUTF();
		String licenseKey = licenseKey2;
		
		if(licenseKey2.equals("LOCALE")){
			licenseKey2 = oin.readUTF(); // locale
			licenseKey = oin.readUTF();
		}
		
		if(fileVersion.equals("Version 2.2") || fileVersion.equals("Version 2.3"))
			return oin.readUTF();
		else{
			String categories = oin.readUTF();
			return oin.readUTF();
		}
	}
	
	// Parse recipe from recipe file and put it in items.
	// Do not overwrite generator information.
	protected void readRecipe(InputStream in, boolean refresh, boolean withImage) throws IOException
	{
			ObjectInputStream oin = new ObjectInputStream(in);
			fileVersion = oin.readUTF();
			String licenseKey2 = oin.readUTF();
			licenseKey = licenseKey2; // licenseKey if LOCALE not present
			
			if(licenseKey2.equals("LOCALE")){
				locale = AppUtils.parseLocale(oin.readUTF());
				licenseKey = oin.readUTF();
			}else{
				locale = Locale.ENGLISH;
			}
			
			trialExpired = Checksum.check(fileVersion,licenseKey);
			
			if(!trialExpired){
			
				if(fileVersion.equals("Version 2.2")){
					readVersion2_2(oin);
				}else if(fileVersion.equals("Version 2.3")){
					readVersion2_3(oin);
				}else if(fileVersion.equals("Version 3.0")){
					readVersion3_0(oin);
				}else if(fileVersion.equals("Version 3.0.2") ||
				         fileVersion.equals("Version 3.0.3") ||
				         fileVersion.equals("Version 3.1") ||
				         fileVersion.equals("Version 3.2")){
					 	
					readVersion3_0_2(oin);
				}else if(fileVersion.equals("Version 3.3")){
					readVersion3_3(oin);
				}else{
					// Assume same version as the current one.
					readCurrentFormat(oin, withImage);
				}
				
				textCache = null; 
				saved = true;
				if(refresh) refreshAll();
				
			} else {
				DialogHelper.showNotYetDialog(Messages.getMessage("recipeTrialOverReadWarning"));
			}
	}
	
	// Use this method to update the file format in the latest version.
	private void readCurrentFormat(ObjectInputStream oin, boolean withImage) throws IOException{
						
				// Read metadata
				categories = oin.readUTF();
				name = oin.readUTF();
				portions = oin.readInt();
				scaledPortions = portions;
				setYieldText(oin.readUTF());
				preparationTime = oin.readUTF();
				cookingTime = oin.readUTF();
				setInstructions(oin.readUTF());
				setMargin(oin.readFloat());
				note = oin.readUTF();
				
				int nbItems = oin.readInt();
								
				hasMarkedItems = false;
				
				items.removeAllElements();
				for(int i=0; i<nbItems; i++){
					int itemType = oin.readInt();
					
					if(itemType == 0){
						           
						ShoppingListItem2 item2 = new ShoppingListItem2(this,   
						 oin.readInt(), 			// quantId
						 oin.readDouble(),			// quantity
						 oin.readUTF(), 			// unit
						 oin.readUTF(), 			// baseIngredient
   		 				 oin.readBoolean(), 		// included
						 oin.readUTF(), 			// recipeName
						 oin.readUTF(), 			// quantityText
						 oin.readUTF(), 			// rawText
						 oin.readFloat(), 			// weightOverride
						 oin.readBoolean(),			// unitConversionEnabled
						 oin.readBoolean()			// cooked
						);
		   		 		
		   		 		items.add(item2);
		   		 
		   		 		if(item2.isMissing()) hasMarkedItems = true;
		   		 		
					}else{
						StringBuffer buffer = new StringBuffer(oin.readUTF());
						items.add(buffer);
					}
				}
				
				// Read other metadata
				order = oin.readUTF();
				
				// Read image data
				setImage(null);
				try{
					if(withImage){
						if(oin.readInt() > 0){
							setImage(ImageIO.read(ImageIO.createImageInputStream(oin)));				
							getImage().flush();
						}
					}
				}catch(IOException e){
					// ignore: the image is not readable.
				}
	}
	
	// Parse recipe from recipe file in the 3.3 file format.
	private void readVersion3_3(ObjectInputStream oin) throws IOException
	{
				// Read metadata
				categories = oin.readUTF();
				name = oin.readUTF();
				portions = oin.readInt();
				scaledPortions = portions;
				setYieldText("");
				preparationTime = "";
				cookingTime = "";
				setInstructions("");
				setMargin(-1);
				note = oin.readUTF();
				
				int nbItems = oin.readInt();
								
				hasMarkedItems = false;
				
				items.removeAllElements();
				for(int i=0; i<nbItems; i++){
					int itemType = oin.readInt();
					
					if(itemType == 0){
						           
						ShoppingListItem2 item2 = new ShoppingListItem2(this,   
						 oin.readInt(), 			// quantId
						 oin.readDouble(),			// quantity
						 oin.readUTF(), 			// unit
						 oin.readUTF(), 			// baseIngredient
   		 				 oin.readBoolean(), 		// included
						 oin.readUTF(), 			// recipeName
						 oin.readUTF(), 			// quantityText
						 oin.readUTF(), 			// rawText
						 oin.readFloat(), 			// weightOverride
						 oin.readBoolean(),			// unitConversionEnabled
						 false						// cooked
						);
		   		 		
		   		 		items.add(item2);
		   		 
		   		 		if(item2.isMissing()) hasMarkedItems = true;
		   		 		
					}else{
						StringBuffer buffer = new StringBuffer(oin.readUTF());
						items.add(buffer);
					}
				}
				
				// Read other metadata
				order = oin.readUTF();
				
				// No image in this format
				setImage(null);
	}
		
	// Parse recipe from recipe file in the 3.0.2 and other 3.0.x file format.
	private void readVersion3_0_2(ObjectInputStream oin) throws IOException
	{
				// Read metadata
				categories = oin.readUTF();
				name = oin.readUTF();
				portions = oin.readInt();
				scaledPortions = portions;
				note = oin.readUTF();
				setYieldText("");
				preparationTime = "";
				cookingTime = "";
				setInstructions("");
				setMargin(-1);
				
				// Read all items
				int nbItems = oin.readInt();
								
				hasMarkedItems = false;
				
				items.removeAllElements();
				for(int i=0; i<nbItems; i++){
					int itemType = oin.readInt();
					
					if(itemType == 0){
						           
						ShoppingListItem2 item2 = new ShoppingListItem2(this,   
						 oin.readInt(), 			// quantId
						 oin.readDouble(),			// quantity
						 oin.readUTF(), 			// unit
						 oin.readUTF(), 			// baseIngredient
   		 				 oin.readBoolean(), 		// included
						 oin.readUTF(), 			// recipeName
						 oin.readUTF(), 			// quantityText
						 oin.readUTF(), 			// rawText
						 oin.readFloat(), 			// weightOverride
						 oin.readBoolean(),
						 false						// cooked (missing from 3.0 version)
						);
		   		 		
		   		 		item2.resetIfUnspecified();
		   		 		items.add(item2);
		   		 
		   		 		if(item2.isMissing()) hasMarkedItems = true;
		   		 		
					}else{
						StringBuffer buffer = new StringBuffer(oin.readUTF());
						items.add(buffer);
					}
				}
				
				// Read other metadata
				order = oin.readUTF();
				
				// No image in this format
				setImage(null);
	}
	
	// Parse recipe from recipe file in the 3.0 file format
	private void readVersion3_0(ObjectInputStream oin) throws IOException
	{
				// Read metadata
				categories = oin.readUTF();
				name = oin.readUTF();
				portions = oin.readInt();
				scaledPortions = portions;
				setYieldText("");
				preparationTime = "";
				cookingTime = "";
				setInstructions("");
				setMargin(-1);
				note = oin.readUTF();
							
				// Read all items
				int nbItems = oin.readInt();
								
				hasMarkedItems = false;
				
				items.removeAllElements();
				for(int i=0; i<nbItems; i++){
					int itemType = oin.readInt();
					
					if(itemType == 0){
						           
						ShoppingListItem2 item2 = new ShoppingListItem2(this,   
						 oin.readInt(), 			// quantId
						 oin.readDouble(),			// quantity
						 oin.readUTF(), 			// unit
						 oin.readUTF(), 			// baseIngredient
   		 				 oin.readBoolean(), 		// included
						 oin.readUTF(), 			// recipeName
						 oin.readUTF(), 			// quantityText
						 oin.readUTF(), 			// rawText
						 oin.readFloat(), 			// weightOverride
						 oin.readBoolean(),
						 false						// cooked (missing from 3.0 version)
						);
		   		 		
		   		 		item2.resetIfUnspecified();
		   		 		
		   		 		items.add(item2);
		   		 
		   		 		if(item2.isMissing()) hasMarkedItems = true;
		   		 		
					}else{
						StringBuffer buffer = new StringBuffer(oin.readUTF());
						items.add(buffer);
					}
				}
				
				// Read other metadata
				order = "-1";
				
				// No image in this format
				setImage(null);
	}

	
	// Parse recipe from recipe file in the 2.3 file format
	private void readVersion2_3(ObjectInputStream oin) throws IOException
	{
				// Read metadata
				name = oin.readUTF();
				portions = oin.readInt();
				scaledPortions = portions;
				setYieldText("");
				preparationTime = "";
				cookingTime = "";
				setInstructions("");
				setMargin(-1);
				note = oin.readUTF();
				
				// Read all items
				int nbItems = oin.readInt();
				
				// Determine if it has an item which is missing.
				hasMarkedItems = false;
				
				items.removeAllElements();
				for(int i=0; i<nbItems; i++){
					int itemType = oin.readInt();
					
					if(itemType == 0){
						
						ShoppingListItem2 item2 = new ShoppingListItem2(this, 
						 oin.readInt(),			// quantId
						 oin.readDouble(),			// quantity
						 oin.readUTF(),				// unit
						 oin.readUTF(),				// baseIngredient
		 				 oin.readBoolean(),			// included
						 oin.readUTF(),				// recipeName
						 oin.readUTF(),				// quantityText
						 oin.readUTF(),				// rawText
						 true,
						 false
						);
	         
						 item2.resetIfUnspecified();
         
	         			 items.add(item2);
	         
	         			 if(item2.isMissing()) hasMarkedItems = true;
						
					}else{
						StringBuffer buffer = new StringBuffer(oin.readUTF());
						items.add(buffer);
					}
				}
							
				// Read other metadata
				order = "-1";
				
				setImage(null);
	}
	
	// Parse recipe from recipe file in the 2.2 file format
	// and insert them into the items table.
	private void readVersion2_2(ObjectInputStream oin) throws IOException
	{
				
				// We do not read the version identifier,
				// it should already be read.
				
				// Read metadata
				name = oin.readUTF();
				portions = oin.readInt();
				scaledPortions = portions;
				setYieldText("");
				preparationTime = "";
				cookingTime = "";
				setInstructions("");
				setMargin(-1);
				note = oin.readUTF();
				
				
				// Read all items
				int nbItems = oin.readInt();
				
				hasMarkedItems = false;
				
				items.removeAllElements();
				for(int i=0; i<nbItems; i++){
						
						ShoppingListItem2 item2 = new ShoppingListItem2(this, 
						 oin.readInt(),			// quantId
						 oin.readDouble(),			// quantity
						 oin.readUTF(),				// unit
						 oin.readUTF(),				// baseIngredient
 						 oin.readBoolean(),			// included
						 oin.readUTF(),				// recipeName
						 String.valueOf(oin.readDouble()) + oin.readUTF(),  // quantityText
						 "",
						 true,
						 false
						);
         
						 item2.resetIfUnspecified();
         
	         			 items.add(item2);
	         
	         			 if(item2.isMissing()) hasMarkedItems = true;
				}
							
				// Read other metadata
				order = "-1";
				
				setImage(null);				
	}
	
	// Save recipe
	public void save() throws IOException{
		try{
			if(saved){
				
				if(!trialExpired){
					refreshAll();
					AppUtils.createFileIfAbsent(file);
					FileOutputStream fout = new FileOutputStream(file);
					writeRecipe(fout, true);
					fout.close();
				}else{
					JOptionPane.showMessageDialog(null,Messages.getMessage("recipeTrialOverSaveWarning"));
				}
			}
		}catch(Throwable ex){
			throw sneakyThrow(ex);
		}
	}
	
	// write recipe to output stream
	// useItemIds: also write the ingredient ids of user-defined ingredients.
	protected void writeRecipe(OutputStream out, boolean useItemIds) throws IOException
	{		
			ObjectOutputStream oout = new ObjectOutputStream(out); 
			
			oout.writeUTF("Version 4.0");
			oout.writeUTF("LOCALE");
			oout.writeUTF(locale.toString());

			// Update checksum for the new file version
			licenseKey = Checksum.compute(fileVersion, licenseKey);
			
			fileVersion = "Version 4.0";
			oout.writeUTF(licenseKey);
			
			oout.writeUTF(categories);
			if(name.trim().equals("")) name = Messages.getMessage("untitledFilename");
			oout.writeUTF(name);
			oout.writeInt(portions);
			oout.writeUTF(yieldText);
			oout.writeUTF(preparationTime);
			oout.writeUTF(cookingTime);
			oout.writeUTF(instructions);
			oout.writeFloat(margin);
			oout.writeUTF(note);
			
			// Write items
			oout.writeInt(items.size());
			hasMarkedItems = false;
			for(int i=0; i<items.size(); i++){
				Object obj = items.elementAt(i);
				
				if(obj instanceof ShoppingListItem2){
					ShoppingListItem2 item = (ShoppingListItem2)obj;
					oout.writeInt(0);
					
					// check ingredient index.
					if(useItemIds){
						oout.writeInt(item.getIngredientId());
					}else if(!item.isUserIngredient()){
						
						oout.writeInt(item.getIngredientId());
						
					}else{
						oout.writeInt(-1);
					}
				
					oout.writeDouble(item.getQuantity());
					oout.writeUTF(item.getUnitSpec());
					oout.writeUTF(item.getUnitOverride());
					oout.writeBoolean(item.isIncluded());
					oout.writeUTF(item.getRecipeText());
					oout.writeUTF(item.getQuantityText());
					oout.writeUTF(item.getRawText());
					oout.writeFloat(item.getWeightOverride());
					oout.writeBoolean(item.isUnitConversionEnabled());
					oout.writeBoolean(item.isCooked());
										
					// detect missing items
					if(item.isMissing()) hasMarkedItems = true;
									
				}else{
					// write text item
					StringBuffer tag = (StringBuffer)obj;
					oout.writeInt(1);
					oout.writeUTF(tag.toString());
				}
			}
			
			oout.writeUTF(order);
			
			// Write image size and data
			if(image != null){
				oout.writeInt(1);
				ImageIO.write(image, "JPEG", ImageIO.createImageOutputStream(oout));
			}else{
				oout.writeInt(0);
			}
			
			oout.flush();
			
			// Update item id list
			updateItemIds();
			textCache = null; // this index may have changed: old display cache version must be updated.
	}
	
	// Refresh status of items after external item changes
	public void refreshItemFlags()
	{
		hasMarkedItems = false;
		
		for(int i=0; i<items.size(); i++){
			Object obj = items.elementAt(i);
				
			if(obj instanceof ShoppingListItem2){
				ShoppingListItem2 item = (ShoppingListItem2)obj;
										
				item.refreshIngredient();
										
				// detect missing items
				if(item.isMissing()) hasMarkedItems = true;
									
			}// No need to worry about text elements.

		 }// for end
		
		textCache = null;
	}
	
	// Save item ids after saving position of recipe items to disk.
	private void updateItemIds(){
		try{
		
			if(!isSaved()){
				addToShoppingList(true);
			}
				
			itemIds = new int[items.size()];
			for(int i=0; i<items.size(); i++){
				Object obj = items.get(i);
					
				if(obj instanceof ShoppingListItem2){
					ShoppingListItem2 item = (ShoppingListItem2)obj;
					int id = item.getCurrentIngredientId();
					itemIds[i] = id;
				}else{
					itemIds[i] = -1; // text item.
				}
			}
			
		}
		catch(Exception e){
			// addToShoppingList passes read errors on unchecked
			if(!(e instanceof IOException)) throw e;
			itemIds = null; // no initialized id: try again later.
		}
	}
	
	// Save item costs after saving changes values
	// Only computed while the recipe is loaded
	private void updateCosts(){
		if(!isSaved()){
			costs = null;
		}else{
			costs = new double[items.size()];
			for(int i=0; i<items.size(); i++){
				Object obj = items.get(i);
					
				if(obj instanceof ShoppingListItem2){
					ShoppingListItem2 item = (ShoppingListItem2)obj;
					costs[i] = item.getWeight() * item.getQuantity();
				}else{
					costs[i] = 0.0;
				}
			}
		}
	}
	
	// Save item flags after saving changes values
	// Only computed while the recipe is loaded
	private void updateFlags(){
		if(!isSaved()){
			flags = null;
		}else{
			flags = new short[items.size()];
			for(int i=0; i<items.size(); i++){
				Object obj = items.get(i);
					
				if(obj instanceof ShoppingListItem2){
					ShoppingListItem2 item = (ShoppingListItem2)obj;
					flags[i] = packFlags(item.isIncluded(), item.isCooked(),item.isUnitConversionEnabled());
				}else{
					flags[i] = -1;
				}
			}
		}
	}
		
	// return nutrition facts in text format
	// for box with given width and number of characters.
	public String getDisplayText(int boxWidth, String facts){
		if(hasScaledItems()){
			if(textCache == null) textCache = new NutritionReport(this, locale, getScaledPortions());
			try{
				return NutritionalInfoFormat.getDefault(getLocale()).formatLine(textCache,boxWidth,facts);
			}catch(Exception e){
				e.printStackTrace();
				return "";
			}
		}else{
			return "";
		}
	}
	
	// return nutrition value for one person in text format
	public String getDisplayTextUnit(int boxWidth, String facts){
		if(hasScaledItems()){
			if(textCache == null) textCache = new NutritionReport(this, locale, getScaledPortions());
			try{				
				return NutritionalInfoFormat.getDefault(getLocale()).formatLineWithValue(textCache,boxWidth,facts,1.0);
			}catch(Exception e){
				e.printStackTrace();
				return "";
			}
		}
		return "";
	}
	
	// return the cached nutritional report
	public NutritionReport getTextCache(){
		if(textCache == null) textCache = new NutritionReport(this, locale, getScaledPortions());
		return textCache;
	}
	
	public void setOrder(String order){
		this.order = order;
	}
	
	public String getOrder(){
		return order;
	}
	
	// set user note
	public void setNote(String note){
		this.note = note;
	}
	
	public String getNote(){
		return note;
	}
	
	// set recipe locale
	public void setLocale(Locale locale)
	{
		this.locale = locale;
		// parsed quantities should be deleted as they are locale specific.
		Enumeration e = items.elements();
		while(e.hasMoreElements()){
			Object o = e.nextElement();
			if(o instanceof ShoppingListItem2) ((ShoppingListItem2)o).clearParsedQuantity();
		}
		textCache = null; // nutritional info might be incorrect.		
	}
	
	public Locale getLocale(){
		return locale;
	}
	
	public void setName(String name){
		this.name = name;
	}
	
	public String getName(){
		return name;
	}
	
	public String getNameWithPersons(){
		if(scaledPortions > 1){
			return name + ", " + numberFormat.format(scaledPortions) + UnitConverter.getString2(getShoppingList().getLocale(),"nbPersonRecipePlur");
		}else if(scaledPortions > 0){
			return name + ", " + numberFormat.format(scaledPortions) + UnitConverter.getString2(getShoppingList().getLocale(),"nbPersonRecipeSing");
		}else{
			return name;
		}
	}
	
	// Get image contained in the recipe file
	public BufferedImage getImage(){
		return image;
	}
	
	// Set image contained in the recipe file
	public void setImage(BufferedImage image){
		if(this.image != null && this.image != image){
			this.image.flush(); // release existing image resources (but not if the image is being reset!)
		}
		this.image = image;
	}
	
	// Test if recipe has an image
	public boolean hasImage(){
		return image != null;
	}
	
	// Get scaled down thumbnail for image
	public BufferedImage getThumbnail(){
		if(image != null){
			if(image.getWidth() <= 250 && image.getHeight() <= 250) return image;
				
			double factor = Math.min(250.0/image.getWidth(),250.0/image.getHeight());
			AffineTransformOp tr = new AffineTransformOp( 
			   	 AffineTransform.getScaleInstance(factor,factor),
			   	 new RenderingHints(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY));
			BufferedImage thumbnail = new BufferedImage((int)Math.floor(image.getWidth()*factor),
				(int)Math.floor(image.getHeight()*factor),
				image.getType() == 0 ? BufferedImage.TYPE_3BYTE_BGR : image.getType());
		
			return tr.filter(image, thumbnail);
		}else{
			return null;
		}
	}
	
	// set '|' separated category list, dropping empty and duplicate entries
	public void setCategories(String categories){
		Vector<String> oldTags = new Vector<String>();
		String[] tags = AppUtils.splitOn(categories,'|');
		String newTags = "";
		for(int i=0; i<tags.length; i++){
			String tag = tags[i].trim();
			if(!tag.equals("")){
				boolean alreadyExists = false;
				for(String oldTag : oldTags)
					if(oldTag.equalsIgnoreCase(tag)) alreadyExists = true;
				if(!alreadyExists){
					oldTags.add(tag);
					if(newTags.equals("")) newTags = tags[i].trim();
					else newTags = newTags + String.valueOf('|') + tags[i].trim();
				}
			}
		}
		this.categories = newTags;
	}
	
	// get '|' separated category list
	public String getCategories(){
		return this.categories;
	}
	
	// the tags of the recipe: its categories
	public String[] getTags(){
		return (this.categories == null || this.categories.equals("")) ? new String[0] : AppUtils.splitOn(this.categories, '|');
	}
	
	// sets associated file
	public void setFile(File f){
		this.file = f;
	}
	
	// gets associated file
	public File getFile(){
		return this.file;
	}
	
	// return xml representation
	public String toXml(boolean indexRef)
	{
		StringWriter wr = new StringWriter();
		try{
			new XmlHeader(wr, this, null, false, true, indexRef,true,0).write();
		}catch(IOException e){
			e.printStackTrace();
		}
		return wr.toString();
	}
	
	// Replace contents of recipe by contents from another one.
	public void copyFrom(Recipe recipe) throws IOException{
		this.setSaved(true);

		this.setLocale(recipe.getLocale());
		this.setName(recipe.getName());
		this.setCategories(recipe.getCategories());
		this.setPortions(recipe.getPortions());
		this.setYieldText(recipe.getYieldText());

		this.setPreparationTime(recipe.getPreparationTime());
		this.setCookingTime(recipe.getCookingTime());
		this.setNote(recipe.getNote());
		this.setOrder(recipe.getOrder());
		
		this.setInstructions(recipe.getInstructions());
		this.setMargin(recipe.getMargin());
		
		this.setItems(recipe.copyItems(this));
		
		this.setImage(recipe.getImage());
		
		this.save();
	}
	
	// Import a recipe from xml representation
	public static Recipe fromXml(ListContext newFile, String xml) 
		throws IOException, ParserConfigurationException, SAXException
	{
			String data = XmlHeader.getHeader() + "<ShopNCook version=\"1.0\" generator=\"" + 
			    AppUtils.escapeXml(ShoppingList.appNameV4) + "\" xml:lang=\"en\">\r\n" +
				xml + "</ShopNCook>";
						
			Vector recipes = new RecipeParser2(newFile,new StringReader(data)).parse();
			
			return (Recipe)recipes.get(0);
	}
	
	// Force replacing content of recipe
	public void setItems(Vector items){
		this.items = items;
		textCache = null;
	}
	
	// Gets items from vector
	public Vector getItems(){
		return items;
	}

	// Copy all items and return a new vector of copied items.
	public Vector copyItems(Recipe closestRecipe){
		Vector results = new Vector();
		for(int i=0; i<items.size(); i++){
			Object o = items.get(i);
			if(o instanceof StringBuffer){
				StringBuffer tag = (StringBuffer)o;
				results.add(new StringBuffer(tag.toString()));
			}else if(o instanceof ShoppingListItem2){
				results.add(((ShoppingListItem2)o).copyToList(closestRecipe));
			}
		}
		return results;
	}
	
	// Copy and rescale all items.
	public Vector copyItemsFor(Recipe c, boolean scaleTitles, int decimalPlaces, boolean includeOriginal, boolean newUnitConversion){
		Vector results = new Vector();
		for(int i=0; i<items.size(); i++){
			Object o = items.get(i);
			if(o instanceof StringBuffer){
				results.add(new StringBuffer(scaleText(o.toString(), false, decimalPlaces)));
			}else if(o instanceof ShoppingListItem2){
				results.add(((ShoppingListItem2)o).copyScaled(c, scaleTitles, decimalPlaces, includeOriginal, newUnitConversion));
			}
		}
		return results;
	}
	
	// append original text to scaled text, in brackets
	public String appendOriginal(boolean includeOriginal, String scaledText, String originalText, boolean newUnitConversion, int decimalPlaces){
		if(decimalPlaces == 0 && getPortions() == getScaledPortions() 
				&& getUnitFactor() == getScaleFactor() && !newUnitConversion) 
			return scaledText; // no conversion needed.

		if(includeOriginal && !AppUtils.concatTokens(scaledText,' ').equals(
			AppUtils.concatTokens(originalText,' ')))
		{
			return scaledText + " (" + originalText + ")";
		}
		return scaledText;
	}
	
	// scaling information for values that appear embedded in text
	public String scaleText(String input, boolean includeOriginal, int decimalPlaces)
	{
		double pad = getScaleRatio();
		if(input.trim().equals("")) return input; // empty string
		
		if(pad == 1.0){
			if(decimalPlaces == 0){
				// don't attempt to reformat if scale factor is one and
				// number of decimal places is 0. Keep precision.
				return input;
			}
		}
		
		try{
			TagNode node = RecipeParser.grammarFor(getLocale()).getRule("scaleTextItem");
			
			StringBuffer buf = new StringBuffer();
				
			String rest = input;
			node.setString(input);
			while(node.isEmpty()){
				if(node.hasDescendant("quantUnit")){
					Format format = Format.forUnit(getLocale(),node.findDescendant("quantUnit"));
					if(format != null){
						String expandedText = format.format(pad,decimalPlaces);
						buf.append(appendOriginal(includeOriginal, expandedText, 
							node.getLabel(), false, decimalPlaces));
					}else{
						buf.append(node.getLabel());
					}
				}else if(node.hasDescendant("baseIngr")){
						Format format = BaseQuantityFormat.create(getLocale(),
							node.findDescendant("quantity"));
						if(format != null){
							String expandedText = format.format(pad,decimalPlaces);
							buf.append(appendOriginal(includeOriginal, expandedText, 
								format.getUnit(), false, decimalPlaces));
							buf.append(" " + node.findDescendant("baseIngr").getLabel());							
						}else{
							buf.append(node.getLabel());
						}
				}else{
					buf.append(node.getLabel());
				}
				rest = node.getAlias();
				node.setString(rest);
			}
			buf.append(rest);

			return buf.toString();
			
		}catch(Exception e){
			e.printStackTrace();
			return input;
		}
	}
	
	// return rescaled recipe items
	public Vector scaleTexts(boolean includeOriginal, int decimalPlaces){
		Vector result = new Vector();
		Enumeration e = items.elements();
		while(e.hasMoreElements()){
			Object o = e.nextElement();
			if(o instanceof StringBuffer){
				StringBuffer buf = (StringBuffer)o;
				String text = scaleText(buf.toString(),includeOriginal, decimalPlaces);
				result.add(new StringBuffer(text));
			}else{
				result.add(o);
			}
		}
		
		return result;
	}
	
	public String getScaledNote(boolean includeOriginal, int decimalPlaces){
		return scaleText(note,includeOriginal, decimalPlaces);
	}
	
	// return first level of subitems flattened only on first recipe level
	public Vector getFlatItems(){
		Vector result = new Vector();
		Enumeration e = items.elements();
		while(e.hasMoreElements()){
			Object o = e.nextElement();
			if(o instanceof ShoppingListItem2){
				ShoppingListItem2 item2 = (ShoppingListItem2)o;
				if(item2.isRecipeLinked()){
					ScaledRecipeItem ri = (ScaledRecipeItem)item2.getIngredient();
					result.add(ri.getAddedPart().getFlatItems());
				}
				result.add(o);
			}
		}
		return result;
	}

	// Set the checked state of each item from its inclusion flag,
	// unchecking items on the never-add list when that option is enabled.
	public void refreshItemAvailability(){
		Enumeration e = items.elements();
		while(e.hasMoreElements()){
			Object o = e.nextElement();
			if(o instanceof ShoppingListItem2){
				ShoppingListItem2 item2 = (ShoppingListItem2)o;
				item2.setChecked(item2.isIncluded());
				
				if(ShoppingList.getPreference("neverAddListEnabled").equals("true") && 
					getShoppingList().getItemStore().matchesAny(item2)){
			
					item2.setChecked(false);
				}
				if(item2.isRecipeLinked()){
					ScaledRecipeItem ri = (ScaledRecipeItem)item2.getIngredient();
					ri.getAddedPart().refreshItemAvailability();
				}
			}
		}		
	}
	
	////////////////////////////////////////////////////////////
	// Item manipulation by table
	////////////////////////////////////////////////////////////
	public int getItemCount(){
		return items.size();
	}
	
	public Object getItemAt(int i){
		return items.elementAt(i);
	}
	
	////////////////////////////////////////////////////////
	// Scaling System
	////////////////////////////////////////////////////////
	
	// set number of portions this recipe normally serves. This
	// affects quantity of floating point items
	public void setPortions(int portions){
		if(portions == 0){
			scaledPortions = 0;
		}else if(this.portions == 0){
			if(ShoppingList.getPreference("automaticScaling").equals("true")){
				scaledPortions = Double.parseDouble(ShoppingList.getPreference("defaultNbPersons"));
			}else{
				scaledPortions = portions;
			}
		}else if(scaledPortions == this.portions && ShoppingList.getPreference("automaticScaling").equals("false")){
			scaledPortions = portions;
		}
		this.portions = portions;
		
		// Ensure that quantities are recomputed.
		rescale(scaledPortions, getScaleFactor());
		textCache = null; // information is dependent on the number of portions.
	}
	public int getPortions(){
		return portions;
	}
	
	// returns the number of scaled up portions.
	public double getScaledPortions(){
		return scaledPortions;
	}
	
	// combined scaling factor
	public double getScaleRatio(){
		if(getPortions() == 0){
			return getScaleFactor()/getUnitFactor();
		}else{
			return getScaledPortions()/getPortions() * (getScaleFactor()/getUnitFactor());
		}
	}
	
	// Accessor for yield text
	public void setYieldText(String newYield){
		yieldText = newYield.trim();
		baseName = null;
		unitFactor = 0.0;
		scaleFactor = 0.0;
		textCache = null;
	}
	
	// Unit information is computed from the yield text when first required.
	private void updateUnitInfo(){
		Format format = Format.parse(getLocale(), getYieldText());
		unitFactor = format.getFactor();
		if(unitFactor == 0) unitFactor = 1.0;
		baseName = format.getBaseName();
		scaleFactor = unitFactor;
	}
	
	public String getYieldText(){
		return yieldText;
	}
	
	// construct incremental label if yield has a factor which may
	// require a scale factor update.
	public String getScaledYield(boolean includeOriginal, int decimalPlaces){
		double incr = getScaleFactor()/getUnitFactor();
		if(incr != 1){
			String scaledText = Format.parse(getLocale(), yieldText).format(incr,decimalPlaces);
			return appendOriginal(includeOriginal, scaledText, yieldText, false, decimalPlaces);
		}
		return yieldText;
	}
	
	public double getUnitFactor(){
		if(baseName == null) updateUnitInfo();
		return unitFactor;
	}
	
	public double getScaleFactor(){
		if(baseName == null) updateUnitInfo();
		return scaleFactor;
	}
	
	public String getBaseName(){
		if(baseName == null) updateUnitInfo();
		return baseName;
	}
	
	// Get underlying unit information
	public String getYieldDescription(){
		if(getPortions() != 0){
			String nbPersons;
			if(getPortions() == 1){
				nbPersons = numberFormat.format(getPortions()) + " " + UnitConverter.getString2(getLocale(),"nbPersonRecipeSing");
			}else{
				nbPersons = numberFormat.format(getPortions()) + " " + UnitConverter.getString2(getLocale(),"nbPersonRecipePlur");
			}
		
			if(getYieldText().trim().equals("")){
				return nbPersons;
			}else{
				return nbPersons + UnitConverter.getString2(getLocale(),"ofYield") + getYieldText().trim();
			}
		}else{
			return getYieldText().trim();
		}
	}
	
	public String getYieldLabel(boolean includeOriginal, int decimalPlaces){
		if(getScaledPortions() != 0){
			String nbPersons;
			nbPersons = appendOriginal(includeOriginal, numberFormat.format(getScaledPortions()),
				numberFormat.format(getPortions()),false, decimalPlaces);
			
			if(getScaledPortions() == 1){
				nbPersons = nbPersons + " " + UnitConverter.getString2(getLocale(),"nbPersonRecipeSing");
			}else{
				nbPersons = nbPersons + " " + UnitConverter.getString2(getLocale(),"nbPersonRecipePlur");
			}
		
			if(getYieldText().trim().equals("")){
				return nbPersons;
			}else{
				return nbPersons + UnitConverter.getString2(getLocale(),"ofYield") + getScaledYield(includeOriginal,
					decimalPlaces).trim();
			}
		}else{
			return getScaledYield(includeOriginal,decimalPlaces).trim();
		}
	}

	// Recipe instructions
	public void setInstructions(String newInstructions){
		instructions = newInstructions;
	}
	
	public String getInstructions(){
		return instructions;
	}
	
	// Profit margin
	public void setMargin(float newMargin){
		margin = newMargin;
	}
	
	public float getMargin(){
		return margin;
	}
	
	// Preparation time
	public void setPreparationTime(String newTime){
		preparationTime = newTime;
	}
	
	public String getPreparationTime(){
		return preparationTime;
	}
	
	public double getPreparationHours(){
		return TimeStringParser.parseDuration(preparationTime, getLocale());
	}
	
	public String getScaledPreparationTime(boolean useOriginal){
		if(preparationTime.trim().equals("")) return "";
		
		float scalePadding = (float)getScaleRatio();
		if(scalePadding == 1) return preparationTime;
		
		float hours = (float)getPreparationHours();
		if(hours == 0) return preparationTime;
		
		return appendOriginal(useOriginal, 
			numberFormat.format(hours*scalePadding) + " " + UnitConverter.getString2(getLocale(),"hourUnit"),
			preparationTime,false,0);
	}
	
	// Cooking time
	public void setCookingTime(String newTime){
		cookingTime = newTime;
	}
	
	public String getCookingTime(){
		return cookingTime;
	}
	
	public double getCookingHours(){
		return TimeStringParser.parseDuration(cookingTime,getLocale());
	}
	
	/////////////////////////////////////
	// Costing System
	/////////////////////////////////////
	public void updateCost(){
		totalCost = computeTotalCost();
	}
	
	public double getTotalCost(){
		return totalCost;
	}
	
					
	// Obtain total cost from the costing table when the recipe is loaded,
	// otherwise from the stored item ids, costs and flags.
	public double computeTotalCost(){
		
		double cost = 0.0; // build up cost
		
		if(isSaved()){
			
			// Standard costs
			Vector foodCosts = collectCostingRows(true, true);
			
			CostingTitledSubtotal summaryRow = new CostingTitledSubtotal(Messages.getMessage("costingTableFoodTotalPrompt"));
			foodCosts.add(summaryRow);
			
			CostingTableModel costing = new CostingTableModel(foodCosts);
			
			cost = costing.getSubtotal(summaryRow);
			
		}else if(itemIds != null && costs != null && flags != null){
		
			// Use current item id lookup table to try to compute total cost
			for(int i=0; i<costs.length; i++){
				if(hasOptionOne(flags[i]) && !hasOptionTwo(flags[i])){
					if(itemIds[i] != -1){
						ShoppingListItem item = getShoppingList().findItemById(itemIds[i]);
						if(item != null) cost += item.getEffectiveUnitCost()*costs[i];
					}
				}
			}
		
		}
		
		return cost;
	}
	
	// Get labor cost from the hourly rate and the preparation time
	public float getLaborCost(){
		try{
			return numberFormat.parse(ShoppingList.getPreference("laborHourlyRate")).floatValue() *(float)getPreparationHours();
		}catch(ParseException e){
			return 0.0f;
		}
	}
	
	// Get total labor cost with subrecipes
	public float getTotalLaborCost(){
		float cost = getLaborCost();
		
		Enumeration e = items.elements();
		while(e.hasMoreElements()){
			Object o = e.nextElement();
			if(o instanceof ShoppingListItem2){
				ShoppingListItem2 item = (ShoppingListItem2)o;
				
				// Add only labour for recipes linked to this item.
				if(item.isRecipeLinked()){
					ScaledRecipeItem subRecipeItem = (ScaledRecipeItem)item.getIngredient();
					Recipe subRecipe=subRecipeItem.getAddedPart();
					cost += subRecipe.getTotalLaborCost()*subRecipe.getScaleRatio()/getScaleRatio();
				}
			}
		}
		
		return cost;
	}
	
	// Get suggested selling price according to the total cost and margin
	public float getSellingPrice()
		throws ParseException
	{
		if(getPortions() != 0){
			return (float)(getTotalLaborCost()+computeTotalCost())/(1.0f-getEffectiveMargin())/getPortions();
		}else{
			throw new ParseException("Number of portions cannot be 0", 0);
		}
	}
	
	// Get effective margin with fall back to default margin
	public float getEffectiveMargin(){
		if(getMargin() == -1){
			try{
				return numberFormat.parse(ShoppingList.getPreference("defaultMargin")).floatValue();
			}catch(ParseException e){
				return -1;
			}
		}else{
			return getMargin();
		}
	}
	
	/////////////////////////////////////////////////////////////
	// Programmatic scaling
	/////////////////////////////////////////////////////////////
	
	public double rescale(double scaledPortions, double scaleFactor){
		
		if(portions == 0){
			this.scaledPortions = 0;
		}else if(this.scaledPortions != 0 && scaledPortions != 0){
			this.scaledPortions = scaledPortions;
		}
		
		if(baseName == null) updateUnitInfo();
		this.scaleFactor = scaleFactor;
		
		Enumeration e = getItems().elements();
		while(e.hasMoreElements()){
			Object o = e.nextElement();
			if(o instanceof ShoppingListItem2){
				ShoppingListItem2 item = (ShoppingListItem2)o;
				item.updateScaledQuantity();
			}
		}				
		
		textCache = null; // cache is dependent to quantities.
		
		return this.scaledPortions;
	}
	
	////////////////////////////////////////////////////////////
	// Database file I/O
	////////////////////////////////////////////////////////////
	
	// Returns the item id list; unless ingredientsOnly is set,
	// ids of 100000 and above are replaced by -1
	public int[] getItemIdsChecked(boolean ingredientsOnly){
		if(itemIds == null) updateItemIds();
		
		if(!ingredientsOnly){
			int[] ids = new int[itemIds.length];
			for(int i=0; i<itemIds.length; i++){
				ids[i] = itemIds[i];
				
				// user-defined items: we need to ignore, so do not return them
				if(itemIds[i] >= 100000) ids[i] = -1;
					
			}
			return ids;
		}else{
			return itemIds;
		}
	}
	
	// Return a list of item costs
	public double[] getCosts(){
		if(costs == null) updateCosts();
		return costs;
	}
	
	// Return a list of boolean flags
	// b0: included flag
	// b1: cooked flag
	// b2: special unit handling option
	public short[] getFlags(){
		if(flags == null) updateFlags();
		return flags;
	}
	
	
	/////////////////////////////////////////////////////////////
	// Status accessors
	/////////////////////////////////////////////////////////////
	public boolean isSaved(){
		if(file == null){
			return true; // always saved if it doesn't point to a file.
		}else{
			return saved;
		}
	}
	protected void setSaved(boolean saved){ this.saved = saved; }
	public boolean hasMarkedItems(){ return hasMarkedItems; }
	public boolean isTrialExpired(){ return trialExpired; }
	
	///////////////////////////////////////////////////////////////////////////////////
	// Advanced Item Manipulation
	///////////////////////////////////////////////////////////////////////////////////
	
	// manage item insertion at position
	public void insertItem(int index, Object item){
		items.add(index,item);
		textCache = null;
	}
	
	// Add text item at the end of list
	public StringBuffer addTextItem(){
		StringBuffer buffer = new StringBuffer("");
		items.add(buffer);
		return buffer;
	}
	
	// Insert text item at position
	public StringBuffer insertTextItem(int index){
		StringBuffer buffer = new StringBuffer("");
		items.add(index,buffer);
		return buffer;
	}

	// Add item at the end of list.
	public ShoppingListItem2 addItem(ShoppingListItem item){
		ShoppingListItem2 shmItem = new ShoppingListItem2(this, item);
		items.add(shmItem);
		textCache = null; // cache is dependent on quantities
		return shmItem;
	}

	// Insert item at position.
	public ShoppingListItem2 addItemAt(int index, ShoppingListItem item){
		ShoppingListItem2 shmItem = new ShoppingListItem2(this, item);
		items.add(index,shmItem);
		textCache = null; // cache is dependent on quantities
		return shmItem;
	}
	
	// Remove item from the recipe.
	public void removeItem(Object item){
		items.remove(item);
		textCache = null; // cache is dependent on quantities
	}
	
	// Should return true if it is linked to an item in the shopping list
	// requires internal access to lookup table.
	public boolean hasLinkedItems(){
		if(!isSaved()){
			if(itemIds != null){
				for(int i=0; i<itemIds.length; i++) if(itemIds[i] != -1) return true;
			}
		}else{
			for(int i=0; i<items.size(); i++){
				Object obj = items.get(i);
					
				if(obj instanceof ShoppingListItem2){
					ShoppingListItem2 it = (ShoppingListItem2)obj;
					if(it.getCurrentIngredientId() != -1) return true;
				}
			}
		}
		return false;
	}
	
	// return true if one item is weight based.
	public boolean hasScaledItems(){
		for(int i=0; i<items.size(); i++){
			Object obj = items.get(i);
				
			if(obj instanceof ShoppingListItem2){
				ShoppingListItem2 it = (ShoppingListItem2)obj;
				if(it.isWeightBased()) return true;
			}
		 }
		 return false;
	}
	
	/////////////////////////////////////////////////////////////////////
	// Queries about Item status
	/////////////////////////////////////////////////////////////////////
	
	// return true if one item is checked, following linked recipes (used when flag is not set)
	public boolean hasCheckedItemsFollowingLinks(){
		boolean hasCheckedItem = false;
		Enumeration e = getItems().elements();
		while(e.hasMoreElements() && !hasCheckedItem){
			Object o = e.nextElement();
			if(o instanceof ShoppingListItem2){
				ShoppingListItem2 item = (ShoppingListItem2)o;
				if(item.isChecked()){ // only if checked.
					if(item.isRecipeLinked()){
						ScaledRecipeItem ri = (ScaledRecipeItem)item.getIngredient();
						if(ri.getAddedPart().hasCheckedItemsFollowingLinks()) hasCheckedItem = true;
					}else{
						hasCheckedItem = true;
					}
				}
			}
		}
		return hasCheckedItem;
	}
	
	// true if the recipe has at least one ingredient (not only text lines)
	public boolean hasIngredients(){
		Enumeration e = getItems().elements();
		while(e.hasMoreElements()){
			if(e.nextElement() instanceof ShoppingListItem2) return true;
		}
		return false;
	}
	
	// true if at least one ingredient is checked (to be added to the list)
	public boolean hasCheckedItems(){
		Enumeration e = getItems().elements();
		while(e.hasMoreElements()){
			Object o = e.nextElement();
			if(o instanceof ShoppingListItem2 && ((ShoppingListItem2)o).isChecked()) return true;
		}
		return false;
	}
	
	// true if at least one ingredient is linked to a database item, so nutrition can be computed
	public boolean hasNutrition(){
		Enumeration e = getItems().elements();
		while(e.hasMoreElements()){
			Object o = e.nextElement();
			if(o instanceof ShoppingListItem2 && !((ShoppingListItem2)o).isMissing()) return true;
		}
		return false;
	}
	
	// delegate returning actual name to combo box
	@Override
	public String toString(){
		return getName();
	}
	
	/////////////////////////////////////////////////////////
	// Auxillary Methods
	/////////////////////////////////////////////////////////
	
	// Update all item references when item list is changed.
	public void refreshAll(){
		Enumeration e = items.elements();
		while(e.hasMoreElements()){
			Object o = e.nextElement();
			if(o instanceof ShoppingListItem2){
				((ShoppingListItem2)o).parseIngredient();
			}
		}
		refreshItemAvailability();
		refreshItemFlags();
		textCache = null;
	}
	
	// Check whether two recipes are the same
	// (used to check consistency of methods)
	public boolean isSameAs(Recipe c){

		boolean thisIsSaved = isSaved();
		if(!thisIsSaved) addToShoppingList(false);

		boolean cIsSaved = c.isSaved();
		if(!cIsSaved) c.addToShoppingList(false);
		
		boolean sameRecipe = false;
		
		if(getLocale().equals(c.getLocale())
				&& getNote().equals(c.getNote())
		 		&& getName().equals(c.getName())
				&& getCategories().equals(c.getCategories())
				&& getPortions() == c.getPortions()
				&& getYieldText().equals(c.getYieldText())
				&& getPreparationTime().equals(c.getPreparationTime())
				&& getCookingTime().equals(c.getCookingTime())
				&& getInstructions().equals(c.getInstructions())
				&& getMargin() == c.getMargin()
				&& hasImage() == c.hasImage()
				&& ((hasImage() == c.hasImage()) ? true:false)
				&& getItems().size() == c.getItems().size()){
					
					boolean checked = true;
					Vector items = getItems();
					Vector items2 = c.getItems();
					for(int i=0; i<items.size() && checked; i++){
						Object o = items.get(i);
						Object o2 = items2.get(i);
						if(o instanceof ShoppingListItem2 && o2 instanceof ShoppingListItem2){
							checked = checked && ((ShoppingListItem2)o).isSameItem((ShoppingListItem2)o2);
						}else{
							checked = checked && o.toString().equals(o2.toString());
						}
					}
					
					if(checked) sameRecipe = true;
				}

		if(!thisIsSaved) clear(); // should behave transparently
		if(!cIsSaved) c.clear();
		return sameRecipe;
	}
	
	////////////////////////////////////////////////////////////////
	// Copying methods: for components only
	////////////////////////////////////////////////////////////////
	
	// return an unsaved copy of the recipe which can be used to
	// transfer the recipe from one list to another.
	public Recipe copyTo(ListContext newFile){
		
		boolean currentIsSaved = isSaved();

		if(!currentIsSaved){
			addToShoppingList(false);
		}

		Recipe r = new Recipe(newFile, getLocale(), getName(), null, getCategories(),
			getPortions(), getYieldText(), (int[])null, (double[])null, (short[])null,
			getPreparationTime(), getCookingTime(), getTotalCost());
		
		r.setNote(getNote());
		r.setOrder(getOrder());
		r.setInstructions(getInstructions());
		r.setMargin(getMargin());
		
		r.setItems(copyItems(r));
				
		r.setImage(getImage());
		
		if(!currentIsSaved) clear();
		
		return r;		
	}
	
	// return an unsaved scaled down copy of the recipe, which can be used
	// when items are sent from the recipe panel.
	// Item ids are not preserved in the copy. The scale of this recipe is temporarily modified.
	// The yield is set to be as close as possible to what is indicated by the scale factor. 
	// Rounding to integer may change the actual factor.
	public Recipe copyScaled(ListContext newFile, boolean scaleTitle, int decimalPlaces, 
		boolean useAgregateTitleIfAvailable, int newPortions, double correctionFactor, boolean keepUnitConversion){
			
		boolean currentIsSaved = isSaved();

		if(!currentIsSaved){
			addToShoppingList(true);
		}
		
		// With scale factor. Store current factors.
		double oldPortions = getScaledPortions();
		double oldScaleFactor = getScaleFactor();
		rescale(newPortions, correctionFactor); // ensures that yield is updated.
		
		Recipe r = new Recipe(newFile, getLocale(), getName(), null, getCategories(), (int)Math.floor(getScaledPortions()),
			getScaledYield(false, decimalPlaces), (int[])null, (double[])null, (short[])null,
			getScaledPreparationTime(false), getCookingTime(), getTotalCost()*getScaleRatio());
		
		if(useAgregateTitleIfAvailable)
			r.setNote(getScaledNote(false, decimalPlaces));
		else
			r.setNote(getNote());
		
		r.setInstructions(getInstructions());
		r.setMargin(getMargin());
		
		r.setItems(copyItemsFor(r, scaleTitle, decimalPlaces, useAgregateTitleIfAvailable, keepUnitConversion));
		
		r.setImage(getImage());
		
		// Restore factors
		rescale(oldPortions, oldScaleFactor);
		
		if(!currentIsSaved) clear();
		
		return r;		
	}
	
	// Insert items and recipe title
	public void addToShoppingList2(boolean scaleToTitle){
		if(!getName().startsWith("<sublist>") &&
				ShoppingList.getPreference("addRecipeTitle").equals("true")){
				
			shoppingList.appendNotes(getNameWithPersons());
		}
		renameItems(getName(),scaleToTitle);
	}
	
	// add a comment with the recipe title to the ingredients of all checked items;
	// missing items are created in the additional item list instead.
	protected void renameItems(String recipeTitle, boolean ignoreExtraQuantity){
		boolean shouldRefresh = false;
		for(int i=0; i<items.size(); i++){
			Object obj = items.get(i);
				
			if(obj instanceof ShoppingListItem2){
				ShoppingListItem2 item = (ShoppingListItem2)obj;
				if(item.isChecked()){
					if(!item.isMissing()){
						if(ignoreExtraQuantity){
							item.getSubstitute().addComment(recipeTitle, item.formatDisplayQuantity(true),true);
						}else{
							item.getIngredient().addComment(recipeTitle, item.formatDisplayQuantity(false),false);
						}
					}else{
						shoppingList.createItem(shoppingList.getAdditionalItemList(),true,item.getRecipeText()
							, ShoppingListItem.appendRecipeTitle(recipeTitle, item.formatDisplayQuantity(false)));
						shouldRefresh = true;
					}
				}
			}
		}
		if(shouldRefresh) shoppingList.refreshAll();
	}
	
	// After doing a refresh on a list which has undergone changes respond to
	// those updated items and notify other components of item changes.
	public void refreshCostedItems()
	{
		Enumeration e = items.elements();
		while(e.hasMoreElements()){
			Object o = e.nextElement();
			if(o instanceof ShoppingListItem2){
				ShoppingListItem2 item2 = (ShoppingListItem2)o;
				if(item2.isMissing()) item2.tryResolveMissing();
			}
		}
		textCache = null; // this index may have changed: old display cache version must be updated.
		
		// Notify children of status of the shopping list
		refreshItemFlags();
	}
	
	public Vector collectCostingRows(boolean includeOriginal, boolean stripExtendedCost){
	
		Vector foodCosts = new Vector();
			
		Enumeration e = items.elements();
		while(e.hasMoreElements()){
			Object o = e.nextElement();
			if(o instanceof ShoppingListItem2){
				ShoppingListItem2 item2 = (ShoppingListItem2)o;
				if(item2.isRecipeLinked()){
				
					ScaledRecipeItem ri = (ScaledRecipeItem)item2.getIngredient();
					Recipe subRecipe = ri.getAddedPart();
										
					foodCosts.add(new CostingGroup(includeOriginal && item2.isIncluded(),
						subRecipe.getName(), 
						(subRecipe.getScaledPortions() == 0) ? subRecipe.getScaleFactor() : 
							subRecipe.getScaledPortions()*subRecipe.getScaleFactor(), 
							    subRecipe.getBaseName(),stripExtendedCost));
					
					
					foodCosts.addAll(subRecipe.collectCostingRows(includeOriginal && item2.isIncluded(),stripExtendedCost));
					
					CostingSubtotal subTotalRow = new CostingSubtotal(Messages.getMessage("costingTableSubtotalPrompt")+
						" ("+subRecipe.getName()+")");

					foodCosts.add(subTotalRow);
				}else{
					foodCosts.add(item2.createItem(includeOriginal));
				}
			}			
		}// while end
		
		return foodCosts;
	}
	
	// Read the recipe content from its file, with its image if withImage is set
	public void load(boolean withImage) throws IOException
	{
		InputStream in = openInputStream();
		try{
			readRecipe(in, true, withImage);
		}finally{
			in.close();
		}
	}
	
	// Scaled copy of the recipe in its own list (see copyScaled); the recipe is read
	// from its file first if needed, which may fail.
	public Recipe scale(Vector ingredients, boolean convertVolumeToWeight, int conversionType, boolean scaleText,
		int newPortions, double newYield, boolean useSubstitutions) throws IOException
	{
		if(!isSaved()) load(true);
		return copyScaled(getShoppingList(), convertVolumeToWeight, conversionType, scaleText, newPortions, newYield, useSubstitutions);
	}
	
	// Rethrow any exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
}// end class
