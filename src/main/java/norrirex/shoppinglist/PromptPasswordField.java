/*
 * A password input for a PromptItem that keeps the default height but always asks for a 250-pixel
 * width.
 */
package norrirex.shoppinglist;

import java.awt.Dimension;

import javax.swing.JPasswordField;

class PromptPasswordField
extends JPasswordField
{
  final PromptItem owner;
  
  PromptPasswordField(PromptItem owner)
  {
    super();
    this.owner=owner;
  }
  
  /**
   * Retrieves the preferred size of the component.
   *
   */
  public Dimension getPreferredSize()
  {
    return new Dimension(250, super.getPreferredSize().height);
  }
}
