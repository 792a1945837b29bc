/*
 * Editable row with a colored strip, a name field and a value field, used to show and edit one
 * KeyValue. setItem loads the pair into the fields, and copyToItem writes the field texts back.
 * Edits reach a pair only through copyToItem.
 */
package norrirex.shoppinglist;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JTextField;

public class KeyValueRow extends GridBagPanel
{
    private FixedWidthPanel2 colorBox;
    private SizedTextField nameField;
    private JTextField valueField;
    private int width;
    private boolean opaque;
    private KeyValue item;
    
    public KeyValueRow(final String name, final String value, final Color background, final int width, final boolean opaque) {
        item = null;
        this.width = width;
        this.opaque = opaque;
        setOpaque(false);
        this.colorBox = new FixedWidthPanel2(5, background);
        this.nameField = new SizedTextField(name, 200);
        this.valueField = new JTextField(value);
        this.addWithMargins(this.colorBox, 0, 0, 1, 1, 0, 0, 0.0, 0.0, 1);
        this.addWithMargins(this.nameField, 1, 0, 1, 1, 0, 0, 0.0, 0.0, 2);
        this.addWithMargins(this.valueField, 2, 0, 1, 1, 0, 0, 1.0, 0.0, 2);
    }
    
    /**
     * Width is fixed at the constructor value; only the height follows the layout.
     */
    @Override
    public Dimension getPreferredSize() {
        return new Dimension(this.width, super.getPreferredSize().height);
    }
    
    /**
     * Keeps the pair in item, but copyToItem writes to whichever pair it is given.
     */
    public void setItem(final KeyValue m) {
        this.item = m;
        this.setName(m.getName());
        this.setValue(m.getValue());
    }
    
    public void setColorBoxOpaque(final boolean op) {
        this.colorBox.setOpaque(op);
    }
    
    public void copyToItem(final KeyValue m) {
        m.setName(this.getName());
        m.setValue(this.getValue());
    }
    
    /**
     * getName and setName override Component's name accessors, so the component's name is the name
     * field's text.
     */
    public String getName() {
        return this.nameField.getText();
    }
    
    public void setName(final String name) {
        this.nameField.setText(name);
    }
    
    public String getValue() {
        return this.valueField.getText();
    }
    
    public void setValue(final String value) {
        this.valueField.setText(value);
    }
}
