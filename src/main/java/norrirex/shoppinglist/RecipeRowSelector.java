/*
 * Switches the editor to the recipe tab and selects the row that the ingredient tree reports.
 */
package norrirex.shoppinglist;

class RecipeRowSelector implements IntCallback {
  final RecipeEditorPanel owner;

  RecipeRowSelector(RecipeEditorPanel owner) {
    this.owner = owner;
  }

  @Override
  public void accept(int row) {
    owner.tabbedPane.setSelectedComponent(owner.recipePanel);
    owner.recipePanel.selectRow(row);
  }
}
