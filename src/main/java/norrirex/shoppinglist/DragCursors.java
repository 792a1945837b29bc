package norrirex.shoppinglist;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.UIManager;

/** Draws texts into images: the signs of small icon buttons ("+", "-", ...)
  * and the image shown under the cursor while rows are dragged. */
public class DragCursors {

	private static Font baseFont() {
		Font font = UIManager.getFont("Label.font");
		return font != null ? font : new Font("Dialog", Font.PLAIN, 12);
	}

	private static BufferedImage drawText(String text, Font font, Color color, int margin) {
		BufferedImage scratch = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = scratch.createGraphics();
		FontMetrics fm = g.getFontMetrics(font);
		int width = Math.max(1, fm.stringWidth(text)) + 2 * margin;
		int height = fm.getHeight() + 2 * margin;
		g.dispose();
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setFont(font);
		g.setColor(color);
		g.drawString(text, margin, margin + fm.getAscent());
		g.dispose();
		return image;
	}

	/** Image of a button sign in the given colour, in bold and larger when enlarge is true. */
	public static Image createImage(String sign, Color color, boolean enlarge) {
		Font font = baseFont();
		if (enlarge)
			font = font.deriveFont(Font.BOLD, font.getSize2D() + 4);
		return drawText(sign, font, color, 2);
	}

	/** Image of the dragged row's text. */
	public static Image createDragImage(String text) {
		return drawText(text, baseFont(), Color.DARK_GRAY, 2);
	}
}
