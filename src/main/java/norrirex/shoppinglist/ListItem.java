package norrirex.shoppinglist;

import java.text.NumberFormat;

/**
 * Creates a record for a shopping article in the currently selected list.
 */
public class ListItem extends Recipe {
	
	String name;
	String brand;
	String barcode;
	String supplierId;
	int articleId; // This is the database article id.
    int position;	// Position of the article in the aisle.
	Aisle aisle;
	boolean checked;
    String size;
    String unit;
	String quantity = ""; 	// Can be a plain number or a currency formatted number.
	ArticleSize sizeParser = null; // Initialized only when needed.
	Supermarket list;
	ShoppingListItem article = null;
	
    /**
     * Initialize an article for a shopping list.
     * @param atl the list to which the article is added.
     * @param aisle the article aisle.
     * @param position the database position in the list.
     * @param name the name of the article.
     * @param barcode the article barcode.
     * @param documentId the article ID.
     * @param supplierId the ID of the supplier.
     * @param brand the article brand.
     * @param unit the article unit.
     * @param size the size.
     * @param quantity the quantity.
     * @param check whether or not the article is checked. 
     */
    public ListItem(Supermarket atl, Aisle aisle, int position, String name, String barcode,
    		int documentId, String supplierId, String brand, String unit, String size, String quantity,
    		boolean check) {
    	list = atl;
    	this.aisle = aisle;
        this.position = position;
        this.name=name;
        this.barcode=barcode;
        this.articleId=documentId;
        this.supplierId=supplierId;
        this.brand=brand;
        this.unit = unit;
        this.size = size;
        setQuantity(quantity);
        this.checked=check;
    }
    
    /**
     * Initialize an article for a shopping list, with a new position number.
     * @param atl the list to which the article is added.
     * @param aisle the article aisle.
     * @param name the name of the article.
     * @param barcode the article barcode.
     * @param documentId the article ID.
     * @param supplierId the ID of the supplier.
     * @param brand the article brand.
     * @param unit the article unit.
     * @param size the size.
     * @param quantity the quantity.
     * @param check whether or not the article is checked. 
     */
    public ListItem(Supermarket atl, Aisle aisle, String name, String barcode,
    		int documentId, String supplierId, String brand, String unit, String size, String quantity,
    		boolean check) {
    	list = atl;
    	this.aisle = aisle;
        position = atl.nextArticleId();		// Get position to insert the new article at database level.
        this.name=name;
        this.barcode=barcode;
        this.articleId=documentId;
        this.supplierId=supplierId;
        this.brand=brand;
        this.unit = unit;
        this.size = size;
        setQuantity(quantity);
        this.checked=check;
    }
    
    @Override
    public Object clone(){
    	return new ListItem(list, aisle, position, name, barcode,
    			articleId, supplierId, brand, unit, size, quantity, checked);
    }
    
    /**
     * Transfer the contents of another article.
     * @param item the article that is copied into this article.
     */
    public void copyFrom(ListItem item) {
		setPosition(item.getPosition());
		setName(item.getName());
		setBarcode(item.getBarcode());
		setArticleId(item.getArticleId());
		setSupplierId(item.getSupplierId());
		setBrand(item.getBrand());
		setUnit(item.getUnit());
		setSize(item.getSize());
		setQuantity(item.getQuantity());
		setChecked(item.isChecked());
	}

    public String getName(){
        return name;
    }

    public void setName(String name){
        this.name=name;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
    
    public Supermarket getList() {
    	return list;
    }

    public Aisle getAisle() {
        return aisle;
    }

    public void setAisle(Aisle aisle) {
        this.aisle = aisle;
    }

    public String getBarcode(){
        return barcode;
    }

    public void setBarcode(String code){
        this.barcode=code;
    }

    public int getArticleId(){
        return articleId;
    }

    public void setArticleId(int articleId){
        this.articleId=articleId;
        article = null;
    }
    
    /**
     * Return the underlying shopping list article that is used as a template for this item.
     * @return the shopping list article instance.
     */
    public ShoppingListItem getArticle() {
    	if (article == null)
    		article = list.getCategories().findItemById(articleId);
    	return article;
    }

    public String getSupplierId(){
        return supplierId;
    }

    public void setSupplierId(String supplierId){
        this.supplierId=supplierId;
    }

    public String getBrand(){
        return brand;
    }

    public void setBrand(String brand){
        this.brand=brand;
    }
    
    public String getUnit() {
    	return unit;
    }
    
    public void setUnit(String unit) {
    	this.unit = unit;
    }

    public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
		sizeParser = null;
	}

	/**
	 * Whether or not the size of the shopping item has been specified.
	 * @return true if the size is specified, false if the size is not specified,
	 * or not in a proper format.
	 */
	public boolean isWholeUnit() {
		if (sizeParser == null)
			sizeParser = new ArticleSize(list.getInfo().getLocale(), size,  false);
		return sizeParser.isSizeKnown();
	}
	
	/**
	 * Return the numeric value of the article size.
	 * @return the size value.
	 */
	protected double getSizeValue() {
		if (sizeParser == null)
			sizeParser = new ArticleSize(list.getInfo().getLocale(), size, false);
		return sizeParser.getTotalSize();
	}

	/**
	 * Return the base unit of the article size.
	 * @return the base unit.
	 */
	protected String getSizeUnit() {
		if (sizeParser == null)
			sizeParser = new ArticleSize(list.getInfo().getLocale(), size, false);
		return sizeParser.getBaseUnit();
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		if (quantity.equals("")) {
			this.quantity = quantity;
		}
		else {
			try {
				try {
					Double.parseDouble(quantity);
					this.quantity = quantity;
				} catch (NumberFormatException noDouble) {
					NumberFormat nf = ShoppingList.getCurrencyFormat();
					nf.parse(quantity);		// Use the currency parser if not just a number.
					this.quantity = quantity;
				}
			} catch (Exception e) {
				// Ignore invalid quantities.
			}
		}
	}
    
	public boolean isChecked(){
        return checked;
    }

    public void setChecked(boolean checked){
        this.checked=checked;
    }

    @Override
    public String toString(){
        return name;
    }

    /**
     * Check if two articles are identical.
     */
    @Override
    public boolean equals(Object other){
        if (other instanceof ListItem){
        	ListItem o= (ListItem) other;
            if (position==o.getPosition() &&
            	name.equals(o.getName()) &&
            	(aisle == o.getAisle() ||
            	 (aisle != null && o.getAisle() != null && aisle.getAisleId() == o.getAisle().getAisleId())) &&
            	brand.equals(o.getBrand()) &&
                barcode.equals(o.getBarcode()) &&
                supplierId.equals(o.getSupplierId()) &&
                articleId==o.getArticleId() &&
                checked==o.isChecked() &&
                size.equals(o.getSize()) &&
                unit.equals(o.getUnit()) &&
                quantity.equals(o.getQuantity()) &&
                (list == o.getList() ||
                 (list != null && o.getList() != null && list.getId().equals(o.getList().getId())))){
            		return true;
            	}
            else {
            	return false;
            }
        }
        else{
            return false;
        }
    }

	@Override
	public void addToShoppingList(boolean add) {
	}

	boolean editing = false; // whether the inventory's detail view edits this article

	public boolean isEditing() {
		return editing;
	}

	public void setEditing(boolean editing) {
		this.editing = editing;
	}

	public void cancelEditing() {
		editing = false;
	}

}
