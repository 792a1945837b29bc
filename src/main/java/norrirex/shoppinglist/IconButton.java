/*
 * Button whose icon is drawn from a sign string: black when enabled and gray when disabled. It
 * sits on a filled white background framed by a black line with a one-pixel white inner border.
 */
package norrirex.shoppinglist;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;

public class IconButton extends JButton {

	public IconButton(String sign, boolean enlarge) {
	  super(new ImageIcon(DragCursors.createImage(sign, Color.BLACK,enlarge)));
	  setDisabledIcon(new ImageIcon(DragCursors.createImage(sign, Color.GRAY,enlarge)));		
	  setContentAreaFilled(true);
	  setBackground(Color.WHITE);
	  setOpaque(true);
	  setBorder(BorderFactory.createCompoundBorder(
		      BorderFactory.createLineBorder(Color.BLACK),
		      BorderFactory.createLineBorder(Color.WHITE, 1)));
	}
}
