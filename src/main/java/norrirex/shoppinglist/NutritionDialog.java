/*
 * Shows a recipe's nutrient table in a non-modal dialog whose toolbar closes it, switches between
 * the raw and cooked quantity sets, opens the editor, and rescales the table to a typed quantity
 * and unit. Each constructor runs initialize(), which registers the window with the UI lock, loads
 * both notes strings and calls display(). display() fills the table, builds the toolbar and shows
 * the window before the constructor returns. The listener classes read and replace this dialog's
 * package-level fields directly, so cooked, the notes, nutrientTable and the controls are shared
 * state.
 */
package norrirex.shoppinglist;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.KeyStroke;

/**
 *
 *  Dialog window showing the complete nutritional data for a recipe.
 */
public class NutritionDialog extends JDialog {
    boolean editable;
    /**
     * When true, the table shows the raw-quantity notes under the unprepared title, with the
     * cooked icon on the toggle button.
     */
    boolean cooked = true;
    ShoppingListItem recipe = null;
    /**
     * Read from the recipe once in initialize(); an empty string clears the table instead of
     * loading food.
     */
    String unpreparedNotes;
    String preparedNotes;
    NutritionPanel table;
    JToolBar toolBar;
    JButton closeButton;
    JButton toggleCookedButton;
    JButton editButton;
    JButton calculateButton;
    JTextField quantityField;
    JComboBox unitComboBox;
    /**
     * Rebuilt for the current flag on each mode switch. QuantityUpdater keeps its own reference,
     * so any replacement must also be passed to setNutrientTable().
     */
    UnitConverter nutrientTable = null;
    QuantityUpdater quantityUpdater;
    /**
     * English locale without grouping, so a quantity such as 1234.5 is written as "1234.5", text
     * that Float.parseFloat in QuantityUpdater and CalculateListener2 can read back.
     */
    static NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH);
    
    static {
        numberFormat.setGroupingUsed(false);
    }

    /**
     * @param recipe the recipe object whose nutrition data must be shown
     * @param editable passed on to the nutrition table panel
     */ 
    public NutritionDialog (ShoppingListItem recipe, boolean cooked, boolean editable) {
        super((JFrame)null, Messages.getMessage("nutritionalInformationTitle"), false);
        this.recipe = recipe;
        this.editable = editable;
        this.cooked = cooked;
        initialize();
    }

    /**
     * @param recipe the recipe object whose nutrition data must be shown
     * @param editable passed on to the nutrition table panel
     */ 
    public NutritionDialog (ShoppingListItem recipe, boolean cooked, boolean editable,
            String foodUnit, float quantity) {
        super((JFrame)null, Messages.getMessage("nutritionalInformationTitle"), false);
        this.recipe = recipe;
        this.editable = editable;
        this.cooked = cooked;
        initialize();
        // preselect grams with the given quantity
        unitComboBox.setSelectedItem(Messages.getMessage("gramUnit"));
        quantityField.setText(numberFormat.format(quantity));
        // Scales the table directly rather than through the calculate button, so the converter's
        // unit amount is not applied to this initial quantity.
        table.scaleTo(foodUnit, quantity);
    }

    /**
     * Runs the setup shared by both constructors. It binds the menu-shortcut W and Escape to one
     * "close" action, and creates the table and both notes strings before display() reads them. A
     * second call would add another scroller and toolbar to the content pane.
     */
    public void initialize() {
        MainTabbedPane.uiLock.addWindow(this, recipe.getDisplayName());
        // registers the menu shortcut key with W to close a dialog window when pressed
        KeyStroke accelerator = KeyStroke.getKeyStroke(KeyEvent.VK_W, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
        ((JComponent)getContentPane()).getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW ).put(accelerator, "close");
        KeyStroke escape = KeyStroke.getKeyStroke("ESCAPE");
        ((JComponent)getContentPane()).getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escape, "close");
        ((JComponent)getContentPane()).getActionMap().put("close", new CloseAction6(this));
        // Set the default action that should happen when pressing the close button X at the top of the dialog window
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // The table must exist before display() loads food into it and wraps it in the scroll
        // pane.
        table = new NutritionPanel(recipe.getLocale(), editable);
        unpreparedNotes = recipe.getRawQuantity();
        preparedNotes = recipe.getCookedQuantity();
        display();
    }

    // builds the toolbar at the top of the dialog
    private void buildToolBar() {
        toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.setBackground(ShoppingList.getToolBarBackground());
        closeButton = AppUtils.createIconButtonWithTooltip(AppUtils.loadIcon("close.png"),
            Messages.getMessage("nutritionCloseButton"), Messages.getMessage("nutritionCloseTip"));
        closeButton.addActionListener(new CloseListener(this));
        // The initial icon and tooltip match the cooked flag the same way CookedToggleListener
        // sets them after each switch.
        if (cooked)
            toggleCookedButton = AppUtils.createIconButtonWithTooltip(AppUtils.loadIcon("cooked.png"),
                Messages.getMessage("switchToCookedButton"), Messages.getMessage("switchToCookedTip"));
        else
            toggleCookedButton = AppUtils.createIconButtonWithTooltip(AppUtils.loadIcon("raw.png"),
                Messages.getMessage("switchToRawButton"), Messages.getMessage("switchToRawTip"));
        toggleCookedButton.addActionListener(new CookedToggleListener(this));
        editButton = AppUtils.createIconButtonWithTooltip(AppUtils.loadIcon("edit.png"),
            Messages.getMessage("editNutritionButton"), Messages.getMessage("editNutritionTip"));
        editButton.addActionListener(new EditNutritionListener(this));

        toolBar.add(closeButton);
        toolBar.add(toggleCookedButton);
        toolBar.add(editButton);
        getContentPane().add(toolBar, BorderLayout.NORTH);
        
        toolBar.add(new JLabel(Messages.getMessage("quantityPrompt")));
        quantityField = new JTextField("1");
        quantityField.setInputVerifier(new FloatInputVerifier(true));
    	quantityField.setPreferredSize(new Dimension(80, quantityField.getPreferredSize().height));
        quantityField.setMaximumSize(new Dimension(80, quantityField.getPreferredSize().height));
        nutrientTable = new UnitConverter(recipe.getLocale(), recipe, cooked);
        unitComboBox = new SizedComboBox(nutrientTable.getNames(), 80);
        unitComboBox.setBackground(ShoppingList.getToolBarBackground());
        unitComboBox.setEditable(false);
        // The selection is made before QuantityUpdater is created and attached, so the updater
        // records it as its starting unit and no update fires for it.
        unitComboBox.setSelectedItem("");
        quantityUpdater = new QuantityUpdater(this, nutrientTable, unitComboBox, quantityField);
        unitComboBox.addActionListener(quantityUpdater);
        calculateButton = new JButton(Messages.getMessage("calculateButton"));
        calculateButton.addActionListener(new CalculateListener2(this));
        // hitting return while in quantity field will execute command
        KeyStroke returnKey = KeyStroke.getKeyStroke("ENTER");
        // Replaces the field's own Enter handling, so Enter clicks the calculate button.
        quantityField.getInputMap().put(returnKey, "calculate");
        quantityField.getActionMap().put("calculate", new CalculateKeyAction(this));
        
	// empty transparent panels serve as spacers around the quantity controls
        GridBagPanel panel = new GridBagPanel();
        panel.setOpaque(false);
        panel.addWithInsets(quantityField, 0, 1, 1, 1, 0, 0, 0, 0, 0, 0, GridBagConstraints.HORIZONTAL);
        JPanel spacer1 = new JPanel();
        spacer1.setOpaque(false);
        panel.addWithMargins(spacer1, 1, 0, 1, 1, 0, 0, 0, 1, GridBagConstraints.BOTH);
        panel.addWithMargins(unitComboBox, 1, 1, 1, 1, 0, 0, 0, 0, GridBagConstraints.NONE);
        spacer1 = new JPanel();
        spacer1.setOpaque(false);
        panel.addWithMargins(spacer1, 1, 2, 1, 1, 0, 0, 0, 1, GridBagConstraints.BOTH);
        panel.addWithMargins(calculateButton, 2, 1, 1, 1, 0, 0, 0, 0, GridBagConstraints.BOTH);
        spacer1 = new JPanel();
        spacer1.setOpaque(false);
        panel.addWithMargins(spacer1, 3, 0, 1, 3, 0, 0, 1, 0, GridBagConstraints.BOTH);
        toolBar.add(panel);
    }

    /**
     * Fills the table from the notes for the current mode, then lays out the window: the scroller
     * takes the centre and buildToolBar() adds the toolbar above it.
     */
    private void display() {
        if (cooked) {
            if (unpreparedNotes.equals(""))
                table.clearValues();
            else
                table.setFood(unpreparedNotes);
            setTitle(recipe.getDisplayName() + " - " + Messages.getMessage("unpreparedTitle"));
        }
        else {
            if (preparedNotes.equals(""))
                table.clearValues();
            else
                table.setFood(preparedNotes);
            setTitle(recipe.getDisplayName() + " - " + Messages.getMessage("preparedTitle"));
        }
        JScrollPane editorScroller = new JScrollPane(table);
        editorScroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        getContentPane().add(editorScroller, BorderLayout.CENTER);
        buildToolBar();
        setSize(400, 550);
        // Creates the native peer before packing, so the sizes read below come from a laid-out
        // window.
        addNotify();
        JViewport viewport = editorScroller.getViewport();
        viewport.setExtentSize(new Dimension(500, table.getMinimumSize().height));
        pack();
        // Repeated after the first pack, using the table's minimum height as laid out at the
        // packed width, then packed again.
        viewport.setExtentSize(new Dimension(500, table.getMinimumSize().height));
        pack();
        // Caps the height at 550 pixels before centring on ShoppingList.getWindowCenter(). A
        // taller table scrolls vertically, since horizontal scrolling is off.
        if (getSize().height > 550)
            setSize(getSize().width, 550);
        Point windowCenter = ShoppingList.getWindowCenter();
        setLocation(windowCenter.x - getSize().width / 2, windowCenter.y - getSize().height / 2);
        show();
    }

    /**
     * The Escape and menu-W bindings and the title-bar button (through DISPOSE_ON_CLOSE) all end
     * here, so each close removes the window from the UI lock it joined in initialize().
     */
    @Override
    public void dispose() {
        super.dispose();
        MainTabbedPane.uiLock.removeWindow(this);
    }
}
