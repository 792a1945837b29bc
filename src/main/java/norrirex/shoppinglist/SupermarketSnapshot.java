/*
 * Copies a supermarket's id, locale, name, overhead and order-related info fields when it is
 * constructed, for use without the live Supermarket. It is Serializable, and as a
 * CostingItemFactory it produces a costing group named after the supermarket.
 */
package norrirex.shoppinglist;

import java.io.Serializable;
import java.util.Locale;

public class SupermarketSnapshot
implements Serializable, CostingItemFactory {
    String id;
	String name;
	String amountText;
	Locale locale;
	int count;
	boolean[] flags;
	String detailOne;
	String detailTwo;
	String detailThree;
	
	public SupermarketSnapshot(Supermarket s) {
	    id = s.getId();
		locale = s.getInfo().getLocale();
	    name = s.getName();
	    amountText = s.getInfo().getOverhead();
	    count = s.getInfo().getOrderBy();
	    flags = s.getInfo().getDisplayInfo();
	    detailOne = s.getInfo().getOrderEmail();
	    detailTwo = s.getInfo().getOrderSubject();
	    detailThree = s.getInfo().getOrderMessage();
	}
    
    public String getId() {
        return id;
    }
	
    public Locale getLocale() {
    	return locale;
    }
	
	public String getName() {
		return name;
	}
	
	/**
	 * Parses the overhead text as a plain float first, then with the app's currency format. "2.50"
	 * gives 2.5, and text that neither can parse gives 0.
	 */
	public float getAmount() {
		float amount = 0;
		try {
			try {
				amount = Float.parseFloat(amountText);
			} catch (NumberFormatException e) {
				amount = ShoppingList.getCurrencyFormat().parse(amountText).floatValue();
			}
		} catch (Exception e) {
		}
		
		return amount;
	}
	
	/** Takes the overhead of the supermarket as the article index has it now (after an edit). */
	public void updateOverhead() {
		// Keeps the current text when the main state has no entry for this id.
		SupermarketSnapshot current = ShoppingList.getMainState().getArticle(id);
		if (current != null)
			amountText = current.amountText;
	}
	
	public int getCount() {
	    return count;
	}
	
	public boolean[] getFlags() {
	    return flags;
	}
    
    @Override
    public String toString() {
        return name;
    }

    @Override
    public CostingItem createItem(boolean useLocalNames) {
        return new CostingGroup(true, getName(), -1.0, "", useLocalNames);
    }
}
