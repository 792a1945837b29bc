/*
 * Panel showing one check box whose label and state are copied from a CheckableNode by setNode and
 * written back by updateNode. User changes to the box reach registered ChangeListeners as one
 * shared ChangeEvent, but not while setNode is loading a node. The preferred width is whatever was
 * last set, while the height comes from the layout.
 */
package norrirex.shoppinglist;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CheckBoxPanel extends GridBagPanel implements ItemListener
{
    private JCheckBox checkBox;

    private Vector listeners = new Vector();
    private ChangeEvent changeEvent;

    private int width;

    private CheckableNode node;

    /**
     * True except during setNode; itemStateChanged forwards events only while it is true.
     */
    private boolean updating = true;

    public CheckBoxPanel(int initialWidth, boolean focusable)
    {
        super();
        setOpaque(false);

        width = initialWidth;

        changeEvent = new ChangeEvent(this);

        int x = 0;

        checkBox = new JCheckBox("");
        checkBox.setFocusable(focusable);
        // Starts checked; setNode overwrites this from the node.
        checkBox.setSelected(true);
        checkBox.setOpaque(false);

        checkBox.addItemListener(this);

        addWithMarginsAnchored(checkBox, x++, 0, 1, 1, 0, 0, 1.0, 1.0,
            GridBagConstraints.BOTH, GridBagConstraints.NORTH);
    }

    public void setWidth(int w)
    {
        width = w;
    }

    public void addChangeListener(ChangeListener l)
    {
        listeners.add(l);
    }
    protected void fireStateChanged()
    {
        for (Enumeration en = listeners.elements(); en.hasMoreElements();)
        {
            ((ChangeListener)en.nextElement()).stateChanged(changeEvent);
        }
    }
    @Override
    public void itemStateChanged(ItemEvent e)
    {
        if (updating)
        {
            fireStateChanged();
        }
    }

    // change events are suppressed while the box is set from the node
    public void setNode(CheckableNode v)
    {
        node = v;

		boolean checked = v.isChecked();
        // setSelected fires the item event synchronously, so clearing the flag first keeps loading
        // a node from looking like a user change.
        updating = false;
        setCheckedBox(checked);
        updating = true;

        Object value = v.getValue();

        // The node's value must be non-null; its toString becomes the box text.
        checkBox.setText(value.toString());
    }
    public void updateNode(CheckableNode v)
    {
        v.setChecked(isCheckedBox());
    }
  
    @Override
    public Dimension getPreferredSize()
    {
        return new Dimension(width, super.getPreferredSize().height);
    }

    public boolean isCheckedBox()
    {
        return checkBox.isSelected();
    }
    public void setCheckedBox(boolean checked)
    {
        checkBox.setSelected(checked);
    }
}
