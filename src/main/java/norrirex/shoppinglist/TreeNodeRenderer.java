package norrirex.shoppinglist;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

/** Draws a list tree with one component per kind of node: items, categories
  * and the list's notes (the renderer counterpart of ItemCellEditor). With
  * shaded true the items show their background line colour. */
public class TreeNodeRenderer implements TreeCellRenderer {
	private ItemTreeListener nodeRenderer;
	private CategoryBindable categoryRenderer;
	private TextHolder textRenderer;
	private boolean shaded;

	public TreeNodeRenderer(ItemTreeListener nodeRenderer, CategoryBindable categoryRenderer,
			TextHolder textRenderer, boolean shaded) {
		this.nodeRenderer = nodeRenderer;
		this.categoryRenderer = categoryRenderer;
		this.textRenderer = textRenderer;
		this.shaded = shaded;
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
			boolean expanded, boolean leaf, int row, boolean hasFocus) {
		if (value instanceof ShoppingListItem) {
			nodeRenderer.onNodeAdded((ShoppingListItem) value);
			nodeRenderer.setExpanded(shaded);
			nodeRenderer.setEditable(selected);
			return (Component) nodeRenderer;
		} else if (value instanceof ItemCategory) {
			categoryRenderer.bindCategory((ItemCategory) value);
			return (Component) categoryRenderer;
		} else {
			textRenderer.setText(((ListContext) value).getNotes());
			return (Component) textRenderer;
		}
	}
}
