package norrirex.shoppinglist;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/** Icon painting a swatch of a colour, used on colour chooser buttons;
  * repaints its owner when the colour changes. */
public class ColorIcon implements Icon {
	private Component owner;
	private int width;
	private int height;
	private Color color;

	public ColorIcon(Component owner, int width, int height, Color color) {
		this.owner = owner;
		this.width = width;
		this.height = height;
		this.color = color;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
		owner.repaint();
	}

	public int getIconWidth() {
		return width;
	}

	public int getIconHeight() {
		return height;
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		g.setColor(color);
		g.fillRect(x, y, width - 1, height - 1);
		g.setColor(Color.BLACK);
		g.drawRect(x, y, width - 1, height - 1);
	}
}
