/*
 * Component painted in place of an image: it fills its clip area light gray and, when the view's
 * attributes carry an HTML alt text, draws that text in angle brackets.
 */
package norrirex.shoppinglist;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.text.AttributeSet;
import javax.swing.text.html.HTML;

class ImagePlaceholder extends JComponent {
	final ImagePlaceholderView view;
	
	ImagePlaceholder(ImagePlaceholderView view) {
		super();
		this.view = view;
	}
	
	@Override
	public void paint(Graphics g) {
		g.setColor(Color.lightGray);
		Rectangle c = g.getClipBounds();
		// Fills only the clip rectangle, which is the region the repaint asked for.
		g.fillRect(c.x, c.y, c.width, c.height);
		
		AttributeSet attr = view.getAttributes();
		if(attr.getAttribute(HTML.Attribute.ALT) != null) {
			g.setColor(Color.black);
			// The baseline sits at half the component's height, starting at x 0, so the text lies
			// near the vertical middle.
			g.drawString("<"+(String)attr.getAttribute(HTML.Attribute.ALT)+">", 0, getSize().height/2);
		}
	}
}
