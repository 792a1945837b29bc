/*
 * Window that shows one recipe with a toolbar for printing, sending, a cooking view, closing, and
 * rescaling by persons and portion size. The constructor registers the window with the shared UI
 * lock and calls setUp, which builds the view and toolbar and shows the frame; dispose undoes the
 * registration. The scaling fields, calculateButton and the shared numberFormat are
 * package-visible state read by the small listener and action classes, which all act on this
 * frame's recipe. Enter in either field and the reset button both end in a click on
 * calculateButton, so each of them rescales through that button's listener.
 */
package norrirex.shoppinglist;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

public class RecipeFrame extends JFrame
{
    protected Recipe recipe;
    protected String title;
    protected RecipeView recipePanel;
    protected JToolBar toolBar;
    protected JTextField personsField;
    protected JTextField portionField;
    protected JButton calculateButton;
    protected JButton resetButton;
    /**
     * The English locale gives '.' as the decimal separator and grouping is off, so formatted
     * values parse back with Double.parseDouble in CalculateListener3. Up to five fraction digits
     * are shown and none are forced: 2.0 shows as 2, and 1234.5 as 1234.5 rather than 1,234.5.
     */
    static NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH);
    static {
        numberFormat.setMinimumFractionDigits(0);
        numberFormat.setMaximumFractionDigits(5);
        numberFormat.setGroupingUsed(false);
    }


    
    /**
     * The window title is the recipe name, while title is kept separately for sending. The window
     * is registered with the UI lock before setUp builds and shows it.
     */
    public RecipeFrame(Recipe recipe, String title)
    {
        super(recipe.getName());
        this.recipe = recipe;
        this.title = title;
        MainTabbedPane.uiLock.addWindow(this, recipe.getName());
        setUp();
    }

    public void setUp()
    {
        // Both shortcuts use WHEN_IN_FOCUSED_WINDOW, so they close the frame whichever child has
        // focus; the menu shortcut mask is Ctrl on most platforms and Command on macOS.
        KeyStroke ctrlw = KeyStroke.getKeyStroke(KeyEvent.VK_W,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
        ((JComponent)getContentPane()).getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ctrlw, "close");
        KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        ((JComponent)getContentPane()).getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escape, "close");
        ((JComponent)getContentPane()).getActionMap().put("close", new CloseFrameAction(this) );

        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        recipePanel = new RecipeView(true);
        recipePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        
        recipePanel.setRecipe(recipe);
        getContentPane().add(recipePanel, BorderLayout.CENTER);

        createToolBar();

        
        // Centres the 650x600 window on ShoppingList's window centre: the top-left corner is the
        // centre minus 325 across and 300 down.
        this.setSize(650, 600);
        Point p = ShoppingList.getWindowCenter();
        setLocation(p.x - getSize().width/2, p.y - getSize().height/2);
        this.show();
        recipePanel.refresh();

    }

    /**
     * Builds the action buttons, then appends a one-row grid of scaling controls to the same
     * toolbar at the top of the window.
     */
    private void createToolBar(){
    	
        toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.setBackground(ShoppingList.getBackgroundColor());
        JButton printButton = AppUtils
                .createIconButtonWithTooltip(
                        AppUtils.loadIcon("print.png"),
                        Messages.getMessage("printRecipeButtonText"),
                        Messages.getMessage("printScaledRecipeTip"));
        
        printButton.addActionListener(new PrintRecipeListener(this));
        JButton sendButton = AppUtils.createIconButtonWithTooltip(
                AppUtils.loadIcon("send.png"),
                Messages.getMessage("sendRecipeButtonText"),
                Messages.getMessage("sendScaledRecipeTip"));
        
        sendButton.addActionListener(new SendRecipeListener(this));
        JButton cookingButton = AppUtils.createIconButtonWithTooltip(
                AppUtils.loadIcon("fullscreen.png"),
                Messages.getMessage("cookingViewButtonText"),
                Messages.getMessage("cookingViewTip"));
        
        cookingButton.addActionListener(new CookingViewListener(this));
        JButton closeButton = AppUtils.createIconButtonWithTooltip(
                AppUtils.loadIcon("close.png"),
                Messages.getMessage("closeButton"),
                Messages.getMessage("closeTip"));
        
        closeButton.addActionListener(new CloseListener(this));
        toolBar.add(printButton);
        toolBar.add(sendButton);
        toolBar.add(cookingButton);
        toolBar.add(closeButton);

        JLabel personsLabel = new JLabel(Messages.getMessage("nbPersonsPrompt"), JLabel.RIGHT);
        // Both fields start from the recipe's current scaled portions and scale factor, formatted
        // with numberFormat.
        personsField = new SizedTextField(numberFormat.format(recipe.getScaledPortions()), 60);
        personsField.setInputVerifier(new FloatInputVerifier(true));
        JLabel portionLabel = new JLabel(Messages.getMessage("portionSizePrompt"), JLabel.RIGHT);
        portionField = new SizedTextField(numberFormat.format(recipe.getScaleFactor()), 60);
        portionField.setInputVerifier(new FloatInputVerifier(true));
        JLabel recipeNameLabel = new JLabel(recipe.getBaseName());
        calculateButton = new JButton(Messages.getMessage("calculateButton"));
        calculateButton.addActionListener(new CalculateListener3(this));
        resetButton = new JButton(Messages.getMessage("resetButton"));
        resetButton.addActionListener(new ResetRecipeListener(this));
        // Enter is bound in each field's focused input map to an action that clicks
        // calculateButton, so pressing Enter and pressing the button run the same
        // CalculateListener3.
        KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
        personsField.getInputMap().put(enter, "calculate");
        personsField.getActionMap().put("calculate", new CalculateKeyAction2(this) );
        portionField.getInputMap().put(enter, "calculate");
        portionField.getActionMap().put("calculate", new CalculateFieldAction(this) );
        GridBagPanel p = new GridBagPanel();

        p.setOpaque(false);
        JPanel gluePanel = new JPanel();
        gluePanel.setOpaque(false);
        int index = 0;
        
        
        // A recipe with 0 scaled portions is scaled by yield only: the persons field is disabled
        // and left out of the row, and the portion label asks for the yield. This is decided once,
        // when the toolbar is built.
        if  (recipe.getScaledPortions() == 0){
        	personsField.setEnabled(false);
            portionLabel.setText(Messages.getMessage("yieldPrompt"));
         }
         
        
        // index is the grid column and goes up by one per component; when persons is skipped,
        // every later control moves two columns left.
        p.addWithMargins(gluePanel, index++, 0, 1, 1, 0, 0,
                                     0.0, 1.0, GridBagConstraints.BOTH);
        if  (recipe.getScaledPortions() != 0){
	        p.addWithInsets(personsLabel, index++, 0, 1, 1, 2, 2, 0, 0,
	                                     0.0, 0.0, GridBagConstraints.HORIZONTAL);
	        p.addWithInsets(personsField, index++, 0, 1, 1, 2, 2, 0, 0,
	                                     0.0, 0.0, GridBagConstraints.HORIZONTAL);
       }
        p.addWithInsets(portionLabel, index++, 0, 1, 1, 2, 2, 0, 0,
                                    0.0, 0.0, GridBagConstraints.HORIZONTAL);
        p.addWithInsets(portionField, index++, 0, 1, 1, 2, 2, 0, 0,
                                    0.0, 0.0, GridBagConstraints.HORIZONTAL);
        p.addWithInsets(recipeNameLabel, index++, 0, 1, 1, 2, 2, 0, 0,
                                    0.0, 0.0, GridBagConstraints.HORIZONTAL);
        p.addWithInsets(calculateButton, index++, 0, 1, 1, 2, 2, 0, 0,
                                    0.0, 0.0, GridBagConstraints.HORIZONTAL);
        p.addWithInsets(resetButton, index++, 0, 1, 1, 2, 2, 0, 0,
                                    0.0, 0.0, GridBagConstraints.HORIZONTAL);
        toolBar.add(p);
        getContentPane().add(toolBar, BorderLayout.NORTH);
    }

    /**
     * Hands this frame and its recipe to DocumentExporter for the cooking view.
     */
    public void openCookingView() {
    	DocumentExporter.showRecipeFrame(this, recipe);
	}

	/**
	 * Disposes the window, then unregisters it from the UI lock and disposes the recipe view's
	 * views, undoing the constructor's registration.
	 */
	@Override
	public void dispose(){
    	super.dispose();
    	MainTabbedPane.uiLock.removeWindow(this);
    	recipePanel.disposeViews();
    }
    
}
