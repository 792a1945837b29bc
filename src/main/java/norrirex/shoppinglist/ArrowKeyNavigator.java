/*
 * Binds the unmodified up and down arrow keys on each registered component to actions that carry
 * the component's index and a direction flag, and keeps the components by index. It forwards up
 * and down requests to every registered EditingNavigator. It can also move keyboard focus to a
 * component by its index.
 */
package norrirex.shoppinglist;

import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

// Connects components so that up and down arrow keys move focus among them
public class ArrowKeyNavigator {

  static final KeyStroke UP_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0);
  static final KeyStroke DOWN_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0);

  /**
   * Listeners are kept in the order they were added, and fireUp and fireDown call them in that
   * order.
   */
  Vector listeners = new Vector();
  Hashtable components = new Hashtable();
  
  public void bindComponent(JComponent comp, int i) {
    comp.getInputMap().put(UP_KEY, "up");
    comp.getActionMap().put("up", new ArrowKeyAction(this, i, true));
    comp.getInputMap().put(DOWN_KEY, "down");
    comp.getActionMap().put("down", new ArrowKeyAction(this, i, false));
    // If the same index is bound again, the newer component replaces the older one for
    // focusComponent.
    components.put(new Integer(i), comp);
  }
  
  public void addListener(EditingNavigator arrow) {
    // contains uses equals, so a listener that is already registered is not added or called a
    // second time.
    if (!listeners.contains(arrow))
      listeners.add(arrow);
  }
  
  public void fireUp(int i) {
    Enumeration it = listeners.elements();
    while (it.hasMoreElements()) {
      EditingNavigator arrow = (EditingNavigator)it.nextElement();
      arrow.editPreviousRow(i);
    }
  }
  
  public void fireDown(int i) {
    Enumeration it = listeners.elements();
    while (it.hasMoreElements()) {
      EditingNavigator arrow = (EditingNavigator)it.nextElement();
      arrow.editNextRow(i);
    }
  }
  
  public void focusComponent(int i) {
    JComponent comp = (JComponent)components.get(new Integer(i));
    // An index with no bound component falls back to index 0; for example, focusComponent(7) with
    // rows 0 to 3 bound focuses row 0.
    if (comp == null)
      comp = (JComponent)components.get(new Integer(0));
    comp.requestFocusInWindow();
  }
  
}
