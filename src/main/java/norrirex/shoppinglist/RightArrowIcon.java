/*
 * A fixed 16 by 16 Swing icon whose paint call fills one gray triangle.
 */
package norrirex.shoppinglist;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

	/**
	 * Class RightArrowIcon. A gray arrow pointing right,
	 * 16 by 16 pixels.
	 */

	class RightArrowIcon implements Icon {

		public int getIconHeight() {
			return 16;
		}

		public int getIconWidth() {
			return 16;
		}

		public void paintIcon(Component comp, Graphics g,
			int x, int y) {

			Graphics2D g2 = (Graphics2D) g;
			g2.setColor(Color.GRAY);
			// The vertices are (x+4,y+4), (x+4,y+12) and (x+12,y+8), giving a flat left edge and
			// an apex on the right, so the arrow points right.
			g2.fillPolygon(new int [] {x+4, x+4, x+12},
				new int [] {y+4, y+12, y+8}, 3);
		}
	}
