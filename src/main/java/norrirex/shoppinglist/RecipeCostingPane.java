package norrirex.shoppinglist;

import java.awt.Color;
import java.awt.print.PageFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JWindow;
import javax.swing.TransferHandler;

/**
 * Shows the costing table of one recipe. Each refresh builds a new table from the recipe rather
 * than updating the old one.
 */
public class RecipeCostingPane extends JScrollPane implements RecipeSaver {
	public static String bundleName = Messages.bundleName;

	// dummy panel to show when there's no table
    JPanel panel = new JPanel();
	Item recipe;

	// elements to display in the costing table
    protected Vector items;
	protected ShoppingListTable table;
	protected boolean correctForRefuse;

	private static PageFormat pageFormat = null;
	
    private JScrollPane scrollPane;
    private JWindow window;
    
	boolean editable;
    
	public RecipeCostingPane(PageFormat pageFormat) {
		panel.setBackground(Color.WHITE);
		panel.setOpaque(true);

		recipe = null;
		items = null;
        scrollPane = null;
        window = null;
        editable = false;

		setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        addComponentListener(new ResizeListener(this));
        getViewport().setBackground(Color.WHITE);

        // The parameter decides this, not the static field of the same name; only a null format
        // gets double-click opening.
        if (pageFormat == null) {
	        addMouseListener(new DoubleClickListener(this));
	    }
	}
	
	protected void openRecipe() {
		ShoppingList.getInstance().getWindow().getRecipeTab().show();
	}

	/**
	 * Builds a new row vector from the recipe on every call.
	 */
	public Vector getItems() {
		return RecipeOutput.buildRecipeCostRows(recipe);
	}

	public boolean isEmpty() {
		return (recipe == null);
	}
	
	/**
	 * Needs a recipe; rebuildTable calls these only after isEmpty() is false.
	 */
	public double getNbServings() {
		return recipe.getNbServings();
	}

	public double getServingSize() {
		return recipe.getServingSize();
	}

	public String getServingUnit() {
		return recipe.getServingUnit();
	}

	/**
	 * Method to rebuild the costing table from the current recipe.
	 */
	private void rebuildTable() {
		if (isEmpty()) {
			setViewportView(panel);
			// The pane's transfer handler is passed to whichever view is shown, so drops still
			// reach it.
			TransferHandler th = getTransferHandler();
			if(th != null) {
				panel.setTransferHandler(th);
			}
		}
		else {
			items = getItems();
			// The servings row goes at index 0 and the serving size at index 1. The size row needs
			// both values to be nonzero, and a ServingsItem also enables the per-serving column.
			if (getNbServings() != 0.0) {
				items.add(0, new ServingsItem(getNbServings()));
				if (getServingSize() != 0.0) {
			    	items.add(1, new ServingSizeItem(getServingSize(), getServingUnit()));
				}
			}
			
			// Read on every rebuild, so a changed setting takes effect on the next refresh.
			correctForRefuse = ShoppingList.getSetting("correctCostingQuantitiesForRefuse").equals("true");
	
			table = new ShoppingListTable(items, correctForRefuse, true, this);
			table.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			
			// set up the table's preferred size
			table.setPreferredScrollableViewportSize(table.getPreferredSize());

			TransferHandler th = getTransferHandler();
			if(th != null) {
				table.setTransferHandler(th);
			}
			setViewportView(table);
			getViewport().setViewSize(table.getPreferredSize());
			
			// display column labels
			setColumnHeaderView(table.buildInfoPanel(true));
		}
	}

	/**
	 * Associates the pane with the given recipe for display. A null recipe
	 * leaves the pane empty. The boolean parameter indicates whether changes
	 * to the recipe may be saved.
	 * 
	 * @param recipe the recipe to display, or null
	 * @param editable <code>true</code> if the recipe can be edited, <code>false</code> otherwise
	 */
	public void setRecipe(Item recipe, boolean editable) {
		// Does not rebuild; call refresh() to show the new recipe.
		this.recipe = recipe;
		this.editable = editable;
	}

	protected void afterRebuild() {
		// override in subclasses
	}
	
	protected void refresh() {
        rebuildTable();
		afterRebuild();
	}

	protected void clearView() {
		setViewportView(null);
	}

	@Override
	public void saveChanges(Recipe recipe) {
		Recipe workingCopy = recipe.getWorkingCopy();

		// do nothing if the recipe is locked
		RecipeStatus status = new RecipeStatus(workingCopy);
		// A locked working copy returns without saving or showing any message.
		if ( status.locked )
			return;
		
		try {
			// check if the recipe is editable, and commit the changes
			if ( status.isEditable() ) {
				if ( editable ) {
					workingCopy.getItem().commit();
					ShoppingList.getInstance().getWindow().saveRecipe(workingCopy.getItem());
					// link to the original
					if(workingCopy != recipe)
						recipe.setOriginal(workingCopy.getOriginal());
					// refresh the view
					ShoppingList.getInstance().getWindow().getRecipeTab().refresh();
				}
				else {
					// release the lock
					workingCopy.release();
					JOptionPane.showMessageDialog(this, Messages.get("recipeNotModifiableWarning"));
				}
			}
		}
		catch (Exception e) {
			// Any exception during the save is reported as a generic save failure.
			e.printStackTrace();
			JOptionPane.showMessageDialog( this, Messages.get("recipeSaveFailedWarning"));
		}
	}

}
