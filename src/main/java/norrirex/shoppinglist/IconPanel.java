/*
 * Panel whose minimum and preferred sizes equal its icon's dimensions, and which paints the icon
 * at the top-left corner after the normal panel painting; the icon must be non-null.
 */
package norrirex.shoppinglist;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JPanel;

public class IconPanel extends JPanel {

  protected Icon icon;

  public IconPanel(Icon icon) {
    this.icon = icon;
  }

  public Dimension getMinimumSize() {
    return new Dimension(icon.getIconWidth(), icon.getIconHeight());
  }
  
  public Dimension getPreferredSize() {
    return getMinimumSize();
  }
  
  public void paint(Graphics graphics) {
    super.paint(graphics);
    icon.paintIcon(this, graphics, 0, 0);
  }
}
