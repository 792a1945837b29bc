/*
 * Creates the main window and a new article index, selects the start tab and refreshes the menu
 * bar, and only then makes the window visible.
 */
package norrirex.shoppinglist;

class MainWindowInitializer implements Runnable {

    @Override
    public void run(){
        ShoppingList.instance=new ShoppingList();
        ShoppingList.mainState=new ArticleIndex();
        ShoppingList.controller.showStartTab();
        ShoppingList.controller.refreshMenuBar();
        ShoppingList.instance.setVisible(true);

    }


}
