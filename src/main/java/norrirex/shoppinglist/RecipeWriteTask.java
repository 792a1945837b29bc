/*
 * Writes the recipes of a DirectAccessRecipeList to the stream that save opened, one recipe per
 * processItem call, with index counting through drl.recipes. The field order, and the write method
 * used for each field, must mirror the DownloadedRecipe constructor call in readRecipesV34.
 * getMessage gives the name at lastSuccessIndex, or null while it is -1.
 */
package norrirex.shoppinglist;

import java.io.IOException;
import java.io.ObjectOutputStream;

class RecipeWriteTask extends BackgroundWorker {
	/**
	 * The stream belongs to save, which flushes and closes it after this task.
	 */
	final ObjectOutputStream oos;
	final DirectAccessRecipeList drl;

	RecipeWriteTask(DirectAccessRecipeList list, int count, ObjectOutputStream oos) {
		super(count);
		this.drl = list;
		this.oos = oos;
	}

	 @Override
	 public boolean processItem(int index) throws IOException {
		DownloadedRecipe recipe = (DownloadedRecipe)drl.recipes.elementAt(index);

		oos.writeUTF(recipe.getLocale().toString());
		oos.writeUTF(recipe.getName());
		oos.writeObject(recipe.getTags());
		oos.writeUTF(recipe.getCategories());
		oos.writeInt(recipe.getPortions());
		oos.writeUTF(recipe.getYieldText());
		oos.writeObject(recipe.getItemIdsChecked(true));
		oos.writeObject(recipe.getCosts());
		oos.writeObject(recipe.getFlags());		
												
		oos.writeUTF(recipe.getPreparationTime());
		oos.writeUTF(recipe.getCookingTime());
													
		oos.writeUTF(recipe.getOrder());
		oos.writeInt(recipe.updateFlags());
												
		oos.writeBoolean(recipe.isPublished());
		oos.writeInt(recipe.updateUnitInfo());
		oos.writeBoolean(recipe.updateItemIds());
		oos.writeInt(recipe.updateCosts());

		return true;
	 }

	 @Override
	 public String getMessage() {
	 	if (lastSuccessIndex != -1)
	 		return ((DownloadedRecipe)drl.recipes.elementAt(lastSuccessIndex)).getName();
	 	else
	 		return null;
	 }
} // class RecipeWriteTask
