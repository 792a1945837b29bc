package norrirex.shoppinglist;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Listener which tracks the changes to a menu model
 * and sets the dirty flag of the menu panel.
 */
class ModelDirtyTracker implements TableModelListener {
    final MenuPanel owner;
    ModelDirtyTracker(MenuPanel owner) {
        this.owner = owner;
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        // Any table event, whatever its type, sets the owner's dirty flag.
        owner.dirty = true;
    }

}
