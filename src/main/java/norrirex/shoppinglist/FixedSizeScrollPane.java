/*
 * A scroll pane whose preferred, minimum and maximum sizes are all the same 600 by 300, so any
 * layout shows the wrapped component at exactly that size.
 */
package norrirex.shoppinglist;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

class FixedSizeScrollPane extends JScrollPane {
  
  final LogoCodeEditListener owner;

  FixedSizeScrollPane(LogoCodeEditListener listener, Component component) {
    super(component);
    owner = listener;
  }

  @Override
  public Dimension getPreferredSize() {
    return new Dimension(600,300); // fixed editor size
  }

  @Override
  public Dimension getMinimumSize() {
    return getPreferredSize();
  }

  @Override
  public Dimension getMaximumSize() {
    return getPreferredSize();
  }
  
}
