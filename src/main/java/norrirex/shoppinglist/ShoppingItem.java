/*
 * Holds a barcode record's product, brand, size and item id as plain strings, and toString gives a
 * localized one-line summary that names the linked item when its id can be found.
 */
package norrirex.shoppinglist;

public class ShoppingItem {
	
	public String barcode;
	public String product;
	public String brand;
	public String size;
	public String itemId;
	ListContext store;
	
	public ShoppingItem(
			ListContext store, String barcode, String product, String brand, String size, String itemId) {
		

		this.store = store;
		this.barcode = barcode;
		this.product = product;
		this.brand = brand;
		this.size = size;
		this.itemId = itemId;
	}

	public String toString() {

		ShoppingListItem item = null;
		try {
			// Null, empty and -1 ids are not looked up, and a non-numeric id is ignored; in each
			// case the summary shows the "none" message.
			if (!(itemId == null || itemId.equals("") || itemId.equals("-1")))
				item = store.findItemById(Integer.parseInt(itemId));
		}
		catch (NumberFormatException ex) { }
		
		// brand and size must not be null, since equals is called on them; an empty brand prints
		// the "none" message in its place.
		return product + ", " + Messages.getMessage("barcodeBrandPrompt") + ": " + 
				(brand.equals("") ? Messages.getMessage("none"): brand) + ", " + Messages.getMessage("barcodeSizePrompt") + ": " + 
				(size.equals("") ? Messages.getMessage("none"): size) + ", " + Messages.getMessage("barcodeItemPrompt") + ": " + 
				(item == null ? Messages.getMessage("none"): item.getDisplayName());
	}
}
