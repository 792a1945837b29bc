/*
 * Swing panel fixed to a GridBagLayout, whose add helpers build a fresh GridBagConstraints on each
 * call from an explicit grid cell, span, insets, weights, fill and optional anchor. The four core
 * methods fill the constraints field by field and register them against the component. The
 * addComponent and add overloads only forward to those four, and Java picks among them by
 * parameter count. Callers must not replace the layout, because every helper casts getLayout back
 * to GridBagLayout.
 */
package norrirex.shoppinglist;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/** 
  * GridBagPanel is a JPanel that has already instantiated a GridBagLayout
  * and lets you specify grid position, insets, weights and fill as
  * parameters of its add methods.
  */
public class GridBagPanel extends JPanel {

  /**
   * The layout is installed once here, and every add helper depends on it staying a GridBagLayout.
   */
  public GridBagPanel() {
    super();
    setLayout(new GridBagLayout());
  }
  
  /** Adds a component with the same inset on the left and right, and the
    * same inset above and below.
    */
  public void addWithMargins(JComponent component, int gridx, int gridy, 
                             int gridwidth, int gridheight, 
                             int hMargin, int vMargin, 
                             double weightx, double weighty, int fillType) {
    // The layout is fetched by cast rather than kept in a field, so a different layout manager set
    // later makes this line throw ClassCastException.
    GridBagLayout gridBagLayout = (GridBagLayout) getLayout();
    // Each call gets its own constraints object, so settings never carry over between components;
    // a field not set here, such as anchor, keeps its GridBagConstraints default, which for anchor
    // is CENTER.
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = fillType;
    gridBagConstraints.gridx = gridx;
    gridBagConstraints.gridy = gridy;
    gridBagConstraints.gridwidth = gridwidth;
    gridBagConstraints.gridheight = gridheight;
    // The insets object belongs to this fresh constraints instance, so changing it in place
    // affects no other component; hMargin 5 and vMargin 3 give 5 pixels on the left and right and
    // 3 above and below.
    gridBagConstraints.insets.left = hMargin;
    gridBagConstraints.insets.right = hMargin;
    gridBagConstraints.insets.top = vMargin;
    gridBagConstraints.insets.bottom = vMargin;
    gridBagConstraints.weightx = weightx;
    gridBagConstraints.weighty = weighty;
    // Plain add passes no constraints, so the layout records nothing for the component until
    // setConstraints on the next line attaches the ones built above.
    add(component);
    gridBagLayout.setConstraints(component, gridBagConstraints);
  }

  /** Same as addWithMargins(), but with an anchor parameter added for
    * components that need to be justified. 
    */
  public void addWithMarginsAnchored(JComponent component, int gridx, int gridy, 
                             int gridwidth, int gridheight, 
                             int hMargin, int vMargin, 
                             double weightx, double weighty, int fillType, int anchor) {
    GridBagLayout gridBagLayout = (GridBagLayout) getLayout();
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = fillType;
    gridBagConstraints.gridx = gridx;
    gridBagConstraints.gridy = gridy;
    gridBagConstraints.gridwidth = gridwidth;
    gridBagConstraints.gridheight = gridheight;
    gridBagConstraints.insets.left = hMargin;
    gridBagConstraints.insets.right = hMargin;
    gridBagConstraints.insets.top = vMargin;
    gridBagConstraints.insets.bottom = vMargin;
    gridBagConstraints.weightx = weightx;
    gridBagConstraints.weighty = weighty;
    // The anchor only has an effect when the fill type leaves the component smaller than its cell
    // in some direction, for example with GridBagConstraints.NONE.
    gridBagConstraints.anchor = anchor;
    add(component);
    gridBagLayout.setConstraints(component, gridBagConstraints);
  }

  /** Alternate add() method that lets you specify all different insets. */
  public void addWithInsets(JComponent component, int gridx, int gridy, 
                             int gridwidth, int gridheight, 
                             int left, int right, int top, int bottom, 
                             double weightx, double weighty, int fillType) {
    GridBagLayout gridBagLayout = (GridBagLayout) getLayout();
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = fillType;
    gridBagConstraints.gridx = gridx;
    gridBagConstraints.gridy = gridy;
    gridBagConstraints.gridwidth = gridwidth;
    gridBagConstraints.gridheight = gridheight;
    // Unlike addWithMargins, each side is set on its own, so a component can be indented on one
    // side only, for example left 10 with the other three at 0.
    gridBagConstraints.insets.left = left;
    gridBagConstraints.insets.right = right;
    gridBagConstraints.insets.top = top;
    gridBagConstraints.insets.bottom = bottom;
    gridBagConstraints.weightx = weightx;
    gridBagConstraints.weighty = weighty;
    add(component);
    gridBagLayout.setConstraints(component, gridBagConstraints);
  }
  
  /** Same as addWithInsets(), but with an anchor parameter added for
    * components that need to be justified. 
    */
  public void addWithInsetsAnchored(JComponent component, int gridx, int gridy, 
                             int gridwidth, int gridheight, 
                             int left, int right, int top, int bottom, 
                             double weightx, double weighty, int fillType, int anchor) {
    GridBagLayout gridBagLayout = (GridBagLayout) getLayout();
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = fillType;
    gridBagConstraints.gridx = gridx;
    gridBagConstraints.gridy = gridy;
    gridBagConstraints.gridwidth = gridwidth;
    gridBagConstraints.gridheight = gridheight;
    gridBagConstraints.insets.left = left;
    gridBagConstraints.insets.right = right;
    gridBagConstraints.insets.top = top;
    gridBagConstraints.insets.bottom = bottom;
    gridBagConstraints.weightx = weightx;
    gridBagConstraints.weighty = weighty;
    gridBagConstraints.anchor = anchor;
    add(component);
    gridBagLayout.setConstraints(component, gridBagConstraints);
  }

  /** Same as addWithMargins(), under the names the 001 classes call it by. */
  public void addComponent(JComponent component, int gridx, int gridy, 
                             int gridwidth, int gridheight, 
                             int hMargin, int vMargin, 
                             double weightx, double weighty, int fillType) {
    // This is a pure forward: the ten-parameter call lands here, while the eleven-parameter
    // addComponent below also passes an anchor.
    addWithMargins(component, gridx, gridy, gridwidth, gridheight, hMargin, vMargin, weightx, weighty, fillType);
  }

  /**
   * This overload of add has the same ten parameters as addWithMargins and forwards to it; Java
   * tells it apart from the inherited Container.add methods by the argument list.
   */
  public void add(JComponent component, int gridx, int gridy, 
                             int gridwidth, int gridheight, 
                             int hMargin, int vMargin, 
                             double weightx, double weighty, int fillType) {
    addWithMargins(component, gridx, gridy, gridwidth, gridheight, hMargin, vMargin, weightx, weighty, fillType);
  }
  /** Same as addWithMarginsAnchored(). */
  public void addComponent(JComponent component, int gridx, int gridy, 
                             int gridwidth, int gridheight, 
                             int hMargin, int vMargin, 
                             double weightx, double weighty, int fillType, int anchor) {
    // This forwards to addWithMarginsAnchored, with the anchor passed as the last argument.
    addWithMarginsAnchored(component, gridx, gridy, gridwidth, gridheight, hMargin, vMargin, weightx, weighty, fillType, anchor);
  }

  /** Same as addWithInsets(). */
  public void add(JComponent component, int gridx, int gridy, 
                             int gridwidth, int gridheight, 
                             int left, int right, int top, int bottom, 
                             double weightx, double weighty, int fillType) {
    // In this twelve-argument form, the four int values after the span are read as left, right,
    // top, bottom in that order, which differs from the top, left, bottom, right order of the
    // java.awt.Insets constructor.
    addWithInsets(component, gridx, gridy, gridwidth, gridheight, left, right, top, bottom, weightx, weighty, fillType);
  }
} // GridBagPanel
