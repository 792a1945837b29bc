package norrirex.shoppinglist;

import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JComponent;

// Listens for focus changes to track the component that has the permanent focus,
// and sends the requested action to that component.
public class FocusActionDispatcher implements ActionListener, PropertyChangeListener {

    private JComponent focusedComponent;
    final EditMenu owner;  

    public FocusActionDispatcher(EditMenu owner) {
        this.owner = owner;
        focusedComponent = null;
        // Only the permanent focus owner is tracked, so temporary focus moves, such as opening a
        // menu, leave the target unchanged.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("permanentFocusOwner", this);
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        Object newValue = event.getNewValue();
        // A null or non-Swing owner clears the target, and actions then do nothing.
        if (newValue instanceof JComponent)
            focusedComponent = (JComponent) newValue;
        else
            focusedComponent = null;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (focusedComponent == null)
            return;

        // Get the action and perform it on the focused component
        String actionCommand = event.getActionCommand();
        // The action command must match a key in the focused component's action map, or nothing
        // happens.
        Action action = focusedComponent.getActionMap().get(actionCommand);
        if (action != null) {
            // The focused component is the event source, because text actions find their target
            // from the source.
            action.actionPerformed(new ActionEvent(focusedComponent, ActionEvent.ACTION_PERFORMED, null));
        }
    }
  
}
