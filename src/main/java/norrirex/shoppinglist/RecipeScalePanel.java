package norrirex.shoppinglist;

import java.awt.GridBagConstraints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * Scales the shown recipe: number of persons and portion size, applied with the
 * calculate button (or Enter in a field), restored to the recipe's own values with reset.
 */
public class RecipeScalePanel extends GridBagPanel implements ActionListener {

	static NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH);
	static {
		numberFormat.setMinimumFractionDigits(0);
		numberFormat.setMaximumFractionDigits(5);
		numberFormat.setGroupingUsed(false);
	}

	Recipe recipe = null;
	// the scaled copy that the recipe views show, or null
	Recipe shownRecipe = null;
	JLabel titleLabel;
	JTextField portionsField;
	JTextField unitFactorField;
	JButton okButton;
	JButton resetButton;
	private Vector listeners = new Vector();

	public RecipeScalePanel() {
		setOpaque(false);
		titleLabel = new JLabel("");
		portionsField = new SizedTextField("", 60);
		portionsField.setInputVerifier(new FloatInputVerifier(true));
		unitFactorField = new SizedTextField("", 60);
		unitFactorField.setInputVerifier(new FloatInputVerifier(true));
		okButton = new JButton(Messages.getMessage("calculateButton"));
		okButton.addActionListener(this);
		resetButton = new JButton(Messages.getMessage("resetButton"));
		resetButton.addActionListener(new RefreshListener3(this));

		KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
		portionsField.getInputMap().put(enter, "calculate");
		portionsField.getActionMap().put("calculate", new ClickAction(this));
		unitFactorField.getInputMap().put(enter, "calculate");
		unitFactorField.getActionMap().put("calculate", new ClickShortcutAction(this));

		int index = 0;
		addWithInsets(titleLabel, index++, 0, 1, 1, 2, 2, 0, 0, 1.0, 0.0, GridBagConstraints.HORIZONTAL);
		addWithInsets(new JLabel(Messages.getMessage("nbPersonsPrompt"), JLabel.RIGHT), index++, 0, 1, 1, 2, 2, 0, 0, 0.0, 0.0, GridBagConstraints.HORIZONTAL);
		addWithInsets(portionsField, index++, 0, 1, 1, 2, 2, 0, 0, 0.0, 0.0, GridBagConstraints.HORIZONTAL);
		addWithInsets(new JLabel(Messages.getMessage("portionSizePrompt"), JLabel.RIGHT), index++, 0, 1, 1, 2, 2, 0, 0, 0.0, 0.0, GridBagConstraints.HORIZONTAL);
		addWithInsets(unitFactorField, index++, 0, 1, 1, 2, 2, 0, 0, 0.0, 0.0, GridBagConstraints.HORIZONTAL);
		addWithInsets(okButton, index++, 0, 1, 1, 2, 2, 0, 0, 0.0, 0.0, GridBagConstraints.HORIZONTAL);
		addWithInsets(resetButton, index++, 0, 1, 1, 2, 2, 0, 0, 0.0, 0.0, GridBagConstraints.HORIZONTAL);
		clear();
	}

	// listeners called once the recipe has been scaled
	public void addToolBarListener(Callback listener) {
		listeners.add(listener);
	}

	public void setRecipe(Recipe recipe, Recipe shownRecipe) {
		this.recipe = recipe;
		this.shownRecipe = shownRecipe;
		refresh();
	}

	public void clear() {
		recipe = null;
		refresh();
	}

	public void refresh() {
		boolean shown = recipe != null;
		titleLabel.setText(shown ? recipe.getName() : "");
		portionsField.setText(shown ? numberFormat.format(recipe.getScaledPortions()) : "");
		unitFactorField.setText(shown ? numberFormat.format(recipe.getScaleFactor()) : "");
		portionsField.setEnabled(shown && recipe.getPortions() != 0);
		unitFactorField.setEnabled(shown);
		okButton.setEnabled(shown);
		resetButton.setEnabled(shown);
	}

	// scales the recipe to the typed persons and portion size
	public void actionPerformed(ActionEvent e) {
		if (recipe == null)
			return;
		try {
			double persons = recipe.getPortions() == 0 ? 0 : Double.parseDouble(portionsField.getText());
			double newUnitFactor = Double.parseDouble(unitFactorField.getText());
			if (newUnitFactor == 0 || (persons == 0 && recipe.getPortions() != 0)) {
				Toolkit.getDefaultToolkit().beep();
				refresh();
				return;
			}
			recipe.rescale(persons, newUnitFactor);
			if (shownRecipe != null)
				shownRecipe.rescale(persons, newUnitFactor);
		}
		catch (NumberFormatException nfe) {
			Toolkit.getDefaultToolkit().beep();
			refresh();
			return;
		}
		for (int i = 0; i < listeners.size(); i++) {
			((Callback) listeners.elementAt(i)).execute();
		}
	}
}
