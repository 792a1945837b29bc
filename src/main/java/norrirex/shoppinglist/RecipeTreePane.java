/*
 * Shows one recipe as a JTree of its flat item list below an HTML title, inside a panel that fits
 * the viewport. refresh builds the tree, renderer and editor rows when the viewport is empty,
 * sizing them from the current viewport width; a resize clears the view so they are rebuilt. It
 * then loads the recipe's items, expanding checked shopping items and collapsing the rest. The
 * editor row's focus manager and text-area sizer take this pane as a listener, and editPreviousRow
 * and editNextRow move editing one row up or down. setRecipe must come before refresh, since
 * refresh loads no content while recipe is null.
 */
package norrirex.shoppinglist;

import java.awt.GridBagConstraints;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class RecipeTreePane extends JScrollPane implements EditingNavigator, RecipeChoiceListener {
	
	Recipe recipe;	
    private JLabel titleLabel;
    JTree tree;
    private ViewportFitScrollable gridPanel;
    private int viewWidth = 0;
    private ShoppingTreeRenderer cellRenderer = null;
    private TreeItemEditor cellEditor = null;
    /**
     * When false, a confirmed item link is not saved; the item is reset and a warning is shown.
     */
    boolean editable = false;
    
    public RecipeTreePane() {
    	setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    	addComponentListener( new TreePaneResizeListener(this) );
    }
    
    private void buildTree() {
		// Row widths come from the viewport width at build time, which is why a resize forces a
		// rebuild.
		viewWidth = getViewport().getExtentSize().width;
	    
	    titleLabel = new JLabel("<HTML><H2> </H2><HTML>", JLabel.CENTER);
	    
        tree = new JTree();

        // A toggle click count of zero stops clicks from expanding or collapsing rows, so
        // expansion follows the checked state.
        tree.setToggleClickCount(0);

        ((javax.swing.plaf.basic.BasicTreeUI)tree.getUI()).setLeftChildIndent(0);
        ((javax.swing.plaf.basic.BasicTreeUI)tree.getUI()).setCollapsedIcon( null );
        ((javax.swing.plaf.basic.BasicTreeUI)tree.getUI()).setExpandedIcon( null );
        
        // A row height of zero lets the renderer decide each row's height, so rows of different
        // sizes fit.
        tree.setRowHeight( 0 );
        tree.setEditable( true );
        tree.setOpaque( false );
        tree.setRootVisible(false);
        tree.setShowsRootHandles(false);
        
        int indentWidth = ((javax.swing.plaf.basic.BasicTreeUI)tree.getUI()).getRightChildIndent() + ((javax.swing.plaf.basic.BasicTreeUI)tree.getUI()).getLeftChildIndent();

	    if (cellRenderer != null)
	    	cellRenderer.reset();
	    
	    // The renderer gets its own row and text area for painting; the editor below gets separate
	    // instances that are wired to listeners.
	    cellRenderer = new ShoppingTreeRenderer( 
	    	new IngredientRow2("", 0, "", "", true, viewWidth - 2 * indentWidth, this ),
	    	new AutoGrowTextArea("", viewWidth - 2 * indentWidth, false) );


	    IngredientRow2 row = new IngredientRow2("", 0, "", "", true, viewWidth - 2 * indentWidth, this );
	    // Check and amount changes from the editor row go to TreeRowListener, which expands,
	    // collapses or rescales linked rows.
	    row.addListener( new TreeRowListener(this) );
	    row.getFocusManager().addListener(this);

	    AutoGrowTextArea textArea = new AutoGrowTextArea("", viewWidth - 2 * indentWidth, false);
	    textArea.getSizer().addListener(this);

	    if (cellEditor != null) 
	    	cellEditor.endEditing();

	    cellEditor = new TreeItemEditor(row,
	    	textArea
	    	);

	    tree.setCellRenderer( cellRenderer );

	    tree.setCellEditor( cellEditor );

	    gridPanel = new ViewportFitScrollable(this, tree, true);

	    // One transfer handler is shared by the panel, title and tree, so a drop over any of them
	    // reaches the same handler.
	    TransferHandler handle = getTransferHandler();
	    if (handle != null) {
	        gridPanel.setTransferHandler(handle);
	        titleLabel.setTransferHandler(handle);
	        tree.setTransferHandler(handle);
	    }

	    int gridy = 0;

	    gridPanel.addWithMargins(titleLabel, 0, gridy++, 7, 1, 4, 4, 0.0, 0.0, GridBagConstraints.BOTH);
	    // The title spans row 0; the tree takes row 1 with all spare weight and is anchored to the
	    // top.
	    gridPanel.addWithMarginsAnchored(tree, 0, gridy++, 7, 1, 4, 4, 1.0, 1.0, GridBagConstraints.NONE, GridBagConstraints.NORTH);
	    	
	    setViewportView(gridPanel);
    }
    
	@Override
	public void editPreviousRow(int index) {
		TreePath o = tree.getEditingPath();   

		if (o != null) {

			int row = tree.getRowForPath(o);

			// Moves only when an earlier row exists: editing row 3 stops there and restarts at row
			// 2, and the index is passed on to the editor.
			if (row > 0) {

				stopEditing();

				tree.setSelectionRow(row-1);
				tree.scrollRowToVisible(row-1);
				
				tree.startEditingAtPath( tree.getPathForRow(row-1) );
				cellEditor.setIndent(index);

			}
		}
	}

	@Override
	public void editNextRow(int index) {
		TreePath o = tree.getEditingPath();   

		if (o != null) {

			int row = tree.getRowForPath(o);

			if (row < tree.getRowCount() - 1) {

				stopEditing();
				
				tree.setSelectionRow(row+1);
				tree.scrollRowToVisible(row+1);

				tree.startEditingAtPath( tree.getPathForRow(row+1) );
				cellEditor.setIndent(index);


			}
		}
	}


	public void setRecipe(Recipe recipe, boolean editable) {
		this.recipe = recipe;
		this.editable = editable;
	}


	@Override
	public void onRecipeChosen(ShoppingListItem2 row) {
		// The dialog works on the row's counterpart item, which may be a different object from the
		// row itself.
		ShoppingListItem2 subitem = row.getCounterpart();

        ItemLinkDialog dialog = 
            new ItemLinkDialog( subitem );

        if (!dialog.cancelled) {
            try {
                if (dialog.getResult()) {
                    if (editable) {
                        // Saves, updates the recipe manager panel, copies the new ingredient into
                        // the row when it is not the counterpart itself, and then refreshes the
                        // panel.
                        subitem.getShoppingList().save(); 
                        
                        ShoppingList.getController().getRecipeManagerPanel().update( subitem.getShoppingList());
                        
                        // update self if different
                        if (subitem != row)
                            row.setIngredient( subitem.getIngredient() );
                        
                        ShoppingList.getController().getRecipeManagerPanel().refresh();                   
                    }
                    else {
                    	subitem.reset();
                    	JOptionPane.showMessageDialog( this, Messages.getMessage("recipeNotModifiableWarning") );
                    }
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
                JOptionPane.showMessageDialog( this, Messages.getMessage("recipeSaveFailedWarning") );		
            }
        }
	}


	protected void stopEditing() {
		if (tree != null && tree.isEditing()) {
			// A runtime reporting specification 1.3 lacks transferFocusUpCycle, so focus goes to
			// the tree's parent instead.
			if (System.getProperty("java.specification.version").equals( "1.3") ) {
				tree.getParent().requestFocus();
			}
			else {
				tree.transferFocusUpCycle();
			}
			
			// Focus leaves the tree before editing is cancelled, and cancelling discards the edit
			// rather than committing it.
			tree.cancelEditing();
		}		
	}


	protected void refresh() {		    
		// An empty viewport means first use or a clear, so the tree is rebuilt at the current
		// width.
		if (getViewport().getView() == null) {
			buildTree();
		}
		stopEditing();
		
		// must make sure we got valid contents
		if (recipe != null) {

			titleLabel.setText("<HTML><H2>" + recipe.getName() + "</H2></HTML>");
			tree.setModel( new DefaultTreeModel( new VectorTreeNode( recipe.getFlatItems() )));
		
			// Each shopping item row is expanded when checked and collapsed otherwise.
			for (int f = 0; f < tree.getRowCount(); f++) {
				TreePath tp = tree.getPathForRow(f);
				Object obj = ((DefaultMutableTreeNode)tp.getLastPathComponent()).getUserObject();
				
				if (obj instanceof ShoppingListItem2) {
					if ( ((ShoppingListItem2)obj).isChecked() )
						tree.expandRow(f);
					else
						tree.collapseRow(f);
					// the row index may shift after expanding or collapsing
					f = tree.getRowForPath(tp);
				}
			}
		}
			
	}

	protected void clear() {
	    setViewportView(null);    
	}
    
	public void setChecked(boolean value) {
		stopEditing();
		recipe.addToShoppingList2(value);
	}


}
