/*
 * Lays out one row for an item: a narrow color bar, a check box, a name field, a comment field and
 * a fixed-width spacer. The check box decides whether both text fields are enabled, and each
 * change of its state is passed to the change listeners held in the listeners vector. Through the
 * item tree callbacks, onNodeAdded copies an item's comments-set flag, display name and comments
 * into the controls, and onNodeRemoved writes the controls' current values back into the item it
 * is given.
 */
package norrirex.shoppinglist;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Set;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Row panel with a check box, a name field and a comment field for an item.
 * 
 */
public class ItemRowPanel3 extends GridBagPanel implements ItemListener, ItemTreeListener
{
    /**
     * Color of the colored bar at the start of the row
     */
    public static final Color ROW_BACKGROUND = ShoppingList.highlightColor;

    /**
     * check box that enables the name and comment fields.
     */
    JCheckBox checkBox;

    private JTextField nameField;
    private JTextField valueField;
    private FixedWidthPanel2 colorBar;
        
    private Vector listeners;
    private ChangeEvent changeEvent;
    
    /**
     * Width reported by getPreferredSize; the height still comes from the grid layout.
     */
    private int width;
    private ShoppingListItem item;
    /**
     * When true, the color bar stays visible whatever setEditable is passed, and the check box and
     * comment field can take focus.
     */
    boolean editable;

    ArrowKeyNavigator focusOrder = new ArrowKeyNavigator();
    
    public ItemRowPanel3 ( boolean out, String name, String comment,
        int width, boolean editable )
    {
        super();
        setOpaque ( false );
        this.width = width;
        this.editable = editable;
        listeners = new Vector();
        changeEvent = new ChangeEvent ( this );

        colorBar = new FixedWidthPanel2 ( 5, ROW_BACKGROUND );
        // Must come after the assignments of this.editable and colorBar, since setEditable reads
        // both; the bar is painted when out or editable is true.
        setEditable ( out );

        checkBox = new JCheckBox ( "" );
        checkBox.setFocusable ( editable ); // not focusable if not editable
        checkBox.setSelected ( out );
        checkBox.addItemListener ( this );
        checkBox.setOpaque ( false );
        // Created after checkBox because NarrowTextField computes its width from the check box;
        // unlike the other two controls, its focusability does not depend on editable.
        nameField = new NarrowTextField ( this, name );
        nameField.setBackground ( Color.WHITE );
        nameField.setOpaque ( false );
        valueField = new JTextField ( comment );
        valueField.setFocusable ( editable );
        valueField.setBackground ( Color.WHITE );
        valueField.setOpaque ( false );

        JPanel spacer = new SpacerPanel ( this );
        spacer.setOpaque ( false );
        addWithMarginsAnchored ( colorBar, 0, 0, 1, 1, 0, 0, 0, 0, 
            1, 11 );
        addWithMarginsAnchored ( checkBox, 1, 0, 1, 1, 0, 0, 0, 0, 
            1, 11 );
        addWithMarginsAnchored ( nameField, 2, 0, 1, 1, 0, 0, 0, 0, 
            1, 11 );
        addWithMarginsAnchored ( valueField, 3, 0, 1, 1, 0, 0, 
            1, 1, 1, 11 );
        addWithMargins ( spacer, 4, 0, 1, 1, 0, 0, 0, 0, 0 );

        focusOrder.bindComponent ( nameField, 0 );
        focusOrder.bindComponent ( valueField, 1 );
        Set focusKeys = Collections.singleton(
        KeyStroke.getKeyStroke ( KeyEvent.VK_TAB, 0 ));
        // Set 0 is the forward traversal set; replacing it with plain Tab alone drops the default
        // Ctrl+Tab key from it.
        setFocusTraversalKeys ( 0, focusKeys );
        // shift-tab moves focus backwards
        focusKeys = Collections.singleton(
        KeyStroke.getKeyStroke ( KeyEvent.VK_TAB, 1 ));
        setFocusTraversalKeys ( 1, focusKeys );
    }

    // internal method to notify change listeners
    protected void fireChange()
    {
        // Every listener receives the same ChangeEvent instance, whose source is this panel.
        for ( Enumeration e=listeners.elements(); e.hasMoreElements(); )
            ( (ChangeListener) e.nextElement() ).stateChanged ( changeEvent );
    }

    /**
     * Enables the fields while the check box is selected
     */
    @Override
    public void itemStateChanged ( ItemEvent e )
    {
        // setChecked also lands here when it actually flips the box, so filling a checked row in
        // onNodeAdded moves focus to the name field and notifies listeners.
        if ( e.getStateChange() == ItemEvent.SELECTED )
        {
            valueField.setEnabled ( true );
            nameField.setEnabled ( true );
            nameField.requestFocus();
            nameField.selectAll();   
        } 
        else 
        {
            valueField.setEnabled ( false );
            nameField.setEnabled ( false );
        }
        
        fireChange();
    }

    @Override
    public void onNodeAdded ( ShoppingListItem item )
    {
        this.item = item;
        boolean state = item.isCommentsSet();
        setChecked ( state );
        setItemName ( item.getDisplayName() );
        setValue ( item.getComments() );
        // Needed besides setChecked because setSelected fires no item event when the box already
        // has this state, and the fields would otherwise keep their old enabled state.
        setFieldsEnabled ( state );
    }

    @Override
    public void onNodeRemoved ( ShoppingListItem item )
    {
        item.setCommentsSet ( isChecked() );
        // The field text passes through stripMarkers before it becomes the display name, so the
        // stored name can differ from what the field showed.
        item.setDisplayName ( ShoppingListItem.stripMarkers ( 
            getItemName() ) );
        item.setComments ( getValue() );
    }

    // enables/disables the name and comment "text fields"
    public void setFieldsEnabled ( boolean enabled )
    {
        nameField.setEnabled ( enabled );
        valueField.setEnabled ( enabled );
    }

    // sets the width this panel should try to assume
    public void setWidth ( int width )
    {
        this.width = width;
        // revalidate makes the layout ask getPreferredSize again, so the new width takes effect.
        revalidate();
    }

    @Override
    public Dimension getPreferredSize()
    {
        return new Dimension ( width, super.getPreferredSize().height ); 
    }

    public boolean isChecked()
    {
        return checkBox.isSelected();
    }

    public void setChecked ( boolean checked )
    {
        checkBox.setSelected ( checked );
    }

    public String getItemName()
    {
        return nameField.getText();
    }

    public void setItemName ( String name )
    {
        nameField.setText ( name );
    }

    public String getValue()
    {
        return valueField.getText();
    }

    public void setValue ( String value )
    {
        valueField.setText ( value );
    }

    @Override
    public void setExpanded ( boolean isExpanded ) { } // nothing to do

    /** Shows the colored bar if the given flag or this panel's editable flag is set. */
    @Override
    public void setEditable ( boolean editable )
    {
        // For example, a panel built with editable false shows the bar after setEditable(true) and
        // leaves its background unpainted after setEditable(false).
        colorBar.setOpaque ( editable || this.editable );
    }

    /** Focuses on either the name or the value field, according to the given index */
    public void setFocusIndex ( int index )
    {
        // Index 0 focuses the name field and 1 the comment field, as bound in the constructor.
        focusOrder.focusComponent ( index );
    }

}
