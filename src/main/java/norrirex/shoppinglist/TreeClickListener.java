package norrirex.shoppinglist;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.TreePath;

public class TreeClickListener extends MouseAdapter {

	final MenuTreePanel tree;
	
	public TreeClickListener(MenuTreePanel tree) {
		super();
		this.tree = tree;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
    	if(!tree.isEnabled()){// If in edit mode, commit the editor and select the clicked item
    		TreePath newPath = tree.getPathForLocation(e.getX(),e.getY());
    		if(newPath==null)// Click outside of any row
    			return;

    		Object comp = newPath.getLastPathComponent();
    		if(comp instanceof NamedItem){
    			// Commit and hide the current editor
    			TreePath treePath = tree.getLeadSelectionPath();
    			Object comp1 = treePath.getLastPathComponent();
    			if(comp1 instanceof SupermarketNode){
    				ShoppingList.getController().getSupermarketsPanel().confirmClose();
    			}else if(comp1 instanceof SublistTreeNode){
    				ShoppingList.getController().getSublistManagerPanel().confirmClose();
    			}else if(comp1 instanceof ShoppingListNode || comp1 instanceof SearchResultNode){
    				ShoppingList.getController().getRecipeManagerPanel().confirmClose();
    			}else
    				System.out.println("Unknown editor path component: "+treePath.getLastPathComponent());
    			// Select the clicked path
    			if(tree.isEnabled())// Ensure that it was actually committed
    				tree.setSelectionPath(newPath);
    		}
    	}
	}

}
