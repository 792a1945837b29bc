/*
 * A panel where the user enters a number of persons for a recipe and presses Calculate.
 * CalculateListener reads the count, has the recipe rescale, writes the result back through
 * showCount and calls notifyListeners, so Refreshable listeners update. setItem must run before a
 * calculation, because the listener reads item. Counts are formatted in English without grouping
 * so that getCount can parse them back.
 */
package norrirex.shoppinglist;

import java.awt.Color;
import java.awt.Dimension;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class PersonsPanel extends GridBagPanel {

	private JLabel titleLabel;
	private JLabel promptLabel;
    private JButton calcButton;
	private SizedTextField countField;

	private Vector listeners = new Vector();

	private int width;
	Recipe item;
    ArrowKeyNavigator layout = new ArrowKeyNavigator();
    protected static NumberFormat numberFormat;
	
    static {
    	// English with no grouping writes values such as 1234.5, which Double.parseDouble accepts;
    	// a form like 1,234.5 would not parse.
    	numberFormat = NumberFormat.getInstance(Locale.ENGLISH);
    	numberFormat.setGroupingUsed(false);
    }
    
    public PersonsPanel(int w, boolean editable) {
    	
        setOpaque(false);
        width = w;
        titleLabel = new JLabel("<HTML><B>");        
		titleLabel.setOpaque(false);
		promptLabel = new JLabel(Messages.getMessage("nbPersonsPrompt"), SwingConstants.RIGHT);
        countField = new SizedTextField("0", 60);
		// A panel that is not editable cannot take focus in its field; setEditable only enables or
		// disables the field and button.
		countField.setFocusable(editable);
        calcButton = new JButton(Messages.getMessage("calculateButton"));
        calcButton.setOpaque(false);
        calcButton.setBackground(Color.WHITE);        
        calcButton.addActionListener(new CalculateListener(this));
        
    	int row = 0;
        addWithMarginsAnchored(titleLabel, row++, 0, 1, 1, 0, 0, 1, 1, 1, 11);
        addWithMarginsAnchored(promptLabel, row++, 0, 1, 1, 0, 0, 0, 0, 1, 11);
        addWithMarginsAnchored(countField, row++, 0, 1, 1, 0, 0, 0, 0, 1, 11);
        addWithMargins(calcButton, row++, 0, 1, 1, 0, 0, 0, 0, 0);

        layout.bindComponent(countField, 0);
    }

  	public void setWidth(int width) {
  		this.width = width;
  	}

  	public void addListener(Refreshable l) {
  		listeners.add(l);
  	}
  	
    protected void notifyListeners() {

    	Enumeration en = listeners.elements();
    	while (en.hasMoreElements())
    		((Refreshable)en.nextElement()).refresh();
    }
    
    public ArrowKeyNavigator getLayout2() {
        return layout;
    }
    
    public void setItem(Recipe item) {
    	
    	this.item = item;
    	titleLabel.setText("<HTML><B>" + item.getName());
        showCount(item.getScaledPortions());
        // A recipe with zero portions gets a disabled field and button.
        setEditable(item.getPortions() != 0);
    }

    public void clearItem(Recipe item) {
    }
    
    public void setEditable(boolean editable) {
    	countField.setEnabled(editable);
    	calcButton.setEnabled(editable);
    }
	
	/**
	 * The width comes from the width field, set in the constructor or by setWidth; the height
	 * comes from the layout.
	 */
	public Dimension getPreferredSize() {
		return new Dimension(width, super.getPreferredSize().height); 		
	}
	
	/**
	 * Throws NumberFormatException for text that is not a number, which CalculateListener catches.
	 */
	public double getCount() {
		return Double.parseDouble(countField.getText());
	}
	
	public void showCount(double count) {
		countField.setText(numberFormat.format(count));
	}	
}
