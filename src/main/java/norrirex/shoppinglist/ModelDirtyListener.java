package norrirex.shoppinglist;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * This listener sets the dirty flag of a menu panel to true when a
 * change event occurs.
 */
class ModelDirtyListener implements TableModelListener {
    final MenuPanel owner;
    ModelDirtyListener(MenuPanel owner) {
        this.owner = owner;
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        // Every model change marks the panel dirty. The flag is never cleared here.
        owner.dirty = true;
    }

}
