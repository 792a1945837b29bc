/*
 * Holds a supermarket's descriptive details, its ordering choice, the flags for which fields to
 * display, and its order message settings. The no-argument constructor fills in defaults, and the
 * other constructor takes every value as given. toXml writes a SupermarketInfo element that leaves
 * out empty strings and zero codes, and can leave out the order settings. fromXml reads that
 * element back, parsing the numbers and display flags and falling back to 0 or false where they
 * are missing. equals compares every field, so a value that survives the round trip compares
 * equal.
 */
package norrirex.shoppinglist;

import java.util.Arrays;
import java.util.Locale;

import org.w3c.dom.Node;

///////////////////////////////////////////////////////////////
//
// class SupermarketInfo
//

public class SupermarketInfo
{
    //
    // ... "Order article by" options
    //
    
    public final static String[] orderByOptions = new String[] {
	    Messages.getMessage("orderByAisles"),
	    Messages.getMessage("alphabeticalOrder"), 
	    Messages.getMessage("orderBySupplierIds"),
	    Messages.getMessage("orderByBarcodes")};

    //
    // Which fields to display in the supermarket +
    // their default order
    //
    
    public final static String[] displayInfoNames = new String[] {
        Messages.getMessage("aisleDisplayInfo"),
        Messages.getMessage("articleNameDisplayInfo"),
        Messages.getMessage("brandDisplayInfo"),
        Messages.getMessage("sizeDisplayInfo"),
        Messages.getMessage("barcodeDisplayInfo"),
        Messages.getMessage("supplierIdDisplayInfo"),
        Messages.getMessage("quantityDisplayInfo"),
        Messages.getMessage("commentDisplayInfo"),
        Messages.getMessage("pricePerUnitDisplayInfo"),
        Messages.getMessage("totalPriceDisplayInfo")
    };
	/**
	 * Parallel to displayInfoNames by index: by default the aisle, article name and quantity are
	 * shown and the rest are hidden. Its length also sets the number of flags fromXml creates.
	 */
	private static final boolean[] defaultDisplayFlags = {
		// DISPLAY_AISLES_IDX
		true,
		// DISPLAY_ITEM_NAME_IDX
		true,
		// DISPLAY_BRAND_IDX
		false,
		// DISPLAY_SIZE_IDX
		false,
		// DISPLAY_BARCODE_IDX
		false,
		// DISPLAY_SUPPLIER_ID_IDX
		false,
		// DISPLAY_QUANTITY_IDX
		true,
		// DISPLAY_COMMENT_IDX
		false,
		// DISPLAY_PRICE_PER_UNIT_IDX
		false,
		// DISPLAY_ACTUAL_PRICE_IDX
		false
	};

    //
    // Members
    //
    
    Locale             locale;
    /**
     * toXml and equals call methods on every string field and on locale, so none of them may be
     * null.
     */
    String             name;
    String             description;
    String             address;
    String             zip;
    String             city;
    String             state;
    String             countryCode;
    String             overhead;
    String             orderEmail;
    String             orderSubject;
    String             orderMessage;
    /**
     * Written to XML only when it is not 0, and read back as 0 when absent or not numeric.
     */
    int                type;
    /**
     * Same rule as type: 0 is the default and is not written out.
     */
    int                orderBy;
    /**
     * One flag per entry of displayInfoNames, in the same order.
     */
    boolean[]          displayInfo;
    
    //
    // Constructor
    //

    public SupermarketInfo ()
	{
	   	// Default values for a new supermarket: empty texts, codes 0 and a fresh copy of the
	   	// default display flags.
	   	locale = ShoppingList.getDefaultLocale();
	   	name = "";
		description = "";
		address = "";
		zip = "";
		// The country comes from the JVM's default locale; a locale without a country, such as a
		// language-only one, falls back to "US".
		countryCode = Locale.getDefault().getCountry();
		if (countryCode.equals(""))
			countryCode = "US";
		city = "";
		state = "";
		overhead = "";
		orderEmail = "";
		orderSubject = "";
		orderMessage = "";
		type = 0;
		orderBy = 0;
		// A copy is taken so that changing this object's flags never alters the shared defaults.
		displayInfo = copyDefaultDisplayInfo();
		}
	
	/**
	 * Stores each argument as given: the displayInfo array itself is kept, so later changes
	 * through the caller's reference show up here.
	 */
	public SupermarketInfo (
	        String             name,
	        String             description,
	        String             address,
	        String             city,
	        String             zip,
	        String             state,
	        String             countryCode,
	        int                type,
	        Locale             locale,
	        int                orderBy,
	        boolean[]          displayInfo,
	        String             overhead,
	        String             orderEmail,
	        String             orderSubject,
	        String             orderMessage)
	{
	    this.name = name;
		this.description = description;
		this.address = address;
		this.city = city;
		this.zip = zip;
		this.state = state;
		this.countryCode = countryCode;
		this.type = type;
	   	this.locale = locale;
	   	this.orderBy = orderBy;
		this.displayInfo = displayInfo;
		this.overhead = overhead;
		this.orderEmail = orderEmail;
		this.orderSubject = orderSubject;
		this.orderMessage = orderMessage;
	}
	
	//
	// Helpers
	//
	
    public static boolean[] copyDefaultDisplayInfo()
    {
        // Copies element by element into a new array of the same length.
        boolean[] flags = new boolean[defaultDisplayFlags.length];
        for (int i = 0; i < defaultDisplayFlags.length; i++)
        {
        	flags[i] = defaultDisplayFlags[i];
        }
        
        return flags;
    }

	//
	// Access
	//
	
	public String getName () { return name; }
	public void setName (String name) { this.name = name; }

	public String getDescription () { return description; }
	public void setDescription (String description) { this.description = description; }

	public String getAddress () { return address; }
	public void setAddress (String address) { this.address = address; }

	public String getCity () { return city; }
	public void setCity (String city) { this.city = city; }

	public String getZip () { return zip; }
	public void setZip (String zip) { this.zip = zip; }

	public String getState () { return state; }
	public void setState (String state) { this.state = state; }

	public String getCountryCode () { return countryCode; }
	public void setCountryCode (String countryCode) { this.countryCode = countryCode; }

	public int getType () { return type; }
	public void setType (int type) { this.type = type; }

	public Locale getLocale () { return locale; }
	public void setLocale (Locale locale) { this.locale = locale; }

	public int getOrderBy () { return orderBy; }
	public void setOrderBy (int orderBy) { this.orderBy = orderBy; }

	/**
	 * Returns the live array; setting an element changes this object and what toXml writes.
	 */
	public boolean[] getDisplayInfo () { return displayInfo; }
	public void setDisplayInfo (boolean[] displayInfo) { this.displayInfo = displayInfo; }

	public String getOverhead () { return overhead; }
	public void setOverhead (String overhead) { this.overhead = overhead; }

	public String getOrderEmail () { return orderEmail; }
	public void setOrderEmail (String orderEmail) { this.orderEmail = orderEmail; }

	public String getOrderSubject () { return orderSubject; }
	public void setOrderSubject (String orderSubject) { this.orderSubject = orderSubject; }

	public String getOrderMessage () { return orderMessage; }
	public void setOrderMessage (String orderMessage) { this.orderMessage = orderMessage; }
	
	//
	// Persistence
	//
	
	public String toXml (boolean toDiskFile)
	{
		// Child elements follow a fixed order. Empty strings and zero codes are left out, while
		// the locale and the display flags are always written.
		StringBuffer sb = new StringBuffer();
		
		sb.append("<SupermarketInfo>");
		
		if (!name.equals(""))
		{
			sb.append("<SupermarketName>" + AppUtils.escapeXml(name) + "</SupermarketName>");
		}
		if (!description.equals(""))
		{
			sb.append("<SupermarketDescription>" + AppUtils.escapeXml(description) + "</SupermarketDescription>");
		}
		if (!address.equals(""))
		{
			sb.append("<SupermarketAddress>" + AppUtils.escapeXml(address) + "</SupermarketAddress>");
		}
		if (!city.equals(""))
		{
			sb.append("<SupermarketCity>" + AppUtils.escapeXml(city) + "</SupermarketCity>");
		}
		if (!zip.equals(""))
		{
			sb.append("<SupermarketZip>" + AppUtils.escapeXml(zip) + "</SupermarketZip>");
		}
		if (!state.equals(""))
		{
			sb.append("<SupermarketState>" + AppUtils.escapeXml(state) + "</SupermarketState>");
		}
		if (!countryCode.equals(""))
		{
			sb.append("<SupermarketCountryCode>" + AppUtils.escapeXml(countryCode) + "</SupermarketCountryCode>");
		}
		if (type != 0)
		{
			sb.append("<SupermarketType>" + AppUtils.escapeXml(String.valueOf(type)) + "</SupermarketType>");
		}
		// Only the language code is written, so a locale's country or variant is lost on the round
		// trip through fromXml.
		sb.append("<SupermarketLocale>" + AppUtils.escapeXml(locale.getLanguage()) + "</SupermarketLocale>");
		if (orderBy != 0)
		{
			sb.append("<SupermarketOrderBy>" + AppUtils.escapeXml(String.valueOf(orderBy)) + "</SupermarketOrderBy>");
		}
		// Flags are written as a comma-separated list of 1 and 0; the defaults give
		// "1,1,0,0,0,0,1,0,0,0".
		sb.append("<SupermarketDisplayInfo>");
		for (int i = 0; i < displayInfo.length; i++)
		{
		    if (i > 0)
		        sb.append(",");
		    sb.append(displayInfo[i] ? "1" : "0");
		}
		sb.append("</SupermarketDisplayInfo>");
		// When toDiskFile is false, the overhead and order fields are left out of the XML.
		if (toDiskFile)
		{
			if (!overhead.equals(""))
				sb.append("<SupermarketOverhead>" + AppUtils.escapeXml(overhead) + "</SupermarketOverhead>");
			if (!orderEmail.equals(""))
				sb.append("<SupermarketOrderEmail>" + AppUtils.escapeXml(orderEmail) + "</SupermarketOrderEmail>");
			if (!orderSubject.equals(""))
				sb.append("<SupermarketOrderSubject>" + AppUtils.escapeXml(orderSubject) + "</SupermarketOrderSubject>");
			if (!orderMessage.equals(""))
				sb.append("<SupermarketOrderMessage>" + AppUtils.escapeXml(orderMessage) + "</SupermarketOrderMessage>");
		}
		
		sb.append("</SupermarketInfo>");
		
		return sb.toString();
	}
	

	public static SupermarketInfo fromXml (Node domNode)
	{
	    // Every flag starts false and only entries equal to "1" turn one on; a shorter list such
	    // as "1,0,1" sets the first three flags and leaves the rest false.
	    boolean[] displayInfo = new boolean[defaultDisplayFlags.length];
	    Arrays.fill(displayInfo, false);
	    String displayInfoString = AppUtils.getChildText(domNode, "SupermarketDisplayInfo");
	    String[] displayInfoStringArray = AppUtils.splitOn(displayInfoString, ',');
	    for (int i = 0; i < displayInfoStringArray.length; i++)
	    {
	        displayInfo[i] = displayInfoStringArray[i].equals("1");
	    }
		
	    int type = 0;
		// Integer.parseInt throws NumberFormatException for null, empty or non-numeric text, so a
		// missing or bad value leaves the code at 0.
		try { type = Integer.parseInt(AppUtils.getChildText(domNode, "SupermarketType")); } catch (NumberFormatException e) {}
		int orderBy = 0;
		try { orderBy = Integer.parseInt(AppUtils.getChildText(domNode, "SupermarketOrderBy")); } catch (NumberFormatException e) {}
		
	    // Text fields are passed on exactly as AppUtils.getChildText returns them, and the locale
	    // string goes through AppUtils.parseLocale.
	    SupermarketInfo i = new SupermarketInfo(
			    		AppUtils.getChildText(domNode, "SupermarketName"),
			    		AppUtils.getChildText(domNode, "SupermarketDescription"),
			    		AppUtils.getChildText(domNode, "SupermarketAddress"),
			    		AppUtils.getChildText(domNode, "SupermarketCity"),
			    		AppUtils.getChildText(domNode, "SupermarketZip"),
			    		AppUtils.getChildText(domNode, "SupermarketState"),
			    		AppUtils.getChildText(domNode, "SupermarketCountryCode"),
			    		type,
				        AppUtils.parseLocale(AppUtils.getChildText(domNode, "SupermarketLocale")),
			    		orderBy,
			    		displayInfo,
			    		AppUtils.getChildText(domNode, "SupermarketOverhead"),
			    		AppUtils.getChildText(domNode, "SupermarketOrderEmail"),
			    		AppUtils.getChildText(domNode, "SupermarketOrderSubject"),
			    		AppUtils.getChildText(domNode, "SupermarketOrderMessage"));
	    return i;
	}

	//
	// Object
	//
	
	@Override
	public boolean equals (Object obj)
	{
	    // instanceof is false for null, so comparing with null returns false.
	    if (! (obj instanceof SupermarketInfo))
	        return false;
	    
	    SupermarketInfo sI = (SupermarketInfo)obj;
	    boolean areEqual = true;
	    // Every field takes part, including the order settings that toXml can leave out.
	    areEqual = areEqual && locale.equals(sI.getLocale());
	    areEqual = areEqual && name.equals(sI.getName());
	    areEqual = areEqual && description.equals(sI.getDescription());
	    areEqual = areEqual && address.equals(sI.getAddress());
	    areEqual = areEqual && zip.equals(sI.getZip());
	    areEqual = areEqual && countryCode.equals(sI.getCountryCode());
	    areEqual = areEqual && city.equals(sI.getCity());
	    areEqual = areEqual && state.equals(sI.getState());
	    areEqual = areEqual && overhead.equals(sI.getOverhead());
	    areEqual = areEqual && orderEmail.equals(sI.getOrderEmail());
	    areEqual = areEqual && orderSubject.equals(sI.getOrderSubject());
	    areEqual = areEqual && orderMessage.equals(sI.getOrderMessage());
	    areEqual = areEqual && (type == sI.getType());
	    areEqual = areEqual && (orderBy == sI.getOrderBy());
	    // Flags are compared over this object's array length; once areEqual is false, the
	    // short-circuit && stops further array reads.
	    for (int i = 0; i < displayInfo.length; i++)
	        areEqual = areEqual && (displayInfo[i] == sI.getDisplayInfo()[i]);
	    
	    return areEqual;
	}
}
