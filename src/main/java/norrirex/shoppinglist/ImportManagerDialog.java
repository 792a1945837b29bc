/*
 * Modal dialog that asks where and how parsed recipes should be imported: a cookbook chosen from a
 * combo box, a category applied to every recipe, and, when there are several recipes, a list of
 * them. The constructor stores its arguments, builds the layout, packs, centres the dialog on the
 * screen and shows it; because the dialog is modal, the constructor returns only after confirm()
 * or cancel() has disposed it. The caller then checks isConfirmed() and, if it is true, calls
 * addCategoryToRecipes() and getSelectedCategory(), which read the category combo's final value.
 * refreshCookbooks() and refreshCategories() rebuild the combo models while keeping the current
 * choice.
 */
package norrirex.shoppinglist;

import java.awt.GridBagConstraints;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

public class ImportManagerDialog extends JDialog{
    
    /** the category to set to all recipes if
	the user leaves the field blank */
    String category;
    /** recipes to import */
    Vector recipes;
    /** currently selected carnet */
    CookbookPanel shoppingList;
    /** category selection combo box */
    JComboBox categoryCombo;
    /** cookbook selection combo bos */
    JComboBox cookbookCombo;
    /** import button */
    JButton importButton;
    /** cancel button */
    JButton cancelButton;
    /** creates a cookbook */
    JButton createCookbookButton;
    /** confirmation */
    boolean confirmed = false;
    /** optional recipe list container */
    JList recipeList;
    
    /**
     * constructor 
     * @param parent parent frame
     * @param shoppingList cookbook panel model
     * @param recipes recipes to import
     * @param defaultCategory default category
     */
    public ImportManagerDialog ( JFrame parent,
				 CookbookPanel shoppingList,
				 Vector recipes,
				 String defaultCategory ){
	
        // The third argument makes the dialog modal, so show() at the end of the constructor
        // blocks until the dialog is disposed.
        super( parent, Messages.getMessage("importManagerTitle"), true ); 

        // escape to close dialog
        KeyStroke stroke = KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0);
        ((JComponent)getContentPane()).getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(stroke, "cancelImport");
        ((JComponent)getContentPane()).getActionMap().put( "cancelImport", new CancelImportManagerAction( this ));
        
        //dispose on close
        setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );

	// These fields must be set before buildLayout(), which reads shoppingList, recipes and
	// category.
	this.shoppingList = shoppingList;
	this.recipes = recipes;
	this.category = defaultCategory;

	buildLayout();
	// pack() sizes the dialog to its contents, so the size used for centring below is already
	// known.
	pack();
	
	//center relative to screen
	Point center = ShoppingList.getScreenCenter();
	// The top-left corner is the screen centre minus half the packed size; for example, a 400x300
	// dialog with a screen centre of (640,400) is placed at (440,250).
	this.setLocation(center.x - getSize().width/2,
			 center.y - getSize().height/2);
	// Blocks here until confirm() or cancel() disposes the modal dialog.
	this.show();
	
    }

    public void buildLayout(){
	
	
	GridBagPanel layout = new GridBagPanel();
	layout.setOpaque( true );
	setContentPane( layout );

	cookbookCombo = new FixedWidthComponent(this, 2);
	// Preselects the cookbook that the cookbook panel currently shows.
	cookbookCombo.setSelectedItem( shoppingList.getCookbookName() );

	//listen to selection
	cookbookCombo.addActionListener(new ComboSelectionListener(this));

	// line tracks the next free grid row. Row 0 holds the cookbook row and row 1 the category row;
	// with several recipes, rows 2 and 3 hold the recipe list, so the button row lands on row 2
	// for one recipe and row 4 for several.
	int line = 0;

	layout.addWithMargins( new JLabel( Messages.getMessage("cookbookSelectPrompt") ),
			       0, 0,
			       1,1,
			       5, 5,
			       0.0, 0.0,
			       GridBagConstraints.HORIZONTAL  );
	
	layout.addWithMargins( cookbookCombo,
			       1, 0,
			       1,1,
			       5, 5,
			       1.0, 0.0,
			       GridBagConstraints.NONE );

	//create cookbook button
	createCookbookButton
	        = AppUtils.createIconButton( AppUtils.loadScaledIcon( "smallPlus.png", 24),
                                             Messages.getMessage("createCookbookItem") );
	createCookbookButton.addActionListener( new ClearActionListener(this));
	layout.addWithMargins( createCookbookButton,
			       2, line++ ,
			       1,1,
			       5, 5,
			       0.0, 0.0,
			       GridBagConstraints.NONE );

	Vector categories = shoppingList.getCookbookModel().getCategories();
	
	categoryCombo = new SizedComboBox ( categories,
                                            110 );
	categoryCombo.setMaximumRowCount( 20 );
	categoryCombo.setBackground(ShoppingList.getBackgroundColor());
	categoryCombo.setEditable( true );
	// The combo is editable, so the user may type a new category; it starts with the default
	// category passed to the constructor.
	categoryCombo.setSelectedItem( category );

	layout.addWithMargins( new JLabel( Messages.getMessage("addCategoryToAllPrompt") ),
			       0, 1,
			       1,1,
			       5, 5,
			       0.0, 0.0,
			       GridBagConstraints.HORIZONTAL  );

	layout.addWithMargins( categoryCombo,
			       1, line++ ,
			       1,1,
			       5, 5,
			       1.0, 0.0,
			       GridBagConstraints.NONE );

	// The recipe list appears only for two or more recipes; a single recipe gets just the cookbook
	// and category rows.
	if ( recipes.size() > 1 ){
	    recipeList = new JList( recipes );
	    recipeList.setCellRenderer( new ItemCellRenderer2() );
	    recipeList.setSelectionMode ( ListSelectionModel.SINGLE_SELECTION );
	    recipeList.addMouseListener( new ItemDetailMouseListener( this ));
	    JScrollPane scrollPane = new JScrollPane( recipeList );
	    scrollPane.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_ALWAYS );
	    
	    layout.addWithMargins( new JLabel( Messages.getMessage("recipesPrompt") ),
			   0, line++,
			   3,1,
			   5, 5,
			   1.0, 0.0,
			   GridBagConstraints.HORIZONTAL  );
	    layout.addWithMargins( scrollPane,
				   0, line++,
				   3,1,
				   5, 5,
				   1.0, 1.0,
				   GridBagConstraints.BOTH );
	}
	
	GridBagPanel bottomPanel = new GridBagPanel();

	//import button
	importButton = new JButton( Messages.getMessage("importButtonText") );
	importButton.addActionListener( new PrimaryActionListener(this));
	// As the default button, it is triggered when Enter is pressed in the dialog.
	getRootPane().setDefaultButton( importButton );
	bottomPanel.addWithMargins ( importButton,
				       0 ,
				       0,
				       1,1,
				       5, 5,
				       1.0, 0.0,
				       GridBagConstraints.NONE  );

	//cancel button
	cancelButton = new JButton( Messages.getMessage("cancelImportButtonText") );
	cancelButton.addActionListener( new SecondaryActionListener(this));
	bottomPanel.addWithMargins ( cancelButton,
				       1 ,
				       0,
				       1,1,
				       5, 5,
				       1.0, 0.0,
				       GridBagConstraints.NONE  );

	layout.addWithMargins( bottomPanel,
			       0, line++,
			       3,1,
			       5, 5,
			       1.0, 0.0,
			       GridBagConstraints.BOTH  );
	 	
    }

    /**
     * Reloads the cookbook names and reselects the cookbook panel's current cookbook, not the
     * combo's previous choice.
     */
    final void refreshCookbooks(){
	String curCookbook = shoppingList.getCookbookName();
	cookbookCombo.setModel( new DefaultComboBoxModel(Cookbook2.listCookbooks(2)));
	cookbookCombo.setSelectedItem(curCookbook);
    }
    
    final void refreshCategories(){
	// Saves the current value, typed text included, because installing a new model resets the
	// selection; the value is restored afterwards.
	Object selected = categoryCombo.getSelectedItem();
	categoryCombo.setModel( new DefaultComboBoxModel(shoppingList.getCookbookModel().getCategories()) );
	categoryCombo.setSelectedItem( selected );
    }

    public boolean isConfirmed(){
	return confirmed;
    }

    /**
     * Both confirm() and cancel() record the outcome before disposing, since the caller reads
     * isConfirmed() once the modal show returns.
     */
    public void confirm(){
	confirmed=true;
	this.dispose();
    }

    public void cancel(){
	confirmed=false;
	this.dispose();
    }

    /**
     * adds the recipe category to the imported recipes
     */
    public void addCategoryToRecipes(){
	
	// Prepends the chosen category to each recipe's category string, with '|' as separator. With
	// 'Dessert' selected, 'Cake' becomes 'Dessert|Cake', and an empty or blank string becomes just
	// 'Dessert'.
	String selected = getSelectedCategory();
	for ( Iterator iter = recipes.iterator();
	      iter.hasNext(); ){
	    Recipe rec = (Recipe)iter.next();
	    String categories = rec.getCategories();
	    if ( categories.trim().equals("") ){
		categories = selected;
	    }else{
		categories = selected+"|"+categories;
	    }
	    rec.setCategories( categories );
	}

    }

    public String getSelectedCategory(){
	// Casts the combo value to String and trims it, so typed text such as ' Dessert ' yields
	// 'Dessert'.
	return ((String)categoryCombo.getSelectedItem()).trim();
    }

}
