/*
 * Single-selection tree model that ignores requests to select a path whose last node is not a
 * NamedItem; for arrays only the first path is checked. It also ignores requests to clear or
 * remove the selection, so a selected item stays selected until another replaces it.
 */
package norrirex.shoppinglist;

import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class LeafSelectionModel extends DefaultTreeSelectionModel {

	final MenuTreePanel tree;
	
	public LeafSelectionModel(MenuTreePanel tree) {
		super();
		this.tree = tree;
		setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
	}

	/**
	 * Left empty on purpose: ignoring clear and remove requests keeps the selection from being
	 * emptied through these calls.
	 */
	@Override
	public void clearSelection() {
	}

	@Override
	public void removeSelectionPath(TreePath path) {
	}

	@Override
	public void removeSelectionPaths(TreePath[] paths) {
	}

	@Override
	public void setSelectionPath(TreePath path) {
		if(path==null || !(path.getLastPathComponent() instanceof NamedItem))
			return;
		
		// The previous lead path is dropped through the superclass, because this class's own
		// removeSelectionPath does nothing.
		TreePath oldPath = getLeadSelectionPath();
		if(oldPath!=null)
			super.removeSelectionPath(oldPath);
		super.setSelectionPath(path);
	}

	@Override
	public void setSelectionPaths(TreePath[] paths) {
		if(paths.length==0 || !(paths[0].getLastPathComponent() instanceof NamedItem))
			return;
		
		TreePath oldPath = getLeadSelectionPath();
		if(oldPath!=null)
			super.removeSelectionPath(oldPath);
		super.setSelectionPaths(paths);
	}

	@Override
	public void addSelectionPath(TreePath path) {
		if(path!=null && path.getLastPathComponent() instanceof NamedItem)
			super.addSelectionPath(path);
	}

	@Override
	public void addSelectionPaths(TreePath[] paths) {
		if(paths.length>0 && paths[0].getLastPathComponent() instanceof NamedItem)
			super.addSelectionPaths(paths);
	}
	
	
}
