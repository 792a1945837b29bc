package norrirex.shoppinglist;

import java.io.IOException;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * Combo box of the cookbook keys, "" (the default cookbook) first.
 * The style is the kind of cookbooks listed, as Cookbook2.listCookbooks takes it
 * (0 all, 1 archived or linked ones, 2 folders).
 */
public class CookbookComboBox extends JComboBox {

	public CookbookComboBox(int style) {
		Vector cookbooks = Cookbook2.listCookbooks(style);
		cookbooks.add(0, "");
		setModel(new DefaultComboBoxModel(cookbooks));
	}

	// the name shown for a cookbook key
	public static String displayName(String cookbookKey) {
		try {
			return Cookbook2.readCookbookName(cookbookKey);
		} catch (IOException e) {
			e.printStackTrace();
			return cookbookKey;
		}
	}
}
