/*
 * ItemRecord is a serializable snapshot of one shopping list article: its store id, aisle,
 * position, descriptive text fields, checked flag and index within the aisle. It is built either
 * from a live ListItem or from explicit values. Price, total price and note are runtime-only.
 * toString and createItem both look up the store snapshot through the main state and use its flags
 * to choose which fields to add to the name; createItem turns the record into a CostingSubRecipe
 * priced by computeMatchScore.
 */
package norrirex.shoppinglist;

import java.io.Serializable;
import java.text.NumberFormat;

/**
 * An ItemRecord contains the description for a single shopping list article.
 */
public class ItemRecord implements Serializable, CostingItemFactory {
	
	String storeName;		// Store name.
	int aisleIndex;			// Aisle index in the store.
	int position;			// Position in the aisle.
    String name;
    String barcode;
    int articleId;
    String supplierId;
    String brand;
    String size;
    String unit;
    String quantity;
    boolean checked;
    int index; 				// Article index in its aisle.
    /**
     * Transient fields are not serialized, so a deserialized record has price and total price 0
     * and a null note until they are set again.
     */
    transient float price = 0;
    transient float totalPrice = 0;
    transient String note = null;
    
    /**
     * Initialize an item record from a shopping list item.
     * @param item the shopping list item from which the record is created.
     */
    public ItemRecord(ListItem item) {
    	storeName = item.getAisle().getStore().getId();
    	aisleIndex = item.getAisle().getAisleId();
    	position = item.getPosition();
        name=item.getName();
        barcode=item.getBarcode();
        articleId=item.getArticleId();
        supplierId=item.getSupplierId();
        brand=item.getBrand();
        unit = item.getUnit();
        size = item.getSize();
        quantity = item.getQuantity();
        checked=item.isChecked();
        // The aisle is searched for the item to find this index, which is separate from the
        // position value copied above.
        index = item.getAisle().indexOfArticle(item);
    }
    
	/**
	 * The parameter order differs from the field order: documentId becomes articleId, and unit
	 * comes before size. Callers must pass arguments in exactly this order.
	 */
	public ItemRecord(String storeName, int aisleIndex, int position, String name, String barcode,
    		int documentId, String supplierId, String brand, String unit, String size, String quantity,
    		boolean check, int index) {
    	this.storeName = storeName;
    	this.aisleIndex = aisleIndex;
    	this.position = position;
        this.name=name;
        this.barcode=barcode;
        this.articleId=documentId;
        this.supplierId=supplierId;
        this.brand=brand;
        this.unit = unit;
        this.size = size;
        this.quantity = quantity;
        this.checked=check;
        this.index = index;
    }
    
    
    public String getStoreName() {
		return storeName;
	}

	public int getAisleIndex() {
		return aisleIndex;
	}

	public int getPosition() {
		return position;
	}
    
    public String getName(){
        return name;
    }

    public String getBarcode(){
        return barcode;
    }

    public int getArticleId(){
        return articleId;
    }

    public String getSupplierId(){
        return supplierId;
    }

    public String getBrand(){
        return brand;
    }

    public String getSize(){
        return size;
    }

    public String getUnit(){
        return unit;
    }

    public String getQuantity(){
    	return quantity;
    }
    
    /**
     * A plain float parse is tried first, then the currency format. Any failure gives 0: "2.5"
     * gives 2.5, while "" fails both parsers and gives 0.
     */
    public float getQuantityValue() {
    	float value = 0;
    	try {
			try {
				value = Float.parseFloat(quantity);
			} catch (NumberFormatException noDouble) {
				NumberFormat nf = ShoppingList.getCurrencyFormat();
				value = nf.parse(quantity).floatValue();
			}
		} catch (Exception e) {
			// Ignore invalid quantities.
		}
		return value;
    }
    
    public boolean isChecked(){
        return checked;
    }
    
    public int getIndex() {
    	return index;
    }
    
    public void setPrice (float price) {
    	this.price = price;
    }
    
    public float getPrice() {
    	return price;
    }

    public void setTotalPrice (float totalPrice) {
    	this.totalPrice = totalPrice;
    }
    
    public float getTotalPrice() {
    	return totalPrice;
    }

    public void setNote(String s) {
    	note = s;
    }
    
    public String getNote() {
    	return note;
    }

    /**
     * Create a descriptive supermarket item name.
     */
    @Override
    public String toString(){
    	// If the store is not found, there is no prefix and no extra fields. Otherwise flags 2, 3
    	// and 8 add the supplier id, size and quantity, so "Shop" with only flag 2 set gives
    	// "Shop:Milk, 123".
    	SupermarketSnapshot s = ShoppingList.getMainState().getArticle(getStoreName());
    	String ret = "";
    	if (s != null)
    		ret = s.getName() + ":";
        ret += getName();
        if (s != null){
        	if (s.getFlags()[2])
        		ret += ", " + getSupplierId();
        	if (s.getFlags()[3])
        		ret += ", " + getSize();
        	if (s.getFlags()[8])
        		ret += ", " + getQuantity();
        }
        return ret;
    }
    
	/**
	 * Initialize a costing item from the shopping list item.
	 * @param isSubproject whether or not the costing item is a subproject.
	 * @return the costing item.
	 */
	@Override
	public CostingItem createItem(boolean isSubproject) {
		
		boolean noPrice = false;
		boolean quantityUnknown = false;
		boolean interactiveUnit = false;
		
		// Initial values:
		String unit = "";
		double multiplier = 0;
		double totalCost = 0;
		double unitCost = 0;
		String name = getName();
		// The store snapshot must exist here, because its flags are read without a null check.
		SupermarketSnapshot store = ShoppingList.getMainState().getArticle(getStoreName());
		if (store.getFlags()[2])
			name += ", " + getSupplierId();
		if (store.getFlags()[3])
			name += ", " + getSize();

		// Look up the unit price of the article:
		ShoppingListItem parentItem = ShoppingList.getTemplateStore().getShoppingList().findItemById(getArticleId());
		// The match score is used as the unit cost, and a score of 0 is treated as no price.
		unitCost = ShoppingList.getMainState().computeMatchScore(parentItem, this);
		
		if (unitCost == 0)
			noPrice = true;
		if (!noPrice){
			// If the quantity is empty, unitCost is kept but unit stays "", multiplier 0 and
			// totalCost 0.
			if (getQuantity().equals(""))
				quantityUnknown = true;
			else { // Quantity specified:
				unit = getUnit();
				multiplier = getQuantityValue();
				// For example, quantity "3" with a unit cost of 2.0 gives a total cost of 6.0.
				totalCost = multiplier * unitCost;
			}
		}
		if (noPrice) {
			quantityUnknown = true;
			// A unit cost of -1 marks the item as unpriced, and the unit and total cost are reset
			// to match.
			unitCost = -1;
			unit = "";
			totalCost = 0;
		}
		// interactiveUnit is always false at this point.
		return new CostingSubRecipe(getStoreName(), getPosition(), getArticleId(),
				isSubproject, name, unitCost, unit, multiplier, totalCost, quantityUnknown, interactiveUnit);
	}
}
