/*
 * Builds an item edit dialog for the template store's shopping list and disposes it straight away.
 * It then loads the recipe grammar for the default locale and prints any failure.
 */
package norrirex.shoppinglist;

class DisposeAndPrintTask implements Runnable {

    @Override
    public void run(){

        ItemEditDialog jd =new ItemEditDialog(ShoppingList.instance,ShoppingList.getTemplateStore().getShoppingList(),
                                                         0);
        jd.dispose();
        try{
            RecipeParser.grammarFor(ShoppingList.instance.getDefaultLocale());
        }catch(Exception e1){e1.printStackTrace();}
    }

}
