/*
 * Transparent square component of fixed size that paints an optional ImageIcon stretched to fill
 * it. The cell renderer swaps the icon per tree row, and each setIcon call triggers a repaint.
 */
package norrirex.shoppinglist;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

class IconComponent extends JComponent {

	ImageIcon icon = null;
	int size;
	final ShoppingCellRenderer renderer;
	
	public IconComponent(ShoppingCellRenderer renderer,int i) {
		super();
		this.renderer = renderer;
		size = i;
		// A fully transparent background plus non-opaque lets the tree row highlight show through.
		setBackground(new Color(0,0,0,0));
		setOpaque(false);
	}
	
	public Dimension getPreferredSize(){
		return new Dimension(size,size);
	}

	public Dimension getMaximumSize(){
		return new Dimension(size,size);
	}
	public Dimension getMinimumSize(){
		return new Dimension(size,size);
	}
	
	public void paint(Graphics g){
		if(icon!=null){// Scale the icon to the component size
			g.drawImage(icon.getImage(),0,0,size,size,null);
		}
	}

	public void setIcon(ImageIcon i){
		icon = i;
		repaint();
	}
}
