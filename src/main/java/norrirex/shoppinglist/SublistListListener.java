/*
 * Rebuilds the container's whole sublist tree on every change, addition or removal reported by the
 * sublist index, whatever range the event gives.
 */
package norrirex.shoppinglist;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

// sublist listener //
class SublistListListener implements ListDataListener {
	final SublistContainer container;
	SublistListListener(SublistContainer container) {
		this.container = container;
	}
	public void contentsChanged(ListDataEvent event) {
		container.rebuildTree();
	}
	public void intervalAdded(ListDataEvent event) {
		container.rebuildTree();
	}
	public void intervalRemoved(ListDataEvent event) {
		container.rebuildTree();
	}
}
