/*
 * Tree cell renderer that reuses one fixed-width panel, holding an icon slot and a label, for
 * every row. Named items show their name with the icon inside the label; other labeled nodes show
 * their text upper-cased in bold grey with the icon in the separate slot. The panel turns opaque,
 * showing the highlight colour, only for selected rows.
 */
package norrirex.shoppinglist;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

public class ShoppingCellRenderer implements TreeCellRenderer {

	IconComponent icon = new IconComponent(this,16);
	JLabel label = new JLabel();
	int width = 200;
	GridBagPanel panel = new FixedWidthPanel3(this);
	
    public ShoppingCellRenderer (){
  	  panel.addWithMargins(icon, 0, 0, 1, 1, 
  			  3, 0, 0.0, 0.0, GridBagConstraints.NONE);
  	  panel.addWithMargins(label, 1, 0, 1, 1, 
  			  3, 0, 1.0, 1.0, GridBagConstraints.HORIZONTAL);
  	  panel.setBackground(ShoppingList.highlightColor);
  	  panel.setOpaque(false);
  	  label.setBackground(ShoppingList.highlightColor);
    }
    
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean selected, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		// The width is refreshed from the left pane on each call, so FixedWidthPanel3 reports the
		// current pane width.
		width = ShoppingList.getLeftPaneWidth();
		// The shared label is reset first so text colour and icon from the previous row do not
		// carry over.
		label.setIcon(null);
		label.setForeground(Color.black);
		if(value instanceof LabeledNode){
			LabeledNode node = (LabeledNode)value;
			if(node.getUserObject()!=null){
				if(node instanceof NamedItem){
					String name = ((NamedItem)node).getName();
					label.setText(name);
				}else{
					label.setText("<HTML><B>"+((String)node.getUserObject()).toUpperCase()+"</B>");	
					label.setForeground(Color.GRAY);
				}

				if(node instanceof NamedItem){
					icon.setIcon(null);
					label.setIcon(node.getIcon());
				}else
					icon.setIcon(node.getIcon());
			}else{
				label.setText("NULL");
			}
		}else{
			label.setText(value.toString());
			icon.setIcon(null);
		}
		if(selected){
			panel.setOpaque(true);
		}
		else{
			panel.setOpaque(false);
		}
		return panel;
	}

}
