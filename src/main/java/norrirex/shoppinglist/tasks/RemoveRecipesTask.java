/*
 * Queued task that removes the given recipes of one cookbook from the index, then saves the index;
 * toVector stores it as type code, cookbook and names, and fromVector rebuilds it by reading those
 * same positions.
 */
package norrirex.shoppinglist.tasks;

import java.io.IOException;
import java.util.Vector;

import norrirex.shoppinglist.Messages;
import norrirex.shoppinglist.ShoppingList;
import norrirex.shoppinglist.TaskException;

/**
 * Represents a process task to remove recipes from an index
 */
public class RemoveRecipesTask extends Task {
	String cookbook;
	String[] recipeNames;
	
	public RemoveRecipesTask(String cookbook, String[] recipeNames) {
		this.cookbook = cookbook;
		this.recipeNames = recipeNames;
	}

	/**
	 * Written as element 0 by toVector.
	 */
	public int getType() {
		return 4;
	}

	@Override
    public Vector toVector() {
		Vector v = new Vector();		
		v.add(new Integer(getType()));
		v.add(cookbook);
		v.add(recipeNames);
		return v;
	}
	
	/**
	 * Element 0, the type code, is skipped; elements 1 and 2 must match toVector's order.
	 */
	protected static Task fromVector(Vector v) {
		return new RemoveRecipesTask(
			(String) v.get(1),
			(String[]) v.get(2)); 
	}
	
	/**
	 * Runs the task to remove some recipes from the index
	 */
	@Override
	protected void execute(IndexEditor indexEditor) throws IOException, ClassNotFoundException, TaskException {
		ShoppingList.getInstance();
		boolean verboseDebugMode = IndexEditor.isVerboseDebugMode();
		// With verbose debugging on, recipeNames must be non-empty, since element 0 is read.
		if (verboseDebugMode) System.out.println("Processing remove recipes from index task, cookbook " + cookbook + ", " + recipeNames.length + " recipe(s) starting with " + recipeNames[0]);
		indexEditor.removeRecipes(cookbook, recipeNames);
		// Saving runs only after the removal call returns without throwing.
		indexEditor.save();
	}

	@Override
	public String getDescription() {
		return Messages.getString("removeRecipesTaskDescription");
	}
}
