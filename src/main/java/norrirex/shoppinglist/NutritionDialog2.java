/*
 * Window that shows a nutrition table for one recipe, scaled by the recipe's scaled portions. The
 * constructor records the recipe, its name and portions, then calls initialize. initialize
 * registers the window with the shared UI lock, binds the menu shortcut plus W and Escape to a
 * close action, and builds the layout. buildLayout loads a wide nutrition panel into a scroll
 * pane, adds a toolbar with a close button, then sizes, centers and shows the window. The
 * overridden dispose removes the window from the UI lock, and the close keys and the window's
 * close box both reach it.
 */
package norrirex.shoppinglist;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

/**
 * A dialog displaying nutritional information for an ingredient
 * or a recipe.
 */
public class NutritionDialog2 extends JFrame {
  Chapter ingredient = null;
  Recipe item = null;
  String itemName;
  Locale locale;
  double servings;
  
  public NutritionDialog2(Recipe item, Locale locale) {
    super(Messages.getMessage("nutritionalInformationTitle"));

    this.locale = locale;
    this.item = item;
    itemName = item.getName();
    servings = item.getScaledPortions();
    
    initialize();
  }
  
  /**
   * Prepare the component for display. Initializes its
   * layout and geometry.
   */
  @SuppressWarnings("deprecation")
  public void initialize() {
    // The window is registered under the recipe name, and dispose removes that entry again.
    MainTabbedPane.uiLock.addWindow(this, itemName);

    KeyStroke keystroke = KeyStroke.getKeyStroke(KeyEvent.VK_W, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
    ((JComponent)getContentPane()).getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keystroke, "close");

    // Escape and the shortcut above map to the same "close" key, so one CloseAction7 serves both.
    KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    ((JComponent)getContentPane()).getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escape, "close");

    ((JComponent)getContentPane()).getActionMap().put("close", new CloseAction7(this));
    
    // The window's close box then calls the overridden dispose, so the UI lock entry is removed on
    // that path as well.
    setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

    buildLayout();
  }

  private void buildLayout() {
    // Main panel components
    NutritionPanel2 nutritionPanel = new WideNutritionPanel(this, locale);
    if(ingredient != null) nutritionPanel.loadIngredient(ingredient, itemName);
    else nutritionPanel.loadItem(item, itemName);

    JScrollPane scrollPanel = new JScrollPane(nutritionPanel);
    // The vertical bar is always shown, so the content width stays the same whether or not the
    // table overflows.
    scrollPanel.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    
    getContentPane().add(scrollPanel, BorderLayout.CENTER);
    
    
    // Create the toolbar
    JToolBar toolBar = new JToolBar();
    toolBar.setFloatable(false);
    toolBar.setBackground(ShoppingList.getToolBarBackground());

    // Add the toolbar actions
    JButton closeButton =
      AppUtils.createIconButtonWithTooltip(AppUtils.loadIcon("close.png"), 
          Messages.getMessage("nutritionCloseButton"), Messages.getMessage("nutritionCloseTip"));
    closeButton.addActionListener(new CloseListener(this));
    toolBar.add(closeButton);

    // Add the toolbar to the component
    getContentPane().add(toolBar, BorderLayout.NORTH); 
    
    // Show the component
    pack();
    
    // Height is capped at 550 pixels after pack, so a long table scrolls instead of making the
    // window taller. Width stays as packed, and the panel asks for 450.
    if(getSize().height > 550)
      setSize(getSize().width, 550);
    
    Point windowCenter = ShoppingList.getWindowCenter();
    // Centering uses the final size. For example, a 450 by 550 window around center (800, 500) is
    // placed at (575, 225).
    setLocation(windowCenter.x - getSize().width / 2, windowCenter.y - getSize().height / 2);

    show();
  }
  
  @Override
  public void dispose() {
    super.dispose();
    // Runs after super.dispose, so the lock entry is removed once the window is already gone.
    MainTabbedPane.uiLock.removeWindow(this);
  }

}
