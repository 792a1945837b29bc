/*
 * Chapter is an observable, ordered list of items (recipes, headings, comments) with a name, an
 * introduction and a person count. It listens to its own contents, and any change to them, to the
 * name or to the person count drops the lazily built ChapterSummary. That summary is rebuilt on
 * the next call to isCacheValid, getCache or formatWith. The chapter can write itself as XML,
 * gather its ingredients, and lay out costing rows grouped under its headings.
 */
package norrirex.shoppinglist;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

public class Chapter
	extends ObservableVector
	implements Comparable, Exportable
{
	public Chapter(String name, String introduction, int persons) {
		this.name = name;
		this.introduction = introduction;
		this.persons = persons;
		// Registering itself means every content change reaches contentsChanged, which keeps the
		// cached summary from going stale.
		addListener(this);
	}

	@Override
	public void contentsChanged() {
		cache = null;
	}

	public String toXml() {
		StringBuffer s = new StringBuffer();
		s.append("<Chapter nbPersons=\"" +
				 Dialogs.escapeXml(String.valueOf(persons)) +
				 "\">\n");
		s.append("<ChapterTitle>" +
				 Dialogs.escapeXml(name) +
				 "</ChapterTitle>\n");
		s.append("<ChapterIntroduction>" +
				 Dialogs.escapeXml(introduction) +
				 "</ChapterIntroduction>\n");
		s.append("<ChapterContent>\n");
		Iterator it = iterator();
		while (it.hasNext()) {
			Item i = (Item) it.next();
			// SmallTextFormat is tested before HeadingItem, so an item matching both is written as
			// a comment, not a heading.
			if (i instanceof SmallTextFormat) {
				s.append("<ChapterComment>" +
						 Dialogs.escapeXml(i.getTitle()) +
						 "</ChapterComment>\n");
			}
			else if (i instanceof HeadingItem) {
				s.append("<ChapterHeading>" +
						 Dialogs.escapeXml(i.getTitle())+
						 "</ChapterHeading>\n");
			}
			else {
				s.append("<ChapterRecipe>" + Dialogs.escapeXml(i.getFile().getName()) +
						 "</ChapterRecipe>\n");
			}
		}
		s.append("</ChapterContent>\n");
		s.append("</Chapter>");
		return s.toString();
	}

	public boolean hasPendingItems() {
		int sz=size();
		for (int i=0; i<sz; i++) {
			if (((Item) elementAt(i)).isPending()) return true;
		}
		return false;
	}
	
	public String getName2() {
		return name;
	}

	public void setName(String name2) {
		name = name2;
		cache = null;
	}

	public String getIntroduction() {
		return introduction;
	}

	public int getPersons() {
		return persons;
	}

	public void setPersons(int i) {
		// Negative counts are clamped to zero, and zero means no person count is shown by
		// toString.
		if (i < 0) i = 0;
		persons = i;
		cache = null;
	}

	@Override
	public String toString() {
		// For example, name "Soups" with 4 persons gives "Soups (4)", and with 0 persons just
		// "Soups".
		if (persons == 0)
			return name;
		else
			return name + " (" + String.valueOf(persons) + ")";
	}

	@Override
	public boolean equals(Object o) {
		// Element equality is checked first through the superclass, then name, introduction and
		// person count must all match.
		if (!super.equals(o)) return false;
		if (!(o instanceof Chapter)) return false;
		Chapter other = (Chapter) o;
		return other.getName2().equals(getName2()) &&
			   other.getIntroduction().equals(getIntroduction()) &&
			   other.getPersons() == persons;
	}

	public boolean isCacheValid() {
		if (cache == null) {
			cache = new ChapterSummary(this);
		}
		return cache.isValid();
	}

	public ChapterSummary getCache() {
		if (cache == null) {
			cache = new ChapterSummary(this);
		}
		return cache;
	}

	public String formatWith(int nbPersons, String format) {
		if (cache == null) {
			cache = new ChapterSummary(this);
		}
		try {
			// An invalid summary or any exception while formatting gives an empty string rather
			// than an error.
			if (!cache.isValid()) return "";
			return ReportFormatter.getInstance(ShoppingList.getConfiguration()).format(cache, nbPersons, format);
		}
		catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public Vector getIngredients() {
		Vector result = new Vector();
		Enumeration en = elements();
		while (en.hasMoreElements()) {
			Item item = (Item) en.nextElement();
			if (item instanceof HeadingItem) {
				continue;
			}
			Vector ing = item.getIngredients();
			result.addAll(ing);
		}
		return result;
	}

	public Vector buildCostingRows(boolean includingEmpty) {
		Vector result = new Vector();
		String currentGroup = null;
		Enumeration en = elements();
		while (en.hasMoreElements()) {
			Item item = (Item) en.nextElement();
			if (item instanceof HeadingItem) {
				// Headings other than SmallTextFormat open a new group; the open group, if any, is
				// closed with its subtotal first.
				if (!(item instanceof SmallTextFormat)) {
					if (currentGroup != null) {
						result.add(new Subtotal(Messages.get("costingTableSubtotalPrompt") +
												" (" + currentGroup + ")"));
						currentGroup = null;
					}
					currentGroup = item.getTitle();
					result.add(new GroupHeader(true, item.getTitle(), -1.0, "", includingEmpty));
				}
			}
			else {
				// A recipe that fails to load is reported and still gets its header and subtotal,
				// so the row layout stays the same.
				if (!item.isLoaded()) {
					try {
						item.load(true);
					}
					catch (IOException e) {
						e.printStackTrace();
					}
				}
				result.add(new GroupHeader(true,
										   item.getTitle(),
										   item.getPortions() == 0.0 ? item.getPrice() :
										   item.getPortions() * item.getPrice(),
										   item.getPriceUnit(),
										   false));
				result.addAll(item.getCostingRows(true, false));
				result.add(new Subtotal(Messages.get("costingTableSubtotalPrompt") +
										" (" + item.getTitle() + ")"));
			}
		}

		if (currentGroup != null) {
			result.add(new Subtotal(Messages.get("costingTableSubtotalPrompt") +
									" (" + currentGroup + ")"));

		}
		
		// Walk backwards and drop group headers that are directly followed by their subtotal (empty groups)
		boolean lastWasSubtotal = false;
		for (int i = result.size() - 1; i >=0; --i) {
			Object o = result.get(i);
			// Removing the pair and then re-checking the element now at i lets empty groups
			// collapse in cascade: [group, recipe, recipe subtotal, group subtotal], with no
			// recipe rows, shrinks to [group, group subtotal] and then to nothing.
			if (lastWasSubtotal && o instanceof GroupHeader) {
				result.remove(i+1);
				result.remove(i);
				lastWasSubtotal = i < result.size() && result.get(i) instanceof Subtotal;
				continue;
			}
			else if (o instanceof Subtotal) {
				lastWasSubtotal = true;
			}
			else {
				lastWasSubtotal = false;
			}
		}
		return result;
	}
	
	@Override
	public int compareTo(Object o) {
		// Comparison uses toString in lower case, so the person-count suffix takes part in the
		// ordering.
		return toString().toLowerCase().compareTo(o.toString().toLowerCase());
	}

	String name;
	String introduction;
	/**
	 * Null marks the summary as stale; it is cleared by contentsChanged, setName and setPersons.
	 */
	ChapterSummary cache = null;
	int persons;
}
