/*
 * Tree of check states: each node holds a value and a checked flag, and as a Vector its elements
 * are the child nodes. A Vector value makes the constructor build one child per element,
 * recursively, all with the parent's flag; any other value makes a leaf. getCheckedLeaves and
 * getLeaves collect leaf values, and propagateChecked copies flags from an earlier tree onto nodes
 * that hold the same value object.
 */
package norrirex.shoppinglist;

import java.util.Vector;

public class CheckableNode extends java.util.Vector // of CheckableNode
{
    Object value;
    // note: value may be a leaf value (not a vector)
    boolean checked;
    public CheckableNode(Object value, boolean checked)
    {
        super();
        this.value = value;
        this.checked = checked;
        // if value is a vector, create child nodes
        if (value instanceof Vector)
        {
            for (int i = 0; i < ((Vector)value).size(); i++)
            {
                Object child = ((Vector)value).elementAt(i);
                add(new CheckableNode(child, checked));
            }
        }
    }

    @Override
    public boolean equals(Object o)
    {
        // Vector equality compares the children element by element, so two nodes are equal only
        // when their whole subtrees agree in values and flags.
        if (super.equals(o) && (o instanceof CheckableNode))
        {
            CheckableNode node = (CheckableNode)o;
            if (node.getValue().equals(getValue()) &&
                    (node.isChecked() == checked))
            {
                return true;
            }
        }
        return false;
    }

    ///////////////////////////////////////////////////////////////////////////
    // members
    public Object getValue()
    {
        return this.value;
    }
    public boolean isChecked()
    {
        return this.checked;
    }
    public void setChecked(boolean checked)
    {
        this.checked = checked;
    }

    ///////////////////////////////////////////////////////////////////////////
    // derived members
    public boolean isLeaf()
    {
        // A node whose value is an empty Vector is not a leaf yet has no children, so it adds
        // nothing to either leaf list.
        return !(getValue() instanceof Vector);
    }
    public Vector getCheckedLeaves()
    {
        Vector v = new Vector();
        // An unchecked node hides its whole subtree: a checked root with children a checked and b
        // unchecked yields [a].
        if (isChecked())
        {
            if (isLeaf())
            {
                v.add(getValue());
            } else
            {
                for (int i = 0; i < size(); i++)
                {
                    v.addAll(((CheckableNode)elementAt(i)).getCheckedLeaves());
                }
            }
        }
        return v;
    }
    public Vector getLeaves()
    {
        Vector v = new Vector();
        if (isLeaf())
        {
            v.add(getValue());
        } else
        {
            for (int i = 0; i < size(); i++)
            {
                v.addAll(((CheckableNode)elementAt(i)).getLeaves());
            }
        }
        return v;
    }

    // convenience method for resetting check state on update
    public void propagateChecked(CheckableNode prev)
    {
        // Values are matched by reference, not equals; each node of this tree is compared with
        // every node of prev, and a later match overwrites an earlier one.
        if (prev.getValue() == getValue())
        {
            setChecked(prev.isChecked());
        }
        for (int i = 0; i < prev.size(); i++)
        {
            propagateChecked((CheckableNode)prev.elementAt(i));
        }
        
        // do the same for children
        for (int i = 0; i < size(); i++)
        {
            CheckableNode v = (CheckableNode)elementAt(i);
            v.propagateChecked(prev);
        }
    }

    // convenience
    @Override
    public String toString()
    {
        String children = "";
        for (int i = 0; i < size(); i++)
        {
            CheckableNode child = (CheckableNode)elementAt(i);
            children += child.toString();
        }
        // A root built from [apple, pear] with true prints [([apple, pear], true) [(apple, true)
        // ][(pear, true) ]].
        return "[" + "(" + getValue() + ", " + isChecked() + ") " +
            children + "]";
    }
}
