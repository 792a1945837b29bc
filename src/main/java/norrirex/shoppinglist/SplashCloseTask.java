/*
 * Hides the shared splash screen and then disposes its window resources.
 */
package norrirex.shoppinglist;

class SplashCloseTask implements Runnable {

    @Override
    public void run(){
        ShoppingList.splashScreen.hide();
        ShoppingList.splashScreen.dispose();
    }

}
