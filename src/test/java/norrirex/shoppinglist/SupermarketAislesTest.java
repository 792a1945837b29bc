package norrirex.shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Locale;
import java.util.TreeSet;

import org.junit.Test;

/** Supermarkets tab: a new supermarket, its aisles as the aisle table shows and edits them. */
public class SupermarketAislesTest {

	private Supermarket createSupermarket(String id) throws Exception {
		ListContext template = new ListContext(1, Locale.ENGLISH, "Test", "");
		return new Supermarket(id, template, true);
	}

	@Test
	public void aisleTableShowsAndRenamesTheSupermarketsAislesInOrder() throws Exception {
		Supermarket supermarket = createSupermarket("901");
		supermarket.addAisle(new Aisle(supermarket, "Fruit"));
		supermarket.addAisle(new Aisle(supermarket, "Dairy"));
		supermarket.addAisle(0, new Aisle(supermarket, "Bakery"));

		SupermarketTableModel model = new SupermarketTableModel(null, false);
		model.setSupermarket(supermarket);
		assertEquals(3, model.getRowCount());
		assertEquals("Bakery", model.getValueAt(0, 0));
		assertEquals("Dairy", model.getValueAt(2, 0));

		model.setEditable(true);
		model.setValueAt("Bread", 0, 0);
		assertEquals("Bread", supermarket.getAisle(0).getName());
		assertNull(model.getAisleAt(3));
	}

	@Test
	public void changedSupermarketsAreSavedOnceEach() throws Exception {
		Supermarket a = createSupermarket("902");
		Supermarket b = createSupermarket("903");
		TreeSet set = new TreeSet(new SupermarketComparator(null));
		set.add(a);
		set.add(b);
		set.add(a);
		assertEquals(2, set.size());
	}
}
