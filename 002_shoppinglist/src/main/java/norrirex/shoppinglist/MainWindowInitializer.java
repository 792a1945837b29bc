package norrirex.shoppinglist;

class MainWindowInitializer implements Runnable {

    @Override
    public void run(){
        ShoppingList.instance=new ShoppingList();
        ShoppingList.mainState=new ArticleIndex();
        ShoppingList.controller.initialize();
        ShoppingList.controller.refreshState();
        ShoppingList.instance.setVisible(true);

    }


}
