/*
 * Reads a delimited or fixed-width text file into a grid of strings, then shows one combo per
 * column so the user can map each column to an article field. The user can also choose between
 * updating existing articles and adding new ones. The constructors read the rows and then build
 * the form. actionPerformed keeps the column combos mutually exclusive and refills the match combo
 * from the fields that are mapped. importRows later turns the choices into column indexes through
 * mapColumns and applies every data row to a Supermarket. Rows with no matching article are
 * collected for hasSkippedLines and getSkippedLines, which work only after importRows has run.
 */
package norrirex.shoppinglist;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

public class ImportMappingPanel
    extends GridBagPanel
    implements ActionListener
{
    /**
     * The position of each name is its field code: 0 ignore, 1 aisle, 2 article name, 3 brand, 4
     * barcode, 5 supplier id, 6 size, 7 selling unit, 8 price. mapColumns and importRows index
     * columnIndexes by these positions, so the order must not change.
     */
    public final static String[] itemFieldNames = new String[] {
    		Messages.getMessage("ignoreItem"),
    		Messages.getMessage("aisleItem"),
    		Messages.getMessage("articleNameItem"),
    		Messages.getMessage("brandItem"),
    		Messages.getMessage("barcodeItem"),
    		Messages.getMessage("supplierIdItem"),
    		Messages.getMessage("sizeItem"),
    		Messages.getMessage("sellingUnitItem"),
    		Messages.getMessage("priceItem")
    	};
    
    /**
     * Used when reading a price that is not a plain decimal; the parsed currency amount is then
     * reformatted with numberFormat.
     */
    public final static NumberFormat currencyFormat = NumberFormat.getCurrencyInstance();
    public final static NumberFormat numberFormat = NumberFormat.getInstance();
    static
    {
    	// Gives the plain number format the currency's fraction digits, so with a two-digit
    	// currency 3.5 formats with two decimals.
    	numberFormat.setMaximumFractionDigits(currencyFormat.getMaximumFractionDigits());
    	numberFormat.setMinimumFractionDigits(currencyFormat.getMinimumFractionDigits());
    }
    
    /**
     * One row per line that was kept, all padded to the same width with "" so that any column
     * index below data[0].length is valid for every row.
     */
    String[][] data;
    
    JComboBox[] columnCombos;
    JComboBox matchCombo;
    JCheckBox matchArticlesCheckBox;
    JCheckBox ignoreFirstLineCheckBox;
    JRadioButton updateExistingRadio;
    JRadioButton importAsNewRadio;
    
    //
    // Constructors
    //
    
    public ImportMappingPanel (
    		File              importFile,
    		int               encoding,
    		String            fieldWidths,
    		boolean           importAsNew)
        throws IOException, SupermarketException
    {
    	// The file is always decoded as UTF-8; the encoding argument only selects the column
    	// separator. The reader is closed even when readRows throws, and the form is built only
    	// after a successful read.
    	BufferedReader importReader = new BufferedReader(new InputStreamReader(new FileInputStream(importFile), "UTF-8"));
    	try
    	{
    		readRows(importReader, encoding, fieldWidths);
    	}
    	finally
    	{
    		importReader.close();
    	}
    	buildForm(importAsNew);
    }
    
    /**
     * Reads from a reader the caller supplies and never closes it, so the caller keeps ownership
     * of it.
     */
    public ImportMappingPanel (
    		BufferedReader    importReader,
    		int               encoding,
    		String            fieldWidths,
    		boolean           importAsNew)
        throws IOException, SupermarketException
    {
    	readRows(importReader, encoding, fieldWidths);
    	buildForm(importAsNew);
    }
    
    private void readRows (
    		BufferedReader    importReader,
    		int               encoding,
    		String            fieldWidths)
        throws IOException, SupermarketException
    {
    	int[] fieldWidthsArr = null;
    	
    	// Encoding 3: fixed width columns
    	if (encoding == 3)
    	{
    		// fieldWidths is a comma-separated list of column widths, e.g. "5,10,3" becomes {5,
    		// 10, 3}; any entry that is not an integer aborts with exception code 4.
    		String[] ss = AppUtils.splitOn(fieldWidths, ',');
    		fieldWidthsArr = new int[ss.length];
    		for (int i = 0; i < fieldWidthsArr.length; i++)
    		{
    			try
    			{
    				fieldWidthsArr[i] = Integer.parseInt(ss[i]);
    			}
    			catch(NumberFormatException e)
    			{
    				throw new SupermarketException(4);
    			}
    		}
    	}
    	
    	int c;
    	// Codes 0, 1 and 2 choose comma, semicolon and tab. Any other code also falls back to tab,
    	// although code 3 does not use the separator.
    	switch(encoding)
    	{
			case 0: c = (int)','; break;
			case 1: c = (int)';'; break;
			case 2: c = (int)'\t'; break;
			default: c = (int)'\t'; break;
    	}
    	String line = importReader.readLine();
    	Vector vectorLines = new Vector();
    	int maxNbColumns = 0;
    	if(encoding == 3)
    		maxNbColumns = fieldWidthsArr.length;
    	while (line != null)
    	{
    		if(encoding == 3)
    		{
    			try
    			{
    				// Each line is cut into consecutive slices: widths {5, 10, 3} give characters
    				// 0-4, 5-14 and 15-17, each trimmed. A line shorter than the total width makes
    				// substring throw, and the empty catch drops that line without notice.
    				String[] lineArr = new String[maxNbColumns];
    				int p = 0;
    				for (int i = 0; i < lineArr.length; i++)
    				{
    					lineArr[i] = line.substring(p, p+fieldWidthsArr[i]).trim();
    					p += fieldWidthsArr[i];
    				}
        			vectorLines.add(lineArr);
    			}
    			catch(Exception e)
    			{}
    		}
    		else
    		{
    			// Delimited lines keep their own field count; the largest count seen sets the grid
    			// width used for padding below.
    			String[] arr = AppUtils.splitOn(line, (char)c);
    			System.out.println("read line: " + line + ", nb columns: " + arr.length);
    			vectorLines.add(arr);
    			if (maxNbColumns < arr.length)
    				maxNbColumns = arr.length;
    		}
			line = importReader.readLine();
    	}
    	
    	// At least two lines are needed, because buildForm shows rows 0 and 1 as examples; an
    	// empty or single-line file throws code 0.
    	if (vectorLines.size() <= 1)
    	{
    		throw new SupermarketException(0);
    	}
    	
    	//
    	// Size the read rows in a 2 D string array
    	//
    	
    	data = new String[vectorLines.size()][maxNbColumns];
    	// Pads short rows: if one row has 3 fields and the widest has 5, its last two cells become
    	// "".
    	for (int i = 0; i < vectorLines.size(); i++)
    	{
    		String[] arr = (String[])vectorLines.get(i);
    		for (int j = 0; j < maxNbColumns; j++)
    		{
    			if (j < arr.length)
    			{
    				data[i][j] = arr[j];
    			}
    			else
    			{
    				data[i][j] = "";
    			}
    		}
    	}
    }
    
    //
    // Build interface
    //
    
    public void buildForm (
    		boolean           importAsNew)
    {
    	// One combo per column of the padded grid, each starting with the full field list; this
    	// panel listens to all of them.
    	columnCombos = new JComboBox[data[0].length];
    	for (int i = 0; i < columnCombos.length; i++)
    	{
	    	columnCombos[i] = new ColumnComboBox(this);
	    	columnCombos[i].addActionListener(this);
    	}
    	matchArticlesCheckBox = new JCheckBox(Messages.getMessage("matchArticlesWithDBCheckbox"));
    	ignoreFirstLineCheckBox = new JCheckBox(Messages.getMessage("ignoreFirstLineCheckbox"));
    	updateExistingRadio = new JRadioButton(Messages.getMessage("updateExistingRowsPrompt"));
    	importAsNewRadio = new JRadioButton(Messages.getMessage("importArticlesAsNewPrompt"));
    	matchCombo = new SizedComboBox(new String[] { "" }, 120);
    	
    	//
    	// Enable/disable relevant options based on import type
    	//
    	
    	new CheckBoxEnabler(updateExistingRadio, matchArticlesCheckBox, false);
    	new CheckBoxEnabler(importAsNewRadio, matchArticlesCheckBox, true);
    	new CheckBoxEnabler(updateExistingRadio, matchCombo, true);
    	new CheckBoxEnabler(importAsNewRadio, matchCombo, false);
    	
    	ButtonGroup bg = new ButtonGroup();
    	bg.add(updateExistingRadio);
    	bg.add(importAsNewRadio);
    	// In update mode the match checkbox is disabled from the start, because no radio event has
    	// fired yet.
    	if (importAsNew)
    		importAsNewRadio.setSelected(true);
    	else
    	{
	    	updateExistingRadio.setSelected(true);
	    	matchArticlesCheckBox.setEnabled(false);
    	}
    	
    	// r is the grid row; it advances after the last cell of each form row.
    	int r = 0;
    	addWithMargins(new JLabel("<HTML><B>" + Messages.getMessage("columnTitle")), 0, r, 1, 1, 5, 5, 1.0, 0.0, GridBagConstraints.NONE);
    	addWithMargins(new JLabel("<HTML><B>" + Messages.getMessage("matchWithTitle")), 1, r, 1, 1, 5, 5, 1.0, 0.0, GridBagConstraints.NONE);
    	addWithMargins(new JLabel("<HTML><B>" + Messages.getMessage("exampleTitle")), 2, r++, 1, 1, 5, 5, 1.0, 0.0, GridBagConstraints.NONE);
    	for (int i = 0; i < columnCombos.length; i++)
    	{
    		addWithMargins(new JLabel(String.valueOf(i+1)), 0, r, 1, 1, 5, 0, 1.0, 0.0, GridBagConstraints.NONE);
    		addWithMargins(columnCombos[i], 1, r, 1, 1, 5, 0, 1.0, 0.0, GridBagConstraints.HORIZONTAL);
    		// The example cell shows the first two rows of the column, which may be a header line
    		// and the first data row.
    		JTextArea t = new SizedTextArea(data[0][i] + "\n" + data[1][i], 150, true);
    		t.setLineWrap(false);
    		t.setBorder(BorderFactory.createLineBorder(Color.GRAY));
    		addWithMargins(t, 2, r++, 1, 1, 5, 0, 1.0, 0.0, GridBagConstraints.BOTH);
    	}

    	//
    	// Import options
    	//
    	
		if (!importAsNew)
		{
			GridBagPanel matchPanelT = new GridBagPanel();
			matchPanelT.addWithMargins(updateExistingRadio, 0, 0, 1, 1, 0, 0, 1.0, 0.0, GridBagConstraints.HORIZONTAL);
			matchPanelT.addWithMargins(matchCombo, 1, 0, 1, 1, 5, 0, 0.0, 0.0, GridBagConstraints.HORIZONTAL);
			addWithMargins(matchPanelT, 0, r++, 3, 1, 5, 0, 1.0, 0.0, GridBagConstraints.HORIZONTAL);
			addWithMargins(importAsNewRadio, 0, r++, 3, 1, 5, 0, 1.0, 0.0, GridBagConstraints.HORIZONTAL);
		}
    	addWithMargins(matchArticlesCheckBox, 0, r++, 3, 1, 5, 5, 1.0, 0.0, GridBagConstraints.HORIZONTAL);
    	addWithMargins(ignoreFirstLineCheckBox, 0, r++, 3, 1, 5, 5, 1.0, 0.0, GridBagConstraints.HORIZONTAL);
    }
    
    //
    // Event handler
    //
    
    @Override
    public void actionPerformed (ActionEvent e)
    {
    	// Listeners are removed first because setModel and setSelectedItem below fire action
    	// events, which would call this handler again while the combos are being rebuilt.
    	Vector selectedFields = new Vector();
    	for (int i = 0; i < columnCombos.length; i++)
    	{
    		columnCombos[i].removeActionListener(this);
    		// Index 0 is the ignore entry, so it never counts as a taken field and stays available
    		// to every combo.
    		if (columnCombos[i].getSelectedIndex() != 0)
    			selectedFields.add(columnCombos[i].getSelectedItem());
    	}
    	
    	for (int i = 0; i < columnCombos.length; i++)
    	{
    		// Each combo is offered all fields except those taken by other combos. For example, if
    		// column 1 took the name and column 2 took the barcode, column 1 loses barcode, column
    		// 2 loses name, and every other combo loses both.
    		Vector v = new Vector(Arrays.asList(itemFieldNames));
    		String selectedItem = (String)columnCombos[i].getSelectedItem();
    		Iterator iT = selectedFields.iterator();
			while (iT.hasNext())
			{
    			String s = (String)iT.next();
    			if (!s.equals(selectedItem))
    				v.remove(s);
    		}
    		columnCombos[i].setModel(new DefaultComboBoxModel(v));
    		columnCombos[i].setSelectedItem(selectedItem);
    		columnCombos[i].addActionListener(this);
    	}
    	
    	//
    	// Rebuild the options of the "match" combo
    	//
    	
    	Vector v = new Vector();
    	v.add("");
    	if (selectedFields.indexOf(itemFieldNames[2]) != -1)
    		v.add(itemFieldNames[2]);
    	if (selectedFields.indexOf(itemFieldNames[4]) != -1)
    		v.add(itemFieldNames[4]);
    	if (selectedFields.indexOf(itemFieldNames[5]) != -1)
    		v.add(itemFieldNames[5]);
    	
    	// The previous choice is restored only if it is still in the new list. Otherwise the new
    	// model keeps its first entry, the blank, selected.
    	Object selectedItem = matchCombo.getSelectedItem();
    	matchCombo.setModel(new DefaultComboBoxModel(v));
    	matchCombo.setSelectedItem(selectedItem);
    }

    //
    // Create a 1 D array of column indexes for each item field name
    //
    
    private void mapColumns ()
    {
    	// columnIndexes[f] becomes the column mapped to field f, or -1 when no column maps it.
    	// Columns set to ignore (index 0) are skipped.
    	columnIndexes = new int[itemFieldNames.length];
    	Arrays.fill(columnIndexes, -1);
    	Vector v = new Vector(Arrays.asList(itemFieldNames));
    	for (int i = 0; i < columnCombos.length; i++)
    	{
    		int idx = v.indexOf((String)columnCombos[i].getSelectedItem());
    		if (idx != 0)
    			columnIndexes[idx] = i;
    	}
    }
    
    //
    // Import rows
    //
    
    int[] columnIndexes;
    /**
     * Stays null until importRows runs, so hasSkippedLines and getSkippedLines must only be called
     * after an import.
     */
    Vector unmatchedLines = null;
    
    public void importRows (
    		Supermarket       supermarket)
		throws SupermarketException
    {
    	unmatchedLines = new Vector();
    	
    	int firstRow = 0;
    	boolean updateExisting = updateExistingRadio.isSelected();
    	Hashtable itemsTable = null;
    	// A name lookup table is needed only for a new import with article matching checked. The
    	// supermarket's own index is reused when its categories use the template for its locale;
    	// otherwise that template's items are loaded.
    	if (!updateExisting && matchArticlesCheckBox.isSelected())
    	{
    		if (ShoppingList.getTemplateName(supermarket.getInfo().getLocale()).equals(supermarket.getCategories().getTemplateName()))
    			itemsTable = supermarket.getCategories().getIndex2();
    		else
    			itemsTable = ShoppingList.loadTemplateItems(ShoppingList.getTemplateName(supermarket.getInfo().getLocale()));
    	}
    	
    	if (ignoreFirstLineCheckBox.isSelected())
    		firstRow = 1;
    	mapColumns();
    	// Updating needs a match field (exception code 3), and a new import needs a name column
    	// (code 2); either check fails before any article is changed.
    	if (updateExisting)
    	{
    		if (matchCombo.getSelectedItem().equals(""))
    			throw new SupermarketException(3);
    	}
    	else
    	{
    		if (columnIndexes[2] == -1)
    			throw new SupermarketException(2);
    	}

    	// Resolves each distinct aisle name once. Names the supermarket does not know are left out
    	// here and created on first use in the row loop.
    	Hashtable aisleNameAisle = new Hashtable();
    	if (columnIndexes[1] != -1)
    	{
	    	for (int i = firstRow; i < data.length; i++)
	    	{
	    		String aisleName = data[i][columnIndexes[1]];
	    		if (!aisleNameAisle.containsKey(aisleName))
	    		{
	    			Aisle aisle = supermarket.getAisleByName(aisleName);
	    			if (aisle != null)
	    				aisleNameAisle.put(aisleName, aisle);
	    		}
	    	}
    	}
    	else
    	{
			// Without an aisle column every row goes to the default aisle, so only that one name
			// is looked up.
			Aisle aisle = supermarket.getAisleByName(Messages.getMessage("defaultAisleName"));
			if (aisle != null)
				aisleNameAisle.put(Messages.getMessage("defaultAisleName"), aisle);
    	}
    	
    	for (int i = firstRow; i < data.length; i++)
    	{
    		// Fields whose column is not mapped stay "" for every row.
    		String aisleName = Messages.getMessage("defaultAisleName");
    		if(columnIndexes[1] != -1)
    			aisleName = data[i][columnIndexes[1]];
    		String itemName = "";
    		if (columnIndexes[2] != -1)
    			itemName = data[i][columnIndexes[2]];
    		String brand = "";
    		if (columnIndexes[3] != -1)
    			brand = data[i][columnIndexes[3]];
    		String barcode = "";
    		if (columnIndexes[4] != -1)
    			barcode = data[i][columnIndexes[4]];
    		String supplierId = "";
    		if (columnIndexes[5] != -1)
    			supplierId = data[i][columnIndexes[5]];
    		String size = "";
    		if (columnIndexes[6] != -1)
    			size = data[i][columnIndexes[6]];
    		String unit = "";
    		if (columnIndexes[7] != -1)
    			unit = data[i][columnIndexes[7]];
    		String price = "";
    		if (columnIndexes[8] != -1)
    			price = data[i][columnIndexes[8]];
    		
        	int itemId = -1;
        	if (!updateExisting && matchArticlesCheckBox.isSelected())
        	{
        		try
        		{
        			// The table is keyed by the trimmed name passed through AppUtils.removeAccents
        			// and then lowercased. The first item found supplies the id; any failure is
        			// printed and leaves itemId at -1.
        			Vector v = (Vector)itemsTable.get(AppUtils.removeAccents(itemName.trim()).toLowerCase());
        			if ((v != null) && (v.size() > 0))
        			{
        				itemId = ((ShoppingListItem)v.get(0)).getItemId();
        			}
        		}
        		catch(Exception e)
        		{
        			e.printStackTrace();
        		}
        	}
        	
        	// Weight and volume units don't use a fixed quantity
        	boolean fixedQuantity = true;
        	// A unit that UnitConverter recognizes as grams or millilitres for the supermarket's
        	// locale marks the article as having no fixed quantity.
        	if (UnitConverter.hasGrams(supermarket.getInfo().getLocale(), unit) ||
        			UnitConverter.hasMilliliters(supermarket.getInfo().getLocale(), unit))
        		fixedQuantity = false;
        	
        	ListItem listItem = null;
        	// The existing article is looked up only by the field chosen in the match combo; the
        	// validation above guarantees that one is chosen.
        	if (updateExisting)
        	{
        		if (matchCombo.getSelectedItem().equals(itemFieldNames[2]))
        		{
        			listItem = supermarket.getArticleByName(itemName);
        		}
        		else if (matchCombo.getSelectedItem().equals(itemFieldNames[4]))
        		{
        			listItem = supermarket.getArticleByBarcode(barcode);
        		}
        		else if (matchCombo.getSelectedItem().equals(itemFieldNames[5]))
        		{
        			listItem = supermarket.getArticleBySupplierId(supplierId);
        		}
        	}
        	
        	//
        	// Add or update the article
        	//
        	
        	if (updateExisting && (listItem == null))
        	{
        		// The unmatched row is recorded as all of its cells joined by tabs, whatever
        		// separator the file used.
        		StringBuffer sb = new StringBuffer();
        		for (int j = 0; j < data[i].length; j++)
        		{
        			if (j > 0)
        				sb.append("\t");
        			sb.append(data[i][j]);
        		}
        		unmatchedLines.add(sb.toString());
        	}
        	else
        	{
	        	// A newly created aisle is cached, so later rows with the same name reuse it
	        	// rather than adding it again.
	        	Aisle aisle = (Aisle)aisleNameAisle.get(aisleName);
	        	if (aisle == null)
	        	{
	        		aisle = new Aisle(supermarket, aisleName);
	        		aisleNameAisle.put(aisleName, aisle);
	    			supermarket.addAisle(aisle);
	        	}
	        	if(updateExisting)
	        	{
	        		// Aisles are compared by reference. An article moves only when an aisle column
	        		// is mapped and names a different aisle.
	        		if((columnIndexes[1] != -1) && (listItem.getAisle() != aisle))
	        		{
	        			supermarket.removeArticle(listItem);
	        			supermarket.addArticle(aisle, listItem);
	        		}
		    		// Only mapped fields overwrite the article; the others keep their current
		    		// values.
		    		if (columnIndexes[2] != -1)
		    			listItem.setName(itemName);
		    		if (columnIndexes[3] != -1)
		    			listItem.setBrand(brand);
		    		if (columnIndexes[4] != -1)
		    			listItem.setBarcode(barcode);
		    		if (columnIndexes[5] != -1)
		    			listItem.setSupplierId(supplierId);
		    		if (columnIndexes[6] != -1)
		    			listItem.setSize(size);
		    		if (columnIndexes[7] != -1)
		    			listItem.setUnit(unit);
		    		if (columnIndexes[8] != -1)
		    		{
		    			try
		    			{
		    				// A price that already parses as a plain decimal is kept as read.
		    				// Otherwise it is parsed as currency and reformatted, so under a US
		    				// default locale "$3.50" becomes "3.50". If both parses fail, the raw
		    				// text is kept.
		    				Double.parseDouble(price);
		    			}
		    			catch(NumberFormatException e)
		    			{
		    				try
		    				{
		    					price = numberFormat.format(currencyFormat.parse(price));
		    				}
		    				catch(Exception e2) {}
		    			}
		    			listItem.setQuantity(price);
		    		}
	        	}
	        	else
	        	{
	        		// A new article gets the template item id found above, or -1 when matching is
	        		// off or found nothing.
	        		supermarket.addArticle(
	        				aisle, 
	        				new ListItem(
	        						supermarket, 
	        						aisle, 
	        						itemName, 
	        						supplierId, 
	        						itemId,
	        						brand, 
	        						barcode, 
	        						unit, 
	        						size, 
	        						price, 
	        						fixedQuantity));

	        	}
        	}
    	}
    }
    
    /**
     * Requires that importRows has run; before that unmatchedLines is null.
     */
    public boolean hasSkippedLines () { return (unmatchedLines.size() > 0); }
    public String getSkippedLines ()
    {
    	// Every skipped line, including the last, ends with a newline.
    	StringBuffer sb = new StringBuffer();
    	
    	Iterator iT = unmatchedLines.iterator();
    	while (iT.hasNext())
    	{
    		sb.append(iT.next().toString() + "\n");
    	}
    	
    	return sb.toString();
    }
}
